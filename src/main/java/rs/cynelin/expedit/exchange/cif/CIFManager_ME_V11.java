/*
 * Variant of the version 11 CIF manager that takes all its behaviour from
 * AbstractCIFManager_RS_V11, passing the report and descriptor through unchanged.
 */
package rs.cynelin.expedit.exchange.cif;

import e10.EndOfTheDayReport;

public class CIFManager_ME_V11 extends AbstractCIFManager_RS_V11 {
	public CIFManager_ME_V11(EndOfTheDayReport endOfTheDayReport, CIFManagerDescriptor cifManagerDescriptor) {
		super(endOfTheDayReport, cifManagerDescriptor);
	}
}
