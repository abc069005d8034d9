// Stand-in for Google Maps API v1's com.google.android.maps.MapView (the Maps add-on library,
// which no registry serves). It draws a plain map, a solid background with no tiles, and the
// overlays on it at their places in a Mercator projection around the centre.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map view: a solid background, its overlays, and optional zoom buttons.
 */
public class MapView extends FrameLayout {
	private static final int MAP_COLOR = 0xFFE5E3DF;
	private static final int TILE_SIZE = 256;
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * Shows or hides the zoom in / zoom out buttons at the bottom of the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoomLevel(zoomLevel + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoomLevel(zoomLevel - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The live list of overlays, drawn in order on each draw.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				double scale = TILE_SIZE * Math.pow(2, zoomLevel);
				out.x = (int) Math.round((worldX(in) - worldX(center)) * scale) + getWidth() / 2;
				out.y = (int) Math.round((worldY(in) - worldY(center)) * scale) + getHeight() / 2;
				return out;
			}
		};
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(MAP_COLOR);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	/** Longitude as a fraction of the world's width, 0 at 180 degrees west. */
	private static double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360;
	}

	/** Latitude as a fraction of the world's (Mercator) height, 0 at the top. */
	private static double worldY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
