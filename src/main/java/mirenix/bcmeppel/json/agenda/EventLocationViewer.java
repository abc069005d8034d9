/*
 * A map screen that centres on one event location at zoom 15 and marks it with a pin. The
 * coordinates arrive as intent extras together with an address flag. The flag says whether they
 * are plain degrees that still need multiplying by 1000000 or values already in microdegrees. The
 * computed GeoPoint is stored in a field, and the inner overlay reads it on every draw.
 */
package mirenix.bcmeppel.json.agenda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import mirenix.bcmeppel.R;

public class EventLocationViewer extends MapActivity {
	public boolean adres = false;
	public double geolong;
	public double geolat;
	public GeoPoint point;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agendaeventmap);
        
        Bundle bun = getIntent().getExtras();
        
        // The extras must be present; the flag decides the scaling below.
        geolong = bun.getDouble("geolong");
        geolat = bun.getDouble("geolat");
        adres = bun.getBoolean("address");
        
        MapView mapView = (MapView) findViewById(R.id.eventMap);
        
        mapView.setBuiltInZoomControls(true);
        MapController mapControl = mapView.getController();
        
        // Degrees are turned into the integer microdegrees GeoPoint needs; for example, 12.5
        // becomes 12500000.
        if(!adres){
            point = new GeoPoint((int)(geolat*1000000), (int)(geolong*1000000)); 
            System.out.println(geolat + "," + geolong);
        } else {
            // The sender already scaled these values, so they are only cast to int.
            point = new GeoPoint((int)geolat, (int)geolong); 
            System.out.println(geolat + "," + geolong);
        }

        mapControl.setCenter(point);
        mapControl.setZoom(15);
           
        MapOverlay mapOverlay = new MapOverlay();
        List<Overlay> listOfOverlays = mapView.getOverlays();
        // Any earlier overlays are cleared so the map carries only this pin.
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay);
           
        mapView.invalidate();
        
    }

    @Override
    protected boolean isRouteDisplayed() {
        // IMPORTANT: This method must return true if your Activity
        // is displaying a Google Maps route (driving directions or
        // traffic layer), and returns false otherwise.
    	
        return false;
    }
    
    class MapOverlay extends com.google.android.maps.Overlay {
        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
            super.draw(canvas, mapView, shadow);                   
            
            Point screenPts = new Point();
            mapView.getProjection().toPixels(point, screenPts);
            
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pin);            
            // The pin is placed with its bottom centre on the projected point: shifted left by
            // half its width and up by its full height.
            canvas.drawBitmap(bmp, screenPts.x - bmp.getWidth() / 2, screenPts.y - bmp.getHeight(), null);         
            return true;
        }
    }
}
