/*
 * Robolectric tests for the news section. They cover the Official and Twitter tabs, plain and HTML
 * messages opening in their own viewers with a date and comments, sponsor banners among list rows
 * that survive Back, and Twitter categories whose tweets show their age. They also check that tabs
 * are hidden according to a form's first messages and that unusual dates appear as received. open
 * finds a row by its title and clicks it, and show replaces the screen with a NewsList for a form
 * of app 128. Lists that load in the background are waited for by watching their adapter become
 * non-null.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.json.news.NewsMessageList;
import mirenix.bcmeppel.json.news.NewsViewer;
import mirenix.bcmeppel.json.news.NewsViewerHTML;
import mirenix.bcmeppel.json.news.TwitterCategoryList;
import mirenix.bcmeppel.json.news.TwitterMessageList;
import mirenix.bcmeppel.menusections.NewsList;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void officialNewsOpensPlainAndHtmlMessages() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "News");
		assertEquals("Official", ClubApp.text(main, R.id.tab_button_one));
		assertEquals("Twitter", ClubApp.text(main, R.id.tab_button_two));
		// The first tab is selected on entry, so the official list shows first.
		assertTrue(ClubApp.tab(main) instanceof NewsMessageList);

		open(main, "BCM Meppel wins the season opener");
		assertTrue(ClubApp.shown(main) instanceof NewsViewer);
		assertEquals("06-09-2025", ClubApp.text(main, R.id.NewsMessageDate));
		assertTrue(ClubApp.text(main, R.id.NewsMessageText).contains("BCM Meppel beat Hoogeveen 3-1"));
		// Plain messages put a comments page into the newsComments container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.newsComments) instanceof CommentsPage);

		// Back returns to the list, and idling lets the list come back before the next row lookup.
		main.onBackPressed();
		ClubApp.idle();
		open(main, "Photos of the club evening");
		assertTrue(ClubApp.shown(main) instanceof NewsViewerHTML);
		assertEquals("20-08-2025", ClubApp.text(main, R.id.NewsMessageDate));
		WebView web = (WebView) main.findViewById(R.id.news_webview);
		// HTML messages are rendered in a WebView through loadDataWithBaseURL rather than in a
		// TextView.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("200 members"));
	}

	@Test
	public void newsBannersKeepTheirRowsAfterBackAndARecycledBannerBecomesANewsRow() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "News");
		// Each pass checks that returning from a message rebuilds the list with seven rows and the
		// banner still at position 3.
		for (int visit = 0; visit < 2; visit++) {
			// five messages, a banner after the third and one at the end
			assertEquals(7, ClubApp.list(main).getAdapter().getCount());
			assertTrue(ClubApp.row(main, 3) instanceof Sponsor);
			open(main, "BCM Meppel wins the season opener");
			main.onBackPressed();
			ClubApp.idle();
		}
		String first = ClubApp.text(ClubApp.row(main, 0), R.id.list_item_entry_title);
		// The banner view at position 3 is passed as convertView for position 0. The adapter must
		// still return a news row with the first title, so a banner is never reused as a news row.
		View news = ClubApp.list(main).getAdapter().getView(0, ClubApp.row(main, 3), ClubApp.list(main));
		assertEquals(first, ClubApp.text(news, R.id.list_item_entry_title));
	}

	@Test
	public void twitterCategoriesOpenTheirTweetsWithTheirAge() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "News");
		main.findViewById(R.id.tab_button_two).performClick();
		// The category list loads in the background, and a null adapter means it is still loading.
		ClubApp.waitUntil("categories", () -> ClubApp.list(main).getAdapter() != null);
		assertEquals("bcmeppel", ClubApp.text(ClubApp.row(main, 0), R.id.list_item_entry_title));
		assertEquals("@bcmeppel", ClubApp.text(ClubApp.row(main, 1), R.id.list_item_entry_title));
		assertEquals("#meppel", ClubApp.text(ClubApp.row(main, 2), R.id.list_item_entry_title));

		open(main, "bcmeppel");
		assertTrue(ClubApp.shown(main) instanceof TwitterMessageList);
		ClubApp.waitUntil("tweets", () -> ClubApp.list(main).getAdapter() != null);
		assertEquals("BCM Meppel", ClubApp.text(ClubApp.row(main, 0), R.id.twitterMessageName));
		assertEquals("Training tonight moves to the second field.", ClubApp.text(ClubApp.row(main, 0), R.id.twitterMessageMessage));
		// Ages are relative to now: rows 0, 1, 2 and 4 read five minutes, three hours, two days
		// and a week.
		assertEquals("About 5 minutes ago.", ClubApp.text(ClubApp.row(main, 0), R.id.twitterTime));
		assertEquals("About 3 hours ago.", ClubApp.text(ClubApp.row(main, 1), R.id.twitterTime));
		assertEquals("About 2 days ago.", ClubApp.text(ClubApp.row(main, 2), R.id.twitterTime));
		assertEquals("About a week ago.", ClubApp.text(ClubApp.row(main, 4), R.id.twitterTime));
	}

	@Test
	public void theTabsFollowTheFirstMessagesFlags() {
		// In app 128, form 3002 hides the Twitter tab and opens the official list. Forms 3003 and
		// 3099 hide the Official tab and open the category list.
		MainActivity main = ClubApp.start("128");
		show(main, "3002");
		assertEquals(View.GONE, main.findViewById(R.id.tab_button_two).getVisibility());
		assertTrue(ClubApp.tab(main) instanceof NewsMessageList);
		show(main, "3003");
		assertEquals(View.GONE, main.findViewById(R.id.tab_button_one).getVisibility());
		assertTrue(ClubApp.tab(main) instanceof TwitterCategoryList);
		show(main, "3099");
		assertEquals(View.GONE, main.findViewById(R.id.tab_button_one).getVisibility());
		assertTrue(ClubApp.tab(main) instanceof TwitterCategoryList);
	}

	@Test
	public void oddNewsAndTweetDatesShowAsTheyAreAndAFailedTweetListShowsNone() {
		MainActivity main = ClubApp.start("128");
		show(main, "3002");
		open(main, "Walking route of the month");
		// This date is not in the form that other messages turn into day-month-year, so it is
		// shown as received.
		assertEquals("01/09/2025 08:00", ClubApp.text(main, R.id.NewsMessageDate));
		show(main, "3003");
		ClubApp.waitUntil("categories", () -> ClubApp.list(main).getAdapter() != null);
		open(main, "aboutus");
		ClubApp.waitUntil("tweets", () -> ClubApp.list(main).getAdapter() != null);
		// In the same way, a tweet time that cannot be read is shown as sent, "yesterday".
		assertEquals("yesterday", ClubApp.text(ClubApp.row(main, 1), R.id.twitterTime));

		show(main, "3003");
		ClubApp.waitUntil("categories", () -> ClubApp.list(main).getAdapter() != null);
		// The dialog count is taken before the tap. The wait then needs a new dialog to have been
		// shown and every dialog to be closed, which proves the failed load ran and dismissed its
		// progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		open(main, "@aboutus");
		ClubApp.waitUntil("tweets asked for", () -> ShadowDialog.getShownDialogs().size() > dialogs
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// A failed tweet list leaves the adapter null rather than setting an empty one.
		assertEquals(null, ClubApp.list(main).getAdapter());
	}

	/** Opens news form formID of app 128 as its home screen would. */
	private static void show(MainActivity main, String formID) {
		ClubApp.show(main, new NewsList("128", formID, "News"));
	}

	/**
	 * Clicks the first row whose list_item_entry_title equals title, then idles so the next screen
	 * appears. Rows without that view, such as banners, are skipped, and an AssertionError is
	 * thrown when no row matches.
	 */
	private static void open(MainActivity main, String title) {
		for (int i = 0; i < ClubApp.list(main).getAdapter().getCount(); i++) {
			TextView t = (TextView) ClubApp.row(main, i).findViewById(R.id.list_item_entry_title);
			if (t != null && t.getText().toString().equals(title)) {
				ClubApp.list(main).performItemClick(ClubApp.row(main, i), i, i);
				ClubApp.idle();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}


}
