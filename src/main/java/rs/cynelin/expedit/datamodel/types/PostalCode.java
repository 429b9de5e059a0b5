package rs.cynelin.expedit.datamodel.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A postal code with its city and the services delivered locally there, from the registry in
 * postalcodes.csv beside this class.
 */
public class PostalCode {
	private static List<PostalCode> s_registry = null;

	private final String m_postalCode;
	private final String m_city;
	private final Set<EServiceCode> m_localServices = EnumSet.noneOf(EServiceCode.class);

	private PostalCode(String postalCode, String city) {
		m_postalCode = postalCode;
		m_city = city;
	}

	public String getPostalCode() {
		return m_postalCode;
	}

	public String getCity() {
		return m_city;
	}

	public boolean isLocalServiceEnabled(EServiceCode serviceCode) {
		return m_localServices.contains(serviceCode);
	}

	/** The entry of that code and city (ignoring case and surrounding blanks), or null. */
	public static PostalCode getPostalCode(String postalCode, String city) {
		for (PostalCode entry : getRegistry()) {
			if (entry.m_postalCode.equals(trim(postalCode)) && entry.m_city.equalsIgnoreCase(trim(city))) {
				return entry;
			}
		}
		return null;
	}

	/** As getPostalCode(code, city); with correct, a city that differs gives the code's own entry. */
	public static PostalCode getPostalCode(String postalCode, String city, boolean correct) {
		PostalCode entry = getPostalCode(postalCode, city);
		if (entry == null && correct) {
			entry = getPostalCodeObject(postalCode);
		}
		return entry;
	}

	/** The first entry of that code, or null. */
	public static PostalCode getPostalCodeObject(String postalCode) {
		for (PostalCode entry : getRegistry()) {
			if (entry.m_postalCode.equals(trim(postalCode))) {
				return entry;
			}
		}
		return null;
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	private static synchronized List<PostalCode> getRegistry() {
		if (s_registry == null) {
			List<PostalCode> registry = new ArrayList<PostalCode>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					PostalCode.class.getResourceAsStream("postalcodes.csv"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.isBlank() || line.startsWith("#")) {
						continue;
					}
					String[] fields = line.split(";", -1);
					PostalCode entry = new PostalCode(fields[0].trim(), fields[1].trim());
					for (String service : fields[2].split(",")) {
						if (!service.isBlank()) {
							entry.m_localServices.add(EServiceCode.valueOf(service.trim()));
						}
					}
					registry.add(entry);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			s_registry = registry;
		}
		return s_registry;
	}
}
