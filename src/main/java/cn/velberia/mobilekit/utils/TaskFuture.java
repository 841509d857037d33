package cn.velberia.mobilekit.utils;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** 
 * <br>类描述: 执行工作任务，完成后将结果或取消状态发送给主线程的{@link ResultHandler}。
 */
final class TaskFuture extends FutureTask {

	final BackgroundTask owner;

	TaskFuture(BackgroundTask backgroundTask, Callable callable) {
		super(callable);
		this.owner = backgroundTask;
	}

	/**
	 * Runs on the pool thread when the future completes. Cancellation posts what 3, and success
	 * posts what 1 with the result. If doInBackground throws, the exception is rethrown as a
	 * RuntimeException and nothing is posted.
	 */
	@Override
	protected final void done() {
		Object result = null;
		try {
			result = get();

		} catch (InterruptedException e) {
			// After an interrupt, execution falls through and posts what 1 with a null result.
			Log.w("MyAsyncTask", e);

		} catch (ExecutionException e) {
			throw new RuntimeException(
					"An error occured while executing doInBackground()", e.getCause());

		} catch (CancellationException e) {
			BackgroundTask.handler.obtainMessage(3, new TaskResult(
					this.owner, (Object[]) null)).sendToTarget();
			return;
		} catch (Throwable t) {
			throw new RuntimeException("An error occured while executing doInBackground()", t);
		}
		BackgroundTask.handler.obtainMessage(1,
				new TaskResult(this.owner, result)).sendToTarget();
	}

}
