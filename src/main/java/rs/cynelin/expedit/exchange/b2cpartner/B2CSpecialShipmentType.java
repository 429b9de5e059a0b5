package rs.cynelin.expedit.exchange.b2cpartner;

/**
 * A special shipment type of the B2C partner: its code and the label shown for it.
 */
public class B2CSpecialShipmentType {
	private final String m_code;
	private final String m_label;

	public B2CSpecialShipmentType(String code, String label) {
		m_code = code;
		m_label = label;
	}

	public String getCode() {
		return m_code;
	}

	public String getLabel() {
		return m_label;
	}
}
