package rs.cynelin.expedit.common.network;

import rs.cynelin.expedit.datamodel.AppConfiguration;

public class NetworkUtils {

	/** "https" when the configured server port is 443 or 8443; every other port uses plain "http". */
	public static String getHttpProtocol() {
		int port = AppConfiguration.getInstance().getServerPort();
		return (port == 443 || port == 8443) ? "https" : "http";//NON-NLS
	}
}
