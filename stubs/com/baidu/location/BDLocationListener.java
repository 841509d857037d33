/*
 * Stand-in for Baidu's location SDK, which no package registry serves: the listener a location
 * client reports each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
