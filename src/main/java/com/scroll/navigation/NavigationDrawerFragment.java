package com.scroll.navigation;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvinix.Adapter.popmenuAdpater;
import com.dorvinix.Adapter.popupmenu;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.activity.alarmActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.ui.music_ui;
import com.yf.picture.PictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu of HomeActivity, a panel over the pages that the indicator's open button shows
 * and hides. The music page adds its sound, font, lyric and K entries.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * False when a page background has changed and HomeActivity has to apply it again. Each new
	 * HomeActivity clears it, so the saved backgrounds are applied on its first resume.
	 */
	public static boolean refresh_ok = false;

	private static final int MENU_back = 0;
	private static final int MENU_alarm = 1;
	private static final int MENU_timer = 2;
	private static final int MENU_picture = 3;
	private static final int MENU_tts = 4;
	private static final int MENU_eq = 5;
	private static final int MENU_font = 6;
	private static final int MENU_lrc = 7;
	private static final int MENU_k = 8;
	// Background of the K entry while K song is on.
	private static final int K_ON_COLOR = 0x6600C853;

	private ListView mMenuList;
	private popmenuAdpater mAdapter;
	// The MENU_ code of each row shown.
	private List<Integer> mMenuId = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mMenuList = (ListView) v.findViewById(R.id.menu_list);
		mAdapter = new popmenuAdpater(getActivity(), getMenu()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.setBackgroundColor((mMenuId.get(position) == MENU_k
						&& StartupActivity.m_music_k_song) ? K_ON_COLOR : Color.TRANSPARENT);
				return row;
			}
		};
		mMenuList.setAdapter(mAdapter);
		mMenuList.setOnItemClickListener(this);
		return v;
	}

	private List<popupmenu> getMenu() {
		List<popupmenu> lst = new ArrayList<popupmenu>();
		mMenuId.clear();
		addItem(lst, MENU_alarm, R.drawable.n_alarm, R.string.title_section1);
		addItem(lst, MENU_timer, R.drawable.n_time, R.string.title_section2);
		addItem(lst, MENU_picture, R.drawable.n_picture, R.string.title_section3);
		addItem(lst, MENU_tts, StartupActivity.m_tts_switch ? R.drawable.n_tts : R.drawable.n_tts2,
				R.string.title_section4);
		if (StartupActivity.mPosition == StartupActivity.mIndictor_music) {
			addItem(lst, MENU_eq, R.drawable.n_eq, R.string.title_section5);
			addItem(lst, MENU_font, R.drawable.n_font, R.string.title_section6);
			addItem(lst, MENU_lrc, R.drawable.n_lrc, R.string.title_section7);
			addItem(lst, MENU_k, R.drawable.n_k, R.string.title_section8);
		}
		addItem(lst, MENU_back, R.drawable.n_back, R.string.title_section0);
		return lst;
	}

	private void addItem(List<popupmenu> lst, int id, int image, int name) {
		popupmenu pm = new popupmenu();
		pm.mImage = image;
		pm.mName = getResources().getString(name);
		lst.add(pm);
		mMenuId.add(id);
	}

	/** Rebuilds the entries for the page shown and the TTS and K states. */
	public void refreshMenu() {
		if (mAdapter != null)
			mAdapter.refreshData(getMenu());
	}

	public boolean isDrawerOpen() {
		return getView() != null && getView().getVisibility() == View.VISIBLE;
	}

	public void openDrawer() {
		refreshMenu();
		getView().setVisibility(View.VISIBLE);
	}

	public void closeDrawer() {
		getView().setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i;
		switch (mMenuId.get(position)) {
		case MENU_alarm:
			i = new Intent(getActivity(), alarmActivity.class);
			i.putExtra(alarmActivity.PLAY_INDEX, alarmActivity.INDEX_alam);
			startActivity(i);
			break;
		case MENU_timer:
			i = new Intent(getActivity(), alarmActivity.class);
			i.putExtra(alarmActivity.PLAY_INDEX, alarmActivity.INDEX_timing);
			// HomeActivity starts the countdown when the timer screen returns.
			getActivity().startActivityForResult(i, HomeActivity.REQUESTCODE_timer);
			break;
		case MENU_picture:
			startActivity(new Intent(getActivity(), PictureActivity.class));
			break;
		case MENU_tts:
			StartupActivity.m_tts_switch = !StartupActivity.m_tts_switch;
			refreshMenu();
			return;
		case MENU_eq:
			getActivity().sendBroadcast(new Intent(music_ui.MUSIC_ADJUST_EQ));
			break;
		case MENU_font:
			getActivity().sendBroadcast(new Intent(music_ui.MUSIC_ADJUST_FONT));
			break;
		case MENU_lrc:
			getActivity().sendBroadcast(new Intent(music_ui.MUSIC_ADJUST_LRC));
			break;
		case MENU_k:
			// music_ui flips the K flag and answers with K_CHANGE, which refreshes this entry.
			getActivity().sendBroadcast(new Intent(music_ui.MUSIC_ADJUST_K));
			return;
		default:
			break;
		}
		closeDrawer();
	}
}
