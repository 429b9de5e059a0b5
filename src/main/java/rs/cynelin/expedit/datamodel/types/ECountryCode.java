package rs.cynelin.expedit.datamodel.types;

/**
 * Countries with their ISO 3166 codes.
 */
public enum ECountryCode {
	_UNDEFINED("", 0),
	RS("RS", 688),
	ME("ME", 499);

	private final String m_countryCodeAbbrev;
	private final int m_numericCountryCode;

	private ECountryCode(String countryCodeAbbrev, int numericCountryCode) {
		m_countryCodeAbbrev = countryCodeAbbrev;
		m_numericCountryCode = numericCountryCode;
	}

	public String getCountryCodeAbbrev() {
		return m_countryCodeAbbrev;
	}

	public int getNumericCountryCode() {
		return m_numericCountryCode;
	}

	/** The country of that name ("RS"), _UNDEFINED for null or an unknown one. */
	public static ECountryCode getValueOfSafely(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return _UNDEFINED;
		}
	}
}
