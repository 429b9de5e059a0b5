/*
 * Checks HttpCommunication.sendAndReceive against a local HTTP server that it finds through the
 * expedit.serverAddress and expedit.serverPort system properties. The server from
 * ExpeditServerStub decrypts the data= field and answers with it encrypted again, so a round trip
 * returns the request text. Data it cannot decrypt gets HTTP 400. The third test points the port
 * at a raw socket to see whether the client closes the connection after a 400 answer. It restores
 * the port afterwards so the other tests reach the shared server again.
 */
package rs.cynelin.expedit.exchange.communicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import rs.cynelin.expedit.common.cipher.CipherUtils;
import rs.cynelin.expedit.common.types.ECommunicationActionCode;
import stubs.ExpeditServerStub;

class HttpCommunicationTest {
	private static HttpServer s_server;

	@BeforeAll
	static void startServer() throws IOException {
		// Port 0 takes a free port; the chosen one is read back and published below.
		s_server = ExpeditServerStub.start(0);
		System.setProperty("expedit.serverAddress", "127.0.0.1");
		System.setProperty("expedit.serverPort", Integer.toString(s_server.getAddress().getPort()));
	}

	@AfterAll
	static void stopServer() {
		s_server.stop(0);
	}

	@Test
	void sendsEncryptedRequestAndReadsDecryptedAnswer() throws Exception {
		String request = CommunicationDataManager.prepareRequest(ECommunicationActionCode.INFO,
				CommunicationDataManager.createOKResponse());
		String answer = HttpCommunication.sendAndReceive(CipherUtils.encrypt(request), new NullProgressMonitor(), "receiving");
		// The server's answer is encrypted, so equality with the plain request shows
		// sendAndReceive decrypts what it receives.
		assertEquals(request, answer);
	}

	@Test
	void plainRequestIsRefused() {
		IOException e = assertThrows(IOException.class,
				() -> HttpCommunication.sendAndReceive("not-encrypted-at-all", null, null));
		assertTrue(e.getMessage().contains("response code: 400"), e.getMessage());
	}

	@Test
	void connectionIsClosedWhenTheAnswerIsRefused() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("expedit.serverPort", Integer.toString(server.getLocalPort()));
			// answers 400 and tells whether the client then closed the connection (read gives -1)
			CompletableFuture<Boolean> closed = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					// Without this timeout, a client that never closed would hang the read. With
					// it, the read throws and the future yields false.
					socket.setSoTimeout(5000);
					InputStream in = socket.getInputStream();
					// Reads the request, or at least its first chunk, before answering.
					in.read(new byte[8192]);
					socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 3\r\n\r\nbad".getBytes(StandardCharsets.US_ASCII));
					// read returns -1 only once the client has closed its side.
					while (in.read(new byte[8192]) != -1) {
					}
					return true;
				} catch (IOException e) {
					return false;
				}
			});
			assertThrows(IOException.class, () -> HttpCommunication.sendAndReceive("x", null, null));
			// get waits for the socket thread to finish.
			assertTrue(closed.get());
		} finally {
			// This runs even on failure, so later tests in the class still reach the shared
			// server.
			System.setProperty("expedit.serverPort", Integer.toString(s_server.getAddress().getPort()));
		}
	}
}
