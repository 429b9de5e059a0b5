package rs.cynelin.expedit.datamodel.types;

/**
 * How a shipment is billed. The external code is what a CIF file writes as DIM_UNIT.
 */
public enum EBillingOption {
	UNDEFINED("0"),
	VALUE("1"),
	WEIGHT("2"),
	NUMBER_OF_PACKAGES("3"),
	NUMBER_OF_PALETTES("4"),
	WEIGHT_PER_INSTANCE("5");

	private final String m_externalCode;

	private EBillingOption(String externalCode) {
		m_externalCode = externalCode;
	}

	public String getExternalCode() {
		return m_externalCode;
	}

	/** The option of that name, UNDEFINED for null or an unknown name. */
	public static EBillingOption getValueOfSafely(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return UNDEFINED;
		}
	}

	/** The option of that external code, UNDEFINED for any other code (such as "14"). */
	public static EBillingOption getValueByExternalCode(String externalCode) {
		for (EBillingOption option : values()) {
			if (option.m_externalCode.equals(externalCode)) {
				return option;
			}
		}
		return UNDEFINED;
	}
}
