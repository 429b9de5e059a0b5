/*
 * Immutable postal address whose five fields are set once in the constructor; nothing checks them,
 * so any field may be null.
 */
package rs.cynelin.expedit.datamodel.types;

public class Address {
	private final String m_streetAddress;
	private final String m_postalCode;
	private final String m_houseNumber;
	private final String m_city;
	private final ECountryCode m_countryCode;

	/**
	 * The arguments run street, postal code, house number, city, country, with the postal code
	 * before the house number, so callers must not swap the two.
	 */
	public Address(String streetAddress, String postalCode, String houseNumber, String city, ECountryCode countryCode) {
		m_streetAddress = streetAddress;
		m_postalCode = postalCode;
		m_houseNumber = houseNumber;
		m_city = city;
		m_countryCode = countryCode;
	}

	public String getStreetAddress() {
		return m_streetAddress;
	}

	public String getPostalCode() {
		return m_postalCode;
	}

	public String getHouseNumber() {
		return m_houseNumber;
	}

	public String getCity() {
		return m_city;
	}
}
