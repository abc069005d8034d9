/*
 * Shows whether the user is signed in with Facebook and with Twitter, and signs either one out.
 * Facebook state comes from MainActivity, while Twitter state comes straight from the default
 * shared preferences. Each sign-out clears its stored keys and calls showAccounts again. That call
 * rewrites both labels and hides the button of any network that is no longer signed in. The view
 * and the preferences sit in fields so the handlers and showAccounts share them.
 */
package mirenix.bcmeppel.appinfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.twitter.TwitterUtils;

/**
 * The app-info "Accounts" screen: who is signed in with Facebook and with Twitter, and a sign-out
 * button for each that clears the stored tokens.
 */
public class AppInfoAccounts extends Fragment {

	private SharedPreferences prefs;
	private View view;

	public AppInfoAccounts() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.appinfo_accounts, container, false);
		// prefs must be set before showAccounts runs at the end of this method, because the
		// Twitter check reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		view.findViewById(R.id.facebookLogOutButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity main = (MainActivity) getActivity();
				// The live session's token and expiry are cleared first, then the stored copies
				// along with the saved name and picture.
				main.getFacebook().setAccessToken(null);
				main.getFacebook().setAccessExpires(0);
				prefs.edit().remove("access_token").remove("access_expires").remove("username").remove("userimage").commit();
				showAccounts();
			}
		});
		view.findViewById(R.id.twitterLogOutButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Twitter counts as signed in only while oauth_token is present, so removing it
				// and its secret is enough.
				prefs.edit().remove("oauth_token").remove("oauth_token_secret").commit();
				showAccounts();
			}
		});
		showAccounts();
		return view;
	}

	/**
	 * Writes who is signed in on each network; a sign-out button shows only while signed in.
	 */
	private void showAccounts() {
		MainActivity main = (MainActivity) getActivity();
		TextView facebookText = (TextView) view.findViewById(R.id.logTextFacebook);
		if (main.checkFacebookLogin()) {
			facebookText.setText("Facebook: signed in as " + main.getUsername());
			view.findViewById(R.id.facebookLogOutButton).setVisibility(View.VISIBLE);
		} else {
			facebookText.setText("Facebook: not signed in");
			view.findViewById(R.id.facebookLogOutButton).setVisibility(View.GONE);
		}
		TextView twitterText = (TextView) view.findViewById(R.id.logTextTwitter);
		if (prefs.getString("oauth_token", null) != null) {
			twitterText.setText("Twitter: signed in as " + TwitterUtils.getUsername(prefs));
			view.findViewById(R.id.twitterLogOutButton).setVisibility(View.VISIBLE);
		} else {
			twitterText.setText("Twitter: not signed in");
			view.findViewById(R.id.twitterLogOutButton).setVisibility(View.GONE);
		}
	}
}
