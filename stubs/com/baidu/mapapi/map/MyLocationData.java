// Stand-in for the Baidu map SDK's MyLocationData (com.baidu.mapapi.map), which no registry here serves.
package com.baidu.mapapi.map;

/**
 * The current position as a map would show it; built through Builder. It keeps what sport_service
 * reads (latitude, longitude, satellitesNum); speed, direction and accuracy are taken and dropped.
 */
public class MyLocationData {

	public final double latitude;
	public final double longitude;
	public final int satellitesNum;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		satellitesNum = b.satellitesNum;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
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
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder accuracy(float accuracy) {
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
