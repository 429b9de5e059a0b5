/*
 * Keeps a process-wide list of special shipment types read from a JSON web service, and offers
 * that list as an array or looks up one entry by code. loadFromWebService fills the shared static
 * list. The other two methods only read it, so they see an empty list until a load has added
 * entries.
 */
package rs.cynelin.expedit.exchange.b2cpartner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.cynelin.expedit.common.AppUtils;
import rs.cynelin.expedit.common.network.NetworkUtils;
import rs.cynelin.expedit.common.types.ECodePage;
import rs.cynelin.expedit.common.utils.URLUtils;
import rs.cynelin.expedit.datamodel.AppConfiguration;

public class B2CSpecialShipmentTypeHandler {
	/**
	 * Shared static store. Each successful load appends to it, and nothing in this class clears
	 * it.
	 */
	private static List<B2CSpecialShipmentType> m_shipmentTypes = new ArrayList<B2CSpecialShipmentType>();
	
	public static void loadFromWebService() {
		String httpProtocol = NetworkUtils.getHttpProtocol();
    	// The host part is fixed. Only the scheme comes from NetworkUtils.
    	String url = httpProtocol + "://partner-api.example/websvc/getSpecialShipmentTypes.json";
    
		try {
			String strJsonResultRaw = URLUtils.readURLtoString(url, null, "GET", ECodePage.UTF8.getCharset());

			// A null response leaves the list unchanged.
			if (strJsonResultRaw != null) {
				JSONArray resultArray = new JSONArray(strJsonResultRaw);
				for(int i = 0; i < resultArray.length(); i++) {
					JSONObject objEntry = resultArray.getJSONObject(i);
					// Entries that lack either "code" or "label" are skipped rather than stored
					// with null fields.
					String code = objEntry.has("code") ? objEntry.getString("code") : null;
					String label = objEntry.has("label") ? objEntry.getString("label") : null;
					if(code != null && label != null) {
						m_shipmentTypes.add(new B2CSpecialShipmentType(code, label));
					}
				}
			}
		} 
		catch (Exception e) {
			// Any failure, including malformed JSON, is swallowed here. Entries added before the
			// failing element stay in the list.
			if(AppConfiguration.getInstance().isDebugMode()) {
				e.printStackTrace();
			}
			else {
				AppUtils.getLogger().logError(e.getMessage(), true);
			}
		}
	}
	
	public static B2CSpecialShipmentType[] getShipmentTypes() {
		// Returns a new array each call, so callers can reorder or overwrite it without touching
		// the list.
		return m_shipmentTypes.toArray(new B2CSpecialShipmentType[m_shipmentTypes.size()]);
	}
	
	/**
	 * Matches case-insensitively and returns the first match, so "abc" finds an entry stored as
	 * "ABC". A null code or no match returns null.
	 */
	public static B2CSpecialShipmentType getShipmentTypeByCode(String code) {
		for(B2CSpecialShipmentType st: m_shipmentTypes) {
			if(st.getCode().equalsIgnoreCase(code)) {
				return st;
			}
		}
		return null;
	}
}
