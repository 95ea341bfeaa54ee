package com.yf.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of built-in backgrounds that PictureActivity shows, in the order of mItems: a grid
 * position is the index into mItems that the pages receive as PIC_POS.
 */
public class GridAdapter extends BaseAdapter {

	public static class Item {
		public int resId;
		// A name only, never a file path, so the pages fall back to resId.
		public String text;

		public Item(int resId, String text) {
			this.resId = resId;
			this.text = text;
		}
	}

	// Item 0 is also what a gallery pick (PIC_POS 0) points at.
	public static List<Item> mItems = new ArrayList<Item>();
	static {
		mItems.add(new Item(R.drawable.bg_list, "bg_list"));
		mItems.add(new Item(R.drawable.bg_fm, "bg_fm"));
		mItems.add(new Item(R.drawable.bg_music, "bg_music"));
		mItems.add(new Item(R.drawable.bg_sport, "bg_sport"));
		mItems.add(new Item(R.drawable.bg_main, "bg_main"));
		mItems.add(new Item(R.drawable.bg_main2, "bg_main2"));
		mItems.add(new Item(R.drawable.bg_main3, "bg_main3"));
		mItems.add(new Item(R.drawable.bg_about, "bg_about"));
	}

	private LayoutInflater mInflater;

	public GridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.picture_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.text = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Item it = mItems.get(position);
		holder.image.setImageResource(it.resId);
		holder.text.setText(it.text);
		return convertView;
	}

	public final class ViewHolder {
		ImageView image;
		TextView text;
	}
}
