/*
 * Switches the flashlight from timer ticks. FlashLightTimerTask bumps the activity's shared state
 * counter and posts a what 1 message. While running, this handler copies the counter into the LED
 * view and picks on or off from the static mode. Mode 0 keeps turning the light on and mode 1
 * keeps turning it off. Modes 2 and 3 build blink patterns from the counter and reset it to 0 to
 * repeat.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

final class FlashLightHandler extends Handler {

  final FlashLightActivity activity;

  FlashLightHandler(final FlashLightActivity a) {
    activity = a;
  }

  @Override
  public final synchronized void handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        // Each tick copies the state into both wave offsets, so the LED waves follow the
        // timer.
        if (activity.running) {
          activity.ledView.flashWaveOffset = activity.state;
          activity.ledView.sosWaveOffset = activity.state;
          // The first three ticks after a reset (state 1 to 3) only move the waves and switch
          // nothing.
          if (activity.state > 3) {
            switch (FlashLightActivity.mode) {
              case 0:
                activity.turnOn();
                break;
              case 1:
                activity.turnOff();
                break;
              case 2:
                // Three 20-tick on/off pairs end at 120, then three 60-tick pairs end at 480; for
                // example, state 150 is on and 200 is off, and at 480 the counter resets to 0.
                if (activity.state < 20) {
                  activity.turnOn();
                } else if (activity.state < 40) {
                  activity.turnOff();
                } else if (activity.state < 60) {
                  activity.turnOn();
                } else if (activity.state < 80) {
                  activity.turnOff();
                } else if (activity.state < 100) {
                  activity.turnOn();
                } else if (activity.state < 120) {
                  activity.turnOff();
                } else if (activity.state < 180) {
                  activity.turnOn();
                } else if (activity.state < 240) {
                  activity.turnOff();
                } else if (activity.state < 300) {
                  activity.turnOn();
                } else if (activity.state < 360) {
                  activity.turnOff();
                } else if (activity.state < 420) {
                  activity.turnOn();
                } else if (activity.state < 480) {
                  activity.turnOff();
                } else {
                  activity.state = 0;
                }
                break;
              case 3:
                // Alternates every 50 ticks: state 130 gives 30 and turns on, while 170 gives 70
                // and turns off.
                if (activity.state % 100 < 50) {
                  activity.turnOn();
                } else if (activity.state % 100 < 100) {
                  activity.turnOff();
                } else {
                  activity.state = 0;
                }
                break;
              default:
                break;
            }
          }
        }
        break;
      default:
        break;
    }
  }
}
