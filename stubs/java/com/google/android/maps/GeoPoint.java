// Stand-in for Google Maps API v1's com.google.android.maps.GeoPoint (the Maps add-on library,
// which no registry serves).
package com.google.android.maps;

/**
 * A point on the earth in microdegrees (degrees times 1,000,000).
 */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
