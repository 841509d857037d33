package cn.velberia.mobilekit;

final class SoundFitUpdateRunnable implements Runnable {

    final SoundFitActivity activity;

    SoundFitUpdateRunnable(SoundFitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing until tunerThread exists; otherwise passes its getResult() to showFrequency.
        if (this.activity.tunerThread != null) {
            this.activity.showFrequency(this.activity.tunerThread.getResult());
        }
    }
}
