/*
 * Cash-on-delivery payment options with their numeric codes, where a lookup by code falls back to
 * UNDEFINED.
 */
package rs.cynelin.expedit.datamodel.types;

public enum ECashOnDeliveryPaymentOption {
	UNDEFINED(0),
	CASH(1),
	BANK_TRANSFER(2);

	private final int m_numericValue;

	private ECashOnDeliveryPaymentOption(int numericValue) {
		m_numericValue = numericValue;
	}

	public int getNumericValue() {
		return m_numericValue;
	}

	/** The option of that numeric code, UNDEFINED for an unknown one. */
	public static ECashOnDeliveryPaymentOption getValueByNumericCode(int numericCode) {
		// Linear scan over the constants: code 2 gives BANK_TRANSFER, while code 7 matches nothing
		// and gives UNDEFINED, the same as code 0.
		for (ECashOnDeliveryPaymentOption option : values()) {
			if (option.m_numericValue == numericCode) {
				return option;
			}
		}
		return UNDEFINED;
	}
}
