package mirenix.bcmeppel.json.comments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.menusections.FanWall;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;
import mirenix.bcmeppel.twitter.TwitterUtils;

import twitter4j.ProfileImage;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * Dialog that posts a comment: a fan wall message, a reply to a comment, or a comment on a media
 * or feed item. The user picks Facebook or Twitter, signing in first when needed, types the text,
 * and it is sent to the comment service under the signed-in name and picture. Its inputs travel in
 * the arguments Bundle.
 */
public class ShareTypeDialog extends DialogFragment {

	public static ShareTypeDialog newInstance(String form, String title, boolean fanwall, String mediaID) {
		ShareTypeDialog frag = new ShareTypeDialog();
		frag.setStyle(STYLE_NO_TITLE, 0);
		Bundle args = new Bundle();
		args.putString("formID", form);
		args.putString("title", title);
		args.putBoolean("fanwall", fanwall);
		args.putString("mediaID", mediaID);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * A reply: mediaID is then the id of the comment replied to.
	 */
	public static ShareTypeDialog newInstance(String form, String title, boolean fanwall, String mediaID, boolean reply) {
		ShareTypeDialog frag = newInstance(form, title, fanwall, mediaID);
		frag.getArguments().putBoolean("reply", reply);
		return frag;
	}

	public static ShareTypeDialog newInstance(String form, String title, boolean fanwall, String mediaID, String feedID) {
		ShareTypeDialog frag = newInstance(form, title, fanwall, mediaID);
		frag.getArguments().putString("feedID", feedID);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.comment_type_dialog, container, false);

		TextView dialogTextview = (TextView) v.findViewById(R.id.dialogue_text);
		dialogTextview.setText("Post with your Facebook or your Twitter account?");

		Button cancel = (Button) v.findViewById(R.id.dialogCancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().cancel();
			}
		});

		Button facebookButton = (Button) v.findViewById(R.id.dialogChooseFacebook);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity main = (MainActivity) getActivity();
				// Not logged in: only the login starts and the dialog stays open for another tap.
				if (main.checkFacebookLogin()) {
					showInput(main.getUsername(), main.getUserImage());
				} else {
					main.facebookAuth();
				}
			}
		});

		Button twitterButton = (Button) v.findViewById(R.id.dialogChooseTwitter);
		twitterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				if (TwitterUtils.isAuthenticated(prefs)) {
					showInput(TwitterUtils.getUsername(prefs), twitterImage(prefs));
				} else {
					MainActivity main = (MainActivity) getActivity();
					main.stoppedByUser = false;
					Intent i = new Intent(getActivity(), PrepareRequestTokenActivity.class);
					startActivity(i);
				}
			}
		});

		return v;
	}

	/**
	 * Swaps the choice for the text input; the post button sends the text under this name and
	 * picture. An empty text is not sent and the input stays open.
	 */
	private void showInput(final String userName, final String userIcon) {
		getDialog().setContentView(R.layout.commentinput);

		String title = getArguments().getString("title");
		TextView inputTitle = (TextView) getDialog().findViewById(R.id.commentInputTitle);
		if (getArguments().getBoolean("reply")) {
			inputTitle.setText("Your reply");
		} else if (title == null) {
			inputTitle.setText("Your comment");
		} else if (getArguments().getBoolean("fanwall")) {
			inputTitle.setText("Your message on " + title);
		} else {
			inputTitle.setText("Your comment on " + title);
		}

		final EditText inputField = (EditText) getDialog().findViewById(R.id.commentInputField);
		Button postButton = (Button) getDialog().findViewById(R.id.commentPostButton);
		postButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = inputField.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(getActivity(), "Type a message first.", Toast.LENGTH_LONG).show();
					return;
				}
				String response = insertComment(text, userName, userIcon);
				if (response.contains("timeout")) {
					Toast.makeText(getActivity(), "Failed to post the message. Please try again", Toast.LENGTH_LONG).show();
				} else {
					reloadComments();
					getDialog().dismiss();
				}
			}
		});
	}

	private String insertComment(String text, String userName, String userIcon) {
		MainActivity main = (MainActivity) getActivity();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		String mediaID = getArguments().getString("mediaID");
		boolean reply = getArguments().getBoolean("reply");
		String feedID = getArguments().getString("feedID");

		WebService insertComment = new WebService(getString(R.string.insertCommentLive));
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", main.getAppID());
		params.put("iFormID", getArguments().getString("formID"));
		// A reply hangs under its parent comment and belongs to no media item itself.
		params.put("iMediaID", reply ? "" : mediaID);
		params.put("iParentID", reply ? mediaID : "0");
		params.put("iFeedID", feedID != null ? feedID : "");
		params.put("iUserID", "" + prefs.getInt("userID", 0));
		params.put("iUserName", userName);
		params.put("iUserIcon", userIcon != null ? userIcon : "");
		params.put("iCommentText", text);
		return insertComment.webGet("", params);
	}

	/**
	 * The signed-in Twitter user's picture, looked up as TwitterUtils.isAuthenticated does; empty
	 * when Twitter does not answer.
	 */
	private String twitterImage(SharedPreferences prefs) {
		AccessToken a = new AccessToken(prefs.getString("oauth_token", ""), prefs.getString("oauth_token_secret", ""));
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(a);
		try {
			return twitter.getProfileImage(twitter.getScreenName(), ProfileImage.NORMAL).getURL();
		} catch (TwitterException e) {
			return "";
		}
	}

	/**
	 * Shows the new comment: FanWall and CommentsPage fetch their list in onStart, so the one whose
	 * list is on screen is detached and attached again. The fan wall and reply pages fill mainView;
	 * comments on media sit in a holder of the page in mainView, where an earlier page may have left
	 * its comments behind.
	 */
	private void reloadComments() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		View shownList = getActivity().findViewById(android.R.id.list);
		int[] holders = {R.id.mainView, R.id.commentspart, R.id.newsComments, R.id.fragment_holder_tabs};
		for (int holder : holders) {
			Fragment list = fm.findFragmentById(holder);
			if ((list instanceof FanWall || list instanceof CommentsPage) && list.getView() != null
					&& list.getView().findViewById(android.R.id.list) == shownList) {
				fm.beginTransaction().detach(list).attach(list).commit();
				return;
			}
		}
	}

}
