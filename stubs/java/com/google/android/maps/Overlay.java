// Stand-in for Google Maps API v1's com.google.android.maps.Overlay (the Maps add-on library,
// which no registry serves).
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn on top of a MapView, such as a pin. The MapView calls the four-argument draw
 * each time it draws.
 */
public abstract class Overlay {

	/**
	 * Draws this overlay; the base overlay has nothing of its own to draw.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// A bare overlay is transparent: subclasses draw their marks.
	}

	/**
	 * Draws this overlay through the three-argument draw and returns whether it must be drawn
	 * again at once (never, for a still overlay).
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
