/*
 * Checks the Montenegro version-11 CIF export. Each check parses report.xml, builds a
 * CIFManager_ME_V11 on it, calls createEntries and then reads either the whole file text or single
 * fields of the rows. The helpers below trim the report to one shipment and change shipments and
 * services between builds. Two system properties switch weights off on master and slave rows. One
 * test sets them, and they are cleared after every test so no other test sees them. The version-6
 * manager is checked only for writing the same body under its own header.
 */
package rs.cynelin.expedit.exchange.cif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import e10.Customer;
import e10.EndOfTheDayReport;
import e10.Shipment;
import rs.cynelin.expedit.datamodel.types.ECIFFormat;
import rs.cynelin.expedit.datamodel.types.ECountryCode;
import rs.cynelin.expedit.exchange.i18n.Messages;
import static rs.cynelin.expedit.exchange.cif.ECIFSpecification_V11.*;

class CIFManagerTest {
	private static final CIFManagerDescriptor MONTENEGRO = new CIFManagerDescriptor(ECountryCode.ME, false);

	/** The report of report.xml: a 3-colli shipment billed by VALUE and a 1-colli one by WEIGHT. */
	private static EndOfTheDayReport report() throws Exception {
		// The resource resolves relative to this class's package. Each call parses afresh, so
		// changes a test makes to one report never reach another test.
		return EndOfTheDayReport.Factory.parse(CIFManagerTest.class.getResource("report.xml"));
	}

	/** The report with only its 3-colli shipment, or with only its 1-colli one. */
	private static EndOfTheDayReport reportWith(int shipmentIndex) throws Exception {
		EndOfTheDayReport report = report();
		// This removes the other of the two shipments. Index 0 removes shipment 1 and keeps the
		// 3-colli one; index 1 removes shipment 0 and keeps the 1-colli one. It only works for 0
		// or 1 on this two-shipment report.
		report.removeShipment(1 - shipmentIndex);
		return report;
	}

	private static List<CifFileEntry> rows(EndOfTheDayReport report) {
		// A new manager per call means the rows reflect the report and the system properties as
		// they are at that moment. That is why tests call rows again after every change.
		CIFManager_ME_V11 manager = new CIFManager_ME_V11(report, MONTENEGRO);
		manager.createEntries();
		return manager.getEntriesList();
	}

	private static void setServices(Shipment shipment, String... serviceCodes) {
		for (String serviceCode : serviceCodes) {
			// Each code is appended as a new services entry next to any existing ones. To replace
			// the set, tests first call setShipmentServicesArray(null).
			shipment.addNewShipmentServices().setServiceCode(serviceCode);
		}
	}

	@AfterEach
	void clearSettings() {
		// Clearing here keeps a failed billingOptions from leaving weights switched off for later
		// tests.
		System.clearProperty("expedit.cifWeightOnMaster");
		System.clearProperty("expedit.cifWeightOnSlave");
	}

	@Test
	void writesV11File() throws Exception {
		CIFManager_ME_V11 manager = new CIFManager_ME_V11(report(), MONTENEGRO);
		manager.createEntries();
		String cif = manager.getCIF(ECIFFormat.SEMICOLON_SEPARATED, true);

		// The text ends with CRLF. split drops the trailing empty string, so lines has no empty
		// last element.
		assertTrue(cif.endsWith("\r\n"));
		String[] lines = cif.split("\r\n");
		// Two header lines plus the six data rows the two shipments yield.
		assertEquals(2 + 4 + 2, lines.length);
		assertEquals("#VERSION=11", lines[0]);
		assertTrue(lines[1].startsWith("COUNTRY_CODE;CENTER;PARCEL_NO;"));
		for (int i = 1; i < lines.length; i++) {
			// The limit -1 keeps trailing empty fields. Without it, split would drop them and the
			// count of one field per ECIFSpecification_V11 constant would fall short.
			assertEquals(ECIFSpecification_V11.values().length, lines[i].split(";", -1).length);
		}
		// The consignee name must keep its diacritics and its comma inside the field.
		assertTrue(lines[2].startsWith("499;081;0810000000100;082;0004711;3;1;300.00;9.00;Marković, d.o.o.;ME;81000;PODGORICA;"));
		assertTrue(lines[3].startsWith("499;081;0000000101;082;0004711;1;1;0.00;3.00;"));
		assertTrue(lines[6].startsWith("499;081;0810000000200;082;0004711;1;2;2.50;2.50;Petar Petrović;ME;85000;BAR;"));
		// Dates are written as dd.MM.yyyy and times as HH:mm, in four date/time pairs.
		assertTrue(lines[2].contains(";Fragile handle with care;;;;31.12.2026;16:45;31.12.2026;18:00;01.01.2027;09:00;01.01.2027;20:00;"));
	}

