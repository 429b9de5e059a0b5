/*
 * Stand-in for the expedit server, which is not part of this module. It is no copy of the real
 * server: it decrypts the data= field of each POST with CipherUtils and answers with the same text
 * encrypted again, so a caller gets back what it sent. A body it cannot decrypt gets HTTP 400.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.ExpeditServerStub -Dexec.args=8080
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import rs.cynelin.expedit.common.ExpeditException;
import rs.cynelin.expedit.common.cipher.CipherUtils;

public class ExpeditServerStub {

	/** Starts the stand-in on 127.0.0.1 at the given port (0 takes a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ExpeditServerStub::echo);
		server.start();
		return server;
	}

	private static void echo(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String data = "";
		for (String field : body.split("&")) {
			if (field.startsWith("data=")) {
				data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
			}
		}
		int status = 200;
		byte[] answer;
		try {
			answer = CipherUtils.encrypt(CipherUtils.decrypt(data)).getBytes(StandardCharsets.UTF_8);
		} catch (ExpeditException e) {
			status = 400;
			answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("expedit server stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}
}
