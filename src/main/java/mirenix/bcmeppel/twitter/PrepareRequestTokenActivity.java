package mirenix.bcmeppel.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/**
 * Signs the user in to Twitter with OAuth: gets a request token, opens the authorize page in the
 * browser, and when the browser comes back to CALLBACK_URL with the verifier, trades it for an
 * access token, which is stored as "oauth_token" and "oauth_token_secret" for TwitterUtils.
 */
public class PrepareRequestTokenActivity extends Activity {

	/** Where Twitter sends the browser after the user allowed the app. */
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		new OAuthRequestTokenTask().execute();
	}

	/**
	 * The browser's callback: it carries the verifier for the request token.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			new RetrieveAccessTokenTask().execute(uri.getQueryParameter("oauth_verifier"));
		}
	}

	/**
	 * Gets a request token and opens its authorize page in the browser.
	 */
	private class OAuthRequestTokenTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				return requestToken.getAuthorizationURL();
			} catch (TwitterException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authorizationURL) {
			if (authorizationURL == null) {
				finish();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationURL));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
			startActivity(intent);
		}
	}

	/**
	 * Trades the verifier for the access token and stores it.
	 */
	private class RetrieveAccessTokenTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... verifier) {
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier[0]);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PrepareRequestTokenActivity.this).edit();
				editor.putString("oauth_token", accessToken.getToken());
				editor.putString("oauth_token_secret", accessToken.getTokenSecret());
				editor.commit();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finish();
		}
	}
}
