// Stand-in for Google Maps API v1's com.google.android.maps.Projection (the Maps add-on library,
// which no registry serves).
package com.google.android.maps;

import android.graphics.Point;

/**
 * Translates between points on the earth and pixels of a MapView.
 */
public interface Projection {

	/**
	 * The pixel of the MapView at which the point lies, written into out (or a new Point when
	 * out is null), and returned.
	 */
	Point toPixels(GeoPoint in, Point out);
}
