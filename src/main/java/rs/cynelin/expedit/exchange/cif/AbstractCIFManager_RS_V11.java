/*
 * Builds the version-11 CIF export of an end-of-day report. createEntry turns a shipment into one
 * CifFileEntry keyed by ECIFSpecification_V11 columns: the master row when parcel is null, or a
 * row for one parcel otherwise. It appends that entry to the entries list inherited from
 * AbstractCIFManager. getCIF then writes the list as separator-delimited lines, so every
 * createEntry call must come before getCIF. Pickup-order shipments with equal signatures are
 * merged through the inherited pickup entries map: the first entry keeps a running colli count and
 * later ones are removed. Some shipments are also registered for postprocessing by service code.
 */
package rs.cynelin.expedit.exchange.cif;

import e10.Customer;
import e10.EndOfTheDayReport;
import e10.Packet;
import e10.Shipment;
import e10.ShipmentService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rs.cynelin.expedit.common.AppUtils;
import rs.cynelin.expedit.common.dateTime.DateTimeUtils;
import rs.cynelin.expedit.common.utils.StringUtils;
import rs.cynelin.expedit.datamodel.AppConfiguration;
import rs.cynelin.expedit.datamodel.types.EBillingOption;
import rs.cynelin.expedit.datamodel.types.ECIFFormat;
import rs.cynelin.expedit.datamodel.types.ECashOnDeliveryPaymentOption;
import rs.cynelin.expedit.datamodel.types.ECountryCode;
import rs.cynelin.expedit.datamodel.types.ENotificationType;
import rs.cynelin.expedit.datamodel.types.EServiceCode;
import rs.cynelin.expedit.datamodel.types.EShipmentImportMethod;
import rs.cynelin.expedit.datamodel.types.PostalCode;
import rs.cynelin.expedit.datamodel.types.TrackingCode;
import rs.cynelin.expedit.datamodel.utils.ShipmentNotificationHelper;
import rs.cynelin.expedit.datamodel.utils.ShipmentUtils;
import rs.cynelin.expedit.exchange.i18n.Messages;

/**
 * Abstract; subclasses pass the report and descriptor straight to AbstractCIFManager and inherit
 * both the V11 row building and the serialization.
 */
public abstract class AbstractCIFManager_RS_V11 extends AbstractCIFManager {

	public AbstractCIFManager_RS_V11(EndOfTheDayReport report, CIFManagerDescriptor cifManagerDescriptor) {
		super(report, cifManagerDescriptor);
	}
	
	@Override
	public int getCIFVersion() {
		// Version 11 matches the ECIFSpecification_V11 column set that getCIF and createEntry use.
		return 11;
	}
	
	@Override
	public String getCIF(ECIFFormat format, boolean printHeader) {
		
		// The whole file is built in memory and returned as a single string.
		StringBuffer sb = new StringBuffer();
		
		// In demo mode the result is only the message text, with no version line, header or
		// entries.
		if (isDemoVersion()) {
			sb.append(Messages.CIFManager_62);
			return sb.toString();
		}
		
		// The first line is always the formatted version, and every line of the file ends with
		// CRLF.
		sb.append(getCIFVersionFormatted()).append("\r\n");
		
		// The format's separator delimits columns, and any occurrence of it inside a value is
		// turned into a comma so the column count stays fixed.
		char separator = format.getSeparator();
		
		// Create header
		if (printHeader) {
			// Header names follow the enum's declaration order, which is the same order the data
			// loop below uses, so each header lines up with its column.
			for (ECIFSpecification_V11 spec : ECIFSpecification_V11.values()) {
				sb.append(spec.getHeader()).append(separator);
			}
			// Removes the separator appended after the last header, e.g. "A;B;" becomes "A;B";
			// this relies on the separator being a single char.
			sb.setLength(sb.length() - 1);
			sb.append("\r\n");
		}
		// Create entries
		for (Map<ICIFSpecification, String> data : getEntriesList()) {
			
			// Each row has exactly one field per enum constant. A column that createEntry never
			// put yields an empty field plus a logged warning naming the column, which is why
			// createEntry writes empty strings explicitly for columns it has no data for.
			for (ECIFSpecification_V11 column : ECIFSpecification_V11.values()) {
				String value = data.get(column);
				if (value == null) {
					sb.append(separator);
					AppUtils.getLogger().logWarning("[ACMGV11RS]: " + column.name(), true);//NON-NLS
				} else {
					// Replace occurence of separator with ','
					sb.append(value.replace(separator, ',')).append(separator);
				}
			}
			
			// Same trailing-separator trim as for the header, applied per row.
			sb.setLength(sb.length() - 1);
			sb.append("\r\n");
		}
		
		return sb.toString();
	}