	@Test
	void demoAccountGetsOnlyTheNotice() throws Exception {
		EndOfTheDayReport report = report();
		report.getUserProfile().setDemoAccount(true);
		CIFManager_ME_V11 manager = new CIFManager_ME_V11(report, MONTENEGRO);
		manager.createEntries();
		// For a demo account the whole result is the message text, even though entries were
		// created.
		assertEquals(Messages.CIFManager_62, manager.getCIF(ECIFFormat.SEMICOLON_SEPARATED, true));
	}

	@Test
	@SuppressWarnings("deprecation")
	void writesV6FileWithTheSameRows() throws Exception {
		CIFManager_ME_V11 v11 = new CIFManager_ME_V11(report(), MONTENEGRO);
		v11.createEntries();
		// Each manager gets its own freshly parsed report, so neither sees changes the other makes
		// to its report.
		CIFManager_ME_V6 v6 = new CIFManager_ME_V6(report(), MONTENEGRO);
		v6.createEntries();

		String cifV11 = v11.getCIF(ECIFFormat.COMMA_SEPARATED, false);
		String cifV6 = v6.getCIF(ECIFFormat.COMMA_SEPARATED, false);
		assertTrue(cifV6.startsWith("#VERSION=6\r\n"));
		// Everything from the first CRLF on, that is the column header and all rows, must match.
		// Only the version line may differ.
		assertEquals(cifV11.substring(cifV11.indexOf("\r\n")), cifV6.substring(cifV6.indexOf("\r\n")));
	}

	@Test
	void billingOptions() throws Exception {
		EndOfTheDayReport single = reportWith(0);
		// A negative bill base value is written as 0.00, not as a negative amount.
		single.getShipmentArray(0).setBillBaseValue(-5);
		assertEquals("0.00", rows(single).get(0).get(DIM_CNT));

		EndOfTheDayReport weight = reportWith(0);
		weight.getShipmentArray(0).setBillBaseType("WEIGHT");
		List<CifFileEntry> rows = rows(weight);
		// With both weight properties unset, the first row carries 9.00 and the next row 3.00.
		assertEquals("9.00", rows.get(0).get(DIM_CNT));
		assertEquals("3.00", rows.get(1).get(DIM_CNT));
		System.setProperty("expedit.cifWeightOnMaster", "false");
		System.setProperty("expedit.cifWeightOnSlave", "false");
		rows = rows(weight);
		// With both properties false, the first row's DIM_CNT and the next row's PARCEL_KG both
		// drop to 0.00.
		assertEquals("0.00", rows.get(0).get(DIM_CNT));
		assertEquals("0.00", rows.get(1).get(PARCEL_KG));
		// Called directly so the remaining cases in this test run with the default settings.
		clearSettings();

		weight.getShipmentArray(0).setTotalWeight(0);
		rows = rows(weight);
		// A zero total weight gives values matching 0.01 per colli: 3 × 0.01 = 0.03 on the first
		// row and 0.01 on the next.
		assertEquals("0.03", rows.get(0).get(DIM_CNT));
		assertEquals("0.01", rows.get(1).get(DIM_CNT));

		weight.getShipmentArray(0).setTotalWeight(0.01);
		// A total of 0.01 over three colli still yields 0.03, the same floor as a zero weight.
		assertEquals("0.03", rows(weight).get(0).get(PARCEL_KG));

		EndOfTheDayReport packages = reportWith(0);
		packages.getShipmentArray(0).setBillBaseType("NUMBER_OF_PACKAGES");
		rows = rows(packages);
		// Under NUMBER_OF_PACKAGES, DIM_CNT holds colli counts: 3 on the first row and 1 on the
		// next.
		assertEquals("3", rows.get(0).get(DIM_CNT));
		assertEquals("1", rows.get(1).get(DIM_CNT));
	}

