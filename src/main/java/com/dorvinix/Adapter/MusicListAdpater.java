/*
 * Shows MediaItem tracks as rows with title, artist, formatted duration and a collect icon, and
 * lets the user toggle the collected flag by tapping that icon. A tap flips the flag on the
 * in-memory item, writes the new attribute to music_ui.music_db, then swaps the icon. The database
 * write looks for an existing row whose second column equals the track title and updates it, or
 * inserts a new row when none matches, so titles act as the key.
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
import com.dorvinix.ui.music_ui;
import com.dorvinix.util.timeUtil;

import java.util.List;

public class MusicListAdpater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MediaItem> contentItem;
	private Context mContext;

	public MusicListAdpater(Context context, List<MediaItem> Item) {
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
			convertView = mInflater.inflate(R.layout.list_item_music, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.list_music_favor);
			holder.musicname = (TextView) convertView
					.findViewById(R.id.list_music_name);
			holder.musicartist = (TextView) convertView
					.findViewById(R.id.list_music_artist);
			holder.musictime = (TextView) convertView
					.findViewById(R.id.list_music_time);

			convertView.setTag(holder);
		} else {
			 holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the item for this position.
		final MediaItem mi = (MediaItem) getItem(position);

		holder.musicname.setText(mi.getTitle());
		holder.musicartist.setText(mi.getArtist());
		holder.musictime.setText(timeUtil.longToTimeStr(mi.getDuration()));
		// bit 2 of the attribute marks the item as collected
		if ((mi.attribute&MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT) {
			holder.imageView
					.setBackgroundResource(R.drawable.fm_recently);
		} else {
			holder.imageView.setBackgroundResource(R.drawable.fm_favor_n);
		}
        final ViewHolder gholder = holder;
		// The listener is set again on every getView call, so a recycled row's icon acts on the
		// item now shown rather than the one the row was first built for.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.list_music_favor:
					if ((mi.attribute&MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT) {
						// The flag is changed before the database call so that the stored
						// attribute is the new value.
						mi.del_collect();
						MusicListAdpater.this.music_database_update_attr(mi);
						gholder.imageView.setBackgroundResource(R.drawable.fm_favor_n);
					} else {
						mi.set_collect();
						MusicListAdpater.this.music_database_update_attr(mi);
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
		TextView musicname;
		TextView musicartist;
		TextView musictime;
	}
	
	/**
	 * Linear scan where column 0 holds the row id and column 1 the title; only the first row with
	 * a matching title is updated. With an empty table the loop runs zero times and an insert
	 * follows. music_ui.music_db must already be set, as it is not checked here.
	 */
	private void music_database_update_attr(MediaItem mi){
		boolean isUpdate = false;
		Cursor myCursor= music_ui.music_db.select();
		myCursor.moveToFirst();
		for( int j=0 ; j<myCursor.getCount(); j++ ){
			String s = myCursor.getString(1);
			if(s.equals(mi.getTitle())){
				music_ui.music_db.update(myCursor.getInt(0), s, mi.attribute);
				isUpdate = true;
				break;
			}
			myCursor.moveToNext();
		}
		myCursor.close();
		
		if(!isUpdate){
			music_ui.music_db.insert(mi.getTitle(), mi.attribute);
		}
	}

}
