/*
 * Looks up parcel lockers near postal addresses through a remote JSON service, and matches a
 * locker against box-service address records. resolveAddressesToParcelLockers goes through the
 * addresses one at a time and keeps the first locker that getNearestParcelLockers returns for
 * each. getNearestParcelLockers builds an encoded query with toUrlEncodedString, posts it, and
 * parses the reply through parcelLockerWithDistanceWrapperListFromJSON, which builds each locker
 * with parcelLockerFromJSON. Failures are logged and come back as null rather than as exceptions.
 */
package rs.cynelin.expedit.exchange.parcelLocker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.cynelin.expedit.common.AppUtils;
import rs.cynelin.expedit.common.types.ECodePage;
import rs.cynelin.expedit.common.utils.StringUtils;
import rs.cynelin.expedit.common.utils.URLUtils;
import rs.cynelin.expedit.datamodel.AppConfiguration;
import rs.cynelin.expedit.datamodel.types.Address;
import rs.cynelin.expedit.datamodel.types.ECountryCode;
import rs.cynelin.expedit.datamodel.types.remotedelivery.BoxServiceAddressRecord;
import rs.cynelin.expedit.exchange.GeometryPointWGS84;

public class ParcelLocker
{
	/**
	 * Taken from the service's "id" field, or -1 when the field is absent; the other fields stay
	 * null until their setters run.
	 */
	private final int m_id;
	private String m_company = null;
	private Address m_address = null;
	private GeometryPointWGS84 m_geometry = null;

	public ParcelLocker(int id)
	{
		m_id = id;
	}

	public int getId()
	{
		return m_id;
	}

	public void setCompany(String company)
	{
		this.m_company = company;
	}

	public String getCompany()
	{
		return m_company;
	}

	public void setAddress(Address address)
	{
		this.m_address = address;
	}

	public Address getAddress()
	{
		return m_address;
	}

	public void setGeometry(GeometryPointWGS84 geometry)
	{
		this.m_geometry = geometry;
	}

	public GeometryPointWGS84 getGeometry()
	{
		return m_geometry;
	}

	/**
	 * Returns the first record whose postal code equals this locker's ignoring case and whose
	 * street and city are equal after unicodeToAscii and upper-casing, or null if none match. The
	 * address must be set first, because it is dereferenced at once. When several records match,
	 * list order decides which is returned.
	 */
	public BoxServiceAddressRecord toCompatibleBoxServiceAddressRecord(List<BoxServiceAddressRecord> boxServiceAddressRecords)
	{

		Address address = getAddress();
		String addressString = address.getStreetAddress();
		String addressCityString = address.getCity();

		String addressStringAscii = StringUtils.unicodeToAscii(addressString, true, false).toUpperCase();
		String addressCityStringAscii = StringUtils.unicodeToAscii(addressCityString, true, false).toUpperCase();

		for (Iterator<BoxServiceAddressRecord> iterator = boxServiceAddressRecords.iterator(); iterator.hasNext();)
		{
			BoxServiceAddressRecord boxServiceAddressRecord = iterator.next();

			String boxServiceAddressString = boxServiceAddressRecord.getAddress();
			String boxServiceAddressCityString = boxServiceAddressRecord.getCity();

			String boxServiceAddressStringAscii = StringUtils.unicodeToAscii(boxServiceAddressString, true, false).toUpperCase();
			String boxServiceAddressCityStringAscii = StringUtils.unicodeToAscii(boxServiceAddressCityString, true, false).toUpperCase();

			boolean postalCodeMatch = address.getPostalCode().equalsIgnoreCase(boxServiceAddressRecord.getPostalCode());
			boolean addressStringMatch = addressStringAscii.equals(boxServiceAddressStringAscii);
			boolean cityStringMatch = addressCityStringAscii.equals(boxServiceAddressCityStringAscii);

			boolean match = postalCodeMatch && addressStringMatch && cityStringMatch;

			if (match)
			{
				return boxServiceAddressRecord;
			}
		}

		return null;
	}

