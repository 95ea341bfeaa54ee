/*
 * Sends GPS fixes through Robolectric's location shadow into sport_service and checks the location
 * fields the service publishes. setUp turns the GPS provider on, resets the static run state,
 * creates and binds the service, and advances one second so its tick starts the location client.
 * fix builds a timestamped GPS Location that carries a satellite count. The tests check three
 * things: a fix is copied into mLocData, gps_num and gps_txt; fixes are ignored once the provider
 * is off; and distance adds up between consecutive fixes while a run is on.
 */
package com.yf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dorvinix.multiplay.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** sport_service gets the host's location fixes through the Baidu LocationClient stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class)
public class SportServiceLocationTest {
	private ShadowLocationManager gps;
	private ServiceController<sport_service> service;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// These statics outlive a single test, so they are reset before the service is created.
		sport_service.sport_state = false;
		sport_service.mTotalDistance = 0;
		service = Robolectric.buildService(sport_service.class,
				new Intent(app, sport_service.class)).create().bind();
		// the service's one-second tick sees the GPS provider on and starts the client
		idle(1000);
	}

	@After
	public void tearDown() {
		sport_service.sport_state = false;
		service.unbind().destroy();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		// The test expects gps_num to come out as this 7.
		extras.putInt("satellites", 7);
		l.setExtras(extras);
		gps.simulateLocation(l);
	}

	@Test
	public void fixReachesServiceUntilGpsIsTurnedOff() {
		assertNull(sport_service.mLocData);
		fix(22.5431, 114.0579);
		// Gives the client five seconds of looper time to deliver the fix.
		idle(5000);
		assertNotNull(sport_service.mLocData);
		assertEquals(22.5431, sport_service.mLocData.latitude, 1e-9);
		assertEquals(114.0579, sport_service.mLocData.longitude, 1e-9);
		assertEquals(7, sport_service.gps_num);
		String latitude = RuntimeEnvironment.getApplication().getString(R.string.Latitude);
		assertTrue(sport_service.gps_txt.contains(latitude + "22.5431"));

		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(1000);
		fix(22.6, 114.1);
		idle(10000);
		// The fix sent after GPS was turned off did not replace the first one.
		assertEquals(22.5431, sport_service.mLocData.latitude, 1e-9);
	}

	@Test
	public void whileRunningDistanceComesFromConsecutiveFixes() {
		sport_service.sport_state = true;
		fix(22.5000, 114.0);
		idle(5000);
		// Read after the first fix, so only the step between the two fixes is measured.
		double before = sport_service.mTotalDistance;

		// 0.001 degree of latitude on the service's sphere is 111.32 m
		fix(22.5010, 114.0);
		idle(6000);
		// 0.001 × π/180 × 6,378,000 m ≈ 111.32 m, so the sphere's radius is about 6,378 km; the
		// tolerance is 1 cm.
		assertEquals(111.32, sport_service.mTotalDistance - before, 0.01);
		assertEquals(1, sport_service.latLngPolygon.size());
	}
}
