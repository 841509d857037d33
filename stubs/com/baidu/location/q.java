/*
 * Stand-in for Baidu's location SDK, which no package registry serves: a client's options, under
 * the names the code calls: a(s) the mode, a(String) the coordinate type, a() the default scan
 * span (one fix), a(boolean) whether a fix carries its address.
 */
package com.baidu.location;

public final class q {
    s mode = s.Hight_Accuracy;
    String coordType = "gcj02";
    int scanSpan = 1000;
    boolean needAddress;

    public void a(s mode) {
        this.mode = mode;
    }

    public void a(String coordType) {
        this.coordType = coordType;
    }

    public void a() {
        scanSpan = 0;
    }

    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
