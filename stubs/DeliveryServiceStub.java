/*
 * Stand-in for the delivery service (api.delivery-service.example) and the B2C partner's API
 * (partner-api.example), which cannot be reached from here. It is no copy of either: it answers
 * from delivery-service-data.json beside it.
 * - POST /ce/parcellocker/getNearestParcelLockers and /ce/parcelshop/getNearestParcelShops: places
 *   the query at its postal code, measures each locker's or shop's great-circle distance from there
 *   and answers those within maxDistance metres, nearest first.
 * - GET /websvc/getSpecialShipmentTypes.json: the special shipment types.
 * It listens on 127.0.0.1, port 443 for https (certificate in stand-in.p12, trusted by
 * truststore.p12) and port 80 for http; the hosts file beside it maps both names to 127.0.0.1.
 *
 * Start (from the project root, as a user that may bind ports 80 and 443):
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.DeliveryServiceStub
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class DeliveryServiceStub {
	private static final Path STUBS = Path.of("stubs");
	private static final double EARTH_RADIUS_METRES = 6371000;

	/** Starts the stand-in on 127.0.0.1:443 (https) and 127.0.0.1:80 (http). */
	public static List<HttpServer> start() throws IOException, GeneralSecurityException {
		JSONObject data = new JSONObject(Files.readString(STUBS.resolve("delivery-service-data.json")));

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(STUBS.resolve("stand-in.p12"))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		List<HttpServer> servers = List.of(https, http);
		for (HttpServer server : servers) {
			server.createContext("/ce/parcellocker/getNearestParcelLockers",
					exchange -> answer(exchange, nearest(data, "parcelLockers", "parcelLocker", exchange)));
			server.createContext("/ce/parcelshop/getNearestParcelShops",
					exchange -> answer(exchange, nearest(data, "parcelShops", "parcelShop", exchange)));
			server.createContext("/websvc/getSpecialShipmentTypes.json",
					exchange -> answer(exchange, data.getJSONArray("specialShipmentTypes").toString()));
			server.start();
		}
		return servers;
	}

	private static String nearest(JSONObject data, String listName, String entryName, HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String field : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] pair = field.split("=", 2);
			query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		JSONArray origin = data.getJSONObject("postalCodes").optJSONArray(query.getOrDefault("postalCode", ""));
		int maxDistance = Integer.parseInt(query.getOrDefault("maxDistance", "0"));

		List<JSONObject> entries = new ArrayList<JSONObject>();
		JSONArray places = data.getJSONArray(listName);
		for (int i = 0; origin != null && i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			JSONArray coordinates = place.getJSONObject("geometry").getJSONArray("coordinates");
			int distance = (int) Math.round(distanceMetres(origin.getDouble(0), origin.getDouble(1),
					coordinates.getDouble(0), coordinates.getDouble(1)));
			if (distance <= maxDistance) {
				entries.add(new JSONObject().put("distance", distance).put("distanceFormatted", format(distance)).put(entryName, place));
			}
		}
		entries.sort(Comparator.comparingInt(entry -> entry.getInt("distance")));
		return new JSONObject().put("entries", new JSONArray(entries)).toString();
	}

	/** The great-circle (haversine) distance between two points given as longitude, latitude. */
	private static double distanceMetres(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
	}

	private static String format(int distance) {
		return distance < 1000 ? distance + " m" : String.format(Locale.US, "%.1f km", distance / 1000.0);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("delivery service and partner API stand-in on 127.0.0.1:443 (https) and :80 (http)");
	}
}
