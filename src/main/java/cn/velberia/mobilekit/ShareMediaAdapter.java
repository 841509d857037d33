/*
 * Shows MediaItem rows for the share video list, each with a title and an image background. The
 * background is the item's thumbnail, or a default video icon when there is none. Rows are
 * recycled through a MediaViewHolder stored as the view's tag, so findViewById runs only when a
 * row is first inflated.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.velberia.mobilekit.model.MediaItem;

final class ShareMediaAdapter extends BaseAdapter {

  ArrayList items;

  Context context;

  final FastShareActivity activity;

  public ShareMediaAdapter(final FastShareActivity a, final ArrayList d,
    final Context c) {
    activity = a;
    items = d;
    context = c;
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(final int position) {
    return null;
  }

  public final long getItemId(final int position) {
    return 0;
  }

  public final View getView(final int position, View convertView,
    final ViewGroup parent) {
    View vi = convertView;
    MediaViewHolder holder;
    if (convertView == null) {
      holder = new MediaViewHolder();
      vi = LayoutInflater.from(context).inflate(
       R.layout.share_media_item, null);
      holder.image = (ImageView) vi
        .findViewById(R.id.ItemImage);
      holder.text = (TextView) vi
        .findViewById(R.id.ItemText);
      vi.setTag(holder);
    } else {
      holder = (MediaViewHolder) vi.getTag();
    }

    // A null item or a failed lookup returns the row untouched, so a recycled row keeps its
    // previous title and image.
    MediaItem item;
    try {
      item = (MediaItem) items.get(position);
      if (item == null) {
        return vi;
      }
    } catch (Exception e) {
      return vi;
    }
    holder.text.setText(item.getTitle());
    BitmapDrawable drawable = new BitmapDrawable(item.getThumbnail());
    // The image is set as the background, not the source, so a recycled row with no thumbnail must
    // be reset to the icon.
    if (item.getThumbnail() != null) {
      holder.image.setBackgroundDrawable(drawable);
    } else {
      holder.image.setBackgroundResource(R.drawable.share_video_icon);
    }
    return vi;
  }
}
