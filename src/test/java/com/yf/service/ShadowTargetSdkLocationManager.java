package com.yf.service;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform still serves GpsStatus listeners to apps that target SDK 30 or lower (this app
 * targets 22); Robolectric's shadow refuses them on every app above SDK 30. sport_service.onBind
 * adds one (and onDestroy removes it), so runs that bind the service use this shadow:
 * {@code @Config(shadows = ShadowTargetSdkLocationManager.class)}.
 */
@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
