/*
 * Picks ImageLoader's path: synchronous, untracked task, or AsyncDrawable-tracked task.
 */
package cn.velberia.mobilekit.utils;

public enum LoadMode {
	NO_ASYNC_TASK, 
    NO_DOWNLOADED_DRAWABLE, 
    CORRECT;
}
