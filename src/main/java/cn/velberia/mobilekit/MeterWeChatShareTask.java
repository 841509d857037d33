/*
 * Sends the activity's shareBitmap off the UI thread, either as an image message through the
 * WeChat SDK or by calling shareToWeibo. Back on the UI thread, it hides the progress view, shows
 * the buttons, resets retryCount and clears the sharing state. shareBitmap must be set before
 * execute. Low-end devices get the same visibility changes without the scale-in and fade-in
 * animations.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.ImageUtils;

final class MeterWeChatShareTask extends BackgroundTask {

    final SoundDetectionActivity activity;

    MeterWeChatShareTask(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Only shareTarget 0 or 1 sends the image through wxApi. Any other value takes the
        // shareToWeibo path instead.
        if (this.activity.shareTarget == 0 || this.activity.shareTarget == 1) {
            WXImageObject imgObj = new WXImageObject(this.activity.shareBitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // isCapturing flips on each send, so the thumbnail height alternates. When isCapturing
            // is now true, h stays 0 and the thumb is 90x150; on the next send it is 90x151.
            this.activity.isCapturing = !this.activity.isCapturing;
            int h = 0;
            if (!this.activity.isCapturing) {
                h = 1;
            }
            // The thumbnail is a scaled copy of shareBitmap, converted to bytes by
            // ImageUtils.toBytes.
            msg.thumbData = ImageUtils
                    .toBytes(Bitmap.createScaledBitmap(this.activity.shareBitmap, 90, h + 150, true));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is built by appendTimestamp from the "img" prefix.
            req.transaction = SoundDetectionActivity.appendTimestamp("img");
            req.message = msg;
            // Target 0 goes to the timeline and target 1 to a chat.
            if (this.activity.shareTarget == 0) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            else {
                if (this.activity.shareTarget == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
            }
            this.activity.wxApi.sendReq(req);
        }
        else {
            SoundDetectionActivity.shareToWeibo(this.activity);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ShareUiHelper.hideProgress(this.activity);
        // Both branches end by resetting retryCount and calling clearSharing; only the animations
        // differ.
        if (!this.activity.isLowEnd) {
            this.activity.buttonsLayout.setVisibility(View.VISIBLE);
            this.activity.sharePhotoButton.setVisibility(View.VISIBLE);
            this.activity.sharePhotoButton.startAnimation(this.activity.scaleInAnimation);
            this.activity.backButton.setVisibility(View.VISIBLE);
            this.activity.backButton.startAnimation(this.activity.fadeInAnimation);
            this.activity.retryCount = 0;
            SoundDetectionActivity.clearSharing(this.activity);
        }
        else {
            this.activity.buttonsLayout.setVisibility(View.VISIBLE);
            this.activity.sharePhotoButton.setVisibility(View.VISIBLE);
            this.activity.backButton.setVisibility(View.VISIBLE);
            this.activity.retryCount = 0;
            SoundDetectionActivity.clearSharing(this.activity);
        }
    }
}
