/*
 * Lets the user choose a picture, either from a grid filled by GridAdapter or from the system
 * image picker, and sends the choice out as a broadcast. The broadcast action comes from
 * StartupActivity.mPosition: FM_PIC_CHANGE, MUSIC_PIC_CHANGE or SPORT_PIC_CHANGE. The position
 * goes in PIC_POS and the path in PIC_PATH. NavigationDrawerFragment.refresh_ok is cleared before
 * a broadcast is sent. A grid tap always finishes the activity, while the picker path finishes it
 * only after a path is found.
 */
package com.yf.picture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.scroll.navigation.NavigationDrawerFragment;

public class PictureActivity extends Activity {
	public static final String FM_PIC_CHANGE = "com.yf.picture.FM_PIC_CHANGE";
	public static final String MUSIC_PIC_CHANGE = "com.yf.picture.MUSIC_PIC_CHANGE";
	public static final String SPORT_PIC_CHANGE = "com.yf.picture.SPORT_PIC_CHANGE";
	public static final String PIC_POS = "PIC_POS";
	public static final String PIC_PATH = "PIC_PATH";
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult to recognise
	 * the picker's answer.
	 */
	private static int REQUEST_CODE_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);

		GridView gd = (GridView) findViewById(R.id.data_gridview);
		gd.setAdapter(new GridAdapter(getBaseContext()));

		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent i = null;
				// If mPosition matches none of the three indicators, i stays null, so nothing is
				// sent, but the activity still finishes.
				if (StartupActivity.mPosition == StartupActivity.mIndictor_fm)
					i = new Intent(FM_PIC_CHANGE);
				else if (StartupActivity.mPosition == StartupActivity.mIndictor_music)
					i = new Intent(MUSIC_PIC_CHANGE);
				else if (StartupActivity.mPosition == StartupActivity.mIndictor_sport)
					i = new Intent(SPORT_PIC_CHANGE);
				
				if(i!=null){
					NavigationDrawerFragment.refresh_ok = false;
					Log.e("dxb","position="+position);
					i.putExtra(PIC_POS, position);
					// The path is read from GridAdapter.mItems at the tapped position, so that
					// list must be in the same order as the grid cells.
					i.putExtra(PIC_PATH, GridAdapter.mItems.get(position).text);
					sendBroadcast(i);
				}
				PictureActivity.this.finish();
			}
		});

		findViewById(R.id.picture_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureActivity.this.finish();
			}
		});
		findViewById(R.id.picture_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK on the external image store opens a gallery picker, and its answer
				// comes back through onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_IMAGE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent i = null;
		if (StartupActivity.mPosition == StartupActivity.mIndictor_fm)
			i = new Intent(FM_PIC_CHANGE);
		else if (StartupActivity.mPosition == StartupActivity.mIndictor_music)
			i = new Intent(MUSIC_PIC_CHANGE);
		else if (StartupActivity.mPosition == StartupActivity.mIndictor_sport)
			i = new Intent(SPORT_PIC_CHANGE);
		
		if(i!=null){
			NavigationDrawerFragment.refresh_ok = false;
			// refresh_ok has already been cleared above even when this check fails. A cancelled or
			// unrelated result sends nothing and leaves the activity open.
			if(requestCode==REQUEST_CODE_IMAGE&&resultCode==RESULT_OK){
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int coulumnIndex =
							cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String path = cursor.getString(coulumnIndex); 
					Log.e("dxb","path="+path);
					// Position 0 is sent for every picked image, so only PIC_PATH tells one picked
					// image from another.
					i.putExtra(PIC_POS, 0);
					i.putExtra(PIC_PATH, path);
					sendBroadcast(i);
					PictureActivity.this.finish();
				}
				// The cursor is closed whether or not it had a row.
				if (cursor != null)
					cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
