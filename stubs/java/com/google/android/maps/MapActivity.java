// Stand-in for Google Maps API v1's com.google.android.maps.MapActivity (the Maps add-on library,
// which no registry serves): the Activity a MapView lives in.
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that shows a MapView. Subclasses say whether they display a route.
 */
public abstract class MapActivity extends Activity {

	/**
	 * True when the activity shows driving directions or traffic; the plain map shows neither.
	 */
	protected abstract boolean isRouteDisplayed();
}
