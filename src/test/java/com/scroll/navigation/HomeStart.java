package com.scroll.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.yf.service.sport_service;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** Test set-up: the system's part of the app's start (the grant, the bound services) and the start itself. */
public class HomeStart {

	private static void serve(Intent i, Class<?> cls, IBinder binder) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, new ComponentName(app, cls), binder);
	}

	/** The music engine, served to music_ui's bind and to HomeActivity's. */
	public static MusicPlayEngineImpl bindMusic() {
		Application app = RuntimeEnvironment.getApplication();
		MusicPlayEngineImpl engine = Robolectric.setupService(MusicPlayEngineImpl.class);
		Intent music = new Intent("com.homer.bind.bindService.Music").setPackage(app.getPackageName());
		serve(music, MusicPlayEngineImpl.class, engine.onBind(music));
		serve(new Intent(app, MusicPlayEngineImpl.class), MusicPlayEngineImpl.class, engine.onBind(music));
		return engine;
	}

	/** What the system does for the installed app: the manifest's BLUETOOTH granted, both services served. */
	public static ServiceController<sport_service> bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
		bindMusic();
		Intent si = new Intent(app, sport_service.class);
		ServiceController<sport_service> sport = Robolectric.buildService(sport_service.class, si).create();
		serve(si, sport_service.class, sport.get().onBind(si));
		return sport;
	}

	/** The launcher's intent opens StartupActivity; its TTS data check is answered "voice data present". */
	public static StartupActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartupActivity.class.getName(), launcher.getComponent().getClassName());
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
		ShadowActivity sa = shadowOf(startup);
		Intent check = sa.getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		sa.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return startup;
	}

	/** The intent startup opened HomeActivity with; the answered TTS check is dropped from the started list. */
	public static Intent home(StartupActivity startup) {
		ShadowActivity sa = shadowOf(startup);
		Intent next = sa.getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		while (sa.getNextStartedActivity() != null)
			;
		return next;
	}
}