	@Test
	void pickupOrdersOfOneSignatureMerge() throws Exception {
		EndOfTheDayReport report = report();
		for (Shipment shipment : report.getShipmentArray()) {
			shipment.setPacketArray(null);
			// The copy gives each shipment its own receiver object holding the same data as the
			// first shipment's.
			shipment.setReceiver((Customer) report.getShipmentArray(0).getReceiver().copy());
			shipment.setReference1("R-1");
			shipment.setBillBaseType("NUMBER_OF_PACKAGES");
			// After this loop both shipments match in packets, receiver, reference, billing and
			// the PICKUP_ORDER service.
			setServices(shipment, "PICKUP_ORDER");
		}
		report.getShipmentArray(0).setNumberOfCollis(2);
		report.getShipmentArray(1).setNumberOfCollis(3);

		List<CifFileEntry> rows = rows(report);
		// The two shipments merge into one row: colli 2 + 3 = 5 in both NUMBER_OF_COLIS and
		// DIM_CNT, with pickup flag "+".
		assertEquals(1, rows.size());
		assertEquals("5", rows.get(0).get(NUMBER_OF_COLIS));
		assertEquals("5", rows.get(0).get(DIM_CNT));
		assertEquals("+", rows.get(0).get(PICKUPFLAG));
	}

	@Test
	void services() throws Exception {
		EndOfTheDayReport report = reportWith(1);
		Shipment shipment = report.getShipmentArray(0);
		setServices(shipment, "UNTIL_1300", "BUSINESS_TO_CUSTOMER", "HYPERMARKET");
		CifFileEntry row = rows(report).get(0);
		assertEquals("1", row.get(EXPRESS_TYP));
		assertEquals("1", row.get(EXPRESS_ATTRIBUTE));
		// Only the first character of SURCHARGE_FLAG_LIST is set for these three services.
		assertEquals("+--+--", row.get(SURCHARGE_FLAG_LIST));
		assertEquals("11", row.get(DELIVERY_TYPE));

		shipment.getReceiver().setPostalCode("11000");
		shipment.getReceiver().setCity("Beograd");
		// The same services with a receiver at 11000 Beograd give EXPRESS_TYP 2 instead of 1, so
		// the express type depends on the destination.
		assertEquals("2", rows(report).get(0).get(EXPRESS_TYP));

		shipment.getReceiver().setContactPerson("Ana");
		// Cleared first because setServices only appends.
		shipment.setShipmentServicesArray(null);
		setServices(shipment, "DROPBOX_DELIVERY");
		row = rows(report).get(0);
		// With DROPBOX_DELIVERY the receiver's contact person becomes C_NAME and DIM_UNIT is 14.
		// PARCEL_SHOP below gives the same 14.
		assertEquals("Ana", row.get(C_NAME));
		assertEquals("14", row.get(DIM_UNIT));

		shipment.setShipmentServicesArray(null);
		setServices(shipment, "PARCEL_SHOP");
		assertEquals("14", rows(report).get(0).get(DIM_UNIT));
	}

