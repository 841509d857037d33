package cn.velberia.mobilekit;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.ImageUtils;

/**
 * Sends the selected image to WeChat. Share mode 0 and 1 choose the scene; any other mode is
 * reported as unsupported.
 */
final class WeChatShareTask extends BackgroundTask {

  final IActivity activity;

  WeChatShareTask(final IActivity a) {
    activity = a;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    if ((activity.shareMode == 0) || (activity.shareMode == 1)) {
      final WXImageObject imgObj = new WXImageObject(activity.selectedBitmap);
      final WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = imgObj;
      // The thumbnail height alternates by one pixel on every share.
      activity.flipped = !activity.flipped;
      final Bitmap bmp = activity.selectedBitmap;
      // The selected bitmap is stretched to 90 pixels wide whatever its aspect ratio.
      final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 
       150 + (activity.flipped ? 0 : 1), true);
      msg.thumbData = ImageUtils.toBytes(thumbBmp);
      final SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = IActivity.buildTransaction("img");
      req.message = msg;
      if (activity.shareMode == 0) {
        req.scene = 1;
      } else if (activity.shareMode == 1) {
        req.scene = 0;
      }
      activity.api.a(req);
    } else {
      IActivity.reportUnsupported(activity);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
  }
}
