/*
 * Drives the headset screen through clicks and checks the static StartupActivity fields it writes.
 * A StartupActivity is set up before each screen. The fake Phone provider, registered under the
 * contacts and call-log authorities, answers every query that the quick-dial, phone-book and
 * recent-call flows make. Each pick flow runs in order: start, pick, then the result fed back with
 * receiveResult. Because the fields are static, each test sets or asserts them right after its own
 * clicks.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.Adapter.contants;
import com.dorvinix.multiplay.R;
import com.yf.bluetooth.bluetooth_manager;
import com.yf.takepictures.takepictures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The headset screen: key slots, contacts, recent calls, camera, chat apps. */
@RunWith(RobolectricTestRunner.class)
public class MyDevActivityTest {

	/** Contacts (Bob, two numbers) and call log (Ann, an unknown caller). */
	public static class Phone extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Picks its cursor by URI. The call_log authority gets two calls, and a path under
		 * /contacts gets the single contact Bob with id 7 and a phone. Every other URI gets the
		 * two phone-data rows, so Bob's numbers come back as 5550001, then 5550002.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c;
			if (u.getAuthority().equals("call_log")) {
				c = new MatrixCursor(new String[] { "number", "type", "date", "name", "duration" });
				c.addRow(new Object[] { "5550101", "1", "1700000000000", "Ann", "30" });
				// The second call has a null name, which the recent-calls list must show as the
				// unknown-caller string.
				c.addRow(new Object[] { "5550102", "3", "1700000000000", null, "0" });
			} else if (u.getPath().startsWith("/contacts")) {
				c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				c.addRow(new Object[] { "7", "Bob", "1" });
			} else {
				c = new MatrixCursor(new String[] { "data1" });
				c.addRow(new Object[] { "5550001" });
				c.addRow(new Object[] { "5550002" });
			}
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The result a contact picker would return: Bob's contact URI, which reaches the /contacts
	 * branch of Phone.
	 */
	private static final Intent BOB = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7"));
	private MyDevActivity dev;

