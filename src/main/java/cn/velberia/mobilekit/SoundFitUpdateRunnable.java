package cn.velberia.mobilekit;

final class SoundFitUpdateRunnable implements Runnable {

    final SoundFitActivity activity;

    SoundFitUpdateRunnable(SoundFitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing until tunerThread exists; otherwise passes its getResult() to access$500.
        if (this.activity.tunerThread != null) {
            SoundFitActivity.access$500(this.activity, this.activity.tunerThread.getResult());
        }
    }
}
