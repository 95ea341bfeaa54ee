/*
 * Lists FM stations from fm_station.m_FM and reports the chosen station by broadcast. A mode taken
 * from the launching intent filters them into all, recently heard, collected or hand-added
 * stations. setData refills the mCurItems list that the RadioListAdpater shows, and each tab click
 * sets mfm_list_mode before calling it, because the filter is read from that field. A side
 * alphabet strip turns the touch height into a letter from A to Z and moves the list to the first
 * station whose title's pinyin begins with it. Picking a row broadcasts FM_SELECT with the
 * station's index in fm_station.m_FM and finishes.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.Adapter.RadioListAdpater;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.util.PinyinUtils;
import com.dorvinix.util.fm_station;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ListRadioActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * FM_POS carries the index within fm_station.m_FM, which differs from the row position
	 * whenever a filter is active.
	 */
	public static final String FM_SELECT= "com.android.activity.FM_SELECT";
	public static final String FM_POS= "FM_POSITION";
	private ImageView mlistback;
	private TextView mall;
	private TextView mcollection;
	private TextView mrecently;
	private TextView mhandadd;
	private ListView mRadioListView;
	private RadioListAdpater mMLAdpater;
	/**
	 * Shared with the adapter and cleared rather than replaced on each refill, so the adapter and
	 * the scroller see the same rows.
	 */
	private List<MediaItem> mCurItems;
	private TextView first_letter_overlay;
	private ImageView alphabet_scroller;
	/**
	 * Holds one of the radio_ui FM_* constants; setData treats an unknown value like FM_NORMAL,
	 * while showTitleSel selects no tab for it.
	 */
	private int mfm_list_mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout_fm);
		// When the extra is missing the mode falls back to FM_NORMAL, the unfiltered list.
		mfm_list_mode=getIntent().getIntExtra(radio_ui.FM_LIST_MODE, radio_ui.FM_NORMAL);
		initView();
		initData();
	}

	private void initView() {
		mlistback=(ImageView) findViewById(R.id.list_back);
		mall=(TextView) findViewById(R.id.list_all);
		mcollection=(TextView) findViewById(R.id.list_collection);
		mrecently=(TextView) findViewById(R.id.list_recently);
		mhandadd=(TextView) findViewById(R.id.list_handadd);
		mRadioListView=(ListView) findViewById(R.id.radio_list);
		mRadioListView.setOnItemClickListener(this);
		first_letter_overlay = (TextView) findViewById(R.id.first_letter_overlay);
		alphabet_scroller = (ImageView) findViewById(R.id.alphabet_scroller);
		// Being clickable makes the view accept ACTION_DOWN, so the touch listener keeps receiving
		// the MOVE and UP events that follow.
		alphabet_scroller.setClickable(true);
		alphabet_scroller.setOnTouchListener(asOnTouch);
	}

	private void initData() {
		mlistback.setOnClickListener(this);
		mall.setOnClickListener(this);
		mcollection.setOnClickListener(this);
		mrecently.setOnClickListener(this);
		mhandadd.setOnClickListener(this);
		mCurItems= new ArrayList<MediaItem>();
		mMLAdpater = new RadioListAdpater(this, mCurItems);
		mRadioListView.setAdapter(mMLAdpater);
		// With no station list loaded the adapter starts empty, but the tab is still highlighted.
		if(fm_station.m_FM!=null)
			setData(fm_station.m_FM);
		showTitleSel(mfm_list_mode);
	}


	public void setData(List<MediaItem> item) {
		mCurItems.clear();
		// Each branch keeps an item only when all bits of its flag are present in attribute, so an
		// item flagged both recent and collected appears in both tabs.
		if(mfm_list_mode==radio_ui.FM_RECENTLY){
			for(MediaItem mi:item)
			{
				if((mi.attribute&MediaItem.ATTR_RECENTLY)==MediaItem.ATTR_RECENTLY)
				mCurItems.add(mi);
			}
		}else if(mfm_list_mode==radio_ui.FM_COLLECTION){
			for(MediaItem mi:item)
			{
				if((mi.attribute&MediaItem.ATTR_COLLECT)==MediaItem.ATTR_COLLECT)
				mCurItems.add(mi);
			}
		}else if(mfm_list_mode==radio_ui.FM_HANDADD){
			for(MediaItem mi:item)
			{
				if((mi.attribute&MediaItem.ATTR_HANDADD)==MediaItem.ATTR_HANDADD)
				mCurItems.add(mi);
			}
		}else{
			for(MediaItem mi:item)
			{
				mCurItems.add(mi);
			}
		}
		mMLAdpater.refreshData(mCurItems);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent=new Intent(FM_SELECT);
		// Matched by title in m_FM because the row position refers to the filtered list; with
		// duplicate titles the first station wins, and with no match no FM_POS is added.
		MediaItem mCurMI=mCurItems.get(position);
		int num=0;
		for(MediaItem mi:fm_station.m_FM)
		{
			if(mi.title.equals(mCurMI.title))
			{
				intent.putExtra(FM_POS, num);
				break;
			}
			num++;
		}
		// The broadcast goes out even without FM_POS, and the screen closes either way.
		sendBroadcast(intent);
		finish();
	}

	/**
	 * All four tabs are cleared before the one for the given mode is selected.
	 */
	public void showTitleSel(int mode){
		mall.setSelected(false);
		mcollection.setSelected(false);
		mrecently.setSelected(false);
		mhandadd.setSelected(false);
		switch(mode){
			case radio_ui.FM_NORMAL:
			mall.setSelected(true);
				break;
			case radio_ui.FM_RECENTLY:
				mrecently.setSelected(true);
				break;
			case radio_ui.FM_COLLECTION:
				mcollection.setSelected(true);
				break;
			case radio_ui.FM_HANDADD:
				mhandadd.setSelected(true);
				break;
		}
	}

	@Override
	public void onClick(View v) {
	switch(v.getId()){
		case R.id.list_back:
			finish();
			break;
		case R.id.list_all:
			showTitleSel(radio_ui.FM_NORMAL);
			// Order matters: setData reads mfm_list_mode, so the mode is assigned before the
			// refill.
			mfm_list_mode=radio_ui.FM_NORMAL;
			setData(fm_station.m_FM);
			break;
		case R.id.list_collection:
			showTitleSel(radio_ui.FM_COLLECTION);
			mfm_list_mode=radio_ui.FM_COLLECTION;
			setData(fm_station.m_FM);
			break;
		case R.id.list_recently:
			showTitleSel(radio_ui.FM_RECENTLY);
			mfm_list_mode=radio_ui.FM_RECENTLY;
			setData(fm_station.m_FM);
			break;
		case R.id.list_handadd:
			showTitleSel(radio_ui.FM_HANDADD);
			mfm_list_mode=radio_ui.FM_HANDADD;
			setData(fm_station.m_FM);
			break;
		default:
			break;
	}
	}

	private void mathScrollerPosition(float move_y) {
		int score = 0;
		int height = alphabet_scroller.getHeight();
		// There are 28 bands but only 26 letters; after the minus one and the clamp, the first two
		// bands map to A, and the last two bands plus the bottom edge map to Z.
		float ds = height / 28.0F;
		char what = 'A';
		if (move_y < 0) {
			move_y = 0;
		} else if (move_y > height) {
			move_y = height;
		}
		// Example: a height of 280 gives bands of 10; y = 123 gives 12.3, truncated to 12, minus 1
		// is 11, so the key is 'L'.
		int pos = ((int) ((move_y / ds))) - 1;
		if(pos<0){
			pos = 0;
		}else if(pos>25){
			pos = 25;
		}
		char n = (char) (what + pos);
		String key = String.valueOf(n);
		first_letter_overlay.setText(key);
		score = 0;
		if(pos==0){
			mRadioListView.setSelection(0);
		}else if(pos==25){
			// Z lands on the last row and A on the first, whatever the titles begin with.
			mRadioListView.setSelection(mMLAdpater.getCount()-1);
		}else{
			// Linear scan in display order: score counts the rows passed, so it equals the row
			// index of the first match, and no match leaves the selection unchanged.
			for(MediaItem item : mCurItems){
				String chineseStr = 	null;
				try {
					chineseStr = PinyinUtils.chineneToSpell(item.getTitle().charAt(0)+"");
					Log.e("dxb", "key="+key+" s="+chineseStr+"  name="+item.getTitle());
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// The first row whose title starts with the letter is selected.
				if (chineseStr.startsWith(key)) {
					mRadioListView.setSelection(score);
					break;
				}
				score++;
			}
		}
	}

	private View.OnTouchListener asOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					alphabet_scroller.setPressed(true);
					first_letter_overlay.setVisibility(View.VISIBLE);
					mathScrollerPosition(event.getY());
					break;
				// 松开
				case MotionEvent.ACTION_UP:
					alphabet_scroller.setPressed(false);
					first_letter_overlay.setVisibility(View.GONE);
					break;
				// 移动
				case MotionEvent.ACTION_MOVE:
					// Moves recompute the letter continuously while the finger slides; the overlay
					// is shown only between down and up.
					mathScrollerPosition(event.getY());
					break;
				default:
					break;
			}
			return false;
		}
	};
}
