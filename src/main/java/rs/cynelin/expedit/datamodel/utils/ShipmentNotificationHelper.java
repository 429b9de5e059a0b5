package rs.cynelin.expedit.datamodel.utils;

import e10.Customer;
import e10.Shipment;
import rs.cynelin.expedit.datamodel.types.ENotificationType;

public class ShipmentNotificationHelper {

	/**
	 * Lowers the receiver's and the shipper's notification type to what the shipment has contact
	 * data for: GSM needs a mobile number, EMAIL an address, BOTH both. The receiver's are its own
	 * mobile and e-mail, the shipper's the shipment's sender notification fields.
	 */
	public static void FixNotificationFields(Shipment shipment) {
		fix(shipment.getReceiver(), shipment.getReceiver().getGsmTel(), shipment.getReceiver().getEmail());
		fix(shipment.getShipper(), shipment.getSenderNotificationGSM(), shipment.getSenderNotificationEmail());
	}

	private static void fix(Customer customer, String gsm, String email) {
		ENotificationType type = ENotificationType.getValueOfSafely(customer.getNotificationType());
		boolean gsmWanted = (type == ENotificationType.GSM || type == ENotificationType.BOTH) && !isBlank(gsm);
		boolean emailWanted = (type == ENotificationType.EMAIL || type == ENotificationType.BOTH) && !isBlank(email);
		ENotificationType fixed = gsmWanted ? (emailWanted ? ENotificationType.BOTH : ENotificationType.GSM)
				: (emailWanted ? ENotificationType.EMAIL : ENotificationType.NONE);
		if (fixed != type) {
			customer.setNotificationType(fixed.name());
		}
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
