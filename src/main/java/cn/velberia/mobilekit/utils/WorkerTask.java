package cn.velberia.mobilekit.utils;

/** 
 * <br>类描述: 工作线程是带返回值的线程
 */
final class WorkerTask extends TaskCallable {
    final BackgroundTask outer;

    WorkerTask(BackgroundTask backgroundTask) {
        this.outer = backgroundTask;
    }

    @Override
    public final Object call() {
        // Lowers the pool thread to background priority. The lowered priority stays on that thread
        // for the tasks it runs later.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return outer.doInBackground(args);
    }
}
