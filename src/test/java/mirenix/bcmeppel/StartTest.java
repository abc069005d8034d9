/*
 * Checks the club app end to end under Robolectric, with each test beginning from ClubApp.start or
 * ClubApp.launch and an app id. Ids 126, 201 and 202 reach the main screen with different home
 * configs, while 999 and the empty id stay on the Starter. The tests read what is shown through
 * ClubApp.shown, ClubApp.tapIcon and ClubApp.LABELS, and check the preferences, the sponsors held
 * by the MobowskiMain application and the intents the activities start.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirenix.bcmeppel.listitems.EntryAdapter;
import mirenix.bcmeppel.listitems.Item;
import mirenix.bcmeppel.listitems.LinkItem;
import mirenix.bcmeppel.menusections.Biography;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheClubsMainScreenWithItsSponsors() {
		MainActivity main = ClubApp.start("126");
		// Listed in the order of ClubApp.LABELS, since entry i is compared with the view whose id
		// is LABELS[i].
		String[] labels = {"Biography", "Music", "Collection", "Photos", "Videos", "Channels", "News", "Agenda", "App info",
				"Links", "Fan wall", "Store", "Call us", "Teams", "Youth"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) main.findViewById(ClubApp.LABELS[i])).getText().toString());
		}
		assertNotNull(((ImageView) main.findViewById(R.id.menu_image)).getDrawable());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertTrue(prefs.getBoolean("hasplayer", false));
		assertTrue(prefs.getInt("userID", 0) > 0);

		MobowskiMain app = (MobowskiMain) main.getApplication();
		assertEquals(126, app.appID);
		assertEquals(3, app.getSponsoren().size());
		// The sponsor list has its three entries before their images are in, so the test waits
		// until every image is set before it builds a banner.
		ClubApp.waitUntil("sponsor images", () -> app.getSponsoren().stream().allMatch(s -> s.image != null));

		// A single LinkItem titled "banner" is enough for EntryAdapter to return a Sponsor view at
		// position 0, as the cast requires.
		ArrayList<Item> rows = new ArrayList<Item>();
		rows.add(new LinkItem("", "banner"));
		Sponsor banner = (Sponsor) new EntryAdapter(main, rows).getView(0, null, null);
		assertNotNull(banner.image);
		// The click must start an ACTION_VIEW intent whose data is the banner's own URL.
		banner.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(banner.getURL(), opened.getDataString());
		assertTrue(banner.getURL().startsWith("http://www."));
	}

	@Test
	public void iconsOpenTheirModuleAndSpacersAreHiddenAndIgnored() {
		MainActivity main = ClubApp.start("126");
		// The third row of home icons is gone, while the second row stays visible.
		assertEquals(View.GONE, main.findViewById(R.id.lastMainPics_three).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lastMainPics_two).getVisibility());
		Object home = ClubApp.shown(main);
		// Clicking the ic_q icon changes nothing: the same fragment object is still shown
		// afterwards.
		main.findViewById(R.id.ic_q).performClick();
		assertSame(home, ClubApp.shown(main));

		ClubApp.tapIcon(main, "Biography");
		assertTrue(ClubApp.shown(main) instanceof Biography);
	}

	@Test
	public void aTurnedScreenKeepsItsPageAndARestoredAppStartsAtTheMainScreen() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Biography");
		// A copy of the current configuration in which only the orientation differs.
		Configuration turned = new Configuration(main.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ClubApp.controller.configurationChange(turned);
		// The controller still holds the same activity, and Biography is still shown.
		assertSame(main, ClubApp.controller.get());
		assertTrue(ClubApp.shown(main) instanceof Biography);

		Bundle state = new Bundle();
		// The saved state is handed to a new activity built from the same intent, which opens on
		// MainScreen instead of Biography.
		ClubApp.controller.pause().saveInstanceState(state).stop();
		MainActivity restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		assertTrue(ClubApp.shown(restored) instanceof MainScreen);
	}

	@Test
	public void anUnknownOrEmptyAppIdStaysOnTheStarterWithAMessage() {
		Starter starter = ClubApp.launch("999");
		// For id 999 the message appears later, so the test waits for it; the Starter must not be
		// finishing afterwards.
		ClubApp.waitUntil("message", () -> starter.findViewById(R.id.textView2) != null
				&& ((TextView) starter.findViewById(R.id.textView2)).getText().toString().contains("could not be loaded"));
		assertFalse(starter.isFinishing());

		Starter empty = ClubApp.launch("");
		// For the empty id the message is set at once, with no wait, and no activity is started.
		assertEquals("Please enter an app id.", ((TextView) empty.findViewById(R.id.textView2)).getText().toString());
		assertEquals(null, shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void aHomeConfigWithoutIconsOrThatFailsStillShowsTheMainScreen() {
		MainActivity empty = ClubApp.start("202");
		// App 202 has no home icons, so the whole icon block is gone.
		assertEquals(View.GONE, empty.findViewById(R.id.lastMainPics).getVisibility());

		Starter starter = ClubApp.launch("201");
		ClubApp.waitUntil("MainActivity started", () -> shadowOf(starter).peekNextStartedActivity() != null);
		// For id 201 the MainActivity is built from the intent the Starter started; the main
		// screen is checked only once its dialog has closed.
		MainActivity broken = Robolectric.buildActivity(MainActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
		ClubApp.waitUntil("dialog dismissed", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ClubApp.shown(broken) instanceof MainScreen);
	}
}
