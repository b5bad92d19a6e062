// Stand-in for the Baidu Location SDK fix (com.baidu.location.BDLocation).
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String addrStr;
    private final String buildingName;

    /**
     * Package-private here, so only code in this package can build a fix; the SDK class has public
     * constructors.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String province, String city,
            String addrStr, String buildingName) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
        this.buildingName = buildingName;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
