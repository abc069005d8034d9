/*
 * Robolectric tests cover the Biography, Links and Store pages of app 126 and the "Listen live"
 * icon of app 127, each started through ClubApp and reached by tapping a home icon or by placing a
 * page with ClubApp.show. WebView pages are checked by the last URL their Robolectric shadow
 * recorded, and links leaving the app by the next activity the shadow of MainActivity recorded.
 * ClubApp.shown is called after each navigation to run pending fragment transactions before the
 * new page's views are looked up.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirenix.bcmeppel.menusections.Biography;
import mirenix.bcmeppel.menusections.LinksListAndViewer;
import mirenix.bcmeppel.menusections.Store;

@RunWith(RobolectricTestRunner.class)
public class BiographyLinksStoreTest {

	@Test
	public void biographyShowsTheFormsTextAndImage() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Biography");
		// Runs the pending transaction so the Biography views exist.
		ClubApp.shown(main);
		assertEquals("Biography", ClubApp.text(main, R.id.biotitle));
		assertTrue(ClubApp.text(main, R.id.biotext).startsWith("BCM Meppel was founded in 1921"));
		// A non-null drawable shows the form's image was loaded and set on the view.
		assertNotNull(((ImageView) main.findViewById(R.id.bio_image)).getDrawable());
	}

	@Test
	public void linksListWithBannersOpensLinksAndPdfsInTheViewer() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Links");
		ListView list = ((LinksListAndViewer) ClubApp.shown(main)).getListView();
		ListAdapter rows = list.getAdapter();
		// Six rows, one of them the sponsor banner at position 3.
		assertEquals(6, rows.getCount());
		assertEquals("Club website", ((TextView) rows.getView(0, null, list).findViewById(R.id.list_item_entry_title)).getText());
		// The banner row's view is the Sponsor itself; clicking it opens its URL outside the app.
		Sponsor banner = (Sponsor) rows.getView(3, null, list);
		banner.performClick();
		assertEquals(banner.getURL(), shadowOf(main).getNextStartedActivity().getDataString());

		// Row 1 is a PDF: the viewer loads it through the Google Docs gview URL with
		// embedded=true, while row 0, a plain page, loads its own URL.
		list.performItemClick(null, 1, 1);
		ClubApp.shown(main);
		assertEquals("Links", ClubApp.text(main, R.id.linkviewTitle));
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.bcmeppel.example/docs/reglement.pdf",
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		// Back returns to the links list; the list view is fetched again from the page now shown.
		main.getSupportFragmentManager().popBackStackImmediate();
		((LinksListAndViewer) ClubApp.shown(main)).getListView().performItemClick(null, 0, 0);
		ClubApp.shown(main);
		assertEquals("http://www.bcmeppel.example/", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void storeShowsItsSiteAndAPhoneOnlyStoreOpensTheDialer() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Store");
		assertTrue(ClubApp.shown(main) instanceof Store);
		assertEquals("Store", ClubApp.text(main, R.id.storeTitle));
		// The Store page loads the shop's site into its WebView.
		assertEquals("http://www.bcmeppel.example/fanshop", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		main.getSupportFragmentManager().popBackStackImmediate();
		// After Back, the main screen's label in slot m must read "Call us" again before its icon
		// can be tapped.
		ClubApp.waitUntil("main screen", () -> ClubApp.text(main, R.id.lb_m).equals("Call us"));
		ClubApp.tapIcon(main, "Call us");
		// A store with only a phone number starts ACTION_DIAL with a tel: URI instead of opening a
		// page.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0522-251234", dial.getDataString());
	}

	@Test
	public void anUnhandledLinkAReopenedPdfAndAnEmptyBiographyShowWithoutACrash() {
		MainActivity main = ClubApp.start("126");
		// With checkActivities on, startActivity throws when no activity resolves the intent, so
		// the next call tests a link that nothing handles.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ClubApp.tapIcon(main, "Store");
		ClubApp.shown(main);
		WebView web = (WebView) main.findViewById(R.id.webview);
		// The WebView client returns true for the unhandled scheme, so the WebView skips it and no
		// exception escapes.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "spotify:track:42"));
		main.getSupportFragmentManager().popBackStackImmediate();

		ClubApp.tapIcon(main, "Links");
		((LinksListAndViewer) ClubApp.shown(main)).getListView().performItemClick(null, 1, 1);
		ClubApp.shown(main);
		// Pause, stop, restart, start and resume run on main; the viewer must still show the PDF
		// URL afterwards.
		ClubApp.restart(main);
		// The WebView is looked up again after the restart.
		web = (WebView) main.findViewById(R.id.webview);
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.bcmeppel.example/docs/reglement.pdf",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "spotify:track:42"));

		// Form id 1099 gives an empty biography; the title is still shown.
		ClubApp.show(main, new Biography("126", "1099", "Biography"));
		ClubApp.shown(main);
		assertEquals("Biography", ClubApp.text(main, R.id.biotitle));
	}

	@Test
	public void app127sStoreIconPlaysTheStream() {
		// In app 127 the "Listen live" icon plays a stream and stays on the home screen.
		MainActivity radio = ClubApp.start("127");
		ClubApp.tapIcon(radio, "Listen live");
		// The MusicService plays asynchronously, so the test polls until it plays the item named
		// "Stream".
		ClubApp.waitUntil("stream", () -> ClubApp.music.isPlaying() && "Stream".equals(ClubApp.music.getSongPlaying()));
		// songPlaying holds the stream URL, while getSongPlaying above returns the title.
		assertEquals("http://icecast.streamone.nl/pXsb3sihz9", ClubApp.music.songPlaying);
		assertTrue(ClubApp.shown(radio) instanceof MainScreen);
	}

}
