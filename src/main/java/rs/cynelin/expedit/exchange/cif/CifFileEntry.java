/*
 * One CIF record: a map from each column specification to its string value.
 */
package rs.cynelin.expedit.exchange.cif;

import java.util.HashMap;

public class CifFileEntry extends HashMap<ICIFSpecification, String> {
	private static final long serialVersionUID = -1291055098956506300L;

}
