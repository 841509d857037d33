/*
 * Handles gestures on the tuner screen; only a fling does anything. A fling that moves more than
 * 10 pixels on either axis clears the selected string, the frequency text and every string label's
 * highlight. It then toggles between the guitar and violin layouts through violinMode. Each
 * boolean handler returns false.
 */
package cn.velberia.mobilekit;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class SoundFitGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SoundFitActivity activity;

    SoundFitGestureListener(SoundFitActivity activity) {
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
        // Each delta is end minus start, and either sign passes the test. For example, a fling
        // from (100,200) to (95,260) passes on y = 60 even though x = -5.
        float y = e2.getY() - e1.getY();
        float x = e2.getX() - e1.getX();
        float deltaY = 10;
        if (y > deltaY || y < -deltaY || x > deltaY || x < -deltaY) {
            // pressedId is static, so resetting it to -1 affects every SoundFitActivity.
            SoundFitActivity.pressedId = -1;
            this.activity.txtHz.setText("");
            // All ten labels go back to white, so no highlight carries over to the other
            // instrument.
            this.activity.txtGuitar0.setTextColor(Color.WHITE);
            this.activity.txtGuitar1.setTextColor(Color.WHITE);
            this.activity.txtGuitar2.setTextColor(Color.WHITE);
            this.activity.txtGuitar3.setTextColor(Color.WHITE);
            this.activity.txtGuitar4.setTextColor(Color.WHITE);
            this.activity.txtGuitar5.setTextColor(Color.WHITE);
            this.activity.txtViolin0.setTextColor(Color.WHITE);
            this.activity.txtViolin1.setTextColor(Color.WHITE);
            this.activity.txtViolin2.setTextColor(Color.WHITE);
            this.activity.txtViolin3.setTextColor(Color.WHITE);
            // violinMode 0 shows the guitar views and 1 shows the violin views. Any value other
            // than 0 takes the else branch and becomes 0.
            if (this.activity.violinMode == 0) {
                this.activity.violinMode = 1;
                this.activity.guitarLayoutMain.setVisibility(View.GONE);
                this.activity.violinLayoutMain.setVisibility(View.VISIBLE);
                this.activity.txtGuitarLayout.setVisibility(View.GONE);
                this.activity.txtViolinLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.activity.violinMode = 0;
                this.activity.guitarLayoutMain.setVisibility(View.VISIBLE);
                this.activity.violinLayoutMain.setVisibility(View.GONE);
                this.activity.txtGuitarLayout.setVisibility(View.VISIBLE);
                this.activity.txtViolinLayout.setVisibility(View.GONE);
            }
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
        return false;
    }
}
