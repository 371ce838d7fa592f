// Plain stand-in for Baidu location's BDLocation (a device location service): a location type and a province.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String province;

    BDLocation(int locType, String province) {
        this.locType = locType;
        this.province = province;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }
}
