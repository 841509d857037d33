/*
 * Starts the sharing server for a folder and an address. The server is created on first use, and
 * listen is called only when the static sharing flag is still false.
 */
package cn.velberia.mobilekit;

import cn.velberia.mobilekit.share.ShareServer;

final class ShareServerRunnable implements Runnable {
    final FastShareActivity activity;
    private final String address;
    private final String rootDir;

    ShareServerRunnable(FastShareActivity activity, String rootDir, String address) {
        this.activity = activity;
        this.rootDir = rootDir;
        this.address = address;
    }

    @Override
    public final void run() {
        // An existing server is reused, so a later folder or address is ignored.
        if (activity.shareServer == null) {
            activity.shareServer = new ShareServer(rootDir, address);
        }
        if (!FastShareActivity.sharing) {
            // The flag is set before listen is called, so a second run while sharing skips listen.
            FastShareActivity.sharing = true;
            activity.shareServer.listen();
        }
    }
}
