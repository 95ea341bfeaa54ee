/*
 * Pages a fixed list of pre-built views in a ViewPager, using each view itself as its page key so
 * isViewFromObject is a plain identity check. Tapping any page sends a broadcast with action
 * ADAPTER_TOUCH through the stored Context, leaving the reaction to whatever receiver registers
 * for that action.
 */
package com.dorvinix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{

	private List<View> mlst;
	private Context mContext;
	
	public static final String ADAPTER_TOUCH = "MyPagerAdapter.ADAPTER_TOUCH";
	
	public MyPagerAdapter( List<View> lst, Context cn ){
		mlst = lst;
		mContext = cn;
	}
	
	@Override
	public int getCount() {
		return mlst.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView(mlst.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		mlst.get(position).setOnClickListener(this);
		view.addView(mlst.get(position));
		return mlst.get(position);
	}

	@Override
	public void onClick(View v) {
		mContext.sendBroadcast(new Intent(ADAPTER_TOUCH));
	}
	
}
