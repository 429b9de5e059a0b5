package rs.cynelin.expedit.datamodel.utils;

import e10.Customer;
import e10.Packet;
import e10.Shipment;
import rs.cynelin.expedit.common.utils.StringUtils;
import rs.cynelin.expedit.datamodel.types.TrackingCode;

public class ShipmentUtils {

	public static TrackingCode getTrackingCodeForParcel(Packet parcel) {
		return new TrackingCode(parcel.getTrackingCode());
	}

	/** The shipper's name, address, postal code and city, joined; "" when all are empty. */
	public static String getShipperSignature(Shipment shipment) {
		return getSignature(shipment.getShipper());
	}

	/** The receiver's name, address, postal code and city, joined; "" when all are empty. */
	public static String getRecipientSignature(Shipment shipment) {
		return getSignature(shipment.getReceiver());
	}

	private static String getSignature(Customer customer) {
		if (customer == null) {
			return "";
		}
		return StringUtils.join(new String[] { customer.getName(), customer.getAddress(), customer.getPostalCode(), customer.getCity() },
				"", false, true);
	}
}
