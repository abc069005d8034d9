package mirenix.bcmeppel.twitter;

import android.content.SharedPreferences;

import twitter4j.ProfileImage;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterUtils {

	/**
	 * Builds a client from the token pair saved in prefs, with missing values read as empty
	 * strings. Returns true only if both the account-settings call and the profile-image call
	 * succeed. A missing token (which AccessToken refuses) or any TwitterException gives false.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		
		boolean ret=false;
		try {
		AccessToken a = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(a);

			twitter.getAccountSettings();		
			System.out.println("twitter ava: " + twitter.getProfileImage(twitter.getScreenName(), ProfileImage.NORMAL).getURL());
			ret =  true;
		} catch (Exception ignore) {}

		return ret;

	}

	public static String getUsername(SharedPreferences prefs) {
		String ret;
		try {
			String token = prefs.getString("oauth_token", "");
			String secret = prefs.getString("oauth_token_secret", "");
			
			AccessToken a = new AccessToken(token, secret);
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			twitter.setOAuthAccessToken(a);
			ret = twitter.getScreenName();
		} catch (Exception ex) {
			ex.printStackTrace();
			// This text is returned in place of a screen name, so callers receive it as an
			// ordinary username string.
			ret = "Failed to log in.";
		}

		return ret;

	}

	/**
	 * Unlike the other helpers, this one lets errors from updateStatus reach the caller.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		
		AccessToken a = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(a);
		twitter.updateStatus(msg);

	}

}
