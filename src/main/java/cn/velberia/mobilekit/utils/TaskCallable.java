package cn.velberia.mobilekit.utils;

import java.util.concurrent.Callable;

/** 
 * <br>类描述: 后台任务的可调用体，保存传递给任务的参数
 */
abstract class TaskCallable implements Callable {

	/**
	 * Set by BackgroundTask.execute before submission, and read by call() on the pool thread.
	 */
	Object[] args;

	TaskCallable() {
	}

}
