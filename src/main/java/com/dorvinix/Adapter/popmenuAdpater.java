/*
 * Builds popup menu rows from popupmenu entries, each a single TextView showing the entry's name
 * with its drawable placed above the text. Row views are recycled through a ViewHolder kept in the
 * tag, and refreshData swaps in a new list reference and redraws.
 */
package com.dorvinix.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

import java.util.List;

public class popmenuAdpater extends BaseAdapter {
	
	private LayoutInflater mInflater;
    private List<popupmenu> contentItem;
    private Context mContext;
	
	public popmenuAdpater(Context context, List<popupmenu> Item){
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
        return position;
    }
    
    public void refreshData(List<popupmenu> item){
    	contentItem = item;
    	notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.list_popup_menu, null);
        	
        	holder.itemname = (TextView) convertView.findViewById(R.id.menu_name);
        	convertView.setTag(holder);
        } else {
    		 holder = (ViewHolder) convertView.getTag();
    	}
        popupmenu bd = (popupmenu) getItem(position);
           
    	holder.itemname.setText(bd.mName);
    	// mImage must be a valid drawable resource id or the resource lookup throws.
    	Drawable drawable = mContext.getResources().getDrawable(bd.mImage);
    	// setCompoundDrawables draws with the drawable's current bounds, which start empty, so
    	// they are set to its minimum size first or the icon would have zero size.
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    	// Slots are left, top, right, bottom; only top is filled.
    	holder.itemname.setCompoundDrawables(null, drawable, null, null);  
    	
    	return convertView;
    }
    
    public final class ViewHolder {
        TextView itemname;
    }
}
