/*
 * Code pages the module uses, each mapping its charset name to a Charset looked up on every call.
 */
package rs.cynelin.expedit.common.types;

import java.nio.charset.Charset;

public enum ECodePage {
	UTF8("UTF-8");//NON-NLS

	private final String m_charsetID;

	private ECodePage(String charsetID) {
		m_charsetID = charsetID;
	}

	public String getCharsetID() {
		return m_charsetID;
	}

	public Charset getCharset() {
		return Charset.forName(m_charsetID);
	}
}
