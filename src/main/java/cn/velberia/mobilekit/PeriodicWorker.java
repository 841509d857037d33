package cn.velberia.mobilekit;

/**
 * Counts ticks on a background thread, calling onTick every interval and onFinish once the
 * tick limit is reached, until stopped.
 */
public abstract class PeriodicWorker {
  int tickCount;
  int maxTicks;
  int interval;
  /**
   * volatile so the loop thread sees a stop() made on another thread.
   */
  volatile boolean stopped;
  private Thread thread;

  /** Constructor */
  public PeriodicWorker() {
    tickCount = 0;
    maxTicks = 1;
    interval = 1000;
    stopped = false;
    thread = null;
    // The thread is built once here, so start can run only once per instance; a second
    // Thread.start throws.
    thread = new Thread(new PeriodicWorkerRunnable(PeriodicWorker.this));
  }

  /**
   * The callback for each iteration.
   */
  public abstract void onTick();

  /**
   * The callback after all iterations finished.
   */
  public abstract void onFinish();

  /**
   * Starts this periodic worker thread.
   */
  public final void start() {
    // Overrides the constructor defaults: 15 ticks, 1000 ms apart.
    maxTicks = 15;
    interval = 1000;
    thread.start();
  }

  /**
   * Stops this periodic worker thread.
   */
  public final void stop() {
    stopped = true;
  }
}
