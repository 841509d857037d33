package cn.velberia.mobilekit;

import cn.velberia.mobilekit.share.ShareServer;

/**
 * Creates the ShareServer once and starts listening at most once per process.
 */
final class HotspotStartRunnable implements Runnable {
    final FastShareActivity activity;
    private final String password;
    private final String ssid;

    HotspotStartRunnable(FastShareActivity activity, String ssidName, String password) {
        this.activity = activity;
        ssid = ssidName;
        this.password = password;
    }

    @Override
    public final void run() {
        // An existing helper is reused, so a later ssid or password is ignored.
        if (activity.networkHelper == null) {
            activity.networkHelper = new ShareServer(ssid, password);
        }
        // The static flag is set before listen(), so a second run is skipped even if listen()
        // fails.
        if (!FastShareActivity.sharing) {
            FastShareActivity.sharing = true;
            activity.networkHelper.listen();
        }
    }
}
