/*
 * Shows a placeholder bitmap in an ImageView while holding a weak link to the ImageLoadTask
 * fetching that view's image, so getTask can report the pending load.
 */
package cn.velberia.mobilekit.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable 
{

    public AsyncDrawable(ImageLoadTask task, final Bitmap bitmap) 
    {
        super(bitmap);
        taskRef = new WeakReference(task);
    }

    public final ImageLoadTask getTask() {
        return (ImageLoadTask)taskRef.get();
    }

    private final WeakReference taskRef;
}
