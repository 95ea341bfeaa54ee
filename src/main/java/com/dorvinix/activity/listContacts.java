/*
 * Lists phone entries in one of two modes set by the MyDevActivity.DEV_MODE extra: mode 0 reads
 * the device call log, and mode 1 shows the saved phone book held in StartupActivity.m_telephone
 * and m_telephone_name. Both modes fill mCurItems and pass it to ContantsAdpater through
 * refreshData. In mode 1 the user can add numbers from a system contact, up to ten rows, or tap a
 * row to delete it after confirming. Edits stay in mCurItems until saveData copies them back into
 * the static arrays when the user leaves through the back key or the back label.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.Adapter.ContantsAdpater;
import com.dorvinix.Adapter.contants;
import com.dorvinix.multiplay.R;
import com.dorvinix.util.sys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class listContacts extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private ContantsAdpater mMLAdpater;
	private List<contants> mCurItems;
	private TextView mlistback;
	private TextView contants_title;
	private TextView contants_add;
	// 0: recent calls, 1: phone book
	private static int mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout_contants);
		// A missing extra means mode 0, the call log. The mode must be set before initView and
		// initData, which both branch on it.
		mode = getIntent().getIntExtra(MyDevActivity.DEV_MODE, 0);
		initView();
		initData();
	}
	private void initView() {
		mlistback = (TextView) findViewById(R.id.contants_back);
		contants_add = (TextView) findViewById(R.id.contants_add);
		// The add button appears only in phone-book mode.
		if(mode == 0) contants_add.setVisibility(View.GONE);
		else contants_add.setVisibility(View.VISIBLE);
		contants_title = (TextView) findViewById(R.id.contants_title);
		mListView = (ListView) findViewById(R.id.contants_list);
		mListView.setOnItemClickListener(this);
	}
	private void initData() {
		mlistback.setOnClickListener(this);
		contants_add.setOnClickListener(this);
		if(mode == 0)
			contants_title.setText(getResources().getString(R.string.mydev_recently));
		else
			contants_title.setText(getResources().getString(R.string.mydev_linkman));
		// The list and adapter are created before loading, so setData and setData2 can append to
		// mCurItems and refresh.
		mCurItems = new ArrayList<contants>();
		mMLAdpater = new ContantsAdpater(this, mCurItems);
		mListView.setAdapter(mMLAdpater);
		if(mode == 0) setData();
		else setData2();
	}
	/**
	 * Copies only the non-empty slots from the static arrays, so gaps close up; slots "a", "", "b"
	 * give two rows.
	 */
	public void setData2()
	{
		int i;
		for (i=0;i<StartupActivity.m_telephone.length;i++){
			Log.e("dxb",StartupActivity.m_telephone[i]);
			if(!StartupActivity.m_telephone[i].equals("")){
				contants p = new contants(StartupActivity.m_telephone_name[i], StartupActivity.m_telephone[i],R.drawable.set_head2);
				mCurItems.add(p);	
			}
		}
		mMLAdpater.refreshData(mCurItems);
	}
	/**
	 * Queries the whole call log with no projection, filter or sort order and adds one row per
	 * call. Only the name and the number reach the list.
	 */
	public void setData()
	{
		Cursor cursor=this.getContentResolver().query(CallLog.Calls.CONTENT_URI, 
				null, 
				null, 
				null, 
				null);
		   if (cursor.moveToFirst()) { 
			   do{
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); 
				String type; 
				switch (Integer.parseInt(cursor.getString(cursor 
				   .getColumnIndex(CallLog.Calls.TYPE)))) { 
					case CallLog.Calls.INCOMING_TYPE: 
					   type = "呼入"; 
					   break; 
					case CallLog.Calls.OUTGOING_TYPE: 
					   type = "呼出"; 
					   break; 
					case CallLog.Calls.MISSED_TYPE: 
					   type = "未接"; 
					   break; 
					default: 
					   type = "挂断"; 
					   break; 
				}
				Log.e("dxb", "type="+type);
			    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			    Date date = new Date(Long.parseLong(cursor.getString(cursor 
			                .getColumnIndexOrThrow(CallLog.Calls.DATE)))); 
			    String time = sfd.format(date); 
			    String name = cursor.getString(cursor 
			                .getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)); 
			    // Calls with no cached name are listed under the telephone_unknown string.
			    if (name == null || name.equals("")) { 
			        name = getResources().getString(R.string.telephone_unknown); 
			    } 
			    String duration = cursor.getString(cursor 
			                .getColumnIndexOrThrow(CallLog.Calls.DURATION)); 
				contants p = new contants(name, number,R.drawable.set_head2);
				mCurItems.add(p);	
			} while (cursor.moveToNext()); 
			}
		cursor.close();
		mMLAdpater.refreshData(mCurItems);
	}
	/**
	 * Acts only in mode 1. It first blanks every slot so deleted entries do not remain, then
	 * writes the list in order from slot 0; with 3 items, slots 0 to 2 are filled and the rest are
	 * left empty.
	 */
	private void saveData(){
		int i;
		if(mode == 1){    //电话簿
			for (i=0;i<StartupActivity.m_telephone.length;i++){
				StartupActivity.m_telephone[i] = "";
				StartupActivity.m_telephone_name[i] = "";
			}
			for(i=0;i<mCurItems.size();i++){
				StartupActivity.m_telephone[i]= mCurItems.get(i).mTelephone;
				StartupActivity.m_telephone_name[i] = mCurItems.get(i).mName;
			}
		}
		
		
	}
	
	/**
	 * Saves before the default back handling closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveData();
		}
	    return super.onKeyDown(keyCode, event);  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.contants_back:
			saveData();
			finish();
			break;
		case R.id.contants_add:
			// Opens the system contact picker; the choice comes back to onActivityResult with
			// request code 0.
			Intent intent = new Intent(Intent.ACTION_PICK);  
            intent.setType("vnd.android.cursor.dir/contact");  
            startActivityForResult(intent, 0);  
			break;
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only phone-book rows can be deleted; call log rows ignore taps.
		if(mode == 1)
			dialog(position);
	}

	/**
	 * Yes removes the row at that position and refreshes the list. The change reaches the static
	 * arrays only when saveData runs.
	 */
	protected void dialog(final int positon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要删除吗?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
						dialog.dismiss();
						mCurItems.remove(positon);
						mMLAdpater.refreshData(mCurItems);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Reads the picked contact's name, id and has-number flag. When the flag is "1", it queries
	 * the phone table for that contact id and adds one row per number.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (resultCode == Activity.RESULT_OK) {  
        
            Uri contactData = data.getData();  
            Cursor c = managedQuery(contactData, null, null, null, null);  
            if (c.moveToFirst()) {  
                String contactId = null;  
                String name = null;  
                String haphone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                  
                // 取得联系人名字  
                int nameFieldColumnIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);  
                name = c.getString(nameFieldColumnIndex);  
                // 取得联系人ID  
                contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                boolean hashphone = haphone.equalsIgnoreCase("1");
                if (hashphone){  
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);  
                    while (phones.moveToNext()) {  
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        Log.e("dxb",phoneNumber);
        				contants p = new contants(name, phoneNumber,R.drawable.set_head2);
        				// The limit is checked for each number. With 9 rows and a contact that has
        				// two numbers, the first number is added and the second shows the toast.
        				if(mMLAdpater.getCount()<10) {				
	        				mCurItems.add(p);
	        				mMLAdpater.refreshData(mCurItems);
        				}
        				else
    		           sys.showToask(this, getResources().getString(R.string.telephone_add_prompt));
                    } 
                    phones.close();                 
                }
            }  
        }  
    } 
}
