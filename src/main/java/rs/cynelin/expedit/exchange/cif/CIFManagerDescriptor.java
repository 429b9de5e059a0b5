package rs.cynelin.expedit.exchange.cif;

import rs.cynelin.expedit.datamodel.types.ECountryCode;

/**
 * The country a CIF manager writes for, and whether it is called from the standalone tool.
 */
public class CIFManagerDescriptor {
	private final ECountryCode m_countryCode;
	private final boolean m_standaloneToolCall;

	public CIFManagerDescriptor(ECountryCode countryCode, boolean standaloneToolCall) {
		m_countryCode = countryCode;
		m_standaloneToolCall = standaloneToolCall;
	}

	public ECountryCode getCountryCode() {
		return m_countryCode;
	}

	public boolean isStandaloneToolCall() {
		return m_standaloneToolCall;
	}
}
