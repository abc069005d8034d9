/*
 * Builds one row per attendee with name, elapsed-time text and an icon fetched from the attendee's
 * User_Icon URL. The icon download runs synchronously inside getView through loadPicture, once for
 * each row built. A failed download leaves the icon view as the layout defines it.
 */
package mirenix.bcmeppel.json.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import mirenix.bcmeppel.R;

public class AgendaAttendeeAdapter extends ArrayAdapter<AgendaAttendeeObject.Attendee>{
	private ArrayList<AgendaAttendeeObject.Attendee> items;
	private Context context;
	private LayoutInflater vi;

	  public AgendaAttendeeAdapter(Context context, ArrayList<AgendaAttendeeObject.Attendee> items) {
	       super(context, 0, items);

	       this.context = context;
	       this.items = items;
	       vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	       View v = convertView;

	       final AgendaAttendeeObject.Attendee i = items.get(position);

	       if (i != null) {
	             // A fresh row is inflated on every call; convertView is never reused.
	             v = vi.inflate(R.layout.attendee_item, null);

				final TextView title = (TextView) v.findViewById(R.id.attendeeName);
				final TextView date = (TextView) v.findViewById(R.id.attendeeDate);
				final ImageView fanIcon = (ImageView) v.findViewById(R.id.fanIcon);
				if (title != null) {
					  title.setText(i.getUserName());
				}
				if (date != null) {
					  date.setText(i.getPassed_Time());
				}
				  Bitmap icon = loadPicture(position);
				  if(icon != null){
					  fanIcon.setImageBitmap(icon);
				  }
	       }
	       return v;

	  }
	  
	  /**
	   * Opens the URL, decodes the stream into a Bitmap and closes both streams. Any exception,
	   * such as a malformed or null URL or a read error, yields null; decodeStream also returns
	   * null for data it cannot decode.
	   */
	  public Bitmap loadPicture(int position){
		  Bitmap bit = null;
		  AgendaAttendeeObject.Attendee s = items.get(position);
		  String url = s.getUser_Icon();
		  
			try {
			    URL aURL = new URL(url);
			    URLConnection conn = aURL.openConnection();
			    conn.connect();
			    InputStream is = conn.getInputStream();
			    BufferedInputStream bis = new BufferedInputStream(is);
			    bit = BitmapFactory.decodeStream(bis);
			    bis.close();
			    is.close();
			} catch (Exception e) {
				 bit = null;
			}
		  
		  return bit;
	  }
}
