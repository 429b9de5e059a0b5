/*
 * Mirrors the locker checks for ParcelShop against the same servers from
 * DeliveryServiceStub.start, which are started once and stopped after all tests. The shop search
 * keeps shops within the given distance, nearest first. Bulk resolution maps each address to one
 * shop and is tried on an interrupted thread. A shop whose Latin address matches a Cyrillic
 * box-service record returns that record.
 */
package rs.cynelin.expedit.exchange.parcelShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import rs.cynelin.expedit.datamodel.types.Address;
import rs.cynelin.expedit.datamodel.types.ECountryCode;
import rs.cynelin.expedit.datamodel.types.remotedelivery.BoxServiceAddressRecord;
import stubs.DeliveryServiceStub;

class ParcelShopTest {
	private static final Address BELGRADE = new Address("Kralja Milana", "11000", "4/2", "Beograd", ECountryCode.RS);
	private static List<HttpServer> s_servers;

	@BeforeAll
	static void startServer() throws Exception {
		s_servers = DeliveryServiceStub.start();
	}

	@AfterAll
	static void stopServer() {
		s_servers.forEach(server -> server.stop(0));
	}

	@Test
	void findsNearestShops() {
		// Within 1000 m the server lists shops nearest first, so 302 comes before 301.
		List<ParcelShopWithDistanceWrapper> shops = ParcelShop.getNearestParcelShops(BELGRADE, 1000);
		assertEquals(2, shops.size());
		ParcelShop nearest = shops.get(0).getParcelShop();
		assertEquals(302, nearest.getId());
		assertEquals(301, shops.get(1).getParcelShop().getId());
		assertTrue(shops.get(0).getDistance() < shops.get(1).getDistance());
		assertEquals("Knjižara Kralja Milana", nearest.getCompany());
		// The shop's street address omits the "/2" given in the query's house number.
		assertEquals("Kralja Milana 4", nearest.getAddress().getStreetAddress());
		assertTrue(nearest.getGeometry().isValid());

		Address unknown = new Address("Glavna", "99999", "1", "Nigde", ECountryCode.RS);
		// An unknown postal code gives an empty list.
		assertEquals(0, ParcelShop.getNearestParcelShops(unknown, 1000).size());

		Address prague = new Address("Spálená", "110 00", "14", "Praha", ECountryCode._UNDEFINED);
		// The undefined country does not stop the Prague postal code from finding shop 304.
		assertEquals(304, ParcelShop.getNearestParcelShops(prague, 1000).get(0).getParcelShop().getId());
	}

	@Test
	void resolvesAddressesToShops() {
		Address noviSad = new Address("Zmaj Jovina", "21000", "22", "Novi Sad", ECountryCode.RS);
		// Each input address maps to its own nearest shop: 302 in Beograd and 303 in Novi Sad.
		Map<Address, ParcelShop> shops = ParcelShop.resolveAddressesToParcelShops(List.of(BELGRADE, noviSad));
		assertEquals(2, shops.size());
		assertEquals(302, shops.get(BELGRADE).getId());
		assertEquals(303, shops.get(noviSad).getId());

		// Empty input gives an empty map.
		assertTrue(ParcelShop.resolveAddressesToParcelShops(List.of()).isEmpty());

		Thread.currentThread().interrupt();
		// A pending interrupt leaves only one of the two addresses resolved.
		assertEquals(1, ParcelShop.resolveAddressesToParcelShops(List.of(BELGRADE, noviSad)).size());
		// Thread.interrupted confirms the flag survived the call and clears it for the tests that
		// follow.
		assertTrue(Thread.interrupted());
	}

	@Test
	void matchesBoxServiceRecordWrittenInCyrillic() {
		ParcelShop shop = ParcelShop.getNearestParcelShops(BELGRADE, 1000).get(0).getParcelShop();
		BoxServiceAddressRecord other = new BoxServiceAddressRecord("Takovska 2", "11000", "Beograd");
		BoxServiceAddressRecord same = new BoxServiceAddressRecord("Краља Милана 4", "11000", "Београд");
		// The Cyrillic record "Краља Милана 4", Београд matches the shop's Latin "Kralja Milana 4"
		// in Beograd, and the same instance is returned.
		assertSame(same, shop.toCompatibleBoxServiceAddressRecord(List.of(other, same)));
		// With no matching record the result is null.
		assertNull(shop.toCompatibleBoxServiceAddressRecord(List.of(other)));
	}
}
