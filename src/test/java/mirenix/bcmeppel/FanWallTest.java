/*
 * Robolectric tests cover the fan wall and comment pages of apps 126 and 203: messages with reply
 * counters, a message opened with its replies, posting through the dialog after a Facebook or
 * Twitter sign-in, a like on a song's comments, and single footer and parent views after a
 * restart. Each list carries one footer view, so where the adapter count includes it, one is
 * subtracted to get the number of comments. The helper row finds a position by comment text in the
 * list now shown, open clicks it, and signInAndType and signInToTwitter walk through the post
 * dialog and the Twitter sign-in.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirenix.bcmeppel.json.comments.CommentMessage;
import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.menusections.FanWall;
import mirenix.bcmeppel.menusections.VideoList;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;

@RunWith(RobolectricTestRunner.class)
public class FanWallTest {

	@Test
	public void fanWallOpensAMessageWithItsReplies() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Fan wall");
		assertTrue(ClubApp.shown(main) instanceof FanWall);
		assertEquals("Fan wall", ClubApp.text(main, R.id.linksTitle));
		// The wall itself shows no like counter.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.likeContent).getVisibility());

		// Rows are found by their text, so the checks do not depend on row order.
		int row = row(main, "Who is driving to the away match in Zwolle?");
		View message = ClubApp.row(main, row);
		// The row joins author name and date with " - ".
		assertEquals("Pieter Jansen - 04-09-2025 08:45", ClubApp.text(message, R.id.fanDateAndName));
		// The counter shows the number of replies as text.
		assertEquals("2", ClubApp.text(message, R.id.commentCounter));
		View lone = ClubApp.row(main, row(main, "What a match on Saturday! Proud of our team."));
		// For a message without replies the counter's parent is hidden; INVISIBLE keeps its space
		// in the row.
		assertEquals(View.INVISIBLE, ((View) lone.findViewById(R.id.commentCounter).getParent()).getVisibility());

		// Opening a message replaces the wall with a CommentsPage: the message on top, its replies
		// in the list.
		open(main, row);
		assertTrue(ClubApp.shown(main) instanceof CommentsPage);
		assertEquals("Comments", ClubApp.text(main, R.id.linksTitle));
		assertEquals("Place reply", ClubApp.text(main, R.id.ButtonPostFanwall));
		// parentCommentArea holds the opened message itself, separate from the list of replies.
		View parent = main.findViewById(R.id.parentCommentArea);
		assertEquals("Who is driving to the away match in Zwolle?", ClubApp.text(parent, R.id.fanMessageText));
		// Two replies: the adapter count minus the one footer.
		assertEquals(2, ClubApp.list(main).getAdapter().getCount() - 1);
		assertEquals("Great, I will take one!", ClubApp.text(ClubApp.row(main, 0), R.id.fanMessageText));
		assertEquals("I have two seats left in my car.", ClubApp.text(ClubApp.row(main, 1), R.id.fanMessageText));
	}

	@Test
	public void aCommentReplyPageKeepsOneFooterAndOneParentWhenTheAppComesBack() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Fan wall");
		open(main, row(main, "Who is driving to the away match in Zwolle?"));
		// After a restart the page must not add a second footer or a second copy of the parent
		// message.
		ClubApp.restart(main);
		assertEquals(1, ClubApp.list(main).getFooterViewsCount());
		assertEquals(2, ClubApp.list(main).getAdapter().getCount() - 1);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.parentCommentArea)).getChildCount());
	}

	@Test
	public void aPostedMessageAndReplyShowButAnEmptyTextIsNotSent() throws Exception {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Fan wall");
		// The count before posting includes the footer; it is compared with the count after, which
		// includes it too.
		int messages = ClubApp.list(main).getAdapter().getCount();

		Dialog input = signInAndType(main);
		assertEquals("Your message on Fan wall", ClubApp.text(input.findViewById(android.R.id.content), R.id.commentInputTitle));
		((EditText) input.findViewById(R.id.commentInputField)).setText("   ");
		input.findViewById(R.id.commentPostButton).performClick();
		assertTrue(input.isShowing());
		assertEquals("Type a message first.", ShadowToast.getTextOfLatestToast());

		((EditText) input.findViewById(R.id.commentInputField)).setText("Come on BCM, on to the title!");
		// Real text is posted: the dialog closes and the wall gains exactly one row.
		input.findViewById(R.id.commentPostButton).performClick();
		ClubApp.idle();
		assertFalse(input.isShowing());
		assertEquals(messages + 1, ClubApp.list(main).getAdapter().getCount());
		View posted = ClubApp.row(main, row(main, "Come on BCM, on to the title!"));
		// Only the prefix is checked: the signed-in Facebook name, then " - " and the time of
		// posting.
		assertTrue(ClubApp.text(posted, R.id.fanDateAndName).startsWith("Sanne Bakker - "));

		open(main, row(main, "Come on BCM, on to the title!"));
		// The new message has no replies, so only the footer remains.
		assertEquals(0, ClubApp.list(main).getAdapter().getCount() - 1);
		main.findViewById(R.id.ButtonPostFanwall).performClick();
		ClubApp.idle();
		input = ShadowDialog.getLatestDialog();
		// The first Twitter pick starts the sign-in activity, which signInToTwitter checks and
		// completes; the second pick, after sign-in, shows the input.
		input.findViewById(R.id.dialogChooseTwitter).performClick();
		signInToTwitter(main);
		input.findViewById(R.id.dialogChooseTwitter).performClick();
		ClubApp.idle();
		assertEquals("Your reply", ClubApp.text(input.findViewById(android.R.id.content), R.id.commentInputTitle));
		((EditText) input.findViewById(R.id.commentInputField)).setText("Fully agree!");
		input.findViewById(R.id.commentPostButton).performClick();
		ClubApp.idle();
		// The reply carries the Twitter account's name and profile icon, not the Facebook user's.
		CommentMessage reply = (CommentMessage) ClubApp.list(main).getAdapter().getItem(0);
		assertEquals("bcm_sanne", reply.getUserName());
		assertEquals("http://www.media-host.example/twitter/bcm_sanne_normal.png", reply.getUser_Icon());
		assertEquals("Fully agree!", ClubApp.text(ClubApp.row(main, 0), R.id.fanMessageText));

		// Back returns to the wall, where the message's counter now reads "1".
		main.onBackPressed();
		ClubApp.idle();
		assertEquals("1", ClubApp.text(ClubApp.row(main, row(main, "Come on BCM, on to the title!")), R.id.commentCounter));
	}

	@Test
	public void aSongsCommentsTakeALikeAndACommentAfterANewsItemsComments() {
		MainActivity main = ClubApp.start("126");
		// a news item's comments stay behind in the fragment manager when its page closes
		ClubApp.tapIcon(main, "News");
		// Runs the News page's transaction so open finds its list.
		main.getSupportFragmentManager().executePendingTransactions();
		open(main, 0);
		assertEquals("Great start of the season!", ClubApp.text(ClubApp.row(main, 0), R.id.fanMessageText));
		// Two Backs close the comments and then the news list, returning to the home screen.
		main.onBackPressed();
		main.onBackPressed();
		ClubApp.idle();

		ClubApp.tapIcon(main, "Music");
		// Taps row 0 of the album list and then of the song list, each once its adapter is set.
		for (String page : new String[] {"albums", "songs"}) {
			ClubApp.waitUntil(page, () -> ClubApp.shown(main) instanceof ListFragment
					&& ((ListFragment) ClubApp.shown(main)).getListAdapter() != null);
			((ListFragment) ClubApp.shown(main)).getListView().performItemClick(null, 0, 0);
		}
		// The Comments tab button appears only once the song page has loaded.
		ClubApp.waitUntil("song page", () -> main.findViewById(R.id.tab_button_four) != null);
		assertEquals("Het clublied", ClubApp.text(main, R.id.songInfoTitle));
		main.findViewById(R.id.tab_button_four).performClick();
		ClubApp.idle();
		// On a song's comments tab the fantitle heading is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.fantitle).getVisibility());
		assertEquals("We will sing this loud again on Saturday.", ClubApp.text(ClubApp.row(main, 0), R.id.fanMessageText));
		// The first comment has one reply.
		assertEquals("1", ClubApp.text(ClubApp.row(main, 0), R.id.commentCounter));
		assertEquals("Goosebumps at the chorus!", ClubApp.text(ClubApp.row(main, 1), R.id.fanMessageText));

		TextView like = (TextView) main.findViewById(R.id.likeContent);
		// The label has the form "N likes": from "12 likes" the test reads 12 and expects "13
		// likes" after the click.
		int likes = Integer.parseInt(like.getText().toString().replace(" likes", ""));
		like.performClick();
		ClubApp.idle();
		assertEquals((likes + 1) + " likes", like.getText().toString());
		// A like opens a share dialog; its cancel button closes it without sharing.
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("No thanks", ClubApp.text(share.findViewById(android.R.id.content), R.id.dialogCancelButton));
		share.findViewById(R.id.dialogCancelButton).performClick();
		ClubApp.idle();

		Dialog input = signInAndType(main);
		// The input title names the song the comment is for.
		assertEquals("Your comment on Het clublied", ClubApp.text(input.findViewById(android.R.id.content), R.id.commentInputTitle));
		((EditText) input.findViewById(R.id.commentInputField)).setText("Beautifully sung!");
		input.findViewById(R.id.commentPostButton).performClick();
		ClubApp.idle();
		assertEquals("Beautifully sung!", ClubApp.text(ClubApp.row(main, 0), R.id.fanMessageText));
		// After posting there are three comments besides the footer, the new one at row 0.
		assertEquals(3, ClubApp.list(main).getAdapter().getCount() - 1);
	}

	@Test
	public void theWallKeepsOneFooterOnARestartAndAnEmptyWallShowsNoMessages() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Fan wall");
		// getCount includes the footer row.
		int rows = ClubApp.list(main).getCount();
		ClubApp.restart(main);
		assertEquals(rows, ClubApp.list(main).getCount());
		assertEquals(1, ClubApp.list(main).getFooterViewsCount());

		// Form id 1099 gives an empty wall: only the footer is left.
		ClubApp.show(main, new FanWall("126", "1099", "Fan wall", null));
		assertEquals(0, ClubApp.list(main).getCount() - 1);
	}

	@Test
	public void aVideoWhoseCommentsOrLikesAreUnavailableKeepsItsPage() {
		// App 203's "Upcoming" page lists videos; the MusicCollectionTest helpers navigate it.
		MainActivity main = ClubApp.start("203");
		ClubApp.tapIcon(main, "Upcoming");
		ListAdapter videos = MusicCollectionTest.rows(main, VideoList.class);
		// Video row 1 has comments whose like does not work: the label is unchanged after the
		// click and the page stays.
		MusicCollectionTest.tapRow(main, 1);
		ClubApp.waitUntil("comments", () -> main.findViewById(R.id.likeContent) != null);
		TextView like = (TextView) main.findViewById(R.id.likeContent);
		String label = like.getText().toString();
		like.performClick();
		ClubApp.idle();
		assertEquals(label, like.getText().toString());

		// backToList waits for the list to get a new adapter.
		MusicCollectionTest.backToList(main, VideoList.class, videos);
		MusicCollectionTest.tapRow(main, 0);
		ClubApp.waitUntil("video page", () -> main.findViewById(R.id.videoMainContainer) != null
				&& main.findViewById(R.id.videoMainContainer).isShown());
		ClubApp.shown(main);
		// Video row 0 gets its page without a comments fragment.
		assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.commentspart));
	}

	/** Goes through the Twitter sign-in that the dialog started, as the browser and the user would. */
	private static void signInToTwitter(MainActivity main) throws Exception {
		Intent started = shadowOf(main).getNextStartedActivity();
		// The dialog's Twitter pick started PrepareRequestTokenActivity, which is built from that
		// same intent.
		assertEquals(PrepareRequestTokenActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> signIn = Robolectric.buildActivity(PrepareRequestTokenActivity.class, started).setup();
		ClubApp.waitUntil("authorize page", () -> shadowOf(signIn.get()).peekNextStartedActivity() != null);
		// Fetching the authorize URL without following redirects gives the callback URL in its
		// Location header.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(signIn.get()).getNextStartedActivity().getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		// The controller's newIntent delivers the callback as the browser would.
		signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		// The sign-in activity finishes once the token is obtained.
		ClubApp.waitUntil("signed in", () -> signIn.get().isFinishing());
	}

	/** Presses the post button, picks Facebook (signing in on the first pick) and returns the text input. */
	private static Dialog signInAndType(MainActivity main) {
		main.findViewById(R.id.ButtonPostFanwall).performClick();
		ClubApp.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// At most two Facebook picks: the first may start sign-in, the second shows the input; the
		// loop stops as soon as the input field is present.
		for (int pick = 0; pick < 2 && dialog.findViewById(R.id.commentInputField) == null; pick++) {
			dialog.findViewById(R.id.dialogChooseFacebook).performClick();
			ClubApp.idle();
		}
		return dialog;
	}

	/** The row of the comment with this text. */
	private static int row(MainActivity main, String text) {
		ListView list = ClubApp.list(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The footer's item is null and is skipped; every other item is a CommentMessage.
			Object item = list.getAdapter().getItem(i);
			if (item != null && ((CommentMessage) item).getComment_Text().equals(text)) {
				return i;
			}
		}
		// Fails the test when no comment has exactly this text.
		throw new AssertionError("no comment " + text);
	}

	private static void open(MainActivity main, int row) {
		ListView list = ClubApp.list(main);
		// Unlike the other tests' open, this passes the row's real view along with position and
		// id.
		list.performItemClick(ClubApp.row(main, row), row, row);
		ClubApp.idle();
	}


}
