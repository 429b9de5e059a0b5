/*
 * Turns a raw exchange message of the form ACTION;payload into an action code and a typed record,
 * and builds messages in that same form. The constructor runs the whole parse at once:
 * parseRawMessage splits off the action code, and createResponseType picks the XML type for that
 * code and parses the rest. When there is no payload or it fails to parse, handleNoMessage or
 * handleParseException store a substitute ServerMessage with UID 0. Callers then read the result
 * through getActionCode and getRecord, and prepareRequest writes the reverse form that this parse
 * reads.
 */
package rs.cynelin.expedit.exchange.communicator;

import e10.AbstractRecordType;
import e10.BillingOption;
import e10.EndOfTheDayReport;
import e10.EobdIntegrationTracking;
import e10.OwnedShipment;
import e10.ResellerProfile;
import e10.RoutingRequest;
import e10.RoutingResponse;
import e10.ServerMessage;
import e10.Service;
import e10.TrackingSerie;
import e10.UserProfile;

import java.util.List;

import org.apache.xmlbeans.XmlException;

import rs.cynelin.expedit.common.AppUtils;
import rs.cynelin.expedit.common.types.ECommunicationActionCode;
import rs.cynelin.expedit.common.utils.StringUtils;
import rs.cynelin.expedit.datamodel.types.DataTypesFactory;

public class CommunicationDataManager {
	/**
	 * Single message text of the substitute ServerMessage built when the payload fails to parse as
	 * XML.
	 */
	public static final String PARSE_EXCEPTION = "PARSE_EXCEPTION";
	/**
	 * Single message text of the substitute ServerMessage built when a message carries no payload.
	 */
	public static final String NO_MESSAGE = "NO_MESSAGE";
	/**
	 * Stays or becomes UNDEFINED when the message is null, has no known action code, or parsing
	 * throws an exception that reaches parseRawMessage.
	 */
	private ECommunicationActionCode m_actionCode = ECommunicationActionCode.UNDEFINED;
	/**
	 * Can remain null, for example when the raw message is null and the parse throws before any
	 * record is stored.
	 */
	private AbstractRecordType m_record = null;

	public CommunicationDataManager(String rawCommunicationMessage) {
		parseRawMessage(rawCommunicationMessage);
	}

	private void parseRawMessage(String rawCommunicationMessage) {
		try {
			// Splits at the first ';', so the payload may itself contain ';'. A result of -1 (no
			// separator) or 0 (empty action code) both lead to UNDEFINED.
			int iPos = rawCommunicationMessage.indexOf(';');
			if (iPos < 1) {
				// message without action code start
				createResponseType(ECommunicationActionCode.UNDEFINED, null);
				return;
			}
			if (iPos >= rawCommunicationMessage.length()) {
				// message without data section
				createResponseType(ECommunicationActionCode.UNDEFINED, null);
				return;
			}
			String sActionCode = rawCommunicationMessage.substring(0, iPos);
			// The prefix must match an enum name exactly, including case; an unknown name falls
			// through to the UNDEFINED call after the loop.
			for (ECommunicationActionCode actionCode : ECommunicationActionCode
					.values()) {
				if (actionCode.name().equals(sActionCode)) {
					// Example: "OK_RESPONSE;" gives an empty payload, which createResponseType
					// turns into a NO_MESSAGE record under OK_RESPONSE.
					String sRawData = rawCommunicationMessage
							.substring(iPos + 1);
					createResponseType(actionCode, sRawData);
					return;
				}
			}
			createResponseType(ECommunicationActionCode.UNDEFINED, null);
		} catch (Exception ex) {
			setActionCode(ECommunicationActionCode.UNDEFINED);
			AppUtils.getLogger().logException(ex);
		}
	}

