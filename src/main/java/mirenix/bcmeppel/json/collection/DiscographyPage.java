/*
 * Shows one discography detail: its track name and tab content as text, an image downloaded from
 * the detail's image URL, and a buy button. All views are looked up in the activity during
 * onStart. Nothing is filled when no detail was passed, as with the empty constructor. The buy
 * button is hidden unless the detail's buy flag is set; a click opens the buy URL through
 * MainActivity or shows an error toast.
 */
package mirenix.bcmeppel.json.collection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.collection.CollectionObject.CollectionPart;

public class DiscographyPage extends Fragment {
	private CollectionPart colPart;
	private TextView textView;
	
	public DiscographyPage() {
		//empty constructor
	}
	
	public DiscographyPage(CollectionPart colpart) {
		this.colPart = colpart;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discography_page, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(colPart != null) {
			System.out.println("event gevuld");	
			setUpTextViews();
			setUpImage();
			
			Button buy = (Button) getActivity().findViewById(R.id.ButtonSongBuy);
			if(!colPart.isFlg_BuyEnabled()) {
				buy.setVisibility(View.GONE);
			} else {
				buy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// URLs of five characters or fewer count as missing; for longer ones the
						// activity must be a MainActivity for the cast that follows.
						String url = colPart.getURL_Buy();
						if(url != null && url.length() > 5) {
							((MainActivity) getActivity()).websiteOption(url);
						} else {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.buy_error), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
	}
	
	public void setUpTextViews() {
		textView = (TextView) getActivity().findViewById(R.id.songInfoTitle);
		
		if(textView != null) {
			// Concatenating with "" shows a null name as the text "null" instead of failing.
			textView.setText("" + colPart.getTrack_Name());
			System.out.println("" + colPart.getTrack_Name());
		}
		
		textView = (TextView) getActivity().findViewById(R.id.songInfoDescription);
		
		if(textView != null) {
			textView.setText("" + colPart.getTab_Content());
		}
	}
	
	public void setUpImage() {
		String imageURL = colPart.getImage_url();
		ImageView songImage = (ImageView) getActivity().findViewById(R.id.songImage);
		
		if(imageURL != null) {
			if(imageURL.length() > 0 && imageURL.contains("mobowski")) {
				imageURL = imageURL.replace(".jpg", "@2x.jpg");
			}
		}
		// The download runs inside onStart; any exception, such as a malformed URL or a failed
		// connection, shows the blank drawable instead.
		try {
			URL aURL = new URL(imageURL);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			songImage.setImageBitmap(bm);
		} catch (Exception ex) {
			Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank);
			songImage.setImageBitmap(icon);
			ex.printStackTrace();
		}
	}
}
