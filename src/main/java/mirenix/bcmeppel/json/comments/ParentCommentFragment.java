/*
 * Inflates the comment_reply layout for the one CommentMessage given to the constructor. It shows
 * the poster's name and date joined as "name - date" and the comment text. The poster's icon is
 * downloaded from its URL while the view is built.
 */
package mirenix.bcmeppel.json.comments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import mirenix.bcmeppel.R;

/**
 * Shows the comment that the replies below it answer: its poster's icon, name and date, and text.
 */
public class ParentCommentFragment extends Fragment {

	private CommentMessage parentMessage;

	public ParentCommentFragment(CommentMessage parentMessage) {
		this.parentMessage = parentMessage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.comment_reply, container, false);

		TextView nameText = (TextView) v.findViewById(R.id.fanDateAndName);
		nameText.setText(parentMessage.getUserName() + " - " + parentMessage.getDateCreated());

		TextView messageText = (TextView) v.findViewById(R.id.fanMessageText);
		messageText.setText(parentMessage.getComment_Text());

		// An icon that cannot be loaded leaves the placeholder in place.
		try {
			// The download runs inside onCreateView, so the view is returned only after the icon
			// has been fetched or has failed. A null or malformed URL throws and lands in the
			// catch.
			InputStream iStream = new URL(parentMessage.getUser_Icon()).openStream();
			Bitmap icon = BitmapFactory.decodeStream(iStream);
			iStream.close();
			// decodeStream gives null for data it cannot decode; that case also keeps the layout's
			// image.
			if (icon != null) {
				((ImageView) v.findViewById(R.id.fanPostImage)).setImageBitmap(icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

}
