package rs.cynelin.expedit.exchange.parcelLocker;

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

class ParcelLockerTest {
	private static final Address BELGRADE = new Address("Kneza Miloša", "11000", "10", "Beograd", ECountryCode.RS);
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
	void findsNearestLockers() {
		// The server keeps lockers within 1000 m and sorts them nearest first, hence ids 101 then
		// 103.
		List<ParcelLockerWithDistanceWrapper> lockers = ParcelLocker.getNearestParcelLockers(BELGRADE, 1000);
		assertEquals(2, lockers.size());
		ParcelLocker nearest = lockers.get(0).getParcelLocker();
		assertEquals(101, nearest.getId());
		assertEquals(103, lockers.get(1).getParcelLocker().getId());
		assertTrue(lockers.get(0).getDistance() < lockers.get(1).getDistance());
		// Distances under 1000 are formatted as "<n> m".
		assertTrue(lockers.get(0).getDistanceFormatted().endsWith(" m"));
		assertEquals("Paketomat Centar", nearest.getCompany());
		assertEquals("Čika Ljubina 8", nearest.getAddress().getStreetAddress());
		assertEquals("11000", nearest.getAddress().getPostalCode());
		assertTrue(nearest.getGeometry().isValid());

		Address unknown = new Address("Glavna", "99999", "1", "Nigde", ECountryCode.RS);
		// An unknown postal code gives an empty list rather than an error.
		assertEquals(0, ParcelLocker.getNearestParcelLockers(unknown, 1000).size());

		Address prague = new Address("Národní", "110 00", "9", "Praha", ECountryCode._UNDEFINED);
		// A Prague postal code finds locker 401 even with an undefined country.
		assertEquals(401, ParcelLocker.getNearestParcelLockers(prague, 1000).get(0).getParcelLocker().getId());
	}

	@Test
	void resolvesAddressesToLockers() {
		Address noviSad = new Address("Bulevar oslobođenja", "21000", "1", "Novi Sad", ECountryCode.RS);
		// The map is keyed by the Address objects passed in, so lookups use the same instances.
		Map<Address, ParcelLocker> lockers = ParcelLocker.resolveAddressesToParcelLockers(List.of(BELGRADE, noviSad));
		assertEquals(2, lockers.size());
		assertEquals(101, lockers.get(BELGRADE).getId());
		assertEquals(201, lockers.get(noviSad).getId());

		// Empty input gives an empty map.
		assertTrue(ParcelLocker.resolveAddressesToParcelLockers(List.of()).isEmpty());

		Thread.currentThread().interrupt();
		// With the interrupt flag set beforehand, only one of the two addresses is resolved.
		assertEquals(1, ParcelLocker.resolveAddressesToParcelLockers(List.of(BELGRADE, noviSad)).size());
		// The flag is still set afterwards. Thread.interrupted both checks it and clears it, so
		// later tests run uninterrupted.
		assertTrue(Thread.interrupted());
	}

	@Test
	void matchesBoxServiceRecordWrittenInCyrillic() {
		ParcelLocker locker = ParcelLocker.getNearestParcelLockers(BELGRADE, 1000).get(0).getParcelLocker();
		BoxServiceAddressRecord other = new BoxServiceAddressRecord("Bulevar kralja Aleksandra 73", "11000", "Beograd");
		BoxServiceAddressRecord same = new BoxServiceAddressRecord("Чика Љубина 8", "11000", "Београд");
		// The Cyrillic record matches the locker's Latin "Čika Ljubina 8" in Beograd, and the very
		// instance from the list is returned.
		assertSame(same, locker.toCompatibleBoxServiceAddressRecord(List.of(other, same)));
		// With no matching record the result is null.
		assertNull(locker.toCompatibleBoxServiceAddressRecord(List.of(other)));
	}
}
