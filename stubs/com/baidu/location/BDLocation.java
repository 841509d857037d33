/*
 * Stand-in for Baidu's location SDK, which no package registry serves: one fix, with f() the
 * address, c() the latitude and b() the longitude.
 */
package com.baidu.location;

public final class BDLocation {
    private final String address;
    private final double latitude;
    private final double longitude;

    BDLocation(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String f() {
        return address;
    }

    public double c() {
        return latitude;
    }

    public double b() {
        return longitude;
    }
}
