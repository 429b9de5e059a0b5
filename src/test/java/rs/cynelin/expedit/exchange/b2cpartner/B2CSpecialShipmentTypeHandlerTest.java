/*
 * Checks that the handler loads special shipment types from local stub servers and then answers
 * lookups by code from what it loaded.
 */
package rs.cynelin.expedit.exchange.b2cpartner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.DeliveryServiceStub;

class B2CSpecialShipmentTypeHandlerTest {

	@Test
	void loadsSpecialShipmentTypes() throws Exception {
		List<HttpServer> servers = DeliveryServiceStub.start();
		try {
			B2CSpecialShipmentTypeHandler.loadFromWebService();
		} finally {
			// The stubs stop before the assertions, so the assertions can only pass on types the
			// handler kept from the load.
			servers.forEach(server -> server.stop(0));
		}
		B2CSpecialShipmentType[] types = B2CSpecialShipmentTypeHandler.getShipmentTypes();
		assertEquals(2, types.length);
		assertEquals("FRG", types[0].getCode());
		assertEquals("Vangabaritna pošiljka", B2CSpecialShipmentTypeHandler.getShipmentTypeByCode("ovs").getLabel());
		// LIV is not among the two loaded types, so this lookup must give null rather than throw.
		assertNull(B2CSpecialShipmentTypeHandler.getShipmentTypeByCode("LIV"));
	}
}
