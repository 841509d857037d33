package cn.velberia.mobilekit.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 
 * <br>类描述: 异步任务，在线程池中执行耗时操作，并通过主线程的Handler回调结果。
 * <br>
 * 作为接口：正在执行的任务 {@link #doInBackground(Object...)} <br>
 * 任务成功完成：{@link #onPostExecute(Object)} <br>
 * 任务被取消：{@link #onCancelled()} <br>
 * 每个实例只能调用一次{@link #execute(Object...)}。如果要多次执行异步任务，则要创建一个新的任务实例。
 */
public abstract class BackgroundTask {

	/**
	 * 该任务的状态。
	 */
	volatile TaskStatus status = TaskStatus.PENDING;

	/**
	 * The worker and future are created once per instance, which is why an instance can run only
	 * once. The status check in execute enforces this.
	 */
	private final TaskCallable worker = new WorkerTask(this);
	final FutureTask future = new TaskFuture(this, worker);

	/**
	 * All tasks share this pool. It keeps 5 core threads and grows to 128, and extra threads idle
	 * for 10 seconds are ended. The queue holds 10 tasks before new threads start. With 128
	 * running and 10 queued, execute throws RejectedExecutionException.
	 */
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 10L, TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it. This class must
	 * first load on the main thread for callbacks to run there.
	 */
	static final ResultHandler handler = new ResultHandler();

	/**
	 * 在工作线程中运行该任务，并传递自定义参数。
	 * 得到的计算结果会传递给{@link #onPostExecute(Object)}。
	 *
	 * @param params 传递给任务的参数，通过有序的变长参数方式
	 * @return 一个结果，会被传递给{@link #onPostExecute(Object)}
	 *
 	 * @see #onPostExecute(Object)
	 */
	protected abstract Object doInBackground(Object... params);


	protected static void onPreExecute() {
	}


	protected void onPostExecute(Object result) {
	}


	protected static void onCancelled() {
	}

	/** 尝试取消任务。任务被取消后，将在主线程执行{@link #onCancelled()}。
	 * {@link #doInBackground(Object[])}应该定期的通过{@link #isCancelled()}
	 * 检查该方法返回值。
	 *
	 * @param mayInterruptIfRunning 中断进行中的任务：<code>true</code>；否则，允许
	 *                              已开始的任务运行完毕
	 *
	 * @return 如果任务无法取消，则返回<code>false</code>
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * 执行后台任务，具有多个参数。任务被提交到共享的线程池中执行。
	 *
	 * @param params 这些参数被传递给{@link #doInBackground(Object...)}
	 *
	 * @return 当前的异步任务实例对象
	 *
	 * @throws IllegalStateException 如果任务已经执行或者完成
	 */
	public final BackgroundTask execute(Object... params) {
		switch (status) {
        case PENDING:
            break;
        case RUNNING:
            throw new IllegalStateException("Cannot execute task:"
                    + " the task is already running.");
        case FINISHED:
            throw new IllegalStateException("Cannot execute task:"
                    + " the task has already been executed "
                    + "(a task can be executed only once)");
        default:
            break;
		}

		// The status becomes FINISHED only in ResultHandler after onPostExecute. A cancelled task
		// stays RUNNING, and execute rejects it again.
		status = TaskStatus.RUNNING;

		// The arguments must be stored before the future reaches the pool, because call() reads
		// them on the worker thread.
		worker.args = params;
		executor.execute(future);

		return this;
	}

	/** 该方法可以和{@link #cancel(boolean)}一起使用，以便在{@link #doInBackground(Object[])}
	 * 中定期的验证取消状态
	 *
	 * @return 如果任务已经取消返回<code>true</code>
	 *
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		return future.isCancelled();
	}
}
