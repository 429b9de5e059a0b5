package rs.cynelin.expedit.common.network;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Proxy credentials from the JVM's http.proxyUser and http.proxyPassword; the proxy itself is
 * chosen by the JVM's http.proxyHost and http.proxyPort.
 */
public class ProxySettings {
	private static final ProxySettings INSTANCE = new ProxySettings();

	public static ProxySettings getInstance() {
		return INSTANCE;
	}

	public void enableProxy(HttpURLConnection connection) {
		String user = System.getProperty("http.proxyUser");
		String password = System.getProperty("http.proxyPassword");
		if (user == null || password == null) {
			return;
		}
		String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		connection.setRequestProperty("Proxy-Authorization", "Basic " + credentials);
	}
}
