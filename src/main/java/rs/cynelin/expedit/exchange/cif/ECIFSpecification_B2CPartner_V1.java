/*
 * Column catalogue for one partner CIF format, with 60 constants. Each constant pairs a header
 * text with a flag marking whether the column is mandatory, and 20 of them are. Callers reach the
 * header and flag through the ICIFSpecification interface. Because values() and ordinal() follow
 * declaration order, inserting, removing or moving a constant changes that order for any code that
 * iterates the columns.
 */
package rs.cynelin.expedit.exchange.cif;

public enum ECIFSpecification_B2CPartner_V1 implements ICIFSpecification {
	/**
	 * Header strings contain diacritics and en dashes, so any text compared against them must use
	 * exactly the same characters.
	 */
	RECORD_DATE("Datum", true),
	CLIENT_ID("Klijent ID", true),
	CLIENT_NAME("Naziv klijenta", true),
	CLIENT_PIB("PIB klijenta", true),
	CLIENT_ADDRESS("Adresa klijenta", true),
	CLIENT_ZIP("Poštanski broj klijenta", true),
	CLIENT_CITY("Mesto klijenta", true),
	CLIENT_PHONE_LANDLINE("Tel. broj klijenta", false),
	CLIENT_PHONE_MOBILE("Mob. tel. klijenta", false),
	
	/**
	 * Parcel and recipient columns. Counts, barcodes and the recipient name, address, ZIP and city
	 * are mandatory, while phone, email and contact columns are optional.
	 */
	PARCELS_TOTAL("Ukupno paketa", true),
	PARCEL_ORDINAL_NUMBER("Paket broj", true),
	PARCEL_BARCODE_NUMBER("Broj paketa",true), 
	PARCEL_BARCODE_NUMBER_COMPLETE("Bar-kod paketa", true),
	RECIPIENT_NAME("Primalac – Ime", true), 
	RECIPIENT_ADDRESS("Primalac – Adresa", true), 
	RECIPIENT_ZIP("Primalac – Poštanski broj", true),
	RECIPIENT_CITY("Primalac – Mesto", true), 
	RECIPIENT_PHONE_LANDLINE("Primalac – Broj telefona", false),
	RECIPIENT_PHONE_MOBILE("Primalac – Broj mob. telefona", false),
	RECIPIENT_EMAIL("Primalac – E-mail", false), 
	REMARK_ON_DELIVERY("Napomena kod isporuke", false), 
	RECIPIENT_CONTACT_PERSON("Primalac – Kontakt osoba", false), 
	PICKUP_REMOTE_YN("Preuzimanje na drugoj adresi", true),
	
	/**
	 * Every shipper column is optional.
	 */
	SHIPPER_NAME("Pošiljalac – Ime", false), 
	SHIPPER_ADDRESS("Pošiljalac – Adresa", false), 
	SHIPPER_ZIP("Pošiljalac – Poštanski broj", false), 
	SHIPPER_CITY("Pošiljalac – Mesto", false), 
	SHIPPER_PHONE_LANDLINE("Pošiljalac – Broj telefona", false), 
	SHIPPER_PHONE_MOBILE("Pošiljalac – Broj mob. telefona", false), 
	SHIPPER_EMAIL("Pošiljalac – E-mail", false), 
	REMARK_ON_PICKUP("Napomena kod preuzimanja", false), 
	SHIPPER_CONTACT_PERSON("Pošiljalac – kontakt osoba", false), 
	
	/**
	 * Only shipment type, payment code, delivery option code and the additional insurance flag are
	 * mandatory in this group. The matching value columns, such as insurance amount and COD
	 * amount, are optional.
	 */
	SHIPMENT_TYPE("Tip pošiljke", true), 
	DIMENSION_WIDTH("Dimenzije pošiljke – širina", false),
	DIMENSION_HEIGHT("Dimenzije pošiljke – visina", false),
	DIMENSION_DEPTH("Dimenzije pošiljke – dubina", false), 
	SPECIAL_SHIPMENT_CODE("Šifra specijalne pošiljke", false), 
	DIMENSION_WEIGHT("Težina pošiljke", false), 
	SHIPMENT_DESCRIPTION("Opis pošiljke", false), 
	REFERENCE_NUMBER_1("Referentni broj 1", false), 
	REFERENCE_NUMBER_2("Referentni broj 2", false), 
	SHIPPING_LIST_NUMBER("Broj računa/otpremnice", false), 
	ATTACHMENT_URL("Prilog 1 – link", false), 
	ATTACHMENT_URL_02("Prilog 2 – link", false), 
	ATTACHMENT_URL_03("Prilog 3 – link", false), 
	PAYMENT_CODE("Šifra plaćanja", true),
	DELIVERY_OPTION_CODE("Šifra servisa isporuke", true),
	DELIVERY_DD_DATE("Datum isporuke", false), 
	DELIVERY_DD_TIME("Vreme isporuke", false), 
	ADDITIONAL_INSURANCE_YN("Dodatno osiguranje", true),
	ADDITIONAL_INSURANCE_VALUE("Iznos dodatnog osiguranja", false), 
	COD_YN("Otkupnina", false), 
	COD_VALUE("Iznos otkupnine", false), 
	DELIVERY_ON_SATURDAY_YN("Isporuka subotom", false), 
	DOCUMENT_RETURN_YN("Povraćaj dokumenata",false), 
	
	CONNECTED_SHIPMENT_YN("Povezana pošiljka", false), 
	CONNECTED_SHIPMENT_REMARK("Napomena za povezivanje",false), 
	SEPARATED_SHIPMENT_YN("Izdvojena pošiljka", false), 
	
	
	SHIPMENT_TT_STATUS("Status", false), 
	SHIPPING_CHARGE_AMOUNT("Poštarina", false),
	/**
	 * The semicolon after the trailing comma ends the constant list. New constants go above it.
	 */
	;
	
	private final String m_header;
	private final boolean m_mandatory;

	/**
	 * Both fields are fixed per constant at class load and never change.
	 */
	private ECIFSpecification_B2CPartner_V1(String header, boolean mandatory) {
		m_header = header;
		m_mandatory = mandatory;
	}

	@Override
	public String getHeader() {
		return m_header;
	}

	@Override
	public boolean isMandatory() {
		return m_mandatory;
	}
}
