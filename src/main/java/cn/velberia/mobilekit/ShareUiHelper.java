package cn.velberia.mobilekit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class ShareUiHelper {

    public static final void hideProgress(Activity activity) {
        // 8 is View.GONE, so the progress view stops taking layout space.
        activity.findViewById(R.id.progressing).setVisibility(8);
    }

    static final void showToast(Context activity, String text) {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity , text, 1).show();
    }

    static final void showProgress(Activity activity) {
        // 0 is View.VISIBLE.
        activity.findViewById(R.id.progressing).setVisibility(0);
    }
}
