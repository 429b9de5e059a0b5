/*
 * The two CIF layouts, each giving the character that separates a row's fields.
 */
package rs.cynelin.expedit.datamodel.types;

public enum ECIFFormat {
	SEMICOLON_SEPARATED(';'),
	COMMA_SEPARATED(',');

	private final char m_separator;

	private ECIFFormat(char separator) {
		m_separator = separator;
	}

	public char getSeparator() {
		return m_separator;
	}
}
