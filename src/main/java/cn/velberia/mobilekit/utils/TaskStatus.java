package cn.velberia.mobilekit.utils;

/** 
 * <br>类描述: 后台任务状态指示器。这些状态可以通过{@link BackgroundTask#status}获取
 */
public enum TaskStatus {

    /**
     * 任务尚未被执行
     */
    PENDING,

    /**
     * 任务正在执行，未完成
     */
    RUNNING,

    /**
     * {@link BackgroundTask#onPostExecute(Object)}
     * 已经被调用，任务完毕
     */
    FINISHED;
}
