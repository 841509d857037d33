/*
 * Handles tick messages with what 1 for the sound meter. Each tick turns the recorder's peak
 * amplitude into a decibel reading and stores it in the shared samples history. It then advances
 * the delayed share and photo-load counters and refreshes the displayed level.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

import cn.velberia.mobilekit.utils.ImageUtils;

/**
 * Samples the recorder's amplitude into the decibel history on each tick and drives the
 * delayed share tasks.
 */
final class SoundHandler extends Handler {
  private final SoundDetectionActivity activity;

  SoundHandler(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final synchronized void handleMessage(final Message message) {
    switch (message.what) {
      case 1:
        if (SoundDetectionActivity.isRecording && activity.mediaRecorder != null && !SoundDetectionActivity.isPaused) {
          final double amplitude = activity.mediaRecorder.getMaxAmplitude();
          // A zero amplitude is skipped, since its log would be negative infinity.
          if (amplitude != 0) {
            // This is the natural log scaled by 10: amplitude times scaleFactor of 1000 gives ln
            // 1000 ≈ 6.91, so about 69 dB.
            final double db = 10 * Math.log(amplitude * activity.scaleFactor);
            if (Math.round(db) > activity.dbCeiling) {
              double temper = activity.dbCeiling;
              // Inside this branch the db test is always true, so the choice rests on decibelBase:
              // below 120 it climbs by a random step, and at 120 or above the reading becomes 120
              // plus a random offset.
              if (Math.round(db) > activity.dbCeiling && activity.decibelBase < 120) {
                activity.decibelBase += ImageUtils.randomInt(3);
                temper = activity.decibelBase;
              } else {
                if (activity.decibelBase >= 120) {
                  temper = 120 + ImageUtils.randomInt(10);
                }
              }
              SoundDetectionActivity.latestDb = SoundDetectionActivity.currentDb = (long) temper;
            } else {
              activity.decibelBase = activity.dbCeiling;
              SoundDetectionActivity.latestDb = SoundDetectionActivity.currentDb = Math.round(db);
            }
            final long testRunTime = System.currentTimeMillis() - SoundDetectionActivity.startTime - SoundDetectionActivity.totalPauseTime;
            SoundDetectionActivity.lastTime = testRunTime - 0L;
            // Samples sit in 500 ms slots 0 to 216, so 2600 ms of unpaused run time lands in slot
            // 5; past slot 216 the history shifts left one place and the newest reading goes into
            // slot 216.
            if (SoundDetectionActivity.lastTime / 500 >= 0 && SoundDetectionActivity.lastTime / 500 < 217) {
              SoundDetectionActivity.samples[(int) SoundDetectionActivity.lastTime / 500] = SoundDetectionActivity.latestDb;
            } else {
              for (int i = 0; i < 216; ++i) {
                SoundDetectionActivity.samples[i] = SoundDetectionActivity.samples[i + 1];
              }
              SoundDetectionActivity.samples[216] = SoundDetectionActivity.latestDb;
            }
          }
        }
        if (activity.isSharing) {
          // Share on the third tick
          ++activity.retryCount;
          // Both counters fire only on equality, so each task is launched once per counter run;
          // neither counter is reset here.
          if (activity.retryCount == 3) {
            new MeterWeChatShareTask(activity).execute(new Void[0]);
          }
        }
        if (activity.isSharePhotoPending) {
          // Load the bitmap on the fifth tick
          ++activity.shotCount;
          if (activity.shotCount == 5) {
            new LoadBitmapTask(activity).execute(new Void[0]);
          }
        }
        SoundDetectionActivity.updateSoundLevel(activity);
      default:
        break;
    }
  }
}
