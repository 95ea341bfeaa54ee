package com.yf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomeStart;
import com.yf.bluetooth.bluetooth_manager;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/**
 * HomeActivity links the headset (A2DP device, SPP via BluetoothReceiver, polls); the test plays the
 * headset over the Bluetooth shadows and the system's part for media buttons and SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class)
public class HeadsetTest {
	private static final String STREAM = "http://radio.example/live";
	private final Application app = RuntimeEnvironment.getApplication();
	private BluetoothDevice dev;
	private ActivityController<HomeActivity> home;
	private BluetoothSocket socket;
	private OutputStream headset; // what the headset sends
	private InputStream sent; // what the app sent

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 200));
		HomeStart.bindServices();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); // the headset, connected for audio
		dev = adapter.getRemoteDevice("00:11:22:33:44:55");
		BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
		shadowOf(a2dp).addDevice(dev, BluetoothProfile.STATE_CONNECTED);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
		socket = dev.createRfcommSocketToServiceRecord(UUID.randomUUID()); // the one the app opens
		shadowOf(socket).blockConnect(); // the headset answers late: at the latest after 60 s
		CountDownLatch shown = new CountDownLatch(1);
		new Thread(() -> {
			try {
				shown.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			shadowOf(socket).unblockConnect();
		}).start();
		app.getSharedPreferences(StartupActivity.preference_name, 0).edit()
				.putInt(StartupActivity.startup_pos, 0).commit(); // the FM page
		// StartupActivity (TTS data check passes), then HomeActivity
		StartupActivity startup = HomeStart.launch();
		fm_station.m_FM.clear();
		for (String t : new String[] { "One", "Two" }) {
			MediaItem mi = new MediaItem();
			mi.setTitle(t);
			mi.setRes(STREAM);
			fm_station.m_FM.add(mi);
		}
		home = Robolectric.buildActivity(HomeActivity.class, HomeStart.home(startup)).setup();
		idle(100);
		assertFalse(StartupActivity.mIsConnected); // the screen runs while the connect waits
		shown.countDown();
		handled();
		headset = shadowOf(socket).getInputStreamFeeder();
		sent = shadowOf(socket).getOutputStreamSink();
	}

	@After
	public void tearDown() throws Exception {
		StartupActivity.mIsConnected = false;
		headset.close();
		closed(500); // the read thread ends and closes the socket
		bluetooth_manager.mHandler.removeCallbacksAndMessages(null);
		home.pause().stop().destroy();
		StartupActivity.m_mydev_loss = StartupActivity.m_mydev_sms = false;
	}

	private void closed(int tries) throws Exception {
		for (int i = 0; i < tries && socket.isConnected(); i++)
			Thread.sleep(10);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private void send(String hex) {
		try {
			headset.write(bytes(hex));
			headset.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the read thread has posted the frame (or the connect its 104), then runs it. */
	private void handled() throws Exception {
		for (int i = 0; i < 300 && !(bluetooth_manager.mHandler.hasMessages(100) || bluetooth_manager.mHandler.hasMessages(101)
				|| bluetooth_manager.mHandler.hasMessages(104) || bluetooth_manager.mHandler.hasMessages(106)); i++)
			Thread.sleep(10);
		idle(10);
	}

	private void feed(String hex) throws Exception {
		send(hex);
		handled();
	}

	private void key(int code) throws Exception {
		feed(String.format("FF010003000A40030B60%02X", code));
	}

	private String sentHex() throws Exception {
		StringBuilder sb = new StringBuilder();
		while (sent.available() > 0)
			sb.append(String.format("%02X", sent.read()));
		return sb.toString();
	}

	private List<Integer> keys() {
		List<Integer> l = new ArrayList<Integer>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (bluetooth_manager.HEADSET_KEY_EVENT.equals(i.getAction()))
				l.add(i.getIntExtra(bluetooth_manager.HEADSET_KEY_KEY, 0));
		return l;
	}

	private static long readers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("BluetoothReceiver$ReadThread")).count();
	}

	private String battery() {
		return ((TextView) home.get().findViewById(R.id.bat_txt)).getText().toString();
	}

	@Test
	public void linkOpensSppPollsAndShowsBatteryUntilA2dpDrops() throws Exception {
		assertTrue(StartupActivity.mIsConnected);
		assertEquals("FF010001000A40010B", sentHex()); // register for key events
		idle(5000);
		assertEquals("FF010000000A030100", sentHex()); // RSSI
		idle(55000);
		assertTrue(sentHex().contains("FF010000000A030200")); // battery
		send("FF010003000A83"); // a frame in two pieces
		Thread.sleep(100);
		feed("02000050");
		assertEquals("80%", battery());
		feed("FF010003000A83020000C8"); // 200 and 32768: bytes read unsigned, so no lower level
		feed("FF010003000A8302008000");
		assertEquals("80%", battery());
		long readers = readers();
		app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) // socket still open
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		idle(100);
		handled();
		assertEquals(readers, readers()); // still one thread reads the stream

		app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		idle(100);
		assertFalse(StartupActivity.mIsConnected);
		assertEquals("", battery());
		idle(10000);
		assertEquals("", sentHex()); // the polls stopped
	}

	@Test
	public void plusAndMinusHeldToggleKeyModeThenKeysAreDecoded() throws Exception {
		Arrays.fill(StartupActivity.m_mydev_key, 0); // no function assigned: the keys are only broadcast
		key(0xC1); // not in key mode: nothing
		key(0xC0);
		key(0xC3); // "+" and "-" held together
		idle(2500);
		assertTrue(StartupActivity.mKeymode);
		assertEquals("Headset keys on", shadowOf(StartupActivity.mTts).getLastSpokenText());
		assertEquals("Headset keys on", ShadowToast.getTextOfLatestToast());
		key(0xC2);
		key(0xC5);
		key(0xC1); // "+" double
		key(0xC0); // "+" held 1.5 s, released, then play
		idle(1500);
		key(0xC2);
		key(0x93);
		key(0xC3); // the same with "-"
		idle(1500);
		key(0xC5);
		key(0x93);
		assertEquals(Arrays.asList(4, 2, 1, 3, 1), keys());
		assertTrue(StartupActivity.mKeymode);
	}

	@Test
	public void weakSignalVibratesOnlyWithAntiLossOn() throws Exception {
		ShadowVibrator v = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		feed("FF010002000A830100B0"); // -80 dBm
		assertFalse(v.isVibrating());
		StartupActivity.m_mydev_loss = true;
		feed("FF010002000A830100B1"); // -79 dBm
		assertFalse(v.isVibrating());
		feed("FF010002000A830100B0");
		assertTrue(v.isVibrating());
		assertEquals(5100, v.getMilliseconds());
	}

	@Test
	public void endOfStreamEndsTheLink() throws Exception {
		dropEndsTheLink(true);
	}

	@Test
	public void readErrorEndsTheLink() throws Exception {
		dropEndsTheLink(false);
	}

	/** The last frame is delivered once, the link is reported down and the polls stop. */
	private void dropEndsTheLink(boolean eof) throws Exception {
		StartupActivity.mKeymode = true;
		if (eof) {
			key(0xC1);
			headset.close();
		} else { // the headset's side goes away without closing: the next read fails
			Thread t = new Thread(() -> send("FF010003000A40030B60C1"));
			t.start();
			t.join();
			handled();
		}
		closed(eof ? 50 : 500); // a failing read waits for the pipe's writer for up to 2 s
		assertFalse(StartupActivity.mIsConnected);
		idle(100);
		assertEquals(Arrays.asList(4), keys());
		assertEquals("", battery());
		sentHex();
		idle(10000);
		assertEquals("", sentHex());
	}

	@Test
	public void phoneWithoutBluetoothStartsAndClosesTheHome() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		bluetooth_manager.init(app); // as HomeActivity's onCreate and onDestroy do
		idle(100);
		bluetooth_manager.uninit();
	}

	private void button(int code) {
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
		idle(2000);
	}

	@Test
	public void mediaButtonsPlayRadioOrTurnPages() {
		ViewPager pager = (ViewPager) home.get().findViewById(R.id.basePager);
		button(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertTrue(radio_ui.getRun());
		int station = fm_station.playindex;
		button(KeyEvent.KEYCODE_MEDIA_NEXT); // playing: the next station
		assertEquals((station + 1) % 2, fm_station.playindex);
		assertEquals(0, pager.getCurrentItem());
		button(KeyEvent.KEYCODE_MEDIA_STOP);
		assertFalse(radio_ui.getRun());
		button(KeyEvent.KEYCODE_MEDIA_NEXT); // nothing plays: the next page
		assertEquals(1, pager.getCurrentItem());
		StartupActivity.mKeymode = true; // the headset keys rule then
		button(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void incomingSmsIsReadAloudWhenSwitchedOn() {
		// SMS-DELIVER from 5550100, "Meet at 5"
		byte[] pdu = bytes("00040781550501F000006221712143000009CD72990E0AD34135");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
		app.sendBroadcast(sms);
		idle(100);
		StartupActivity.m_mydev_sms = true;
		app.sendBroadcast(sms);
		idle(100);
		assertEquals(Arrays.asList("You have a new message", "Meet at 5"),
				shadowOf(StartupActivity.mTts).getSpokenTextList());
		StartupActivity.mTts = null; // no speech engine: after Exit, or when the TTS check failed
		app.sendBroadcast(sms);
		idle(100);
	}

	@Test
	public void verificationCodeIsReadFromTheInbox() {
		Robolectric.setupContentProvider(Inbox.class, "sms");
		BluetoothReceiver.getSmsFromPhone(app);
		assertEquals("AB12CD34EF", shadowOf(StartupActivity.mTts).getLastSpokenText());
	}

	/** The phone's SMS store with one message; like the real one it returns the columns asked for. */
	public static class Inbox extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++)
				row[i] = projection[i].equals("body") ? "Your code is AB12CD34EF, valid 10 minutes"
						: projection[i].equals("address") ? "1066321332" : null;
			c.addRow(row);
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
