/*
 * Sends one request to the configured server as an HTTP POST and returns the decrypted reply.
 * sendAndReceive gets a fresh connection from createURLConnection, which builds the URL from the
 * configured protocol, address and port and applies proxy and timeout settings. sendAndReceive
 * then writes the form body, reads the whole reply and disconnects. Because the method is static
 * and synchronized, only one exchange runs at a time among all its callers.
 */
package rs.cynelin.expedit.exchange.communicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

import rs.cynelin.expedit.common.ExpeditException;
import rs.cynelin.expedit.common.cipher.CipherUtils;
import rs.cynelin.expedit.common.network.NetworkUtils;
import rs.cynelin.expedit.common.network.ProxySettings;
import rs.cynelin.expedit.datamodel.AppConfiguration;

public class HttpCommunication {

	/**
	 * requestXML is posted as given; it is decrypted only for debug output. monitor is used only
	 * when monitorMessageOnReceive is non-empty. An IOException from the write or read propagates
	 * after the connection is disconnected.
	 */
	public static synchronized String sendAndReceive(String requestXML,
			IProgressMonitor monitor, String monitorMessageOnReceive)
			throws IOException, ExpeditException {
		HttpURLConnection connection = createURLConnection();
		StringBuffer response = new StringBuffer();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// open an output stream and post the encrypted data
			try (OutputStream os = connection.getOutputStream()) {
				String serverTime = Long.toString(System.currentTimeMillis());
				// Example: at time 123 the body is "data=<requestXML>&tm123=123", so both the
				// parameter name and its value carry the send time.
				String content = String.format("data=%s&tm%s=%s", requestXML,
						serverTime, serverTime);
				os.write(content.getBytes());
				os.flush();
			}
			if (AppConfiguration.getInstance().isDebugMode()) {
				System.out.println("SENT: ");
				System.out.println(CipherUtils.decrypt(requestXML));
			}

			// now read the response
			if (monitorMessageOnReceive != null
					&& monitorMessageOnReceive.length() > 0) {
				monitor.subTask(monitorMessageOnReceive);
			}
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()))) {
				String inputLine;
				// readLine drops line terminators, so a multi-line reply is joined into one string
				// before decryption.
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
			}
		} finally {
			// also on a failed write or read, so no connection is left open
			connection.disconnect();
		}

		String res = CipherUtils.decrypt(response.toString());
		if (AppConfiguration.getInstance().isDebugMode()) {
			System.out.println("RECEIVED:");
			// Debug output shows at most the first 127 characters, followed by "...".
			if (res.length() > 127) {
				System.out.println(res.substring(0, 127) + "...");
			} else {
				System.out.println(res);
			}
		}
		return res;
	}

	public static HttpURLConnection createURLConnection() throws IOException {
		String protocol = NetworkUtils.getHttpProtocol();
		int port = AppConfiguration.getInstance().getServerPort();
		String remoteServer = AppConfiguration.getInstance().getServerAddress();

		StringBuffer urlBuffer = new StringBuffer(protocol);
		String url = null;
		if (port == 80 || port == 443) {
			// standard ports may be omitted
			url = urlBuffer.append("://").append(remoteServer).toString();
		} else {
			url = urlBuffer.append("://").append(remoteServer).append(':')
					.append(port).toString();
		}
		URL oURL = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) oURL
				.openConnection();
		// The proxy and timeouts are set before the connection connects, which first happens in
		// getOutputStream inside sendAndReceive.
		ProxySettings.getInstance().enableProxy(connection);
		connection.setConnectTimeout(20000);// 20sec
		connection.setReadTimeout(90000);// 90sec
		connection.setUseCaches(false);
		return connection;
	}

}
