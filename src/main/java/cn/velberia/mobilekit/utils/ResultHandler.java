package cn.velberia.mobilekit.utils;

import android.os.Handler;
import android.os.Message;

/** 
 * <br>类描述: 负责任务执行结果的处理。主要是线程通信。通过{@link Handler}来使其
 * 与工作线程通信，由工作线程决定是否发送消息{@code Handler}，也决定具体怎样下一步
 * 操作
 */
final class ResultHandler extends Handler {

    /**
     * what 2 runs onPreExecute, and what 3 runs onCancelled. what 1 delivers the result and marks
     * the task FINISHED. TaskFuture sends 1 and 3.
     */
    @Override
    public final void handleMessage(final Message message) {
        final TaskResult taskResult = (TaskResult) message.obj;
        switch (message.what) {
        case 2:
            taskResult.task.onPreExecute();
            break;
        case 1:
            // If the future is cancelled by the time what 1 arrives, onPostExecute receives null
            // instead of the result.
            taskResult.task.onPostExecute(taskResult.task.future.isCancelled() ? null
                    : taskResult.args[0]);
            taskResult.task.status = TaskStatus.FINISHED;
            break;

        case 3:
            taskResult.task.onCancelled();
            break;
        default:
            break;
        }
    }
   
}
