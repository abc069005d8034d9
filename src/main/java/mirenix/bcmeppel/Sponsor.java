package mirenix.bcmeppel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A sponsor of the app: its name, its website and its banner image. The root view of the banner
 * layout, so a list can show one in a row, and a tap opens the sponsor's website.
 */
public class Sponsor extends ImageView {

	private String name;
	private String URL;
	private String imageID;
	public Bitmap image;

	public Sponsor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	/**
	 * Opens the sponsor's website, as MainActivity.websiteOption does.
	 */
	public void clickAction() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(URL));
		getContext().startActivity(i);
	}
}
