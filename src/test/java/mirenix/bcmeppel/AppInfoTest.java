/*
 * Robolectric tests drive the App info screen of apps "126" and "128" through ClubApp, which
 * starts each app from the launcher and reports the fragment in the main view. The first test
 * checks which rows each app lists and what the Info and Accounts rows open. The second signs in
 * to Facebook and Twitter, then checks that the Accounts page reports both sign-ins and that its
 * buttons clear them. The third places App info with form id 3099 and expects an empty list. The
 * helpers rows and open both act on the fragment ClubApp.shown returns, so the App info list must
 * be the page in the main view when they run.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mirenix.bcmeppel.appinfo.AppInfoAccounts;
import mirenix.bcmeppel.menusections.AppInfo;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	@Test
	public void appInfoListsTheFlaggedScreensAndShowsTheAboutText() {
		// ClubApp.start returns only once the home labels are filled, so tapIcon can find the "App
		// info" label.
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "App info");
		// App 126 lists three rows; app 128 below lists no Music Player row, so the rows depend on
		// the app.
		assertEquals(Arrays.asList("Info", "Music Player", "Accounts"), rows(main));
		// Row 0 is Info; open runs the pending transaction, so AboutText exists before it is
		// looked up.
		open(main, 0);
		assertTrue(ClubApp.text(main, R.id.AboutText).startsWith("The BCM Meppel app"));
		main.findViewById(R.id.AboutLinkButton).performClick();
		// The Robolectric shadow records the started intent instead of launching a browser, so its
		// data string can be compared.
		assertEquals("http://www.bcmeppel.example/app", shadowOf(main).getNextStartedActivity().getDataString());

		MainActivity walks = ClubApp.start("128");
		// App 128's main screen has no openplayer view.
		assertEquals(null, walks.findViewById(R.id.openplayer));
		// The page is committed into the main view directly, with form id 3002, as a home icon
		// would do.
		ClubApp.show(walks, new AppInfo("128", "3002", "App info"));
		assertEquals(Arrays.asList("Info", "Accounts"), rows(walks));
		// With no Music Player row in app 128, Accounts is row 1 instead of row 2.
		open(walks, 1);
		assertTrue(ClubApp.shown(walks) instanceof AppInfoAccounts);
	}

	@Test
	public void accountsShowWhoIsSignedInAndSignOutClearsTheTokens() throws Exception {
		MainActivity main = ClubApp.start("126");
		main.facebookAuth();
		// The sign-in activity starts the authorize page in a browser; the test reads that URL and
		// fetches it without following redirects.
		PrepareRequestTokenActivity twitter = Robolectric.buildActivity(PrepareRequestTokenActivity.class).setup().get();
		ClubApp.waitUntil("authorize page", () -> shadowOf(twitter).peekNextStartedActivity() != null);
		HttpURLConnection allow = (HttpURLConnection) new URL(shadowOf(twitter).getNextStartedActivity().getDataString()).openConnection();
		allow.setInstanceFollowRedirects(false);
		// The Location header of the redirect goes back to the activity as a VIEW intent, as the
		// browser's callback would.
		twitter.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(allow.getHeaderField("Location"))));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The token reaches the default SharedPreferences asynchronously, so the test polls until
		// oauth_token is set.
		ClubApp.waitUntil("twitter token", () -> prefs.getString("oauth_token", null) != null);

		ClubApp.tapIcon(main, "App info");
		// Row 2 is Accounts in app 126.
		open(main, 2);
		// "Username" is what getUsername returns when no Facebook name is known, as the last
		// assertion shows after sign-out.
		assertFalse(main.getUsername().equals("Username"));
		assertEquals("Facebook: signed in as " + main.getUsername(), ClubApp.text(main, R.id.logTextFacebook));
		assertEquals("Twitter: signed in as bcm_sanne", ClubApp.text(main, R.id.logTextTwitter));

		main.findViewById(R.id.facebookLogOutButton).performClick();
		main.findViewById(R.id.twitterLogOutButton).performClick();
		// After both sign-outs, checkFacebookLogin is false and all three token keys are gone from
		// the preferences.
		assertFalse(main.checkFacebookLogin());
		assertEquals(null, prefs.getString("access_token", null));
		assertEquals(null, prefs.getString("oauth_token", null));
		assertEquals(null, prefs.getString("oauth_token_secret", null));
		assertEquals("Facebook: not signed in", ClubApp.text(main, R.id.logTextFacebook));
		assertEquals("Twitter: not signed in", ClubApp.text(main, R.id.logTextTwitter));
		// A fresh start of app 126 finds no stored name, so getUsername gives "Username" again.
		assertEquals("Username", ClubApp.start("126").getUsername());
	}

	@Test
	public void appInfoWithoutItsFormShowsAnEmptyList() {
		MainActivity walks = ClubApp.start("128");
		ClubApp.show(walks, new AppInfo("128", "3099", "App info"));
		// The adapter is set but has no rows; a null adapter would make rows throw.
		assertEquals(new ArrayList<String>(), rows(walks));
	}

	/** The titles of the App info list's rows. */
	private static List<String> rows(MainActivity main) {
		// The shown fragment is cast to ListFragment, so this throws a ClassCastException on any
		// other page.
		ListAdapter adapter = ((ListFragment) ClubApp.shown(main)).getListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView inflates a fresh row each time; only its title
			// TextView is read.
			titles.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.list_item_entry_title)).getText().toString());
		}
		return titles;
	}

	private static void open(MainActivity main, int row) {
		((ListFragment) ClubApp.shown(main)).getListView().performItemClick(null, row, row);
		// Calling shown runs the transaction the click committed, so the next page is in place;
		// the result is not needed.
		ClubApp.shown(main);
	}

}