	public static Map<Address, ParcelLocker> resolveAddressesToParcelLockers(List<Address> addresses)
	{
		// Addresses with no locker found are left out of the map. An address equal to an earlier
		// key is looked up again, and its entry is replaced.
		Map<Address, ParcelLocker> result = new HashMap<Address, ParcelLocker>();

		if (addresses == null || addresses.size() == 0)
			return result;

		// The loop works on a copy, so the caller's list is untouched. Null entries are skipped
		// with no request and no pause.
		LinkedList<Address> addressQueue = new LinkedList<Address>();
		addressQueue.addAll(addresses);

		while (!addressQueue.isEmpty())
		{
			Address address = addressQueue.poll();
			if (address == null)
				continue;

			// The 5000 is sent as the maxDistance parameter. Only the first entry of the reply is
			// used.
			List<ParcelLockerWithDistanceWrapper> nearestParcelLockers = getNearestParcelLockers(address, 5000);
			if (nearestParcelLockers != null && nearestParcelLockers.size() > 0)
			{
				ParcelLocker locker = nearestParcelLockers.get(0).getParcelLocker();
				if (locker != null)
				{
					result.put(address, locker);
				}
			}

			// The pause also follows the last address, so even a one-address call takes at least
			// 1.2 seconds.
			try
			{
				// pause between consecutive service requests
				Thread.sleep(1200);
			} catch (InterruptedException e)
			{
				AppUtils.getLogger().logError(e.getMessage(), true);
				// keep the interrupt visible to the caller, who gets only the addresses done so far
				Thread.currentThread().interrupt();
				break;
			}
		}

		return result;
	}

	/**
	 * Returns an empty list when the reply has no "entries". It returns null when there is no
	 * reply, when the reply does not begin with "{", or when any exception occurs.
	 */
	public static List<ParcelLockerWithDistanceWrapper> getNearestParcelLockers(Address address, int maxDistanceMeters)
	{
		String urlFragmentAddress = address.getStreetAddress();
		// Slashes in the street become '-', while slashes in the house number become '_' later in
		// toUrlEncodedString. For example, "A/B" with house "12/3" becomes "A-B 12/3", then "A-B
		// 12_3", and is sent as "A-B+12_3".
		urlFragmentAddress = urlFragmentAddress.replace('/', '-');
		urlFragmentAddress = String.format("%s %s", urlFragmentAddress, address.getHouseNumber()).trim();
		urlFragmentAddress = toUrlEncodedString(urlFragmentAddress);

		String urlFragmentCity = address.getCity().trim();
		urlFragmentCity = toUrlEncodedString(urlFragmentCity);

		String urlString = String.format("https://api.delivery-service.example/ce/parcellocker/getNearestParcelLockers?address=%s&postalCode=%s&city=%s&maxDistance=%d",
				urlFragmentAddress, toUrlEncodedString(address.getPostalCode()), urlFragmentCity, maxDistanceMeters);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("api-auth-key", "YOUR_API_AUTH_KEY");

		try
		{
			String response = URLUtils.readURLtoString(urlString, headerMap, "POST", ECodePage.UTF8.getCharset());
			if (response == null)
				return null;

			// A reply that is not a JSON object, such as a bare array, is rejected before parsing.
			if (!response.startsWith("{"))
				return null;

			JSONObject json = new JSONObject(response);
			return parcelLockerWithDistanceWrapperListFromJSON(json);
		} catch (Exception e)
		{
			if (AppConfiguration.getInstance().isDebugMode())
				e.printStackTrace();
			else
				AppUtils.getLogger().logError(e.getMessage(), true);
		}

		return null;
	}

