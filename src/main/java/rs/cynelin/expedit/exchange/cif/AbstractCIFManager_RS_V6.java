package rs.cynelin.expedit.exchange.cif;

import e10.EndOfTheDayReport;

/**
 * Deprecated: writes the rows of the RS V11 manager under version 6.
 */
@Deprecated
public abstract class AbstractCIFManager_RS_V6 extends AbstractCIFManager_RS_V11 {
	@Deprecated
	public AbstractCIFManager_RS_V6(EndOfTheDayReport report, CIFManagerDescriptor cifManagerDescriptor) {
		super(report, cifManagerDescriptor);
	}

	@Override
	public int getCIFVersion() {
		return 6;
	}
}
