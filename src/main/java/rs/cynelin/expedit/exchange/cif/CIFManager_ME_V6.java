/*
 * Deprecated variant of the version 6 CIF manager that only forwards its constructor arguments to
 * AbstractCIFManager_RS_V6 and adds nothing else.
 */
package rs.cynelin.expedit.exchange.cif;

import e10.EndOfTheDayReport;

@Deprecated
public class CIFManager_ME_V6 extends AbstractCIFManager_RS_V6 {
	@Deprecated
	public CIFManager_ME_V6(EndOfTheDayReport endOfTheDayReport, CIFManagerDescriptor cifManagerDescriptor) {
		super(endOfTheDayReport, cifManagerDescriptor);
	}
}