	/**
	 * parcel == null marks the master row, which gets masterTrackingCodeBase as its parcel number
	 * and numberOfCollisHeader as its colli count. Parcel rows get a colli count of 1.
	 * numberOfCollisReal is the divisor used to split value and weight across parcels and decides
	 * whether the shipment counts as single.
	 */
	@Override
	protected void createEntry(
			final Shipment shipment,
			final String masterTrackingCodeBase,
			final Packet parcel,
			final int numberOfCollisHeader,
			final int numberOfCollisReal
	) {
		
		// Shipments imported only for label printing produce no row at all, and nothing is
		// registered for them.
		if (shipment.getImported() && (shipment.getImportMethod() == EShipmentImportMethod.EXTERNAL_API_LABEL_PRINT_ONLY.getNumValue())) {
			// processing skipped if shipment created only for print label
			return;
		}
		
		// The service array drives the service columns in the loop further down.
		final ShipmentService[] shipmentServices = shipment.getShipmentServicesArray();
		
		
		// The entry is added to the list before any field is filled; the pickup-merge branch later
		// removes it again when it joins an existing pickup entry.
		final CifFileEntry entry = new CifFileEntry();
		getEntriesList().add(entry);
		
		// isMaster and isSingle together pick the value and weight rules below: master versus
		// parcel row, and one real colli versus several.
		final boolean isMaster = parcel == null;
		final boolean isSingle = numberOfCollisReal == 1;
		
		final Customer receiver = shipment.getReceiver();
		final Customer sender = shipment.getShipper();
		
		
		// COUNTRY_CODE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.COUNTRY_CODE, String.format("%03d", getCountryCode().getNumericCountryCode()));//NON-NLS
		// CENTER
		// -------------------------------------------------------------
		// PARCEL_NO
		// -------------------------------------------------------------
		if (parcel == null) {
			// Master row: the configured service center, zero-padded to three digits, e.g. 5
			// becomes "005".
			entry.put(ECIFSpecification_V11.CENTER, String.format("%03d", getServiceCenter()));//NON-NLS
			// The master row's parcel number is the master tracking code base passed in by the
			// caller.
			entry.put(ECIFSpecification_V11.PARCEL_NO, isMaster ? masterTrackingCodeBase : Integer.toString(0));
		} else {
			// Parcel rows take their center and parcel number from the parcel's own tracking code.
			TrackingCode trackingCode = ShipmentUtils.getTrackingCodeForParcel(parcel);
			
			// A code reporting center 1 goes through the fixServiceCenter hook before its center
			// is read.
			if (trackingCode.getCenter() == 1) {
				fixServiceCenter(trackingCode);
			}
			
			// A valid tracking code supplies the center string; otherwise the row falls back to
			// the padded service center, just as the master row does.
			String parcelCenter = ((trackingCode != null && trackingCode.isValid()) ? trackingCode.getCenterAsString() :
					String.format("%03d", getServiceCenter()));//NON-NLS
			
			// The center written here can differ between parcels of one shipment if their tracking
			// codes carry different centers.
			entry.put(ECIFSpecification_V11.CENTER, parcelCenter);
			
			// In this branch isMaster is false, so the parcel number always comes from the
			// tracking code.
			entry.put(ECIFSpecification_V11.PARCEL_NO, isMaster ? masterTrackingCodeBase : trackingCode.getParcelNumberAsString());
		}
		// CUST_CENTER
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.CUST_CENTER, String.format("%03d", getBillingCenter()));//NON-NLS
		// CUSTOMER_NO
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.CUSTOMER_NO, String.format("%07d", getCargoNetID()));//NON-NLS
		// NUMBER_OF_COLIS
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.NUMBER_OF_COLIS, String.format("%d", isMaster ? numberOfCollisHeader : 1));//NON-NLS
		
		// DIM_UNIT
		// -------------------------------------------------------------
		// DIM_CNT
		// -------------------------------------------------------------
		EBillingOption billingOption = EBillingOption.getValueOfSafely(shipment.getBillBaseType());
		// DIM_UNIT holds the billing option's external code; dropbox and parcel-shop services
		// below overwrite it with 14 while DIM_CNT keeps the value derived from the billing
		// option.
		entry.put(ECIFSpecification_V11.DIM_UNIT, billingOption.getExternalCode());
		
		// make sure that the notification fields are adequately filled
		// even when the expedit client does not send all the proper flags
		ShipmentNotificationHelper.FixNotificationFields(shipment);
		
		// DIM_CNT depends on the billing option, read after the notification fields were
		// normalized above. Options not listed in this switch leave DIM_CNT unset, so getCIF
		// writes an empty field and logs a warning.
		switch (billingOption) {
			case VALUE:
				// VALUE: negative values are clamped to 0. Otherwise a parcel row gets an equal
				// share, e.g. 300 over 3 real colli gives 100 per parcel.
				double billBaseValue = shipment.getBillBaseValue();
				if (billBaseValue < 0.0) {
					billBaseValue = 0.0;
				} else {
					if (!isMaster && numberOfCollisReal > 0) {
						billBaseValue /= numberOfCollisReal;
					}
				}
				
				// The per-parcel share is then zeroed for multi-colli parcels, so only the master
				// (300.00) or a single parcel (300/1 = 300.00) carries the value.
				if (!isMaster && !isSingle) {
					billBaseValue = 0.0;
				}
				
				// Locale.US forces a dot decimal, e.g. "300.00", whatever the default locale; a
				// comma decimal would also clash with the comma used to replace separators.
				entry.put(ECIFSpecification_V11.DIM_CNT, String.format(Locale.US, "%.2f", billBaseValue));//NON-NLS
				
				break;
			// Count-based options: the master carries the header colli count and each parcel row
			// counts as 1.
			case NUMBER_OF_PACKAGES:
			case NUMBER_OF_PALETTES:
			case WEIGHT_PER_INSTANCE:
				//dimension_cnt == number_of_colis in this case and all items on slaves stay 1
				entry.put(ECIFSpecification_V11.DIM_CNT, String.format(Locale.US, "%d", (isMaster ? numberOfCollisHeader : 1)));//NON-NLS
				
				break;
			case WEIGHT:
				// WEIGHT: a zero or negative total weight becomes 0.01 kg per colli, e.g. 3 colli
				// give 0.03 on the master and 0.01 on each parcel. A positive weight is split
				// across parcels, e.g. 12 kg over 3 gives 4.00 each.
				double weightValue = shipment.getTotalWeight();
				if (weightValue <= 0.0) {
					// special case - fix empty field and set always at least 0.01kg
					if (isMaster) {
						weightValue = 0.01 * numberOfCollisReal;
					} else {
						weightValue = 0.01;
					}
				} else {
					// normal case: field is filled
					if (!isMaster && numberOfCollisReal > 0) {
						weightValue /= numberOfCollisReal;
					}
				}
				
				// For multi-colli shipments the two configuration flags decide whether the master
				// and/or the parcels keep the weight; with a flag off, that row's DIM_CNT becomes
				// 0.00.
				if (isMaster && !isSingle && !AppConfiguration.getInstance().isSetCIFWeightOnMaster()) {
					// crc: used only for master sticker
					weightValue = 0.0;
				}
				
				if (!isMaster && !isSingle && !AppConfiguration.getInstance().isSetCIFWeightOnSlave()) {
					// crc: slave has physical weight
					weightValue = 0.0;
				}
				
				// else: general case and single shipments
				
				entry.put(ECIFSpecification_V11.DIM_CNT, String.format(Locale.US, "%.2f", weightValue));//NON-NLS
				break;
			default:
				break;
		}
		
		// PARCEL_KG
		// -------------------------------------------------------------
		// use real weight value
		double realParcelKgFactor = shipment.getTotalWeight();
		// PARCEL_KG repeats the weight logic, but the empty threshold here is 0.01 rather than
		// 0.0. A total of 0.01 kg over 2 colli therefore gives 0.02 on the master, while DIM_CNT
		// above would have split it into 0.005 per parcel.
		if (realParcelKgFactor <= 0.01) {
			// special case - fix empty field and set always at least 0.01kg
			if (isMaster) {
				realParcelKgFactor = 0.01 * numberOfCollisReal;
			} else {
				realParcelKgFactor = 0.01;
			}
		} else {
			// normal case: field is filled
			if (!isMaster && numberOfCollisReal > 0) {
				realParcelKgFactor /= numberOfCollisReal;
			}
		}
		
		// Same master/parcel zeroing by configuration as for DIM_CNT, with the extra requirement
		// of more than one real colli for the master.
		if (isMaster && !isSingle && !AppConfiguration.getInstance().isSetCIFWeightOnMaster() && numberOfCollisReal > 1) {
			// crc: used only for master sticker
			realParcelKgFactor = 0.0;
		}
		
		if (!isMaster && !isSingle && !AppConfiguration.getInstance().isSetCIFWeightOnSlave()) {
			// crc: slave has physical weight
			realParcelKgFactor = 0.0;
		}
		
		// This PARCEL_KG value can still be replaced by the per-profile weight override near the
		// end of the method.
		entry.put(ECIFSpecification_V11.PARCEL_KG, String.format(Locale.US, "%.2f", realParcelKgFactor));//NON-NLS
		
		
		// C_NAME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.C_NAME, _internalCleanupString(receiver.getName()));
		
		
		// C_LPFX
		// -------------------------------------------------------------
		if (isAbroadShippingAllowed()) {
			// With abroad shipping allowed, the receiver's own country abbreviation is used;
			// otherwise every receiver is written with the manager's country.
			entry.put(ECIFSpecification_V11.C_LPFX, ECountryCode.getValueOfSafely(receiver.getCountryCode()).getCountryCodeAbbrev());
		} else {
			entry.put(ECIFSpecification_V11.C_LPFX, getCountryCode().getCountryCodeAbbrev());
		}
		
		// C_PLZ, C_ORT
		// -------------------------------------------------------------
		if (isStandaloneToolCall()) {
			// The standalone tool writes the raw postal code and city. Otherwise both go through
			// the postal code lookup, and the raw values are kept when the lookup finds nothing.
			entry.put(ECIFSpecification_V11.C_PLZ, receiver.getPostalCode());
			entry.put(ECIFSpecification_V11.C_ORT, receiver.getCity());
		} else {
			PostalCode receiverCode = PostalCode.getPostalCode(receiver.getPostalCode(), receiver.getCity(), true);
			if (receiverCode != null) {
				entry.put(ECIFSpecification_V11.C_PLZ, receiverCode.getPostalCode());
				entry.put(ECIFSpecification_V11.C_ORT, receiverCode.getCity());
			} else {
				entry.put(ECIFSpecification_V11.C_PLZ, receiver.getPostalCode());
				entry.put(ECIFSpecification_V11.C_ORT, receiver.getCity());
			}
		}
		// C_STR
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.C_STR, _internalCleanupString(receiver.getAddress()));
		
		
		// C_TEL
		// -------------------------------------------------------------
		String[] phonesReceiver = new String[2];
		// Landline and GSM are formatted separately and joined with ", " into one phone column.
		phonesReceiver[0] = formatPhoneNr(receiver.getPhoneNr());
		phonesReceiver[1] = formatPhoneNr(receiver.getGsmTel());
		entry.put(ECIFSpecification_V11.C_TEL, StringUtils.join(phonesReceiver, ", ", true, true));
		// C_FAX
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.C_FAX, formatPhoneNr(receiver.getFaxNr()));
		
		
		// C_NOTIFICATION
		// -------------------------------------------------------------
		// C_NOTIFICATION_GSM, C_NOTIFICATION_EMAIL, S_NOTIFICATION, S_NOTIFICATION_GSM, S_NOTIFICATION_EMAIL
		setNotificationParams(entry, shipment);
		
		// S_NAME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.S_NAME, _internalCleanupString(sender.getName()));
		// S_LPFX
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.S_LPFX, getCountryCode().getCountryCodeAbbrev());
		
		// S_PLZ, S_ORT
		// -------------------------------------------------------------
		if (isStandaloneToolCall()) {
			// Sender postal code and city follow the same standalone/lookup/fallback rule as the
			// receiver.
			entry.put(ECIFSpecification_V11.S_PLZ, sender.getPostalCode());
			entry.put(ECIFSpecification_V11.S_ORT, sender.getCity());
		} else {
			PostalCode senderCode = PostalCode.getPostalCode(sender.getPostalCode(), sender.getCity(), true);
			if (senderCode != null) {
				entry.put(ECIFSpecification_V11.S_PLZ, senderCode.getPostalCode());
				entry.put(ECIFSpecification_V11.S_ORT, senderCode.getCity());
			} else {
				entry.put(ECIFSpecification_V11.S_PLZ, sender.getPostalCode());
				entry.put(ECIFSpecification_V11.S_ORT, sender.getCity());
			}
		}
		// S_STR
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.S_STR, _internalCleanupString(sender.getAddress()));
		
		
		// S_TEL
		// -------------------------------------------------------------
		String[] phonesSender = new String[2];
		// Sender phones are joined the same way as the receiver's.
		phonesSender[0] = formatPhoneNr(sender.getPhoneNr());
		phonesSender[1] = formatPhoneNr(sender.getGsmTel());
		entry.put(ECIFSpecification_V11.S_TEL, StringUtils.join(phonesSender, ", ", true, true));
		// S_FAX
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.S_FAX, formatPhoneNr(sender.getFaxNr()));
		
		// REF1, LAST REF, SHIPMT_ID
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.REF1_AND_SHIPMT_ID, _internalCleanupString(shipment.getReference1()));
		
		// INTL_REF
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.INTL_REF, _internalCleanupString(shipment.getInternationalReference()));
		
		// REF2
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.REF2, _internalCleanupString(shipment.getReference2()));
		
		
		// REF3
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.REF3, _internalCleanupString(shipment.getReference3()));
		
		
		// DELIVERY_TYPE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELIVERY_TYPE, "");
		
		
		// CURRENCY
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.CURRENCY, Integer.toString(0));
		
		
		// EXPRESS_TYP, EXPRESS_ATTRIBUTE, SAT_TYP, EXW, CARGO, PDELY, PICKUPFLAG, SURCHARGE_FLAG
		// -------------------------------------------------------------
		Map<ECIFSpecification_V11, String> serviceMap = new HashMap<ECIFSpecification_V11, String>(); 
		// -------------------------------------------------------------
		serviceMap.put(ECIFSpecification_V11.EXPRESS_TYP, "");//NON-NLS
		// Service columns are collected in a separate map with defaults and copied into the entry
		// after the loop, so each column has a value even when no service sets it.
		serviceMap.put(ECIFSpecification_V11.EXPRESS_ATTRIBUTE, "");//NON-NLS
		serviceMap.put(ECIFSpecification_V11.SAT_TYP, "");//NON-NLS
		serviceMap.put(ECIFSpecification_V11.EXW, "");//NON-NLS
		serviceMap.put(ECIFSpecification_V11.CARGO, "");//NON-NLS
		serviceMap.put(ECIFSpecification_V11.PDELY, "");//NON-NLS
		// PICKUPFLAG is "-" by default, "+" for a pickup order and "x" for a local pickup.
		serviceMap.put(ECIFSpecification_V11.PICKUPFLAG, "-");//NON-NLS
		// Six-position flag string; services switch single positions through modifySurchargeList:
		// 0 business-to-customer, 1 document collection, 2 phone aviso, 3 hypermarket.
		serviceMap.put(ECIFSpecification_V11.SURCHARGE_FLAG_LIST, "------");//NON-NLS
		// -------------------------------------------------------------
		serviceMap.put(ECIFSpecification_V11.SHIPPING_TYPE, "");
		
		// The receiver's postal code object answers the local-service checks. It is null for the
		// standalone tool, which leaves localServiceEnabled false, but the standalone branches do
		// not consult it.
		String plz = shipment.getReceiver().getPostalCode();
		String city = shipment.getReceiver().getCity();
		PostalCode postalCode = (isStandaloneToolCall() ? null : PostalCode.getPostalCode(plz, city));
		
		// Services are handled in array order, so when two services set the same column, the later
		// one wins.
		for (ShipmentService service : shipmentServices) {
			EServiceCode code = EServiceCode.getValueOfSafely(service.getServiceCode());
			boolean localServiceEnabled = false;
			if (postalCode != null) {
				localServiceEnabled = postalCode.isLocalServiceEnabled(code);
			}
			
			switch (code) {
				case CASH_PREPAID:
					// EXW receives the service's own integer code for both prepaid and receiver
					// payment.
					serviceMap.put(ECIFSpecification_V11.EXW, Integer.toString(code.getIntegerValue()));
					break;
				case PAYMENT_BY_RECEIVER:
					serviceMap.put(ECIFSpecification_V11.EXW, Integer.toString(code.getIntegerValue()));
					break;
				case PERSONAL_DELIVERY:
					// PDELY holds the personal delivery name taken from the shipment.
					serviceMap.put(ECIFSpecification_V11.PDELY, shipment.getPersonalDeliveryName());
					break;
				case STANDARD:
					serviceMap.put(ECIFSpecification_V11.EXPRESS_TYP, Integer.toString(code.getIntegerValue()));
					break;
				// Timed express services are written only if the standalone tool is running or the
				// receiver's postal code enables them locally; otherwise they are downgraded to
				// the STANDARD code. EXPRESS_ATTRIBUTE is 1 in every case.
				case UNTIL_1300:
				case UNTIL_2100:
					if (isStandaloneToolCall()) {
						serviceMap.put(ECIFSpecification_V11.EXPRESS_TYP, Integer.toString(code.getIntegerValue()));
					} else if (localServiceEnabled) {
						serviceMap.put(ECIFSpecification_V11.EXPRESS_TYP, Integer.toString(code.getIntegerValue()));
					} else {
						serviceMap.put(ECIFSpecification_V11.EXPRESS_TYP, Integer.toString(EServiceCode.STANDARD.getIntegerValue()));
					}
					serviceMap.put(ECIFSpecification_V11.EXPRESS_ATTRIBUTE, Integer.toString(1));
					break;
				// Pickup orders with the same signature become one entry with a summed colli count
				// instead of one entry each.
				case PICKUP_ORDER:
					serviceMap.put(ECIFSpecification_V11.PICKUPFLAG, "+");//NON-NLS
					
					String key = getPickupOrderSignature(shipment);
					
					CifFileEntry pickupEntry = getPickupEntriesMap().get(key);
					
					// A previous entry with this key exists: its colli count grows by this entry's
					// count, e.g. 2 plus 3 gives 5. This entry's count was written above, so
					// parsing it is safe.
					if (pickupEntry != null) {
						// Increase collis number:
						int collisOther = Integer.parseInt(pickupEntry.get(ECIFSpecification_V11.NUMBER_OF_COLIS));
						int collisMy = Integer.parseInt(entry.get(ECIFSpecification_V11.NUMBER_OF_COLIS));
						pickupEntry.put(ECIFSpecification_V11.NUMBER_OF_COLIS, String.format("%d", collisOther + collisMy));//NON-NLS
						
						// Adjust the dimension count of the existing pickup entry according to its billing option
						EBillingOption billingOptionExistingEntry = EBillingOption.getValueByExternalCode(pickupEntry.get(ECIFSpecification_V11.DIM_UNIT));
						
						// Count-based DIM_CNT becomes the summed colli when the current call is a
						// master row, and 1 for a parcel row; other options leave the stored
						// DIM_CNT as it was.
						switch (billingOptionExistingEntry) {
							case NUMBER_OF_PACKAGES:
							case NUMBER_OF_PALETTES:
							case WEIGHT_PER_INSTANCE:
								// dimension count follows the summed number of collis of the pickup entry
								pickupEntry.put(ECIFSpecification_V11.DIM_CNT, String.format(Locale.US, "%d", (isMaster ? collisOther + collisMy : 1)));//NON-NLS
								
								break;
							default:
								break;
						}
						
						// Remove current shipment entry - it is already added to the pickup shipment file
						getEntriesList().remove(entry);
						
						// skip rest of the services and proceed with next shipment
						return;
					}
					// The first shipment with a given key becomes the group's representative; the
					// remaining fields of the merged entry stay those of this first shipment.
					getPickupEntriesMap().put(key, entry);
					
					// store this shipment as postprocessable object if some services are present
					// which require adding notes etc
					putShipmentForPostprocessingByService(code, shipment);
					
					break;
				case PICKUP_ORDER_LOCAL:
					// A local pickup only sets the flag; it takes no part in merging.
					serviceMap.put(ECIFSpecification_V11.PICKUPFLAG, "x");//NON-NLS
					break;
				// Saturday delivery is written only for the standalone tool or where the
				// receiver's area enables it locally; otherwise SAT_TYP stays empty, with no
				// fallback.
				case DELIVERY_ON_SATURDAY:
					if (isStandaloneToolCall()) {
						serviceMap.put(ECIFSpecification_V11.SAT_TYP, Integer.toString(code.getIntegerValue()));
					} else if (localServiceEnabled) {
						serviceMap.put(ECIFSpecification_V11.SAT_TYP, Integer.toString(code.getIntegerValue()));
					}
					break;
				
				case DOCUMENT_COLLECTION:
					// Each surcharge flag is set by position within the flag string built from the
					// default above.
					serviceMap.put(ECIFSpecification_V11.SURCHARGE_FLAG_LIST, modifySurchargeList(serviceMap.get(ECIFSpecification_V11.SURCHARGE_FLAG_LIST), 1, true));
					break;
				case BUSINESS_TO_CUSTOMER:
					// Business-to-customer also writes DELIVERY_TYPE straight into the entry,
					// replacing the empty default set earlier.
					entry.put(ECIFSpecification_V11.DELIVERY_TYPE, Integer.toString(EServiceCode.BUSINESS_TO_CUSTOMER.getIntegerValue()));
					serviceMap.put(ECIFSpecification_V11.SURCHARGE_FLAG_LIST, modifySurchargeList(serviceMap.get(ECIFSpecification_V11.SURCHARGE_FLAG_LIST), 0, true));
					break;
				case HYPERMARKET:
					serviceMap.put(ECIFSpecification_V11.SURCHARGE_FLAG_LIST, modifySurchargeList(serviceMap.get(ECIFSpecification_V11.SURCHARGE_FLAG_LIST), 3, true));
					break;
				case NOTIFICATION_RECEIVER_PHONE_AVISO:
					serviceMap.put(ECIFSpecification_V11.SURCHARGE_FLAG_LIST, modifySurchargeList(serviceMap.get(ECIFSpecification_V11.SURCHARGE_FLAG_LIST), 2, true));
					break;
				// Dropbox and parcel-shop rows name the receiver's contact person instead of the
				// customer name, and set DIM_UNIT to 14.
				case DROPBOX_DELIVERY:
					// replace customer name with contact person
					entry.put(ECIFSpecification_V11.C_NAME, _internalCleanupString(receiver.getContactPerson()));
					entry.put(ECIFSpecification_V11.DIM_UNIT, Integer.toString(14));
					break;
				case PARCEL_SHOP:
					// replace customer name with contact person
					entry.put(ECIFSpecification_V11.C_NAME, _internalCleanupString(receiver.getContactPerson()));
					entry.put(ECIFSpecification_V11.DIM_UNIT, Integer.toString(14));
					break;
				default:
					break;
			}
		}
		// Copies every collected service column into the entry, overwriting any earlier value for
		// the same key.
		for (ECIFSpecification_V11 key : serviceMap.keySet()) {
			entry.put(key, serviceMap.get(key));
		}
		
		// COD_VALUE
		// -------------------------------------------------------------
		// COD_ATTRIBUTE
		// -------------------------------------------------------------
		if (shipment.getCashOnDeliveryValue() > 0.0) {
			// Cash on delivery is written only for a positive value, together with its payment
			// option code; otherwise both columns are empty.
			entry.put(ECIFSpecification_V11.COD_VALUE, String.format(Locale.US, "%.2f", shipment.getCashOnDeliveryValue()));//NON-NLS
			
			ECashOnDeliveryPaymentOption paymentOption = ECashOnDeliveryPaymentOption.getValueByNumericCode(shipment.getCashOnDeliveryPaymentOption());
			
			entry.put(ECIFSpecification_V11.COD_ATTRIBUTE, Integer.toString(paymentOption.getNumericValue()));
		} else {
			entry.put(ECIFSpecification_V11.COD_VALUE, "");//NON-NLS
			entry.put(ECIFSpecification_V11.COD_ATTRIBUTE, "");//NON-NLS
		}
		
		
		// INSURANCE_VALUE
		// -------------------------------------------------------------
		if (shipment.getInsuranceValue() > 0.0) {
			// Insurance follows the same rule: positive values as "0.00"-style text, otherwise
			// empty.
			entry.put(ECIFSpecification_V11.INSURANCE_VALUE, String.format(Locale.US, "%.2f", shipment.getInsuranceValue()));//NON-NLS
		} else {
			entry.put(ECIFSpecification_V11.INSURANCE_VALUE, "");//NON-NLS
		}
		
		
		// REMARK
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.REMARK, _internalCleanupString(shipment.getRemark()));
		
		
		// PICKUP_REMARK
		// -------------------------------------------------------------
		// max 35 chars
		entry.put(ECIFSpecification_V11.PICKUP_REMARK, _internalCleanupString(shipment.getPickupRemark(), 35));
		
		// DELIVERY_REMARK
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELIVERY_REMARK, _internalCleanupString(shipment.getDeliveryRemark(), 35));
		
		// FFU
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.FFU, "");//NON-NLS
		
		// PICK_DATE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.PICK_DATE, DateTimeUtils.DATE_FORMAT_INTERNAL.format(shipment.getPickupOrderTimestamp().getTime()));
		// PICK_TIME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.PICK_TIME, DateTimeUtils.TIME_FORMAT_INTERNAL.format(shipment.getPickupOrderTimestamp().getTime()));
		// PICK_END_DATE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.PICK_END_DATE, DateTimeUtils.DATE_FORMAT_INTERNAL.format(shipment.getPickupOrderLatestTimestamp().getTime()));
		// PICK_END_TIME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.PICK_END_TIME, DateTimeUtils.TIME_FORMAT_INTERNAL.format(shipment.getPickupOrderLatestTimestamp().getTime()));
		
		// The delivery window starts at 09:00:00 on the day after the pickup timestamp;
		// Calendar.add rolls over month and year ends.
		Calendar delyCalendar = Calendar.getInstance();
		delyCalendar.setTimeInMillis(shipment.getPickupOrderTimestamp().getTimeInMillis());
		delyCalendar.set(Calendar.HOUR_OF_DAY, 9);
		delyCalendar.set(Calendar.MINUTE, 0);
		delyCalendar.set(Calendar.SECOND, 0);
		delyCalendar.add(Calendar.DAY_OF_MONTH, 1);
		
		Calendar delyCalendarEnd = Calendar.getInstance();
		// The window ends at 20:00 on the same day as its start, e.g. a pickup at 15:30 gives next
		// day 09:00 to 20:00.
		delyCalendarEnd.setTimeInMillis(delyCalendar.getTimeInMillis());
		delyCalendarEnd.set(Calendar.HOUR_OF_DAY, 20);
		
		// DELY_DATE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELY_DATE, DateTimeUtils.DATE_FORMAT_INTERNAL.format(delyCalendar.getTime()));
		// DELY_TIME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELY_TIME, DateTimeUtils.TIME_FORMAT_INTERNAL.format(delyCalendar.getTime()));
		// DELY_END_DATE
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELY_END_DATE, DateTimeUtils.DATE_FORMAT_INTERNAL.format(delyCalendarEnd.getTime()));
		// DELY_END_TIME
		// -------------------------------------------------------------
		entry.put(ECIFSpecification_V11.DELY_END_TIME, DateTimeUtils.TIME_FORMAT_INTERNAL.format(delyCalendarEnd.getTime()));
		// CRC_MASTER_CARGOID
		if (shipment.getCrcMasterCargoID() > 0) {
			// A CRC master cargo ID is written only when positive; zero or negative gives an empty
			// field.
			entry.put(ECIFSpecification_V11.CRC_MASTER_CARGOID, Long.toString(shipment.getCrcMasterCargoID()));
		} else {
			entry.put(ECIFSpecification_V11.CRC_MASTER_CARGOID, "");
		}
		
		// RECEIVER_CENTER AND RECEIVER_ROUTE_NR
		// -------------------------------------------------------------
		int customRouteCenterNr = shipment.getCustomRouteCenterNr();
		int customRouteNr = shipment.getCustomRouteNr();
		// Custom routing is written only if both the center and the route number are positive;
		// otherwise all three routing columns are empty.
		if (customRouteCenterNr > 0 && customRouteNr > 0) {
			entry.put(ECIFSpecification_V11.RECEIVER_CENTER, Integer.toString(customRouteCenterNr));
			entry.put(ECIFSpecification_V11.RECEIVER_ROUTE_NR, Integer.toString(customRouteNr));
			//noinspection SpellCheckingInspection
			entry.put(ECIFSpecification_V11.ROUTING_SOURCE, Integer.toString(shipment.getCustomRouteSourceNr()));
		} else {
			entry.put(ECIFSpecification_V11.RECEIVER_CENTER, "");
			entry.put(ECIFSpecification_V11.RECEIVER_ROUTE_NR, "");
			//noinspection SpellCheckingInspection
			entry.put(ECIFSpecification_V11.ROUTING_SOURCE, "");
		}
		// GEO_X_LONGITUDE AND GEO_Y_LATITUDE
		// -------------------------------------------------------------
		double routeGeoLon = shipment.getCustomRouteGeoLon();
		double routeGeoLat = shipment.getCustomRouteGeoLat();
		// Coordinates count only if both absolute values exceed 0.001, so a near-zero pair is
		// treated as unset, e.g. lon 20.46 with lat 0.0005 gives empty geo columns.
		boolean routeHasGeoCoords = Math.abs(routeGeoLon) > 0.0010 && Math.abs(routeGeoLat) > 0.0010;

		if (routeHasGeoCoords) {
			// Six decimals with a dot decimal; GEOSOURCE reuses the same source number as
			// ROUTING_SOURCE.
			entry.put(ECIFSpecification_V11.GEO_X_LONGITUDE, String.format(Locale.US, "%.6f", routeGeoLon));
			entry.put(ECIFSpecification_V11.GEO_Y_LATITUDE, String.format(Locale.US, "%.6f", routeGeoLat));
			//noinspection SpellCheckingInspection
			entry.put(ECIFSpecification_V11.GEOSOURCE, Integer.toString(shipment.getCustomRouteSourceNr()));
		} else {
			entry.put(ECIFSpecification_V11.GEO_X_LONGITUDE, "");
			entry.put(ECIFSpecification_V11.GEO_Y_LATITUDE, "");
			entry.put(ECIFSpecification_V11.GEOSOURCE, "");
		}
		
		// ------------- UNUSED FIELDS BEGIN -------------
		
		// PRIORITY_TYPE
		entry.put(ECIFSpecification_V11.PRIORITY_TYPE, "");
		// COD_RETURN_BANK_CODE
		entry.put(ECIFSpecification_V11.COD_RETURN_BANK_CODE, "");
		// COD_RETURN_BANK_ACCOUNT
		entry.put(ECIFSpecification_V11.COD_RETURN_BANK_ACCOUNT, "");
		
		// CONSUMER_C_NAME
		entry.put(ECIFSpecification_V11.CONSUMER_C_NAME, "");
		// CONSUMER_C_LPFX
		entry.put(ECIFSpecification_V11.CONSUMER_C_LPFX, "");
		// CONSUMER_C_PLZ
		entry.put(ECIFSpecification_V11.CONSUMER_C_PLZ, "");
		// CONSUMER_C_ORT
		entry.put(ECIFSpecification_V11.CONSUMER_C_ORT, "");
		// CONSUMER_C_STR
		entry.put(ECIFSpecification_V11.CONSUMER_C_STR, "");
		// CONSUMER_C_TEL
		entry.put(ECIFSpecification_V11.CONSUMER_C_TEL, "");
		// CONSUMER_C_FAX
		entry.put(ECIFSpecification_V11.CONSUMER_C_FAX, "");
		
		// CONSUMER_S_NAME
		entry.put(ECIFSpecification_V11.CONSUMER_S_NAME, "");
		// CONSUMER_S_LPFX
		entry.put(ECIFSpecification_V11.CONSUMER_S_LPFX, "");
		// CONSUMER_S_PLZ
		entry.put(ECIFSpecification_V11.CONSUMER_S_PLZ, "");
		// CONSUMER_S_ORT
		entry.put(ECIFSpecification_V11.CONSUMER_S_ORT, "");
		// CONSUMER_S_STR
		entry.put(ECIFSpecification_V11.CONSUMER_S_STR, "");
		// CONSUMER_S_TEL
		entry.put(ECIFSpecification_V11.CONSUMER_S_TEL, "");
		// CONSUMER_S_FAX
		entry.put(ECIFSpecification_V11.CONSUMER_S_FAX, "");
		
		// ADD_ADRS_TYPE
		entry.put(ECIFSpecification_V11.ADD_ADRS_TYPE, "");
		// ADD_ADRS_NAME
		entry.put(ECIFSpecification_V11.ADD_ADRS_NAME, "");
		// ADD_ADRS_LPFX
		entry.put(ECIFSpecification_V11.ADD_ADRS_LPFX, "");
		// ADD_ADRS_PLZ
		entry.put(ECIFSpecification_V11.ADD_ADRS_PLZ, "");
		// ADD_ADRS_ORT
		entry.put(ECIFSpecification_V11.ADD_ADRS_ORT, "");
		// ADD_ADRS_STR
		entry.put(ECIFSpecification_V11.ADD_ADRS_STR, "");
		// ADD_ADRS_TEL
		entry.put(ECIFSpecification_V11.ADD_ADRS_TEL, "");
		// ADD_ADRS_FAX
		entry.put(ECIFSpecification_V11.ADD_ADRS_FAX, "");
		
		// FFU_01..10
		entry.put(ECIFSpecification_V11.FFU_01, "");
		// These columns are filled with empty strings so getCIF emits empty fields for them
		// without logging missing-column warnings.
		entry.put(ECIFSpecification_V11.FFU_02, "");
		entry.put(ECIFSpecification_V11.FFU_03, "");
		entry.put(ECIFSpecification_V11.FFU_04, "");
		entry.put(ECIFSpecification_V11.FFU_05, "");
		entry.put(ECIFSpecification_V11.FFU_06, "");
		entry.put(ECIFSpecification_V11.FFU_07, "");
		entry.put(ECIFSpecification_V11.FFU_08, "");
		entry.put(ECIFSpecification_V11.FFU_09, "");
		entry.put(ECIFSpecification_V11.FFU_10, "");
		
		
		// With a custom route and center code "VZ" (case-insensitive), an exact "BEOGRAD" city,
		// taken after the postal lookup, becomes "BEOGRAD-010"; any other spelling or case stays
		// unchanged.
		if (customRouteNr > 0) {
			String customRouteCenterCode = shipment.getCustomRouteCenterCode();
			if ("VZ".equalsIgnoreCase(customRouteCenterCode)) {
				String cityCustomRoute = entry.get(ECIFSpecification_V11.C_ORT);
				
				if (cityCustomRoute.equals("BEOGRAD")) {
					// modify city name to mark route number
					entry.put(ECIFSpecification_V11.C_ORT, "BEOGRAD-010");
				}
			}
		}
		
		// shipment.getBillBaseValue is included in the comparison, since for
		// parcels going to zip 11991 there are clauses which need to be fulfilled
		if ((getReport().getUserProfile().getCargoNetID() == 1101) && (shipment.getTotalWeight() <= 0.35) &&
				(billingOption == EBillingOption.VALUE) && ((shipment.getBillBaseValue() * 0.026) <= 111.0) &&
				(!isStandaloneToolCall())) {
			// Applies only for profile 1101, weight at most 0.35, VALUE billing, bill base value
			// times 0.026 at most 111 (about 4269.23 or less; 4000 passes at 104, 5000 fails at
			// 130), and no standalone tool. Receiver and sender postal code and city are then both
			// replaced by the 11991 lookup, or left unchanged if that lookup returns null.
			PostalCode code = PostalCode.getPostalCodeObject("11991");
			if (code != null) {
				entry.put(ECIFSpecification_V11.C_PLZ, code.getPostalCode());
				entry.put(ECIFSpecification_V11.C_ORT, code.getCity());
				
				entry.put(ECIFSpecification_V11.S_PLZ, code.getPostalCode());
				entry.put(ECIFSpecification_V11.S_ORT, code.getCity());
			}
		}
		
		// Applies only for profile 38678, weight at most 0.1, WEIGHT_PER_INSTANCE billing, inside
		// the standalone tool.
		if ((getReport().getUserProfile().getCargoNetID() == 38678) && (shipment.getTotalWeight() <= 0.1) &&
				(billingOption == EBillingOption.WEIGHT_PER_INSTANCE) && (isStandaloneToolCall())) {
			
			// do not send the real weight for the parcel, set to 5kg (0 for the master of a multi-collis shipment)
			if (isMaster && !isSingle) {
				// The master of a multi-colli shipment gets 0.00; single shipments and parcel rows
				// get 5.00.
				realParcelKgFactor = 0.0;
			} else {
				realParcelKgFactor = 5.0;
			}
			
			// Both PARCEL_KG and DIM_CNT are overwritten with "%.2f" text, so DIM_CNT reads "5.00"
			// here instead of the integer count written for this billing option earlier.
			entry.put(ECIFSpecification_V11.PARCEL_KG, String.format(Locale.US, "%.2f", realParcelKgFactor));//NON-NLS
			
			// the weight is also used as the basis for charging (dimension cnt)
			entry.put(ECIFSpecification_V11.DIM_CNT, String.format(Locale.US, "%.2f", realParcelKgFactor));//NON-NLS
		}
		
		
		// Reached only when the entry was not merged into a pickup group; a named retoure
		// recipient registers the shipment for return-shipment postprocessing.
		if (shipment.isSetRetoureRecipient() && shipment.getRetoureRecipient() != null && shipment.getRetoureRecipient().getName() != null) {
			// store this shipment as postprocessable object and send retoure instruction
			putShipmentForPostprocessingByService(EServiceCode._INTERNAL_USE_RETURN_SHIPMENT_CE, shipment);
		}
		
	}
	
	/**
	 * Maps the receiver and sender notification types onto the notification type code and four
	 * contact columns. Both NONE gives type NONE; GSM mixed only with NONE gives GSM; EMAIL mixed
	 * only with NONE gives EMAIL; every other pair, including GSM with EMAIL, gives BOTH. "X" and
	 * "@" stand in for a receiver channel that only the sender requested.
	 */
	private void setNotificationParams(Map<ICIFSpecification, String> entry, Shipment shipment) {
		
		final Customer receiver = shipment.getReceiver();
		final Customer sender = shipment.getShipper();
		
		// Types are decoded from the customers' stored values, which createEntry normalizes first
		// through the notification helper.
		ENotificationType rcvNotification = ENotificationType.getValueOfSafely(receiver.getNotificationType());
		ENotificationType sndNotification = ENotificationType.getValueOfSafely(sender.getNotificationType());
		
		// Even with no notification at all, the receiver's cleaned email is still written.
		if ((ENotificationType.NONE.equals(rcvNotification) && ENotificationType.NONE.equals(sndNotification))) {
			// MAX value:		-
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_TYPE, String.format("%d", ENotificationType.NONE.getServiceCode()));//NON-NLS
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_GSM, "");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_GSM, "");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_EMAIL, "");//NON-NLS
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_EMAIL, _internalCleanupString(receiver.getEmail()));
			
		} else
		if ((ENotificationType.GSM.equals(rcvNotification) && ENotificationType.NONE.equals(sndNotification)) ||
				(ENotificationType.NONE.equals(rcvNotification) && ENotificationType.GSM.equals(sndNotification)) ||
				(ENotificationType.GSM.equals(rcvNotification) && ENotificationType.GSM.equals(sndNotification))) {
			// MAX value:		X
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_TYPE, String.format("%d", ENotificationType.GSM.getServiceCode()));//NON-NLS
			// Example: receiver NONE with sender GSM gives C_NOTIFICATION_GSM "X" and
			// S_NOTIFICATION_GSM the formatted sender notification number.
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_GSM, (ENotificationType.GSM.equals(rcvNotification)) ? formatPhoneNr(receiver.getGsmTel()) : "X");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_GSM, (ENotificationType.GSM.equals(sndNotification)) ?
					formatPhoneNr(shipment.getSenderNotificationGSM()) : "");//NON-NLS
			
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_EMAIL, "");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_EMAIL, "");//NON-NLS
		} else
		if ((ENotificationType.EMAIL.equals(rcvNotification) && ENotificationType.NONE.equals(sndNotification)) ||
				(ENotificationType.NONE.equals(rcvNotification) && ENotificationType.EMAIL.equals(sndNotification)) ||
				(ENotificationType.EMAIL.equals(rcvNotification) && ENotificationType.EMAIL.equals(sndNotification))) {
			// MAX value:		@
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_TYPE, String.format("%d", ENotificationType.EMAIL.getServiceCode()));//NON-NLS
			
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_GSM, "");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_GSM, "");//NON-NLS
			
			// Example: receiver EMAIL with sender NONE gives the receiver's email and an empty
			// sender email.
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_EMAIL, (ENotificationType.EMAIL.equals(rcvNotification)) ? _internalCleanupString(receiver.getEmail()) : "@");//NON-NLS
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_EMAIL, (ENotificationType.EMAIL.equals(sndNotification)) ?
					_internalCleanupString(shipment.getSenderNotificationEmail()) : "");//NON-NLS
		} else {
			// MAX value:		X@
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_TYPE, String.format("%d", ENotificationType.BOTH.getServiceCode()));//NON-NLS
			
			// Example: receiver GSM with sender EMAIL gives the receiver phone, "@" for the
			// receiver email, an empty sender GSM and the sender email. A receiver type other than
			// GSM or EMAIL gets "X" and "@".
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_GSM, (ENotificationType.GSM.equals(rcvNotification)) ? formatPhoneNr(receiver.getGsmTel()) : "X");//NON-NLS
			entry.put(ECIFSpecification_V11.C_NOTIFICATION_EMAIL, (ENotificationType.EMAIL.equals(rcvNotification)) ? _internalCleanupString(receiver.getEmail()) : "@");//NON-NLS
			
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_GSM, (ENotificationType.GSM.equals(sndNotification)) ?
					formatPhoneNr(shipment.getSenderNotificationGSM()) : "");//NON-NLS
			
			entry.put(ECIFSpecification_V11.S_NOTIFICATION_EMAIL, (ENotificationType.EMAIL.equals(sndNotification)) ?
					_internalCleanupString(shipment.getSenderNotificationEmail()) : "");//NON-NLS
		}
		
	}

	/**
	 * Hook for correcting the service center of a tracking code; currently does nothing.
	 *
	 * @param trackingCode entry's tracking code
	 */
	private void fixServiceCenter(TrackingCode trackingCode) {
	}

	
	/**
	 * Builds the key used to group pickup orders.
	 *
	 * @param shipment
	 */
	private String getPickupOrderSignature(final Shipment shipment) {
		
		// format here: 1) shipper signature, 2) recipient signature, 3) reference1, 4) reference2, 5) reference3
		String shipperSignature = ShipmentUtils.getShipperSignature(shipment);
		// The key combines both party signatures and all three references, so pickups merge only
		// when all five parts match.
		String recipientSignature = ShipmentUtils.getRecipientSignature(shipment);
		String reference1 = shipment.getReference1();
		String reference2 = shipment.getReference2();
		String reference3 = shipment.getReference3();
		
		// Null or whitespace-only parts are replaced by fixed markers, so missing values still
		// give a stable key; non-blank values are kept untrimmed.
		shipperSignature = (shipperSignature != null && shipperSignature.trim().length() > 0 ? shipperSignature : "SHNA");//NON-NLS
		recipientSignature = (recipientSignature != null && recipientSignature.trim().length() > 0 ? recipientSignature : "RPNA");//NON-NLS
		reference1 = (reference1 != null && reference1.trim().length() > 0 ? reference1 : "R1NA");//NON-NLS
		reference2 = (reference2 != null && reference2.trim().length() > 0 ? reference2 : "R2NA");//NON-NLS
		reference3 = (reference3 != null && reference3.trim().length() > 0 ? reference3 : "R3NA");//NON-NLS
		
		// Parts are concatenated without a delimiter, and createEntry compares the result as the
		// map key.
		return shipperSignature + recipientSignature + reference1 + reference2 + reference3;
	}
	
}
