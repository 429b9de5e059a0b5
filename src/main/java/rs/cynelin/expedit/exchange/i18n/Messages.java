/*
 * NLS message holder whose static block fills each public static String field from the bundle key
 * of the same name.
 */
package rs.cynelin.expedit.exchange.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "rs.cynelin.expedit.exchange.i18n.messages";//NON-NLS
	public static String CIFManager_62;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
