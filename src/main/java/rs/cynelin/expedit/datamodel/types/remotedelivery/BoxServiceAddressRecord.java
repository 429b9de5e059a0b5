package rs.cynelin.expedit.datamodel.types.remotedelivery;

/**
 * The address of a box service (a parcel locker or parcel shop) as the box service lists it.
 */
public class BoxServiceAddressRecord {
	private final String m_address;
	private final String m_postalCode;
	private final String m_city;

	public BoxServiceAddressRecord(String address, String postalCode, String city) {
		m_address = address;
		m_postalCode = postalCode;
		m_city = city;
	}

	public String getAddress() {
		return m_address;
	}

	public String getPostalCode() {
		return m_postalCode;
	}

	public String getCity() {
		return m_city;
	}
}
