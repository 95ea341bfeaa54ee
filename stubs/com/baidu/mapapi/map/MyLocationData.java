// Stand-in for the Baidu map SDK's MyLocationData (com.baidu.mapapi.map), which no registry here serves.
package com.baidu.mapapi.map;

/** The current position as a map would show it; built through Builder. */
public class MyLocationData {

	public final double latitude;
	public final double longitude;
	public final float speed;
	public final float direction;
	public final float accuracy;
	public final int satellitesNum;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		speed = b.speed;
		direction = b.direction;
		accuracy = b.accuracy;
		satellitesNum = b.satellitesNum;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float speed;
		private float direction;
		private float accuracy;
		private int satellitesNum;

		public Builder() {
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder speed(float speed) {
			this.speed = speed;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder satellitesNum(int satellitesNum) {
			this.satellitesNum = satellitesNum;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
