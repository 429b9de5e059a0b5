package rs.cynelin.expedit.datamodel.types;

/**
 * Services a shipment can carry, with the integer code a CIF file writes for them.
 */
public enum EServiceCode {
	_UNDEFINED(0),
	STANDARD(1),
	UNTIL_1300(2),
	UNTIL_2100(3),
	DELIVERY_ON_SATURDAY(4),
	CASH_PREPAID(5),
	PAYMENT_BY_RECEIVER(6),
	PERSONAL_DELIVERY(7),
	PICKUP_ORDER(8),
	PICKUP_ORDER_LOCAL(9),
	DOCUMENT_COLLECTION(10),
	BUSINESS_TO_CUSTOMER(11),
	HYPERMARKET(12),
	NOTIFICATION_RECEIVER_PHONE_AVISO(13),
	DROPBOX_DELIVERY(14),
	PARCEL_SHOP(15),
	_INTERNAL_USE_RETURN_SHIPMENT_CE(99);

	private final int m_integerValue;

	private EServiceCode(int integerValue) {
		m_integerValue = integerValue;
	}

	public int getIntegerValue() {
		return m_integerValue;
	}

	/** The service of that name, _UNDEFINED for null or an unknown one. */
	public static EServiceCode getValueOfSafely(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return _UNDEFINED;
		}
	}
}
