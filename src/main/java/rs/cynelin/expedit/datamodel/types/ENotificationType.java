package rs.cynelin.expedit.datamodel.types;

public enum ENotificationType {
	NONE(0),
	GSM(1),
	EMAIL(2),
	BOTH(3);

	private final int m_serviceCode;

	private ENotificationType(int serviceCode) {
		m_serviceCode = serviceCode;
	}

	public int getServiceCode() {
		return m_serviceCode;
	}

	/** The type of that name, NONE for null or an unknown one. */
	public static ENotificationType getValueOfSafely(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return NONE;
		}
	}
}
