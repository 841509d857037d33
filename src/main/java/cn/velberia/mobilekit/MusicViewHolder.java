/*
 * Holds the label view of one recycled song row.
 */
package cn.velberia.mobilekit;

import android.widget.TextView;

final class MusicViewHolder {

    TextView label;

    MusicViewHolder() {
    }
}
