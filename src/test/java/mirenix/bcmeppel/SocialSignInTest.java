/*
 * Robolectric tests of sharing through Facebook and Twitter. Tapping a network in a share dialog
 * signs the user in when needed, stores the account in the default preferences and in the stub
 * UserService, and then posts with a suffix that names the app. Twitter sign-in is walked through
 * by hand: the request-token activity opens the authorize page, the redirect from that page is fed
 * back as the callback intent, and the stored tokens are then used to read the timeline. The
 * Facebook test also checks that a later start restores the login and that a fan wall comment
 * carries the user's name and icon.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirenix.bcmeppel.json.agenda.AttendingShareDialog;
import mirenix.bcmeppel.json.comments.CommentMessage;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;
import mirenix.bcmeppel.twitter.TwitterUtils;
import mirenix.bcmeppel.video.ShareTypeDialogLikes;
import stubserver.UserService;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	private static final String ATTENDING = "I am going to 'Open dag' on 12 mei!";

	/** Shows a share dialog as the agenda or the comments page does and taps one of its buttons. */
	private static void tap(MainActivity main, DialogFragment dialog, int button) {
		dialog.show(main.getSupportFragmentManager(), "dialog");
		main.getSupportFragmentManager().executePendingTransactions();
		dialog.getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the newest tweet of the signed-in account using the token and secret stored in prefs.
	 */
	private static String latestTweet(SharedPreferences prefs) throws Exception {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(new AccessToken(prefs.getString("oauth_token", ""), prefs.getString("oauth_token_secret", "")));
		return ((Status) twitter.getUserTimeline().get(0)).getText();
	}

	@Test
	public void facebookSignInStoresTheUserAndAWallPostReachesTheGraph() throws Exception {
		MainActivity main = ClubApp.start("126");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// No login is stored yet, so the first Facebook tap signs in rather than posting; the
		// second tap posts to the feed.
		assertFalse(main.checkFacebookLogin());
		tap(main, AttendingShareDialog.newInstance(ATTENDING), R.id.dialogChooseFacebook);
		assertEquals("Succesfully logged in as Sanne Bakker", ShadowToast.getTextOfLatestToast());
		assertEquals("Sanne Bakker", prefs.getString("username", null));
		// The user is stored on the app server under the numeric userID kept in prefs, together
		// with a name and a picture URL.
		JsonObject user = UserService.user("126", "" + prefs.getInt("userID", 0));
		assertEquals("Sanne Bakker", user.get("UserName").getAsString());
		assertEquals("http://www.media-host.example/facebook/100004123456789.jpg", user.get("UserIcon").getAsString());

		tap(main, AttendingShareDialog.newInstance(ATTENDING), R.id.dialogChooseFacebook);
		JsonObject post = JsonParser.parseString(main.getFacebook().request("me/feed")).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(ATTENDING + " - posted in the 'BCM Meppel' Android app", post.get("message").getAsString());

		// A new start must restore the login from the stored access_token and username without
		// signing in again.
		MainActivity later = ClubApp.start("126");
		assertTrue(later.checkFacebookLogin());
		assertEquals(prefs.getString("access_token", null), later.getFacebook().getAccessToken());
		assertEquals("Sanne Bakker", later.getUsername());
		ClubApp.tapIcon(later, "Fan wall");
		// The fan wall opens an input dialog. Choosing Facebook there reuses the existing login,
		// and the posted comment heads the list with the user's name and icon.
		later.findViewById(R.id.ButtonPostFanwall).performClick();
		ClubApp.idle();
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.dialogChooseFacebook).performClick();
		ClubApp.idle();
		((EditText) input.findViewById(R.id.commentInputField)).setText("Back in the stands!");
		input.findViewById(R.id.commentPostButton).performClick();
		ClubApp.idle();
		CommentMessage posted = (CommentMessage) ((ListView) later.findViewById(android.R.id.list)).getAdapter().getItem(0);
		assertEquals("Back in the stands!", posted.getComment_Text());
		assertEquals("Sanne Bakker", posted.getUserName());
		assertEquals("http://www.media-host.example/facebook/100004123456789.jpg", posted.getUser_Icon());
	}

	@Test
	public void twitterSignInStoresTheTokensAndTweetsAreCutTo140() throws Exception {
		MainActivity main = ClubApp.start("126");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Posting before any Twitter sign-in fails and shows a toast.
		main.postOnTimeline("Hallo");
		assertEquals("Failed to post the message. Please try again", ShadowToast.getTextOfLatestToast());

		tap(main, AttendingShareDialog.newInstance(ATTENDING), R.id.dialogChooseTwitter);
		// Twitter sign-in runs through the PrepareRequestTokenActivity that the dialog started.
		// setup brings it to resumed so it can fetch a request token and open the authorize page.
		ActivityController<PrepareRequestTokenActivity> signIn =
				Robolectric.buildActivity(PrepareRequestTokenActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ClubApp.waitUntil("authorize page opened", () -> shadowOf(signIn.get()).peekNextStartedActivity() != null);
		// The host's part: the browser shows the authorize page, the user allows the app and
		// Twitter sends the browser on to the callback, which Android hands to the activity.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(signIn.get()).getNextStartedActivity().getDataString()).openConnection();
		// Redirects are not followed, so the Location header, the callback URL, can be handed to
		// the activity as a new intent.
		page.setInstanceFollowRedirects(false);
		signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		ClubApp.waitUntil("signed in", () -> signIn.get().isFinishing());
		// After the callback, the access token and secret are in prefs and isAuthenticated is
		// true.
		assertTrue(prefs.getString("oauth_token", "").startsWith("412345678-"));
		assertTrue(TwitterUtils.isAuthenticated(prefs));

		// 14 + 92 + 2 characters: exactly where the like is cut to fit its suffix in 140.
		String title = "Finale 2012 tegen Emmen, met alle doelpunten, de huldiging in Meppel en het feest na afloop!";
		String liked = "I just liked \"" + title + "\" ";
		tap(main, ShareTypeDialogLikes.newInstance("1005", title, false, "-1"), R.id.dialogChooseTwitter);
		// 105 characters of the liked text plus the 35-character "..." suffix make 140; the uncut
		// text would need 108 + 35 = 143.
		assertEquals(liked.substring(0, 105) + "... in the 'BCM Meppel' Android app", latestTweet(prefs));
		assertEquals(140, latestTweet(prefs).length());

		// A short message such as the attending text is posted whole with the " - posted in"
		// suffix.
		tap(main, AttendingShareDialog.newInstance(ATTENDING), R.id.dialogChooseTwitter);
		assertEquals(ATTENDING + " - posted in the 'BCM Meppel' Android app", latestTweet(prefs));
	}
}