	@Test
	void notificationBranches() throws Exception {
		EndOfTheDayReport report = reportWith(0);
		Shipment shipment = report.getShipmentArray(0);
		Customer receiver = shipment.getReceiver();
		Customer shipper = shipment.getShipper();

		receiver.setNotificationType("NONE");
		CifFileEntry row = rows(report).get(0);
		assertEquals("0", row.get(C_NOTIFICATION_TYPE));
		// Type NONE still writes the receiver's email address.
		assertEquals("info@markovic.example", row.get(C_NOTIFICATION_EMAIL));

		receiver.setNotificationType("GSM");
		row = rows(report).get(0);
		assertEquals("1", row.get(C_NOTIFICATION_TYPE));
		assertEquals("067123456", row.get(C_NOTIFICATION_GSM));

		receiver.setNotificationType("NONE");
		shipper.setNotificationType("EMAIL");
		shipment.setSenderNotificationEmail("shipper@cynelin.example");
		row = rows(report).get(0);
		// Shipper EMAIL alone gives 2. The receiver email field becomes "@", and the shipment's
		// sender notification email goes to S_NOTIFICATION_EMAIL.
		assertEquals("2", row.get(C_NOTIFICATION_TYPE));
		assertEquals("@", row.get(C_NOTIFICATION_EMAIL));
		assertEquals("shipper@cynelin.example", row.get(S_NOTIFICATION_EMAIL));

		receiver.setNotificationType("GSM");
		row = rows(report).get(0);
		// Receiver GSM together with shipper EMAIL gives 3, keeping both the mobile number and the
		// "@".
		assertEquals("3", row.get(C_NOTIFICATION_TYPE));
		assertEquals("067123456", row.get(C_NOTIFICATION_GSM));
		assertEquals("@", row.get(C_NOTIFICATION_EMAIL));

		// a GSM notification without a mobile number is lowered to none
		receiver.setGsmTel("");
		// The shipper is reset too, so the type rests only on the receiver's GSM with its empty
		// number.
		shipper.setNotificationType("NONE");
		assertEquals("0", rows(report).get(0).get(C_NOTIFICATION_TYPE));
	}

	@Test
	void labelPrintOnlyImportGivesNoRow() throws Exception {
		EndOfTheDayReport report = reportWith(0);
		report.getShipmentArray(0).setImported(true);
		report.getShipmentArray(0).setImportMethod(3);
		// Import method 3 on an imported shipment drops the report's only shipment, leaving no
		// rows at all.
		assertEquals(0, rows(report).size());
	}

	@Test
	void belgradeRouteAnd11991Rules() throws Exception {
		EndOfTheDayReport report = reportWith(1);
		Shipment shipment = report.getShipmentArray(0);
		shipment.getReceiver().setPostalCode("11000");
		shipment.getReceiver().setCity("Beograd");
		shipment.setCustomRouteNr(10);
		shipment.setCustomRouteCenterCode("vz");
		// Route 10 with a center code turns C_ORT into the city in upper case, a dash and the
		// route padded to three digits: BEOGRAD-010.
		assertEquals("BEOGRAD-010", rows(report).get(0).get(C_ORT));

		report.getUserProfile().setCargoNetID(1101);
		shipment.setTotalWeight(0.3);
		shipment.setBillBaseType("VALUE");
		shipment.setBillBaseValue(4000);
		CifFileEntry row = rows(report).get(0);
		assertEquals("11991", row.get(C_PLZ));
		// With cargo net ID 1101, weight 0.3 and value 4000, both receiver and sender postal codes
		// become 11991.
		assertEquals("11991", row.get(S_PLZ));

		shipment.setBillBaseValue(5000);
		// Raising the value to 5000 restores the receiver's 11000, so the rule's value limit lies
		// between 4000 and 5000.
		assertEquals("11000", rows(report).get(0).get(C_PLZ));
	}

	@Test
	void cashOnDeliveryAndInsurance() throws Exception {
		EndOfTheDayReport report = reportWith(0);
		Shipment shipment = report.getShipmentArray(0);
		CifFileEntry row = rows(report).get(0);
		assertEquals("1234.50", row.get(COD_VALUE));
		assertEquals("1", row.get(COD_ATTRIBUTE));
		// Insurance is empty when the report sets none.
		assertEquals("", row.get(INSURANCE_VALUE));

		shipment.setCashOnDeliveryValue(0);
		shipment.setInsuranceValue(99.9);
		row = rows(report).get(0);
		// A zero cash-on-delivery value leaves both COD fields empty.
		assertEquals("", row.get(COD_VALUE));
		assertEquals("", row.get(COD_ATTRIBUTE));
		// Insurance 99.9 is written with two decimals: 99.90.
		assertEquals("99.90", row.get(INSURANCE_VALUE));
	}
}
