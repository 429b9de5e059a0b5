package rs.cynelin.expedit.datamodel.types;

/**
 * A parcel's tracking code: a 3-digit center followed by the parcel number, e.g. "0810001234567"
 * is center 81 and parcel number "0001234567".
 */
public class TrackingCode {
	private final int m_center;
	private final String m_parcelNumber;

	public TrackingCode(String trackingCode) {
		String code = trackingCode == null ? "" : trackingCode.trim();
		if (code.matches("\\d{4,}")) {
			m_center = Integer.parseInt(code.substring(0, 3));
			m_parcelNumber = code.substring(3);
		} else {
			m_center = 0;
			m_parcelNumber = "";
		}
	}

	public int getCenter() {
		return m_center;
	}

	public String getCenterAsString() {
		return String.format("%03d", m_center);//NON-NLS
	}

	public String getParcelNumberAsString() {
		return m_parcelNumber;
	}

	/** Valid when the code has a center above 0 and a parcel number. */
	public boolean isValid() {
		return m_center > 0 && m_parcelNumber.length() > 0;
	}
}
