/*
 * Builds server messages whose action code is the enum constant's name, so renaming a constant
 * changes what is sent.
 */
package rs.cynelin.expedit.datamodel.types;

import e10.ServerMessage;
import rs.cynelin.expedit.common.types.ECommunicationActionCode;

public class DataTypesFactory {

	public static ServerMessage createServerMessage(ECommunicationActionCode actionCode) {
		ServerMessage serverMessage = ServerMessage.Factory.newInstance();
		serverMessage.setActionCode(actionCode.name());
		return serverMessage;
	}
}
