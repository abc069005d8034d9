/*
 * Turns each CommentMessage into a list row, alternating two layouts by position parity. getView
 * fills in the author and date, the comment text and a reply counter. It then calls loadPicture,
 * which downloads the author's icon from the message's icon URL and scales it to 50dp before the
 * row shows it. The adapter keeps its own reference to the same list it hands to ArrayAdapter, so
 * both read the same comments.
 */
package mirenix.bcmeppel.json.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import mirenix.bcmeppel.R;

public class CommentAdapter extends ArrayAdapter<CommentMessage> {

	private Context context;
	private ArrayList<CommentMessage> comments;
	private LayoutInflater inflater;

	/**
	 * Resource id 0 is passed because getView inflates its own layouts instead of using
	 * ArrayAdapter's default row.
	 */
	public CommentAdapter(Context context, ArrayList<CommentMessage> commentListinPage) {
		super(context, 0, commentListinPage);
		this.context = context;
		comments = commentListinPage;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
	
		
		// A fresh row is inflated for every non-null message; convertView is returned only when
		// the message is null.
		CommentMessage message = comments.get(position);
		// Layout left or right 
		
		if (message != null) {

			// Even positions use the left layout and odd positions the right one, so rows 0, 1 and
			// 2 go left, right, left.
			if (position % 2 == 0) {
				v = inflater.inflate(R.layout.fanwall_message_left, null);

			} else {
				v = inflater.inflate(R.layout.fanwall_message_right, null);
			}

			// define fields
			TextView msg_name_textview = (TextView) v
					.findViewById(R.id.fanDateAndName);
			TextView msg_text_textview = (TextView) v
					.findViewById(R.id.fanMessageText);
			ImageView fanPostImage = (ImageView) v
					.findViewById((R.id.fanPostImage));
			
			TextView counterText = (TextView) v.findViewById(R.id.commentCounter);
			if (counterText != null) {
				counterText.setText(""+message.getNumberOfChildComments());
			}
			
			RelativeLayout counterleft = (RelativeLayout) v.findViewById(R.id.fanleftcounter);
			RelativeLayout counterRight = (RelativeLayout) v.findViewById(R.id.fanrightcounter);
			
			// INVISIBLE hides the counter box but keeps its space, so rows with and without
			// replies line up the same way.
			if (message.getNumberOfChildComments() == 0) {
				if (counterleft != null) {
					counterleft.setVisibility(View.INVISIBLE);
				}
				
				if (counterRight != null) {
					counterRight.setVisibility(View.INVISIBLE);
				}
			}
			
			// set fields
			if (msg_name_textview != null) {
				msg_name_textview.setText(message.getUserName() + " - " + message.getDateCreated());
			}
			if (msg_text_textview != null) {
				msg_text_textview.setText(message.getComment_Text());
			}
			
			Bitmap fanPic = loadPicture(position);
			if (fanPic != null) {
				fanPostImage.setImageBitmap(fanPic);
			}
			
		}
		// The message travels with the row view, so code holding only the view can recover its
		// comment.
		v.setTag(message);
		return v;
	}
	
	/**
	 * Fetches and decodes the icon synchronously, on the caller's thread. Any exception, including
	 * a malformed or null URL, gives null, and getView then leaves the layout's own image in
	 * place.
	 */
	public Bitmap loadPicture(int loc) {
			String imageURL = comments.get(loc).getUser_Icon();
			
			try {
				URL imageUrl = new URL(imageURL);
				URLConnection uc = imageUrl.openConnection();
				uc.connect();
				InputStream iStream = uc.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(iStream);
				Bitmap tempPic = BitmapFactory.decodeStream(bufferedInputStream);
				bufferedInputStream.close();
				iStream.close();
				
				// scale the icon to 50dp
				float scale = getContext().getResources().getDisplayMetrics().density;
				// Adding 0.5 before the int cast rounds to the nearest pixel: density 2.0 gives
				// 100.5, so 100, and density 1.5 gives 75.5, so 75.
				int pixels = (int) (50f * scale + 0.5f);		
				
				
				// If the stream does not decode, tempPic is null, the scaling call fails, and the
				// catch returns null.
				return Bitmap.createScaledBitmap(tempPic, pixels, pixels, true);
			} catch (Exception e) {
				return null;
			}
			
	}

}
