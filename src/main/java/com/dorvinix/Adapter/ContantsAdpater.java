/*
 * Feeds a list of contants entries into a ListView, one row per entry, showing its name and
 * telephone string in the list_contants layout. The adapter keeps a reference to the caller's list
 * rather than a copy, so refreshData swaps that reference and asks attached views to redraw. Rows
 * are recycled: getView inflates a layout only when no old row is offered, and otherwise reuses
 * the ViewHolder stored in that row's tag.
 */
package com.dorvinix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

import java.util.List;

public class ContantsAdpater extends BaseAdapter {
	
	private LayoutInflater mInflater;
    private List<contants> contentItem;
    private Context mContext;
	
	public ContantsAdpater(Context context, List<contants> Item){
		mInflater = LayoutInflater.from(context);
    	contentItem = Item;
    	mContext = context;
    }
    	
    public int getCount() {
        return contentItem.size();
    }

    public Object getItem(int position) {

        return contentItem.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across refreshData calls.
        return position;
    }
    
    public void refreshData(List<contants> item){
    	contentItem = item;
    	notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.list_contants, null);
        	
        	holder.imageView = (ImageView) convertView
					.findViewById(R.id.contants_head);
        	holder.itemtelephone = (TextView) convertView
					.findViewById(R.id.contants_telephone);
        	holder.itemname = (TextView) convertView.findViewById(R.id.contants_name);
        	// Caching the looked-up views in the tag lets recycled rows skip findViewById.
        	convertView.setTag(holder);
        } else {
    		 holder = (ViewHolder) convertView.getTag();
    	}
        contants bd = (contants) getItem(position);
           
    	holder.itemname.setText(bd.mName);
    	holder.itemtelephone.setText(bd.mTelephone);
           
    	return convertView;
    }
    
    public final class ViewHolder {
		ImageView imageView ;
        TextView itemtelephone;
        TextView itemname;
    }
}
