/*
 * Stand-in for Baidu's location SDK, which no package registry serves: the location mode.
 */
package com.baidu.location;

public enum s {
    Hight_Accuracy, Battery_Saving, Device_Sensors
}
