/*
 * Lists radio MediaItem entries as rows with title, the item's getRes value and a collect icon
 * that the user taps to toggle the collected flag. A tap flips the flag in memory, persists it to
 * radio_ui.db_fm_attr keyed by title, then swaps the icon. The list is held by reference, and
 * refreshData replaces it and triggers a redraw.
 */
package com.dorvinix.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.ui.radio_ui;

import java.util.List;

public class RadioListAdpater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MediaItem> contentItem;
	private Context mContext;

	public RadioListAdpater(Context context, List<MediaItem> Item) {
		mInflater = LayoutInflater.from(context);
		contentItem = Item;
		mContext = context;
	}

	@Override
	public int getCount() {
		return contentItem.size();
	}

	@Override
	public Object getItem(int position) {
		return contentItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<MediaItem> item) {
		contentItem = item;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_fm, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.list_fm_favor);
			holder.fmname = (TextView) convertView.findViewById(R.id.list_fm_name);
			holder.fmstation = (TextView) convertView
					.findViewById(R.id.list_fm_station);

			convertView.setTag(holder);
		} else {
			 holder = (ViewHolder) convertView.getTag();
		}
		final MediaItem mi = (MediaItem) getItem(position);

		holder.fmname.setText(mi.getTitle());
		holder.fmstation.setText(mi.getRes());
		// bit 2 of the attribute marks the station as collected
		if ((mi.attribute&MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT) {
			holder.imageView
					.setBackgroundResource(R.drawable.fm_recently);
		} else {
			holder.imageView.setBackgroundResource(R.drawable.fm_favor_n);
		}
		
        final ViewHolder gholder = holder;
		// Reattached on every call so a recycled row's icon acts on the item now bound to it.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.list_fm_favor:
					// Example: with ATTR_COLLECT set, a tap clears it, saves, and shows
					// fm_favor_n; a second tap sets it again and shows fm_recently.
					if ((mi.attribute&MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT) {
					    mi.del_collect();						
						fm_database_update_attr(mi);
						gholder.imageView.setBackgroundResource(R.drawable.fm_favor_n);
					} else {
						mi.set_collect();
					    fm_database_update_attr(mi);
						gholder.imageView.setBackgroundResource(R.drawable.fm_recently);
					}
					break;
				default:
					break;
				}
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		ImageView imageView;
		TextView fmname;
		TextView fmstation;
	}
	
	/**
	 * Returns without writing when the table object or its cursor is null; the item's flag and
	 * icon still change, so the toggle then lasts only in memory. Otherwise it updates the first
	 * row whose column 1 equals the title, using column 0 as the id, and inserts a new title row
	 * if no match is found.
	 */
	private void fm_database_update_attr(MediaItem mi) {
		if(radio_ui.db_fm_attr == null) return;
		boolean isUpdate = false;
		Cursor myCursor_attr = radio_ui.db_fm_attr.select();
		if(myCursor_attr == null) return;
		myCursor_attr.moveToFirst();
		for( int j=0 ; j<myCursor_attr.getCount(); j++ ){
			String s = myCursor_attr.getString(1);
			if(s.equals(mi.getTitle())){
				radio_ui.db_fm_attr.update(myCursor_attr.getInt(0), s, mi.attribute);
				isUpdate = true;
				break;
			}
			myCursor_attr.moveToNext();
		}
		myCursor_attr.close();
		
		if(!isUpdate){
			radio_ui.db_fm_attr.insert(mi.getTitle(), mi.attribute);
		}
	}

}