	private void createResponseType(ECommunicationActionCode actionCode,
			String rawData) {
		// Every action code ends here on an empty payload, even codes that normally carry XML:
		// "PROFILE;" yields a NO_MESSAGE ServerMessage rather than a UserProfile.
		if (rawData == null || rawData.length() == 0) {
			handleNoMessage(actionCode);
			return;
		}
		// Set before parsing. handleParseException later overwrites it with ERROR, and the default
		// branch overwrites it with UNDEFINED.
		setActionCode(actionCode);
		switch (actionCode) {
		default:
			// unknown or unsupported action codes are treated as undefined
			handleNoMessage(ECommunicationActionCode.UNDEFINED);
			break;
		case OK_RESPONSE:
		case EMRG_HALT:
		case EMRG_ALLOW:
		case SERVER_CHECK:
		case MAILER_CONFIG_CHANGED:
		case CONFIG_CHANGED_ALL:
		case CONFIG_CHANGED_USER_PROFILES:
		case CONFIG_CHANGED_NUMBER_RANGES:
		case BO_REQ_EVENTSLOG:
		case BO_REQ_EVENTSLOG_LONGTERM_TODAY:
		case BO_REQ_EVENTSLOG_LONGTERM_YESTERDAY:
		case BO_REQ_USERPROFILES:
		case BO_REQ_NUMBERRANGES:
		case BO_REQ_NUMBERRANGES_SHORTTERM:
		case BO_REQ_EOBD_QUEUE:
			// These codes need no payload, so any text after ';' is ignored and replaced by a
			// NO_MESSAGE record.
			handleNoMessage(actionCode);
			break;

		case ERROR:
		case INFO:
		case PICKUP_ORDER:
		case SUPPORT_CALL_REQUEST:
		case SERVER_DATABASE_URL:
		case TTEDSREQ:
		case TTEDSRSP:
		case BO_RSP_EVENTSLOG:
		case BO_RSP_EVENTSLOG_LONGTERM_TODAY:
		case BO_RSP_EVENTSLOG_LONGTERM_YESTERDAY:
		case BO_RSP_USERPROFILES:
		case BO_RSP_NUMBERRANGES:
		case BO_RSP_NUMBERRANGES_SHORTTERM:
		case BO_RSP_EOBD_QUEUE:
		case BO_RSP_EOBD_QUEUED_ITEM_PROCESS_NOW:
			// A payload that is not valid XML for the chosen type throws XmlException, which each
			// XML branch turns into an ERROR record through handleParseException.
			try {
				setRecord(ServerMessage.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case PROFILE:
		case ACCOUNT_UNKNOWN_BLOCK:
			try {
				setRecord(UserProfile.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case EOBD:
		case EOBD_REPEAT:
			try {
				setRecord(EndOfTheDayReport.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case TRK_REQUEST:
			try {
				setRecord(ServerMessage.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case TRK_RESPONSE:
			try {
				setRecord(TrackingSerie.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case UPDATE_SERVICES:
			try {
				setRecord(Service.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case UPDATE_BILLINGOPTIONS:
			try {
				setRecord(BillingOption.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case EXT_SHP_PRT_REQ:
			try {
				setRecord(ServerMessage.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case EXT_SHP_PRT_RSP:
			try {
				setRecord(OwnedShipment.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case WEBROUTEREQ:
			try {
				setRecord(RoutingRequest.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case WEBROUTERSP:
			try {
				setRecord(RoutingResponse.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case BO_REQ_EOBD_QUEUED_ITEM_PROCESS_NOW:
			try {
				setRecord(EobdIntegrationTracking.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		case EXT_DIRECT_CIF:
			try {
				// This payload is not XML but three text fields separated by "######".
				ServerMessage serverMessage = rawDirectCIFToServerMessage(rawData);
				if (serverMessage == null) {
					handleParseException();
					break;

				}
				setRecord(serverMessage);
			} catch (Exception t) {
			}
			break;
		case RESELLER_PROFILE:
		case RESELLER_LOGIN:
			try {
				setRecord(ResellerProfile.Factory.parse(rawData));
			} catch (XmlException ex) {
				handleParseException();
			}
			break;
		}
	}

	private ServerMessage rawDirectCIFToServerMessage(String rawCommunicationMessage) {
		// The first field must not be empty: a separator at position 0, or none at all, gives
		// null, which the caller turns into a parse error.
		int iPos = rawCommunicationMessage.indexOf("######");
		if (iPos < 1) {
			return null;
		}
		if (iPos >= rawCommunicationMessage.length()) {
			return null;
		}
		List<String> items = StringUtils.splitAsList(rawCommunicationMessage, "######",false,true);
		// Exactly three items are required. For example, "A######B######C" yields the messages A,
		// B and C in that order, while two or four fields are rejected.
		if (items == null || items.size() != 3) {
			return null;
		}
		ServerMessage servMsg = DataTypesFactory.createServerMessage(ECommunicationActionCode.EXT_DIRECT_CIF);
		servMsg.addMessage(items.get(0));
		servMsg.addMessage(items.get(1));
		servMsg.addMessage(items.get(2));
		return servMsg;
	}

	private void handleParseException() {
		ServerMessage servMsg = DataTypesFactory
				.createServerMessage(ECommunicationActionCode.ERROR);
		servMsg.setUID(0);
		servMsg.addMessage(PARSE_EXCEPTION);
		// Replaces the action code set before parsing. Callers then see ERROR instead of the
		// requested code, and the record is a ServerMessage, not the type the code would normally
		// produce.
		setActionCode(ECommunicationActionCode.ERROR);
		setRecord(servMsg);
	}

	private void handleNoMessage(ECommunicationActionCode actionCode) {
		ServerMessage servMsg = DataTypesFactory.createServerMessage(actionCode);
		servMsg.setUID(0);
		servMsg.addMessage(NO_MESSAGE);
		// The code is also set here because the empty-payload path in createResponseType returns
		// before reaching its own setActionCode.
		setActionCode(actionCode);
		setRecord(servMsg);
	}

	private void setActionCode(ECommunicationActionCode actionCode) {
		m_actionCode = actionCode;
	}

	public ECommunicationActionCode getActionCode() {
		return m_actionCode;
	}

	/**
	 * This method is public, so callers can replace the parsed record after construction; the
	 * action code has no public setter.
	 */
	public void setRecord(AbstractRecordType record) {
		m_record = record;
	}

	public AbstractRecordType getRecord() {
		return m_record;
	}

	public static ServerMessage createOKResponse() {
		ServerMessage servMsg = DataTypesFactory.createServerMessage(ECommunicationActionCode.OK_RESPONSE);
		servMsg.setUID(0);
		// Carries one empty message text, unlike the NO_MESSAGE marker used by handleNoMessage.
		servMsg.addMessage("");
		return servMsg;
	}

	public static ServerMessage createErrorResponse(String errorMessage) {
		ServerMessage servMsg = DataTypesFactory.createServerMessage(ECommunicationActionCode.ERROR);
		servMsg.setUID(0);
		servMsg.addMessage(errorMessage);
		return servMsg;
	}

	/**
	 * Builds the ACTION;xml form that parseRawMessage reads. For example, PROFILE with a
	 * UserProfile gives "PROFILE;<xml>", which a new CommunicationDataManager parses back into a
	 * UserProfile under PROFILE. A null record throws NullPointerException.
	 */
	public static String prepareRequest(ECommunicationActionCode actionCode, AbstractRecordType outgoingRecord) {
		StringBuffer sb = new StringBuffer();
		sb.append(actionCode.name());
		sb.append(';');
		sb.append(outgoingRecord.xmlText());
		return sb.toString();
	}

}
