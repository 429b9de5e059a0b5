/*
 * Pairs one parsed locker with the distance fields from the same service entry. The defaults of -1
 * and "" match the values the parser uses when those fields are missing.
 */
package rs.cynelin.expedit.exchange.parcelLocker;

public class ParcelLockerWithDistanceWrapper {
    private int m_distance = -1;
    private String m_distanceFormatted = "";
    private ParcelLocker m_parcelLocker = null;

    public void setDistance(int distance) {
        this.m_distance = distance;
    }

    public int getDistance() {
        return m_distance;
    }

    public void setDistanceFormatted(String distanceFormatted) {
        this.m_distanceFormatted = distanceFormatted;
    }

    public String getDistanceFormatted() {
        return m_distanceFormatted;
    }

    public void setParcelLocker(ParcelLocker parcelLocker) {
        this.m_parcelLocker = parcelLocker;
    }

    public ParcelLocker getParcelLocker() {
        return m_parcelLocker;
    }
}
