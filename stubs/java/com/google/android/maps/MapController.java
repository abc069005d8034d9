// Stand-in for Google Maps API v1's com.google.android.maps.MapController (the Maps add-on
// library, which no registry serves).
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/**
	 * Sets the zoom level (1 shows the whole earth, each level doubles the scale) and returns the
	 * level reached, which stays within the map's range.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}
}
