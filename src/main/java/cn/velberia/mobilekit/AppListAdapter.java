/*
 * Fills a list or grid with one row per entry of apps. Rows are inflated from share_app_item and
 * reused through an AppViewHolder kept in each row's tag, so the id lookups happen only when a row
 * is first created.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velberia.mobilekit.model.AppInfo;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter {
	
	final FastShareActivity activity;
	ArrayList<AppInfo> apps;
	Context context;

	public AppListAdapter(FastShareActivity activity, ArrayList<AppInfo> apps, Context context) {
	    this.activity = activity;
		this.apps = apps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
	    AppViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its two
		// child views are cached in the tag.
		if (convertView == null) {
			holder = new AppViewHolder();
			
			LayoutInflater mInflater = LayoutInflater.from(this.context);

			convertView = mInflater.inflate(R.layout.share_app_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.label = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		// Every bind resets the icon background to transparent and replaces both label and image,
		// so a recycled row keeps nothing from the app it showed before.
		AppInfo ai = apps.get(position);
		holder.label.setText(ai.getLabel());
		holder.icon.setBackgroundColor(Color.TRANSPARENT);
		holder.icon.setImageDrawable(ai.getIcon());
		return convertView;
	}
}
