package rs.cynelin.expedit.datamodel.types;

public enum EShipmentImportMethod {
	/** Imported through the external API only to print its label. */
	EXTERNAL_API_LABEL_PRINT_ONLY(3);

	private final int m_numValue;

	private EShipmentImportMethod(int numValue) {
		m_numValue = numValue;
	}

	public int getNumValue() {
		return m_numValue;
	}
}
