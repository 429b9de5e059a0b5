/*
 * Immutable WGS84 point that stores longitude and latitude as given, with no range checks at
 * construction, and answers a simple validity test.
 */
package rs.cynelin.expedit.exchange;

public class GeometryPointWGS84 {
	private final double m_longitude;
	private final double m_latitude;
	
	public GeometryPointWGS84(double longitude, double latitude) {
		m_longitude = longitude;
		m_latitude = latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}

	/**
	 * Returns false when either coordinate is NaN, zero or negative. For example, (20.46, 44.81)
	 * is valid, but (-0.12, 51.5) is not.
	 */
	public boolean isValid() {
		if(Double.isNaN(getLongitude()) || Double.isNaN(getLatitude()) || getLongitude() <= 0d || getLatitude() <= 0d ) {
			return false;
		}
		return true;
	}
	
}
