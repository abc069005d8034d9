/*
 * Shows the details of a single event. Once the fragment starts, the code fills in the text
 * fields, loads the event picture from its URL, and sets up the map and buy buttons according to
 * which location and contact fields the event has. The map button calls openMap. That method
 * either uses the stored coordinates or geocodes the address and city, then opens
 * EventLocationViewer with a coordinate pair and a flag saying whether the pair is already scaled.
 * The buy button opens BuyTicketsDialog. Every view is looked up through the activity, so this
 * must run after the layout is attached.
 */
package mirenix.bcmeppel.json.agenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;

public class AgendaInfo extends Fragment{
	/**
	 * Set only by the constructor; when it is null, onStart leaves the screen unfilled.
	 */
	private EventContainer.EventInfo event;
	private TextView textView;
	
	public AgendaInfo(EventContainer.EventInfo event){
		this.event = event;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.agendainfo, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// With a null event the text and image are left unfilled and the buttons get no action.
		if (event != null){
			System.out.println("event gevuld");
			setUpTextViews();	
			setUpImage();
		} else {
			return;
		}
		
		// The button is found through the activity rather than the fragment's own view, so the id
		// must be present in the attached hierarchy.
		Button button = (Button) getActivity().findViewById(R.id.showTheMap);
		
		// The map is offered when there is any text address, any city, or two nonzero coordinates.
		// Otherwise the button is made INVISIBLE, so it still takes up its space.
		if (event.address.length() > 0 || event.city.length() > 0 || (event.geolat != 0 && event.geolong != 0)) {
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openMap();
				}
			});
		} else {
			button.setVisibility(View.INVISIBLE);
		}
		
		Button buyButton = (Button) getActivity().findViewById(R.id.ButtonBuy);
		
		// The button is hidden (GONE) only when the website has no dot and there is no phone
		// number. That is the same case in which BuyTicketsDialog builds no dialog.
		if (!event.website.contains(".") && event.phonenumber.length() == 0) {
			buyButton.setVisibility(View.GONE);
		} else {
			buyButton.setOnClickListener( new View.OnClickListener(){
				@Override
					public void onClick(View v) {
					buyTickets();
				} 
			});
		}
	}
	
	void showDialog() {
        DialogFragment newFragment = BuyTicketsDialog.newInstance("Buy ticket via:", event.website,  event.phonenumber);
        newFragment.show(getFragmentManager(), "dialog");
    }
	
	/**
	 * The dialog does the choosing; the branch below only logs which contact route exists.
	 */
	public void buyTickets(){
		String website = event.getWebsite();
		String phone = event.getPhonenumber();
		
		showDialog();

		if(website.contains(".")){
			System.out.println(website);
		} else {
			System.out.println(phone);
		}
	}
	
	public void openMap(){
		double geolat = event.getGeolat();
		double geolong = event.getGeolong();
		String address = event.getAddress();
		String city = event.getCity();
		
		System.out.println("map clicked");
		
		Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
		
		List<Address> addresses;
		
		// Stored coordinates are used only when both are positive. They are sent in degrees with
		// address=false, and the viewer multiplies them by 1000000 itself.
		if (geolat > 0.0 && geolong > 0.0) {
			MainActivity main = (MainActivity) getActivity();
			main.stoppedByUser = false;
			Intent i = new Intent(getActivity(), EventLocationViewer.class);
			i.putExtra("geolong", geolong);
			i.putExtra("geolat", geolat);
			i.putExtra("address", false);
			startActivity(i);
		} else if (address.length() > 0 || city.length() > 0){
			if (city.length() > 0) {
				// With a city present, the query joins both parts; for example, address "A 1" and
				// city "B" give "A 1, B", and an empty address gives ", B".
				String adres = address + ", " + city;
				
				// Asks for at most one match. On IOException a long toast is shown and no map
				// opens.
				try {
					addresses = geoCoder.getFromLocationName(adres, 1);
				} catch (IOException e) {
					CharSequence text = "Deze dienst is voor uw toestel niet beschikbaar.";
					int duration = Toast.LENGTH_LONG;

					Context context = getActivity().getApplicationContext();
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					e.printStackTrace();
					return;
				}
				// The geocoder gives null or an empty list when it finds no match; then no map opens.
				if (addresses == null || addresses.isEmpty()) {
					return;
				}
				geolong = addresses.get(0).getLongitude();
				geolat = addresses.get(0).getLatitude();
				
				System.out.println(geolat + "," + geolong);
				
				MainActivity main = (MainActivity) getActivity();
				main.stoppedByUser = false;
				Intent i = new Intent(getActivity(), EventLocationViewer.class);	
				// Geocoded degrees are scaled to microdegrees here and flagged address=true, so
				// the viewer only casts them. For example, latitude 12.5 is sent as 12500000.0.
				i.putExtra("geolong", (geolong*1000000));
				i.putExtra("geolat", (geolat*1000000));
				i.putExtra("address", true);
				startActivity(i);
			} else {
				try {
					// Reached when the address is present but the city is empty; only the address
					// is queried.
					addresses = geoCoder.getFromLocationName(address, 1);
				} catch (IOException e) {
					CharSequence text = "Deze dienst is voor uw toestel niet beschikbaar.";
					int duration = Toast.LENGTH_LONG;

					Context context = getActivity().getApplicationContext();
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					e.printStackTrace();
					return;
				}
				if (addresses == null || addresses.isEmpty()) {
					return;
				}
				geolong = addresses.get(0).getLongitude();
				geolat = addresses.get(0).getLatitude();
				
				MainActivity main = (MainActivity) getActivity();
				main.stoppedByUser = false;
				Intent i = new Intent(getActivity(), EventLocationViewer.class);		
				i.putExtra("geolong", (geolong*1000000));
				i.putExtra("geolat", (geolat*1000000));
				i.putExtra("address", true);
				startActivity(i);
			}
		} else {
			// There are neither coordinates nor a text location, so only a toast is shown.
			Context context = getActivity().getApplicationContext();
			CharSequence text = "Er is voor deze event geen locatie ingesteld.";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	
	/**
	 * The single textView field is reused for each lookup; any view not found is skipped, so a
	 * layout without one of these ids still works.
	 */
	public void setUpTextViews() {
		textView = (TextView) getActivity().findViewById(R.id.eventInfoTitle);
		if(textView != null){
			textView.setText(event.getName());
		}
		
		textView = (TextView) getActivity().findViewById(R.id.eventInfoDate);
		if(textView != null){
			textView.setText(event.getStartdate());
		}
		
		textView = (TextView) getActivity().findViewById(R.id.eventInfoAdress);
		if(textView != null){
			textView.setText(event.getAddress());
		}

		textView = (TextView) getActivity().findViewById(R.id.eventInfoLocation);
		if(textView != null){
			textView.setText(event.getCity());
		}
		
		textView = (TextView) getActivity().findViewById(R.id.eventInfoDescription);
		if(textView != null){
			textView.setText(event.getDescription());
		}
	}
	
	public void setUpImage() {
		String imageURL = event.getImage();
		
		ImageView eventPic = (ImageView) getActivity().findViewById(R.id.eventInfoPicture);
		Button btn = (Button) getActivity().findViewById(R.id.ButtonBuy);
		
		// Before layout, getWidth returns 0, which would cap the picture at zero width.
		eventPic.setMaxWidth(btn.getWidth());
		// URLs that contain this marker are first tried as their @2x variant.
		if (imageURL.contains("mobowski")) {
			imageURL = imageURL.replace(".jpg", "@2x.jpg");
		} 
		
		// The download runs on the calling thread inside onStart.
		try {	
			URL url = new URL(imageURL);
			url.openConnection();
			InputStream is;
			URLConnection conn = url.openConnection();
			conn.connect();
			
			// If opening the @2x stream fails, the suffix is removed and the request is tried once
			// more; a second failure falls to the outer catch.
			try {
				is = conn.getInputStream();
			} catch (Exception e){
				// Fall back to the normal resolution image
				imageURL = imageURL.replace("@2x.jpg", ".jpg");
				url = new URL(imageURL);
				conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
			}
			
			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream returns null for data it cannot decode, which leaves the ImageView
			// empty.
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			eventPic.setImageBitmap(bm);
			} catch (Exception ex) {
				// Any failure is only printed; the event text stays and the picture stays blank.
				ex.printStackTrace();
			}
		}
}