	/**
	 * An entry with no "parcelLocker" object, or whose locker fails to parse, is skipped. A
	 * missing distance becomes -1, and a missing formatted distance becomes "". A JSONException on
	 * any entry, such as a non-numeric distance, discards the whole list and returns null.
	 */
	private static List<ParcelLockerWithDistanceWrapper> parcelLockerWithDistanceWrapperListFromJSON(JSONObject json)
	{
		List<ParcelLockerWithDistanceWrapper> resultList = new ArrayList<ParcelLockerWithDistanceWrapper>();

		try
		{
			if (!json.has("entries"))
				return resultList;

			JSONArray jsonArray = json.getJSONArray("entries");
			if (jsonArray == null)
				return resultList;

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				int distance = (jsonObject.has("distance")) ? jsonObject.getInt("distance") : -1;
				String distanceFormatted = (jsonObject.has("distanceFormatted")) ? jsonObject.getString("distanceFormatted") : "";
				JSONObject parcelLockerJSONObject = (jsonObject.has("parcelLocker")) ? jsonObject.getJSONObject("parcelLocker") : null;

				if (parcelLockerJSONObject == null)
					continue;

				ParcelLocker parcelLocker = parcelLockerFromJSON(parcelLockerJSONObject);

				if (parcelLocker == null)
					continue;

				ParcelLockerWithDistanceWrapper parcelLockerWithDistanceWrapper = new ParcelLockerWithDistanceWrapper();
				parcelLockerWithDistanceWrapper.setDistance(distance);
				parcelLockerWithDistanceWrapper.setDistanceFormatted(distanceFormatted);
				parcelLockerWithDistanceWrapper.setParcelLocker(parcelLocker);

				resultList.add(parcelLockerWithDistanceWrapper);
			}

			return resultList;
		} catch (JSONException e)
		{
			if (AppConfiguration.getInstance().isDebugMode())
				e.printStackTrace();
			else
				AppUtils.getLogger().logError(e.getMessage(), true);
		}

		return null;
	}

	/**
	 * Missing fields fall back to -1 for the id and "" for the text fields. A missing postal code
	 * becomes the string "-1", and the country is always undefined. Returns null when a field that
	 * is present has the wrong type.
	 */
	private static ParcelLocker parcelLockerFromJSON(JSONObject json)
	{
		try
		{
			int id = (json.has("id")) ? json.getInt("id") : -1;
			int postalCode = (json.has("postalCode")) ? json.getInt("postalCode") : -1;
			String streetAddress = (json.has("address")) ? json.getString("address") : "";
			String city = (json.has("city")) ? json.getString("city") : "";
			String company = (json.has("company")) ? json.getString("company") : "";

			ParcelLocker result = new ParcelLocker(id);
			Address address = new Address(streetAddress, Integer.toString(postalCode), null, city, ECountryCode._UNDEFINED);
			result.setAddress(address);
			result.setCompany(company);

			if (json.has("geometry"))
			{
				JSONObject geometryJSONObject = json.getJSONObject("geometry");
				if (geometryJSONObject.has("coordinates"))
				{
					JSONArray coordinatesJSONArray = geometryJSONObject.getJSONArray("coordinates");
					// Geometry stays null unless "coordinates" holds at least two values. The
					// first two are passed in array order, and any further values are ignored.
					if (coordinatesJSONArray.length() >= 2)
					{
						GeometryPointWGS84 geometryPointWGS84 = new GeometryPointWGS84(coordinatesJSONArray.getDouble(0), coordinatesJSONArray.getDouble(1));
						result.setGeometry(geometryPointWGS84);
					}
				}
			}


			return result;
		} catch (JSONException e)
		{
			if (AppConfiguration.getInstance().isDebugMode())
				e.printStackTrace();
			else
				AppUtils.getLogger().logError(e.getMessage(), true);
		}

		return null;
	}

	/**
	 * Replaces '/' with '_' and then URL-encodes as UTF-8, so spaces become '+'. If UTF-8 is
	 * rejected, the only fallback is turning runs of whitespace into '+'.
	 */
	private static String toUrlEncodedString(String string)
	{
		String newString = string.replaceAll("/", "_");

		try
		{
			newString = URLEncoder.encode(newString, ECodePage.UTF8.getCharsetID());
		} catch (UnsupportedEncodingException e)
		{
			AppUtils.getLogger().logError(e.getMessage(), true);

			newString = newString.replaceAll("\\s+", "+");
		}

		return newString;
	}
}
