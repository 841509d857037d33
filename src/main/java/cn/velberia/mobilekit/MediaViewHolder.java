/*
 * Caches one media row's title and icon views as the row's tag; ShareMediaAdapter fills it.
 */
package cn.velberia.mobilekit;

import android.widget.ImageView;
import android.widget.TextView;

final class MediaViewHolder {

  TextView text;

  ImageView image;
}
