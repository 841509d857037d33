/*
 * Static helpers that show or hide the activity's progressing view and show a long toast. The two
 * progress methods use findViewById's result without a null check, so that view must be in the
 * current layout.
 */
package cn.velberia.mobilekit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class ShareUiHelper {

    public static final void hideProgress(Activity activity) {
        activity.findViewById(R.id.progressing).setVisibility(View.GONE);
    }

    static final void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    static final void showProgress(Activity activity) {
        activity.findViewById(R.id.progressing).setVisibility(View.VISIBLE);
    }
}
