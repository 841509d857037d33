/*
 * Handles gestures on the ad screen by reading and writing the static ADActivity.adState, which it
 * shares with the activity. A rightward fling of more than 10 pixels while adState is 2 opens the
 * main screen with a left-to-right slide and sets adState to 1. A single tap opens the first ad
 * item's URL, or shows a toast when there is no network. The other gestures do nothing, and each
 * boolean handler returns false, so no event is consumed.
 */
package cn.velberia.mobilekit;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.velberia.mobilekit.utils.NetworkUtil;

final class ADGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ADActivity activity;

    ADGestureListener(ADActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1.getX() - e2.getX() below -10 means the finger ended more than 10 pixels to the right
        // of where it started; for example, a fling from x=100 to x=115 gives -15.
        if (e1.getX() - e2.getX() < -10 && ADActivity.adState == 2) {
            Navigator.openMain(this.activity);
            this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            ADActivity.adState = 1;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Offline, the no-network toast shows in every adState except 0. Online, the URL opens
        // only in adState 1 or 2, so adItems must be non-empty then.
        if (!NetworkUtil.isNetworkConnected(this.activity)) {
            if (ADActivity.adState != 0) {
                String noNetworkInfo = this.activity.getString(R.string.no_network);
                ShareUiHelper.showToast(this.activity, noNetworkInfo);
            }
        }
        else if (ADActivity.adState == 1 || ADActivity.adState == 2) {
            Navigator.openUrl(this.activity, this.activity.adItems.get(0).getUrl());
        }

        return false;

    }
}
