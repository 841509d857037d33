/*
 * ReceiverBase subclass that hands the context to the base class and performs unregister through
 * the share decode activity's unregisterReceiver, so receivers are removed from that activity.
 */
package cn.velberia.mobilekit;

import android.content.BroadcastReceiver;
import android.content.Context;

import cn.velberia.mobilekit.wifi.ReceiverBase;

/**
 * The ReceiverBase that unregisters receivers from the share decode activity.
 */
final class ShareReceiverHelper extends ReceiverBase {
  private final ShareDecodeShowActivity activity;

  ShareReceiverHelper(final ShareDecodeShowActivity activity, final Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void unregister(final BroadcastReceiver receiver) {
    activity.unregisterReceiver(receiver);
  }
}
