package rs.cynelin.expedit.exchange.cif;

import e10.EndOfTheDayReport;
import e10.Packet;
import e10.Shipment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.cynelin.expedit.datamodel.types.ECIFFormat;
import rs.cynelin.expedit.datamodel.types.ECountryCode;
import rs.cynelin.expedit.datamodel.types.EServiceCode;

/**
 * Turns an end-of-the-day report into the rows of a CIF file: createEntries() adds them, getCIF
 * writes them.
 */
public abstract class AbstractCIFManager {
	private final EndOfTheDayReport m_report;
	private final CIFManagerDescriptor m_descriptor;
	private final List<CifFileEntry> m_entriesList = new ArrayList<CifFileEntry>();
	private final Map<String, CifFileEntry> m_pickupEntriesMap = new HashMap<String, CifFileEntry>();
	private final Map<EServiceCode, List<Shipment>> m_shipmentsForPostprocessing = new EnumMap<EServiceCode, List<Shipment>>(EServiceCode.class);

	public AbstractCIFManager(EndOfTheDayReport report, CIFManagerDescriptor cifManagerDescriptor) {
		m_report = report;
		m_descriptor = cifManagerDescriptor;
	}

	public abstract int getCIFVersion();

	public abstract String getCIF(ECIFFormat format, boolean printHeader);

	protected abstract void createEntry(Shipment shipment, String masterTrackingCodeBase, Packet parcel,
			int numberOfCollisHeader, int numberOfCollisReal);

	/**
	 * Adds the rows of every shipment of the report: its master row (parcel null), then one row
	 * per packet.
	 */
	public void createEntries() {
		for (Shipment shipment : m_report.getShipmentArray()) {
			Packet[] packets = shipment.getPacketArray();
			createEntry(shipment, shipment.getTrackingCode(), null, shipment.getNumberOfCollis(), packets.length);
			for (Packet packet : packets) {
				createEntry(shipment, shipment.getTrackingCode(), packet, shipment.getNumberOfCollis(), packets.length);
			}
		}
	}

	public EndOfTheDayReport getReport() {
		return m_report;
	}

	public List<CifFileEntry> getEntriesList() {
		return m_entriesList;
	}

	/** The first entry of each pickup order signature. */
	public Map<String, CifFileEntry> getPickupEntriesMap() {
		return m_pickupEntriesMap;
	}

	/** Keeps the shipment among those that need the service's postprocessing. */
	public void putShipmentForPostprocessingByService(EServiceCode serviceCode, Shipment shipment) {
		m_shipmentsForPostprocessing.computeIfAbsent(serviceCode, code -> new ArrayList<Shipment>()).add(shipment);
	}

	/** The version line that opens a CIF file, e.g. "#VERSION=11". */
	public String getCIFVersionFormatted() {
		return String.format("#VERSION=%d", getCIFVersion());//NON-NLS
	}

	public ECountryCode getCountryCode() {
		return m_descriptor.getCountryCode();
	}

	public boolean isStandaloneToolCall() {
		return m_descriptor.isStandaloneToolCall();
	}

	public int getServiceCenter() {
		return m_report.getUserProfile().getServiceCenter();
	}

	public int getBillingCenter() {
		return m_report.getUserProfile().getBillingCenter();
	}

	public int getCargoNetID() {
		return m_report.getUserProfile().getCargoNetID();
	}

	public boolean isAbroadShippingAllowed() {
		return m_report.getUserProfile().getAbroadShippingAllowed();
	}

	/** A demo account's report gives no CIF rows. */
	public boolean isDemoVersion() {
		return m_report.getUserProfile().getDemoAccount();
	}

	/** Null gives ""; line breaks become blanks and surrounding blanks go. */
	protected String _internalCleanupString(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[\\r\\n]+", " ").trim();//NON-NLS
	}

	/** As _internalCleanupString(text), cut to maxLength characters. */
	protected String _internalCleanupString(String text, int maxLength) {
		String cleaned = _internalCleanupString(text);
		return cleaned.length() > maxLength ? cleaned.substring(0, maxLength) : cleaned;
	}

	/** Keeps the digits and a leading '+' of a phone number, e.g. "+381 (11) 123-45" gives "+3811112345". */
	protected String formatPhoneNr(String phoneNr) {
		String cleaned = _internalCleanupString(phoneNr);
		String digits = cleaned.replaceAll("[^0-9]", "");//NON-NLS
		return (cleaned.startsWith("+") && digits.length() > 0 ? "+" : "") + digits;//NON-NLS
	}

	/** The flag at position becomes '+', or '-' when not set. */
	protected String modifySurchargeList(String flags, int position, boolean set) {
		StringBuilder sb = new StringBuilder(flags);
		sb.setCharAt(position, set ? '+' : '-');
		return sb.toString();
	}
}
