/*
 * Lists songs by name only. Rows are inflated from share_music_item, and each row's label is kept
 * in a MusicViewHolder tag so recycled rows skip the id lookup.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velberia.mobilekit.model.FileEntry;

import java.util.ArrayList;

final class MusicListAdapter extends BaseAdapter {
    final FastShareActivity activity;

    ArrayList<FileEntry> songs;
    Context context;

    public MusicListAdapter(FastShareActivity activity, ArrayList<FileEntry> songs, Context context) {
	this.activity = activity;
	this.songs = songs;
	this.context = context;
    }

    @Override
    public int getCount() {
	return songs.size();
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
	MusicViewHolder holder;
	// Only a new row is inflated; a recycled row already carries the MusicViewHolder tag set in
	// this branch.
	if (convertView == null) {
	    holder = new MusicViewHolder();

	    LayoutInflater mInflater = LayoutInflater.from(this.context);

	    convertView = mInflater.inflate(R.layout.share_music_item, null);
	    holder.label = (TextView) convertView.findViewById(R.id.ItemText);
	    convertView.setTag(holder);
	} else {
	    holder = (MusicViewHolder) convertView.getTag();
	}
	FileEntry fe = songs.get(position);
	// Shows the FileEntry name, not its path, so two songs with the same name look identical.
	holder.label.setText(fe.getName());

	return convertView;
    }
}
