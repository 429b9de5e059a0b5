package rs.cynelin.expedit.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import rs.cynelin.expedit.common.network.ProxySettings;

public class URLUtils {

	/**
	 * Makes one request with the given headers (none when null) and returns the answer's body read
	 * in charset. An answer other than 2xx, or any network failure, throws IOException.
	 */
	public static String readURLtoString(String url, Map<String, String> headers, String method, Charset charset) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		ProxySettings.getInstance().enableProxy(connection);
		connection.setRequestMethod(method);
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(90000);
		if (headers != null) {
			headers.forEach(connection::setRequestProperty);
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), charset);
		} finally {
			connection.disconnect();
		}
	}
}
