package rs.cynelin.expedit.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppUtils {
	private static final AppLogger LOGGER = new AppLogger(Logger.getLogger("rs.cynelin.expedit"));

	public static AppLogger getLogger() {
		return LOGGER;
	}

	/**
	 * The module's log on java.util.logging. The flag of logError and logWarning marks a message
	 * that matters to the user: it is logged at its own level, otherwise only at FINE.
	 */
	public static class AppLogger {
		private final Logger m_logger;

		private AppLogger(Logger logger) {
			m_logger = logger;
		}

		public void logError(String message, boolean important) {
			m_logger.log(important ? Level.SEVERE : Level.FINE, message);
		}

		public void logWarning(String message, boolean important) {
			m_logger.log(important ? Level.WARNING : Level.FINE, message);
		}

		public void logException(Exception ex) {
			m_logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
