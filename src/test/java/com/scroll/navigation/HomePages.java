package com.scroll.navigation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvinix.multiplay.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Test set-up: the three pages as HomeActivity inflates them, one of them shown in the given activity. */
public class HomePages {
	public static void show(Activity act, int page) {
		LayoutInflater inf = LayoutInflater.from(act);
		HomeActivity.verticalViews1 = new ArrayList<View>(Arrays.asList(inf.inflate(R.layout.layout_fm, null),
				inf.inflate(R.layout.layout_music, null), inf.inflate(R.layout.layout_sport, null)));
		act.setContentView(HomeActivity.verticalViews1.get(page));
	}
}
