/*
 * Checks how CommunicationDataManager splits a message of the form CODE;xml into an action code
 * and a parsed record, and how it reports failures. A code it cannot read gives UNDEFINED. A body
 * it cannot parse gives ERROR with a ServerMessage holding PARSE_EXCEPTION. An empty body gives a
 * ServerMessage holding NO_MESSAGE. A request built by prepareRequest is checked to parse back to
 * the same code and messages.
 */
package rs.cynelin.expedit.exchange.communicator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import e10.ServerMessage;
import e10.UserProfile;
import rs.cynelin.expedit.common.types.ECommunicationActionCode;

class CommunicationDataManagerTest {

	private static String[] messagesOf(CommunicationDataManager manager) {
		// The cast is unchecked, so a record that is not a ServerMessage fails the test with
		// ClassCastException.
		return ((ServerMessage) manager.getRecord()).getMessageArray();
	}

	@Test
	void parsesActionCodeAndRecord() {
		// An empty xml-fragment is enough to yield a UserProfile record for PROFILE.
		CommunicationDataManager manager = new CommunicationDataManager("PROFILE;<xml-fragment/>");
		assertEquals(ECommunicationActionCode.PROFILE, manager.getActionCode());
		assertInstanceOf(UserProfile.class, manager.getRecord());
	}

	@Test
	void parseErrorPaths() {
		// A missing semicolon and an unknown code name both leave UNDEFINED.
		assertEquals(ECommunicationActionCode.UNDEFINED, new CommunicationDataManager("PROFILE<x/>").getActionCode());
		assertEquals(ECommunicationActionCode.UNDEFINED, new CommunicationDataManager("NOSUCHCODE;<x/>").getActionCode());

		CommunicationDataManager empty = new CommunicationDataManager("EOBD;");
		assertEquals(ECommunicationActionCode.EOBD, empty.getActionCode());
		// With nothing after the semicolon, the code is kept and the ServerMessage carries the
		// code's name as its own action code.
		assertEquals("EOBD", ((ServerMessage) empty.getRecord()).getActionCode());
		assertArrayEquals(new String[] { CommunicationDataManager.NO_MESSAGE }, messagesOf(empty));

		// Unterminated XML switches the code to ERROR, even though PROFILE itself was read.
		CommunicationDataManager malformed = new CommunicationDataManager("PROFILE;<x");
		assertEquals(ECommunicationActionCode.ERROR, malformed.getActionCode());
		assertArrayEquals(new String[] { CommunicationDataManager.PARSE_EXCEPTION }, messagesOf(malformed));
	}

	@Test
	void directCifNeedsThreeParts() {
		CommunicationDataManager three = new CommunicationDataManager("EXT_DIRECT_CIF;a######b######c");
		assertEquals(ECommunicationActionCode.EXT_DIRECT_CIF, three.getActionCode());
		// The body splits on "######" into exactly three messages. Two parts are treated as a
		// parse error.
		assertArrayEquals(new String[] { "a", "b", "c" }, messagesOf(three));

		CommunicationDataManager two = new CommunicationDataManager("EXT_DIRECT_CIF;a######b");
		assertEquals(ECommunicationActionCode.ERROR, two.getActionCode());
		assertArrayEquals(new String[] { CommunicationDataManager.PARSE_EXCEPTION }, messagesOf(two));
	}

	@Test
	void preparedRequestParsesBack() {
		ServerMessage info = CommunicationDataManager.createErrorResponse("disk full");
		String request = CommunicationDataManager.prepareRequest(ECommunicationActionCode.INFO, info);
		// The request starts with the code name and a semicolon, so its first five characters are
		// "INFO;".
		assertEquals("INFO;", request.substring(0, 5));

		CommunicationDataManager parsed = new CommunicationDataManager(request);
		assertEquals(ECommunicationActionCode.INFO, parsed.getActionCode());
		// The record keeps its own action code ERROR, separate from the request's INFO.
		assertEquals("ERROR", ((ServerMessage) parsed.getRecord()).getActionCode());
		assertArrayEquals(new String[] { "disk full" }, messagesOf(parsed));

		ServerMessage ok = CommunicationDataManager.createOKResponse();
		assertEquals("OK_RESPONSE", ok.getActionCode());
		// An OK response holds one empty message, not an empty array.
		assertArrayEquals(new String[] { "" }, ok.getMessageArray());
	}
}
