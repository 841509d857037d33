package cn.velberia.mobilekit.utils;

/** 
 * <br>类描述: 用于在工作线程间传递消息
 */
final class TaskResult {

	final Object[] args;
	final BackgroundTask task;

	/**
	 * For what 1, args holds the single result. For what 3, args is null.
	 */
	TaskResult(BackgroundTask task, Object... args) {
		this.task = task;
		this.args = args;
	}
}
