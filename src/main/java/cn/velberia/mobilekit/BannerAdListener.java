/*
 * Reacts to banner ad events by recording flags in slots 27 and 28 of AppConfig.operationCounts,
 * which the stats upload reports, and by showing the close button once an ad loads while the
 * device is online.
 */
package cn.velberia.mobilekit;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.NetworkUtil;

/**
 * The AdListener to respond when banner ad loaded or failed, etc.
 */
final class BannerAdListener extends AdListener {
  private final MainActivity activity;

  BannerAdListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAdClosed() {
    Log.d("BannerAdListener", "onAdClosed");
  }

  @Override
  public final void onAdFailedToLoad(final int errorCode) {
    // The slot is set to 1 rather than incremented, so the upload reports 27_1 however many loads
    // fail.
    AppConfig.operationCounts[27] = 1;
  }

  @Override
  public final void onAdLeftApplication() {
  }

  @Override
  public final void onAdLoaded() {
    if (NetworkUtil.isNetworkConnected(BannerAdListener.this.activity)) {
      activity.closeAdButton.setVisibility(View.VISIBLE);
      AppConfig.operationCounts[28] = 1;
    }
  }

  @Override
  public final void onAdOpened() {
  }
}
