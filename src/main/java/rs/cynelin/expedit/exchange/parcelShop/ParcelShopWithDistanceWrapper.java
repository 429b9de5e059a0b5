/*
 * Holds a parcel shop together with its distance, kept both as a number and as display text; each
 * value is set and read on its own, with no check between them.
 */
package rs.cynelin.expedit.exchange.parcelShop;

public class ParcelShopWithDistanceWrapper {
    /**
     * Stays -1 until setDistance is called, so -1 means no distance was set.
     */
    private int m_distance = -1;
    private String m_distanceFormatted = "";
    private ParcelShop m_parcelShop = null;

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

    public void setParcelShop(ParcelShop parcelShop) {
        this.m_parcelShop = parcelShop;
    }

    public ParcelShop getParcelShop() {
        return m_parcelShop;
    }
}
