/*
 * Background job that builds a boot-click push request from the device and app details held in
 * WhatsNewActivity and executes it off the UI thread. The PushApi instance and the request are
 * stored back on the activity, and onPostExecute does nothing.
 */
package cn.velberia.mobilekit;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.PushApi;

final class BootPushTask extends BackgroundTask {
	final WhatsNewActivity activity;

	BootPushTask(WhatsNewActivity whatsNewActivity) {
		this.activity = whatsNewActivity;
	}

	@Override
	protected final Object doInBackground(Object... types) {
		this.activity.getApplicationContext();
		this.activity.pushApi = PushApi.getInstance();
		this.activity.bootPushRequest = PushApi.bootClickPushRequest(
			this.activity.macAddress, this.activity.model, this.activity.platform, 
			this.activity.osVersion, this.activity.versionName, this.activity.channelId
		);
		this.activity.bootPushRequest.execute();
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
	}
}
