/*
 * Settings screen for a device with seven programmable key slots, each shown as an image and a
 * label, plus shortcut buttons and two on/off switches. onCreate finds the views, registers this
 * activity as the click listener for them, builds one keyMode per slot from the key values in
 * StartupActivity.m_mydev_key and paints them with setupData. Tapping one slot and then another
 * runs through setSwapData, setSwapImg, swap and swapAB, which exchange the two slots' keys both
 * in m_keyMode and in the shared static array. The shortcut buttons start the camera, contact
 * lists, the system contact picker or other apps, and a picked contact comes back through
 * onActivityResult into StartupActivity's two telephone arrays. Settings are read from and written
 * to StartupActivity's static fields directly.
 */
package com.dorvinix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.sys;
import com.yf.takepictures.takepictures;

/**
 * Implements both listener interfaces so a single onClick switch can serve every registered view;
 * onLongClick is a separate handler.
 */
public class MyDevActivity extends Activity implements
		View.OnClickListener,View.OnLongClickListener {
	/**
	 * Distinct request codes let onActivityResult tell the camera result apart from the two
	 * contact picks; the camera code is checked first and handled on its own.
	 */
	private final static int REQUESTCODE_takepicture =0; //请求拍照码
	/**
	 * Codes 1 and 2 decide whether a picked contact is stored in m_telephone_tel1 or
	 * m_telephone_tel2.
	 */
	private final static int REQUESTCODE_tel1 =1; //请求获取电话
	private final static int REQUESTCODE_tel2 =2; //请求获取电话

	/**
	 * Intent extra key for listContacts: the recent-contacts head sends 0 and the contacts head
	 * sends 1.
	 */
	public final static String DEV_MODE = "com.dorvinix.activity.DEV_MODE"; // 调用者模式

	private ImageButton mBtnBack; //返回按钮
	private TextView mBtndefault; // 恢复默认
	private TextView dev_help;// 帮助按钮
	private TextView dev_prompt;// 模式提示
	// 开关按钮
	private ImageButton mBtnSMS;//短信按钮
	private ImageButton mBtnLoss;//防丢按钮

	private LinearLayout dev_takepicture_head;// 拍照头像
	private LinearLayout dev_recently_head;//最近联系头像
	private LinearLayout dev_linkman_head;//联系人头像
	private LinearLayout dev_tel1_head;// 固定电话1头像
	private LinearLayout dev_tel2_head;// 固定电话2头像
	private LinearLayout dev_qq_head;//QQ头像
	private LinearLayout dev_weixin_head;//微信头像

	private LinearLayout dev_TakePic; //拍照模式
	private ImageButton dev_TakePic_img;
	private TextView dev_TakePic_txt;

	private LinearLayout dev_linkman; //联系人模式
	private ImageButton dev_linkman_img;
	private TextView dev_linkman_txt;
	private TextView dev_linkman_num;

	private LinearLayout dev_recently; //最近联系模式
	private ImageButton dev_recently_img;
	private TextView dev_recently_txt;
	private TextView dev_recently_num;

	private LinearLayout dev_tel1; // 固定电话1模式
	private ImageButton dev_tel1_img;
	private TextView dev_tel1_txt;
	private TextView dev_tel1_num;

	private LinearLayout dev_tel2; // 固定电话2模式
	private ImageButton dev_tel2_img;
	private TextView dev_tel2_txt;
	private TextView dev_tel2_num;
	
	private LinearLayout dev_entry_music; //进入音乐模式
	private ImageButton dev_entry_music_img;
	private TextView dev_entry_music_txt;

	private LinearLayout dev_entry_weixi; //进入微信模式
	private ImageButton dev_entry_weixi_img;
	private TextView dev_entry_weixi_txt;

	// 数据交换预储;第一次存储交换对象1，第二次存储交换对象2并交换完毕后清0
	private int swap_status[] = new int[2]; 
	private int swap_pos = 0;

	/**
	 * One entry per key slot; index i matches StartupActivity.m_mydev_key[i] and the view order
	 * used by setupData.
	 */
	private keyMode m_keyMode[];
	
	/**
	 * initview must run before initdata, because initdata attaches listeners to and paints the
	 * fields that initview looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydev);
		initview();
		initdata();
	}
	
	private void initview() {
		mBtnBack = (ImageButton) findViewById(R.id.dev_back);
		mBtndefault = (TextView) findViewById(R.id.dev_default);
		dev_help = (TextView) findViewById(R.id.dev_help);
		dev_prompt = (TextView) findViewById(R.id.dev_prompt);

		dev_takepicture_head = (LinearLayout) findViewById(R.id.dev_takepicture_head);
		dev_recently_head = (LinearLayout) findViewById(R.id.dev_recently_head);
		dev_linkman_head = (LinearLayout) findViewById(R.id.dev_linkman_head);

		dev_tel1_head = (LinearLayout) findViewById(R.id.dev_tel1_head);
		dev_tel2_head = (LinearLayout) findViewById(R.id.dev_tel2_head);
		dev_qq_head = (LinearLayout) findViewById(R.id.dev_qq_head);
		dev_weixin_head = (LinearLayout) findViewById(R.id.dev_weixin_head);

		mBtnSMS = (ImageButton) findViewById(R.id.dev_sms);
		mBtnLoss = (ImageButton) findViewById(R.id.dev_loss);
		
		dev_TakePic = (LinearLayout) findViewById(R.id.dev_takepicture);
		dev_TakePic_img = (ImageButton) findViewById(R.id.dev_takepicture_img);
		dev_TakePic_txt = (TextView) findViewById(R.id.dev_takepicture_txt);
		
		dev_linkman = (LinearLayout) findViewById(R.id.dev_linkman);
		dev_linkman_img = (ImageButton) findViewById(R.id.dev_linkman_img);
		dev_linkman_txt = (TextView) findViewById(R.id.dev_linkman_txt);
		dev_linkman_num = (TextView) findViewById(R.id.dev_linkman_num);
		
		dev_recently = (LinearLayout) findViewById(R.id.dev_recently);
		dev_recently_img = (ImageButton) findViewById(R.id.dev_recently_img);
		dev_recently_txt = (TextView) findViewById(R.id.dev_recently_txt);
		dev_recently_num = (TextView) findViewById(R.id.dev_recently_num);

		dev_tel1 = (LinearLayout) findViewById(R.id.dev_tel1);
		dev_tel1_img = (ImageButton) findViewById(R.id.dev_tel1_img);
		dev_tel1_txt = (TextView) findViewById(R.id.dev_tel1_txt);
		dev_tel1_num = (TextView) findViewById(R.id.dev_tel1_num);
		
		dev_tel2 = (LinearLayout) findViewById(R.id.dev_tel2);
		dev_tel2_img = (ImageButton) findViewById(R.id.dev_tel2_img);
		dev_tel2_txt = (TextView) findViewById(R.id.dev_tel2_txt);
		dev_tel2_num = (TextView) findViewById(R.id.dev_tel2_num);
		
		dev_entry_music = (LinearLayout) findViewById(R.id.dev_entry_music);
		dev_entry_music_img = (ImageButton) findViewById(R.id.dev_entry_music_img);
		dev_entry_music_txt = (TextView) findViewById(R.id.dev_entry_music_txt);

		dev_entry_weixi = (LinearLayout) findViewById(R.id.dev_entry_weixi);
		dev_entry_weixi_img = (ImageButton) findViewById(R.id.dev_entry_weixi_img);
		dev_entry_weixi_txt = (TextView) findViewById(R.id.dev_entry_weixi_txt);
	}

	/**
	 * The same listener is set on the container, image and label of each slot, so a tap anywhere
	 * in a slot reaches the same case in onClick.
	 */
	private void initdata(){
		mBtnBack.setOnClickListener(this);
		mBtndefault.setOnClickListener(this);
		dev_help.setOnClickListener(this);

		dev_takepicture_head.setOnClickListener(this);
		dev_recently_head.setOnClickListener(this);
		dev_linkman_head.setOnClickListener(this);
		
		dev_tel1_head.setOnClickListener(this);
		dev_tel2_head.setOnClickListener(this);
		dev_qq_head.setOnClickListener(this);
		dev_weixin_head.setOnClickListener(this);
		
		mBtnSMS.setOnClickListener(this);
		// Both switches are painted from StartupActivity's current flags, so the screen shows
		// values set before it opened.
		if (StartupActivity.m_mydev_sms) {
			mBtnSMS.setBackgroundResource(R.drawable.dev_select_open);
		} else {
			mBtnSMS.setBackgroundResource(R.drawable.dev_select_close);
		}
		mBtnLoss.setOnClickListener(this);
		mBtnLoss.setBackgroundResource(StartupActivity.m_mydev_loss ? R.drawable.dev_select_open : R.drawable.dev_select_close);
		
		dev_TakePic.setOnClickListener(this);
		dev_recently.setOnClickListener(this);
		dev_linkman.setOnClickListener(this);
		dev_tel1.setOnClickListener(this);
		dev_tel2.setOnClickListener(this);
		
		dev_entry_music.setOnClickListener(this);
		dev_entry_weixi.setOnClickListener(this);
		
		dev_TakePic_img.setOnClickListener(this);
		dev_recently_img.setOnClickListener(this);
		dev_linkman_img.setOnClickListener(this);
		dev_tel1_img.setOnClickListener(this);
		dev_tel2_img.setOnClickListener(this);
		dev_entry_music_img.setOnClickListener(this);
		dev_entry_weixi_img.setOnClickListener(this);
		
		dev_TakePic_txt.setOnClickListener(this);
		dev_recently_txt.setOnClickListener(this);
		dev_linkman_txt.setOnClickListener(this);
		dev_tel1_txt.setOnClickListener(this);
		dev_tel2_txt.setOnClickListener(this);
		dev_entry_music_txt.setOnClickListener(this);
		dev_entry_weixi_txt.setOnClickListener(this);
		
		// Allocated before init_keymode fills it and setupData reads it; that order is required or
		// both would hit null entries.
		m_keyMode = new keyMode[7];
		init_keymode();
		setupData();
		setupTelephone();
	}
	
	/**
	 * Each line shows the stored name at index 1, or the number at index 0 when the name is empty:
	 * with {"123", ""} the line ends in 123, and once a contact is picked its name replaces the
	 * number.
	 */
	private void setupTelephone(){
		if(StartupActivity.m_telephone_tel1[1].equals("")){
			dev_tel1_num.setText(getResources().getString(
					R.string.mydev_telephone)+": " + StartupActivity.m_telephone_tel1[0]);
		}else{
			dev_tel1_num.setText(getResources().getString(
					R.string.mydev_telephone)+": " + StartupActivity.m_telephone_tel1[1]);
		}
		
		if(StartupActivity.m_telephone_tel2[1].equals("")){
			dev_tel2_num.setText(getResources().getString(
					R.string.mydev_telephone2)+": " + StartupActivity.m_telephone_tel2[0]);
		}else{
			dev_tel2_num.setText(getResources().getString(
					R.string.mydev_telephone2)+": " + StartupActivity.m_telephone_tel2[1]);
		}
	}
	
	/**
	 * Creates fresh keyMode objects, so any selected-state image is dropped; slot i takes its key
	 * from m_mydev_key[i], and the slot order here must match setupData.
	 */
	private void init_keymode(){
		m_keyMode[0] = new keyMode(R.id.dev_takepicture,StartupActivity.m_mydev_key[0]);
		m_keyMode[1] = new keyMode(R.id.dev_recently,StartupActivity.m_mydev_key[1]);
		m_keyMode[2] = new keyMode(R.id.dev_linkman,StartupActivity.m_mydev_key[2]);
		m_keyMode[3] = new keyMode(R.id.dev_tel1,StartupActivity.m_mydev_key[3]);
		m_keyMode[4] = new keyMode(R.id.dev_tel2,StartupActivity.m_mydev_key[4]);
		m_keyMode[5] = new keyMode(R.id.dev_entry_music,StartupActivity.m_mydev_key[5]);
		m_keyMode[6] = new keyMode(R.id.dev_entry_weixi,StartupActivity.m_mydev_key[6]);
	}
	
	/**
	 * Paints each slot's image and label from m_keyMode by fixed position 0 to 6, in the same
	 * order init_keymode assigns layout ids; changing one order without the other would show a
	 * slot's mode on the wrong slot.
	 */
	public void setupData(){
		int pos = 0;
		dev_TakePic_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_TakePic_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_recently_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_recently_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_linkman_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_linkman_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_tel1_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_tel1_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_tel2_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_tel2_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_entry_music_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_entry_music_txt.setText( m_keyMode[pos].str_id);
		
		pos ++;
		dev_entry_weixi_img.setBackgroundResource(m_keyMode[pos].img_id);
		dev_entry_weixi_txt.setText( m_keyMode[pos].str_id);
	}

	// 监听触摸事件
	public boolean onTouchEvent(MotionEvent event) {
		// Only logs the touch position; the event still goes to the default Activity handling.
		int dx = (int) event.getX();
		int dy = (int) event.getY();
		
		Log.e("dxb","x="+dx+" y="+dy);
		return super.onTouchEvent(event);
	}
	
	
	/*******
	 * 调用系统联系人
	 * @param requestcode 区别电话按键
	 */
	private void setTelephone(int requestcode){
		// Opens the system contact picker; the request code comes back unchanged in
		// onActivityResult and selects which stored telephone the chosen contact replaces.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent, requestcode);
	}
	
	/**
	 * Container, image and label of a slot fall through to one setSwapData call with the
	 * container's id, so that id is the value swap_status and keyMode.mode_id are compared
	 * against.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_back:
			finish();
			break;
		case R.id.dev_help:
			// Asks upgradeActivity to show its help text through the UPGRADE_TEXT extra.
			Intent intent = new Intent(this, upgradeActivity.class);
			intent.putExtra(upgradeActivity.UPGRADE_TEXT,"help");
			startActivity(intent);
			break;
		case R.id.dev_default: // 默认
			// Restores key i+1 for slot i: the first slot gets key 1 and the last (index 6) gets
			// key 7. Both arrays are then rebuilt so the view matches, and a pending selection is dropped.
			setSwapImg(false);
			// Cleared only after setSwapImg, which finds the highlighted slot by this value and
			// resets the prompt; cleared first, no slot would match and the selection prompt would
			// stay on screen.
			swap_status[0] = 0;
			for (int i = 0; i < m_keyMode.length; i++) {
				StartupActivity.m_mydev_key[i] = i + 1;
			}
			init_keymode();
			setupData();
			break;
		case R.id.dev_takepicture_head: // 前置拍照
			// Set before the camera screen starts and cleared in onActivityResult when
			// REQUESTCODE_takepicture returns.
			StartupActivity.mCameraIsOpen = true;
			Intent intent2 = new Intent(this,
					takepictures.class);
			startActivityForResult(intent2,REQUESTCODE_takepicture);
			break;
		case R.id.dev_takepicture:
		case R.id.dev_takepicture_img:
		case R.id.dev_takepicture_txt:
			setSwapData(R.id.dev_takepicture);
			break;
		case R.id.dev_recently_head: // 最近联系人
			Intent intent3 = new Intent(this, listContacts.class);
			intent3.putExtra(DEV_MODE, 0);
			startActivity(intent3);
			break;
		case R.id.dev_recently:
		case R.id.dev_recently_img:
		case R.id.dev_recently_txt:
			setSwapData(R.id.dev_recently);
			break;
		case R.id.dev_linkman_head: // 联系人
			Intent intent4 = new Intent(this, listContacts.class);
			intent4.putExtra(DEV_MODE, 1);
			startActivity(intent4);
			break;
		case R.id.dev_linkman:
		case R.id.dev_linkman_img:
		case R.id.dev_linkman_txt:
			setSwapData(R.id.dev_linkman);
			break;
		case R.id.dev_tel1_head: // 电话1
			setTelephone(REQUESTCODE_tel1);
			break;
		case R.id.dev_tel1:
		case R.id.dev_tel1_img:
		case R.id.dev_tel1_txt:
			setSwapData(R.id.dev_tel1);
			break;
		case R.id.dev_tel2_head: // 电话2
			setTelephone(REQUESTCODE_tel2);
			break;
		case R.id.dev_tel2:
		case R.id.dev_tel2_img:
		case R.id.dev_tel2_txt:
			setSwapData(R.id.dev_tel2);
			break;
		case R.id.dev_qq_head: // qq
			Log.e("dxb","qq");
			try {
				// Reuses the intent variable declared in the dev_help case, which is in scope for
				// the whole switch. The app is started by explicit component in a new task; if it
				// is not installed startActivity throws, and the catch shows the setup prompt
				// instead.
				intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.SplashActivity");
				intent.setComponent(cmp);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				sys.showToask(MyDevActivity.this, getResources()
						.getString(R.string.setup_prompt));
				e.printStackTrace();
			}
			break;
		case R.id.dev_entry_music:
		case R.id.dev_entry_music_img:
		case R.id.dev_entry_music_txt:
			setSwapData(R.id.dev_entry_music);
			break;
		case R.id.dev_weixin_head: // 微信
			try {
				// Same explicit launch as the QQ case, aimed at the WeChat launcher.
				intent = new Intent();
				ComponentName cmp2 = new ComponentName("com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp2);
				startActivity(intent);
			} catch (Exception e) {
				sys.showToask(MyDevActivity.this, getResources()
						.getString(R.string.setup_prompt));
				e.printStackTrace();
			}
			break;
		case R.id.dev_entry_weixi: // 进入微信
		case R.id.dev_entry_weixi_img:
		case R.id.dev_entry_weixi_txt:
			setSwapData(R.id.dev_entry_weixi);
			break;
		case R.id.dev_sms: // 短信开关
			// Flips the shared flag and repaints the button; the new value stays in the static
			// field, which initdata reads the next time this screen opens.
			StartupActivity.m_mydev_sms = (StartupActivity.m_mydev_sms) ? false	: true;
			if (StartupActivity.m_mydev_sms) {
				mBtnSMS.setBackgroundResource(R.drawable.dev_select_open);
			} else {
				mBtnSMS.setBackgroundResource(R.drawable.dev_select_close);
			}
			break;
		case R.id.dev_loss: // 防丢开关
			StartupActivity.m_mydev_loss = (StartupActivity.m_mydev_loss) ? false	: true;
			if (StartupActivity.m_mydev_loss) {
				mBtnLoss.setBackgroundResource(R.drawable.dev_select_open);
			} else {
				mBtnLoss.setBackgroundResource(R.drawable.dev_select_close);
			}
			break;
		default:
			break;
		}

	}

	// 参数：true 切换为选择状态图片，false 恢复正常状态图片
	private void setSwapImg(boolean bl) {
		
		// Acts on the first slot whose mode_id equals swap_status[0], then stops. With no
		// selection the value is 0, and since layout ids are never 0 no slot matches, so neither
		// the image nor the prompt changes.
		for (int i = 0; i < 7; i++) {
			if (m_keyMode[i].mode_id != swap_status[0]) {
				continue;
			}
			int img_id = m_keyMode[i].img_id;
			// Only dev_dot, dev_add and dev_sub have selected variants, which covers every image
			// keyMode assigns; selecting also switches to the second prompt.
			if(bl){ //更改为选择状态图片
				if (img_id == R.drawable.dev_dot) { // 清单
					m_keyMode[i].img_id = R.drawable.dev_dot_sel;
				} else if (img_id == R.drawable.dev_add) { // 加
					m_keyMode[i].img_id = R.drawable.dev_add_sel;
				} else if (img_id == R.drawable.dev_sub) { // 减
					m_keyMode[i].img_id = R.drawable.dev_sub_sel;
				}
				dev_prompt.setText(R.string.mydev_prompt2);
			}else{//恢复正常状态图
				if (img_id == R.drawable.dev_dot_sel) { // 清单
					m_keyMode[i].img_id = R.drawable.dev_dot;
				} else if (img_id == R.drawable.dev_add_sel) { // 加
					m_keyMode[i].img_id = R.drawable.dev_add;
				} else if (img_id == R.drawable.dev_sub_sel) { // 减
					m_keyMode[i].img_id = R.drawable.dev_sub;
				}
				dev_prompt.setText(R.string.mydev_prompt);
			}
			break;
		}
	}

	/********
	 * 两次存储交换数据
	 * @param rid 被单击模式所在布局id
	 */
	public void setSwapData(int rid) {

		// 第一次存储交换数据
		if (swap_status[0] == 0) { // 第一次存储时
			// swap_status[0] holds the layout id of the slot waiting for a partner, or 0 when none
			// waits; the first tap stores it, highlights the slot and repaints.
			swap_status[0] = rid;
			setSwapImg(true);
			setupData();
		} else if (swap_status[0] == rid) { // 两次单击同一状态取消
			// A second tap on the same slot cancels: the image is restored while swap_status[0]
			// still names the slot, and only then is it cleared.
			setSwapImg(false);
			setupData();
			swap_status[0] = 0;
		} else {
			// 第二次存储交换数据并交换
			swap_status[1] = rid;
			// The highlight is removed before swapping, or the selected image would move to the
			// second slot. Example with default keys: tapping the photo slot (key 1, dot) and then
			// tel1 (key 4, add with label one) leaves the photo slot on key 4 and tel1 on key 1,
			// so m_mydev_key[0] and [3] become 4 and 1.
			setSwapImg(false);
			swap(swap_status[0], swap_status[1]);
			// Cleared so the next tap starts a new pair; swap has already repainted the slots.
			swap_status[0] = 0;
		}
	}

	// 参数1:第一次显示状态的图片距索引；参数2：第二次单机被交换图片的索引
	public void swapAB(int indexA, int indexB) {
		// 交换图像
		int buf;
		
		// Exchanges image, label and key between the two slots and in m_mydev_key, but not
		// mode_id, so each keyMode stays tied to its layout while its content moves; equal indices
		// leave everything as it was.
		buf = m_keyMode[indexA].img_id;
		m_keyMode[indexA].img_id = m_keyMode[indexB].img_id;
		m_keyMode[indexB].img_id = buf;

		// 交换文字
		buf = m_keyMode[indexA].str_id;
		m_keyMode[indexA].str_id = m_keyMode[indexB].str_id;
		m_keyMode[indexB].str_id = buf;
		// 交换键值
		buf = m_keyMode[indexA].key_id;
		m_keyMode[indexA].key_id = m_keyMode[indexB].key_id;
		m_keyMode[indexB].key_id = buf;
		// 交换配置
		buf = StartupActivity.m_mydev_key[indexA];
		StartupActivity.m_mydev_key[indexA] = StartupActivity.m_mydev_key[indexB];
		StartupActivity.m_mydev_key[indexB] = buf;
	}

	@SuppressLint("NewApi")
	public void swap(int id1, int id2) {
		// Maps layout ids to slot indices by linear search; an id that matches no slot leaves its
		// index at 0, so callers pass slot container ids as setSwapData does.
		int indexA = 0, indexB = 0;
		for (int i = 0; i < m_keyMode.length; i++) {
			if (id1 == m_keyMode[i].mode_id){
				indexA = i;
			}
			if (id2 == m_keyMode[i].mode_id){
				indexB = i;
			}
		}
		
		swapAB(indexA, indexB);
		// Repaints every slot so the exchanged images and labels appear.
		setupData();
		
	}

	public boolean onLongClick(View v) {

		Log.e("long","v.getId()="+v.getId());
		// The slot cases only log, and returning false leaves the long press unconsumed so the
		// view's normal handling continues.
		switch (v.getId()) {
		case R.id.dev_takepicture:
		case R.id.dev_takepicture_img:
		case R.id.dev_takepicture_txt:
			Log.e("long","v.getId()="+v.getId());
			break;
		default:
			break;
		}
		return false;
	}
	
	/**********
	 * 获取请求返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// The camera result only clears the open flag, whatever the result code, and returns
		// before the super call, unlike the contact requests.
		if(requestCode == REQUESTCODE_takepicture){
			StartupActivity.mCameraIsOpen = false;
			return;
		}
		
		// A cancelled pick changes nothing stored.
		if(resultCode == Activity.RESULT_OK){
			
			Uri result = data.getData();
	        // Reads the picked contact's row; managedQuery ties this cursor to the activity's
	        // lifecycle.
	        Cursor c = managedQuery(result,null,null,null,null);
	         
	            if (c.moveToFirst()){
	                String hasPhone = c.getString(c.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
	                
	                String num = "";
	                String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
	                String contactId = c.getString(c.getColumnIndex(Contacts._ID));
	                
	                // HAS_PHONE_NUMBER is "1" for contacts with a number; it is turned into "true"
	                // or "false" only to feed parseBoolean below, so any other value counts as no
	                // number.
	                if (hasPhone.equalsIgnoreCase("1")){
	                        hasPhone = "true";
	                }
	                else{
	                        hasPhone = "false";
	                }
	                
	                if (Boolean.parseBoolean(hasPhone)){
	                        Cursor phones = getContentResolver().query( Phone.CONTENT_URI,null,
                                       Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
	                        // Every phone row of the contact overwrites the same slot and
	                        // repaints, so with several numbers the last row returned is kept; a
	                        // contact with no rows leaves the stored telephone unchanged.
	                        while (phones.moveToNext()){
	                                num = phones.getString(phones.getColumnIndex(Phone.NUMBER));
	                                if(requestCode == REQUESTCODE_tel1){
	                                	StartupActivity.m_telephone_tel1[0] = num;
	                                	StartupActivity.m_telephone_tel1[1] = name;
	                                	setupTelephone();
	                                }else if(requestCode == REQUESTCODE_tel2){
	                                	StartupActivity.m_telephone_tel2[0] = num;
	                                	StartupActivity.m_telephone_tel2[1] = name;
	                                	setupTelephone();
	                                }
	                        }
	                        // This cursor comes from a plain query rather than managedQuery, so it
	                        // is closed here.
	                        phones.close();
	                }
	        }
			
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}


	/*******
	 * 模式配置
	 *	
	 */
	class keyMode{
		/**
		 * mode_id stays fixed per slot, while key_id, img_id and str_id move between slots in
		 * swapAB.
		 */
		int mode_id; // 所在布局id
		int key_id; // 按键id
		int img_id; // 模式图片id
		int str_id; // 模式描述id
		
		/**
		 * Maps key values to an image and label: 1 is the dot with label zero, 2 and 3 are add and
		 * sub with label zero, 4 and 5 use label one, 6 and 7 use label two. Any other value
		 * leaves img_id and str_id at 0.
		 */
		public keyMode(int mode,int key){
			this.mode_id = mode;
			this.key_id = key;
			switch(key){
			case 1://清单
				img_id = R.drawable.dev_dot;
				str_id = R.string.mydev_zero;
				break;
			case 2://加
				img_id = R.drawable.dev_add;
				str_id = R.string.mydev_zero;
				break;
			case 3://减
				img_id = R.drawable.dev_sub;
				str_id = R.string.mydev_zero;
				break;
			case 4://加
				img_id = R.drawable.dev_add;
				str_id = R.string.mydev_one;
				break;
			case 5://减
				img_id = R.drawable.dev_sub;
				str_id = R.string.mydev_one;
				break;
			case 6://加
				img_id = R.drawable.dev_add;
				str_id = R.string.mydev_two;
				break;
			case 7://减
				img_id = R.drawable.dev_sub;
				str_id = R.string.mydev_two;
				break;
			default:
				break;
			}
			
		}
	}
}
