/*
 * Shows the songs of MusicDB.m_All as a list, filtered to all, recently played or collected items,
 * and reports the chosen song back by broadcast. The mode comes from the launching intent. setData
 * rebuilds the shared mCurItems list that the adapter displays, and each tab click changes the
 * mode before refiltering. The alphabet strip at the side maps a touch height to a letter from A
 * to Z and jumps the list to the first title whose pinyin spelling starts with it. Picking a row
 * sends MUSIC_SELECT with that song's index in MusicDB.m_All and closes the screen.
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

import com.dorvinix.Adapter.MusicListAdpater;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicDB;
import com.dorvinix.util.PinyinUtils;
import com.yf.download.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ListMusicActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Broadcast action sent when a row is picked; MUSIC_POS is the extra holding the index into
	 * MusicDB.m_All, not into the filtered list.
	 */
	public static final String MUSIC_SELECT= "com.android.activity.MUSIC_SELECT";
	public static final String MUSIC_POS= "MUSIC_POSITION";
	private ImageView mlistback;
	private TextView m_all;
	private TextView m_collection;
	private TextView m_recently;
	private TextView m_listdownload;
	private ListView mMusicListView;
	private MusicListAdpater mMLAdpater;
	/**
	 * Filtered rows in display order; this same list object is handed to the adapter, so ListView
	 * positions and the scroller's row count both index into it.
	 */
	private List<MediaItem> mCurItems;
	private TextView first_letter_overlay;
	private ImageView alphabet_scroller;
	/**
	 * 0 shows all, 1 recently played, 2 collected; setData treats any other value as all.
	 */
	private int mmusic_list_mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout_music);
		// The extra is named "fm_list_mode" even for music; when it is absent the mode is 0, the
		// full list.
		mmusic_list_mode=getIntent().getIntExtra("fm_list_mode", 0);
		initView();
		initData();
	}

	private void initView() {
		mlistback=(ImageView) findViewById(R.id.list_back);
		m_all=(TextView) findViewById(R.id.list_all);
		m_collection=(TextView) findViewById(R.id.list_collection);
		m_recently=(TextView) findViewById(R.id.list_recently);
		m_listdownload = (TextView)findViewById(R.id.list_download);
		mMusicListView=(ListView) findViewById(R.id.musiclist_list);
		mMusicListView.setOnItemClickListener(this);

		first_letter_overlay = (TextView) findViewById(R.id.first_letter_overlay);
		alphabet_scroller = (ImageView) findViewById(R.id.alphabet_scroller);
		// A clickable view accepts ACTION_DOWN in its own touch handling, so the listener below
		// keeps getting MOVE and UP events although it returns false.
		alphabet_scroller.setClickable(true);
		alphabet_scroller.setOnTouchListener(asOnTouch);
	}

	private void initData() {
		mlistback.setOnClickListener(this);
		m_all.setOnClickListener(this);
		m_collection.setOnClickListener(this);
		m_recently.setOnClickListener(this);
		m_listdownload.setOnClickListener(this);
		mCurItems= new ArrayList<MediaItem>();
		mMLAdpater = new MusicListAdpater(this, mCurItems);
		mMusicListView.setAdapter(mMLAdpater);
		// Runs before showTitleSel but after onCreate has read the mode, so the first list already
		// follows the intent's mode.
		setData(MusicDB.m_All);
		showTitleSel(mmusic_list_mode);
	}

	public void setData(List<MediaItem> item) {
		mCurItems.clear();
		// An item is kept when every bit of the flag is set in attribute; mode 1 keeps an item
		// whose attribute includes ATTR_RECENTLY, whatever other bits it carries.
		if(mmusic_list_mode==1){
			for(MediaItem mi:item)
			{
				if((mi.attribute&MediaItem.ATTR_RECENTLY)==MediaItem.ATTR_RECENTLY)
				mCurItems.add(mi);
			}
		}else if(mmusic_list_mode==2){
			for(MediaItem mi:item)
			{
				if((mi.attribute&MediaItem.ATTR_COLLECT)==MediaItem.ATTR_COLLECT)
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
		Intent intent=new Intent(MUSIC_SELECT);
		// Titles are compared because the row index points into the filtered list; the first song
		// in m_All with an equal title wins, and if none matches, the intent goes out without
		// MUSIC_POS.
		MediaItem mCurMI=mCurItems.get(position);
		int num=0;
		for(MediaItem mi:MusicDB.m_All)
		{
			if(mi.title.equals(mCurMI.title))
			{
				intent.putExtra(MUSIC_POS, num);
				break;
			}
			num++;
		}
		sendBroadcast(intent);
		finish();
	}

	/**
	 * All three tabs are cleared first so that only one stays highlighted; a mode outside 0 to 2,
	 * such as 3 from the download button, leaves none selected.
	 */
	public void showTitleSel(int mode){
		m_all.setSelected(false);
		m_collection.setSelected(false);
		m_recently.setSelected(false);
		switch(mode){
			case 0:
			m_all.setSelected(true);
				break;
			case 1:
				m_recently.setSelected(true);
				break;
			case 2:
				m_collection.setSelected(true);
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
			showTitleSel(0);
			// The mode must be set before setData, which reads it to choose the filter.
			mmusic_list_mode=0;
			setData(MusicDB.m_All);
			break;
		case R.id.list_collection:
			showTitleSel(2);
			mmusic_list_mode=2;
			setData(MusicDB.m_All);
			break;
		case R.id.list_recently:
			showTitleSel(1);
			mmusic_list_mode=1;
			setData(MusicDB.m_All);
			break;
			
		case R.id.list_download:
			// The list content stays as it is; this only opens the download screen on top.
			showTitleSel(3);
			Intent i = new Intent();
			i.setClass(this, DownloadActivity.class);
			startActivity(i);
			break;
		default:
			break;
	}
	}

	private void mathScrollerPosition(float move_y) {
		int score = 0;
		int height = alphabet_scroller.getHeight();
		// The strip is split into 28 equal bands, and the clamping below folds them onto the 26
		// letters.
		float ds = height / 28.0F;
		char what = 'A';
		if (move_y < 0) {
			move_y = 0;
		} else if (move_y > height) {
			move_y = height;
		}
		// Example: a height of 560 gives bands of 20; y = 75 gives 3.75, truncated to 3, minus 1
		// is 2, which is 'C'.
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
		// A always jumps to the top and Z to the last row, without checking any titles.
		if(pos==0){
			mMusicListView.setSelection(0);
		}else if(pos==25){
			mMusicListView.setSelection(mMLAdpater.getCount()-1);
		}else{
			for(MediaItem item : mCurItems){
				String chineseStr = 	null;
				try {
					// Only the first character of the title is spelled, so the key is compared
					// with the start of its pinyin; if no row matches, the selection stays where
					// it was.
					chineseStr = PinyinUtils.chineneToSpell(item.getTitle().charAt(0)+"");
					Log.e("dxb", "key="+key+" s="+chineseStr+"  name="+item.getTitle());
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// The first row whose title starts with the letter is selected.
				if (chineseStr.startsWith(key)) {
					mMusicListView.setSelection(score);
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
					mathScrollerPosition(event.getY());
					break;
				default:
					break;
			}
			// Returning false passes the event on to the view's own touch handling as well.
			return false;
		}
	};
}
