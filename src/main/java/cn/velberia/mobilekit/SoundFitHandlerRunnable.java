/*
 * Calls the activity's markFinished on the UI thread, but only while its finished flag is still
 * false.
 */
package cn.velberia.mobilekit;

final class SoundFitHandlerRunnable implements Runnable {

    final SoundFitHandler handler;

    SoundFitHandlerRunnable(SoundFitHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!this.handler.activity.finished) {
            this.handler.activity.markFinished();
        }
    }
}
