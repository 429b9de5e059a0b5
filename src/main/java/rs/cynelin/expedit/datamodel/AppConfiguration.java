package rs.cynelin.expedit.datamodel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The module's settings, read from expedit.properties on the class path. A JVM system property of
 * the same name overrides each of them, e.g. -Dexpedit.serverPort=8080.
 */
public class AppConfiguration {
	private static final String SETTINGS_FILE = "/expedit.properties";
	private static AppConfiguration s_instance = null;
	private final Properties m_settings = new Properties();

	private AppConfiguration() {
		try (InputStream in = AppConfiguration.class.getResourceAsStream(SETTINGS_FILE)) {
			m_settings.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("settings file " + SETTINGS_FILE + " not readable", e);
		}
	}

	public static synchronized AppConfiguration getInstance() {
		if (s_instance == null) {
			s_instance = new AppConfiguration();
		}
		return s_instance;
	}

	private String getSetting(String name) {
		return System.getProperty(name, m_settings.getProperty(name));
	}

	public boolean isDebugMode() {
		return Boolean.parseBoolean(getSetting("expedit.debugMode"));
	}

	public String getServerAddress() {
		return getSetting("expedit.serverAddress");
	}

	public int getServerPort() {
		return Integer.parseInt(getSetting("expedit.serverPort").trim());
	}

	/** Whether the master row of a multi-colli shipment keeps the weight in a CIF file. */
	public boolean isSetCIFWeightOnMaster() {
		return Boolean.parseBoolean(getSetting("expedit.cifWeightOnMaster"));
	}

	/** Whether the parcel rows of a multi-colli shipment keep their weight in a CIF file. */
	public boolean isSetCIFWeightOnSlave() {
		return Boolean.parseBoolean(getSetting("expedit.cifWeightOnSlave"));
	}
}
