/*
 * Sends activity.bitmap, as set by ImageGridClickListener. Targets 0 and 1 go through wxApi as an
 * image with a 90-pixel-wide thumbnail, to the timeline or to a chat session respectively. Any
 * other target is passed to IActivity.shareToWeibo.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.ImageUtils;

final class WeChatShareTask extends BackgroundTask {

  final IActivity activity;

  WeChatShareTask(final IActivity a) {
    activity = a;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    // Only targets 0 and 1 build a request, so the scene chosen below is always one of the two.
    if ((activity.shareTarget == 0) || (activity.shareTarget == 1)) {
      final WXImageObject imgObj = new WXImageObject(activity.bitmap);
      final WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = imgObj;
      // The thumbnail height alternates by one pixel on every share.
      activity.imageLoaded = !activity.imageLoaded;
      final Bitmap bmp = activity.bitmap;
      // Since imageLoaded flips first, a share that starts from false uses 90 by 150, and the next
      // share uses 90 by 151.
      final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 
       150 + (activity.imageLoaded ? 0 : 1), true);
      msg.thumbData = ImageUtils.toBytes(thumbBmp);
      final SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = IActivity.appendTimestamp("img");
      req.message = msg;
      if (activity.shareTarget == 0) {
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      } else if (activity.shareTarget == 1) {
        req.scene = SendMessageToWX.Req.WXSceneSession;
      }
      activity.wxApi.sendReq(req);
    } else {
      IActivity.shareToWeibo(activity);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
  }
}
