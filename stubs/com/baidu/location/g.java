/*
 * Stand-in for Baidu's location SDK, which no package registry serves: the geofence client,
 * which the code only creates.
 */
package com.baidu.location;

import android.content.Context;

public final class g {
    final Context context;

    public g(Context context) {
        this.context = context;
    }
}
