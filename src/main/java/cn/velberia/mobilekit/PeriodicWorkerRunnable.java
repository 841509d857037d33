/*
 * Worker loop: each pass raises tickCount. Below maxTicks it calls onTick and sleeps interval ms;
 * from maxTicks on, it calls onFinish on every pass until stopped is set. With start's values of
 * 15 and 1000, ticks 1 to 14 call onTick about a second apart.
 */
package cn.velberia.mobilekit;

/**
 * The loop run by the PeriodicWorker thread.
 */
final class PeriodicWorkerRunnable implements Runnable {
  private final PeriodicWorker worker;

  PeriodicWorkerRunnable(final PeriodicWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    while (!worker.stopped) {
      ++worker.tickCount;
      if (worker.tickCount < worker.maxTicks) {
        worker.onTick();
        try {
          Thread.sleep(worker.interval);
        } catch (InterruptedException e) {
          e.printStackTrace();
          worker.stop();
        }
      } else {
        worker.onFinish();
      }
    }
  }
}
