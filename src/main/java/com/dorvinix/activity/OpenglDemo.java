package com.dorvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.dorvinix.multiplay.R;
import com.yf.service.sport_service;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows today's running track, the points that sport_service collects in latLngPolygon, as a
 * line on a plain view (bmapView) scaled to fit, with the start and the end marked.
 */
public class OpenglDemo extends Activity {

	private TrackView mTrackView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opengl);
		mTrackView = (TrackView) findViewById(R.id.bmapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTrackView.setTrack(new ArrayList<LatLng>(sport_service.latLngPolygon));
	}

	/**
	 * Draws a list of points as a polyline: green dot at the start, red dot at the end.
	 */
	public static class TrackView extends View {

		private List<LatLng> mTrack = new ArrayList<LatLng>();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public TrackView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setTrack(List<LatLng> track) {
			mTrack = track;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mTrack.isEmpty())
				return;
			double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
			for (LatLng p : mTrack) {
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
			}
			// A degree of longitude is shorter than one of latitude by cos(latitude).
			double lonFactor = Math.cos(Math.toRadians((minLat + maxLat) / 2));
			double spanX = (maxLon - minLon) * lonFactor;
			double spanY = maxLat - minLat;
			float margin = 20 * getResources().getDisplayMetrics().density;
			float w = getWidth() - 2 * margin;
			float h = getHeight() - 2 * margin;
			double span = Math.max(spanX / w, spanY / h);
			double scale = span > 0 ? 1 / span : 0;
			// Centre the track; north is up.
			float offX = margin + (float) (w - spanX * scale) / 2;
			float offY = margin + (float) (h - spanY * scale) / 2;

			Path path = new Path();
			float x = 0, y = 0, startX = 0, startY = 0;
			for (int i = 0; i < mTrack.size(); i++) {
				LatLng p = mTrack.get(i);
				x = offX + (float) ((p.longitude - minLon) * lonFactor * scale);
				y = offY + (float) ((maxLat - p.latitude) * scale);
				if (i == 0) {
					path.moveTo(x, y);
					startX = x;
					startY = y;
				} else {
					path.lineTo(x, y);
				}
			}
			float dot = 6 * getResources().getDisplayMetrics().density;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dot / 2);
			mPaint.setColor(Color.BLUE);
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.GREEN);
			canvas.drawCircle(startX, startY, dot, mPaint);
			mPaint.setColor(Color.RED);
			canvas.drawCircle(x, y, dot, mPaint);
		}
	}
}