	@Before
	public void setUp() {
		// A StartupActivity is set up first; the headset screen reads and writes its static
		// fields.
		Robolectric.buildActivity(StartupActivity.class).setup();
		dev = Robolectric.buildActivity(MyDevActivity.class).setup().get();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) dev.findViewById(id)).getText().toString();
	}

	private int bg(int id) {
		// Returns the drawable resource id the view's background was inflated from, so selection
		// state is checked by resource rather than by pixels.
		return shadowOf(dev.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void slotsSwapKeysAndDefaultDropsPendingSelection() {
		// A first tap on a slot only selects it, shown by the selected dot; a tap on another slot
		// then does the swap.
		click(dev, R.id.dev_takepicture_txt);
		assertEquals(R.drawable.dev_dot_sel, bg(R.id.dev_takepicture_img));
		click(dev, R.id.dev_tel1);
		// The key array starts as 1 to 7, and the swap exchanges its first and fourth entries,
		// giving 4 at index 0 and 1 at index 3; the labels and dots follow.
		assertArrayEquals(new int[] { 4, 2, 3, 1, 5, 6, 7 }, StartupActivity.m_mydev_key);
		assertEquals(dev.getString(R.string.mydev_one), text(R.id.dev_takepicture_txt));
		assertEquals(R.drawable.dev_dot, bg(R.id.dev_tel1_img));
		// Saving writes the key array to shared preferences; the first slot is stored under
		// mydev_key1, so it reads back 4.
		StartupActivity.commintstartuppos(dev);
		assertEquals(4, dev.getSharedPreferences(StartupActivity.preference_name, 0).getInt("mydev_key1", 0));

		click(dev, R.id.dev_linkman); // selected, then Default
		// Default restores 1 to 7 and also drops the pending selection, so the next tap counts as
		// a first tap again.
		click(dev, R.id.dev_default);
		click(dev, R.id.dev_recently); // a first tap again: nothing moves
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, StartupActivity.m_mydev_key);
		assertEquals(R.drawable.dev_dot, bg(R.id.dev_takepicture_img));
	}

	@Test
	public void smsAndAntiLossSwitchesShownOnWhenTheScreenOpensAgain() {
		// Each click flips a static switch; the new screen below must draw its backgrounds from
		// those statics.
		click(dev, R.id.dev_sms);
		click(dev, R.id.dev_loss);
		assertTrue(StartupActivity.m_mydev_sms && StartupActivity.m_mydev_loss);
		// A fresh screen instance shows that the open state is read back when the screen is
		// created.
		dev = Robolectric.buildActivity(MyDevActivity.class).setup().get();
		assertEquals(R.drawable.dev_select_open, bg(R.id.dev_sms));
		assertEquals(R.drawable.dev_select_open, bg(R.id.dev_loss));
	}

	@Test
	public void contactsFillQuickDialPhoneBookAndRecentCalls() {
		// One Phone provider per authority: contacts serves the contact and phone-data queries,
		// and call_log serves the call history.
		Robolectric.buildContentProvider(Phone.class).create("com.android.contacts");
		Robolectric.buildContentProvider(Phone.class).create("call_log");
		// The quick-dial head starts a contact pick for a result. Feeding BOB back makes the
		// screen read his phone rows, and the slot ends with the second number, 5550002.
		click(dev, R.id.dev_tel1_head);
		IntentForResult pick = shadowOf(dev).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(dev).receiveResult(pick.intent, Activity.RESULT_OK, BOB);
		assertArrayEquals(new String[] { "5550002", "Bob" }, StartupActivity.m_telephone_tel1);
		assertTrue(text(R.id.dev_tel1_num).endsWith(": Bob"));

		// The phone-book head opens listContacts, whose own add button runs the same pick flow;
		// back then returns with the stored entries.
		click(dev, R.id.dev_linkman_head);
		listContacts book = Robolectric.buildActivity(listContacts.class,
				shadowOf(dev).getNextStartedActivity()).setup().get();
		click(book, R.id.contants_add);
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, BOB);
		click(book, R.id.contants_back);
		assertEquals("5550001", StartupActivity.m_telephone[0]);
		assertEquals("Bob", StartupActivity.m_telephone_name[1]);

		// Recent calls open listContacts again, this time filled from the two call_log rows.
		click(dev, R.id.dev_recently_head);
		listContacts calls = Robolectric.buildActivity(listContacts.class,
				shadowOf(dev).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) calls.findViewById(R.id.contants_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Ann", ((contants) lv.getAdapter().getItem(0)).mName);
		assertEquals(dev.getString(R.string.telephone_unknown), ((contants) lv.getAdapter().getItem(1)).mName);
	}

	@Test
	public void cameraOpensWithoutHeadsetAndClosesOnReturn() {
		bluetooth_manager.mContext = null; // no headset link
		// Even with no link, tapping the camera head starts takepictures for a result and marks
		// the camera open.
		click(dev, R.id.dev_takepicture_head);
		IntentForResult cam = shadowOf(dev).getNextStartedActivityForResult();
		assertEquals(takepictures.class.getName(), cam.intent.getComponent().getClassName());
		assertTrue(StartupActivity.mCameraIsOpen);
		// Any result, even a cancel, clears the open flag.
		shadowOf(dev).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);
		assertFalse(StartupActivity.mCameraIsOpen);
	}

	@Test
	public void chatAppsStartOrPromptToInstall() {
		// With activity checking on, starting an activity that no installed package resolves
		// fails, so the first chat app takes the install-prompt path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(dev, R.id.dev_qq_head);
		assertEquals(dev.getString(R.string.setup_prompt), ShadowToast.getTextOfLatestToast());
		ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		// Registering the second app's launcher component lets the next start succeed.
		shadowOf(dev.getPackageManager()).addActivityIfNotPresent(wx);
		click(dev, R.id.dev_weixin_head);
		assertEquals(wx, shadowOf(dev).getNextStartedActivity().getComponent());
	}
}
