/*
 * Holds the icon and label views of one recycled app row.
 */
package cn.velberia.mobilekit;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {

    ImageView icon;
    TextView label;

    AppViewHolder() {
    }
}
