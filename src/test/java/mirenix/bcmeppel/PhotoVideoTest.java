/*
 * Robolectric tests for photo albums and videos. Album lists place banners among their rows and
 * keep their covers, and an album grid leads to a full-size gallery that opens at the tapped
 * photo. Album lists and playlists that fail close their progress dialog. Video lists are tested
 * for forms with one or several playlists, and a video page shows comments and a thumbnail that
 * opens YouTube. Lists must also keep their rows across restarts and Back. The row helpers rows,
 * tapRow, markCovers, markedCovers and backToList come from MusicCollectionTest; app 126 holds
 * working fixtures and app 203 failing ones.
 */
package mirenix.bcmeppel;

import static mirenix.bcmeppel.MusicCollectionTest.rows;
import static mirenix.bcmeppel.MusicCollectionTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.json.pictures.PhotoFullView;
import mirenix.bcmeppel.menusections.PhotoAlbumList;
import mirenix.bcmeppel.menusections.VideoList;
import mirenix.bcmeppel.video.SingleVideoOverview;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoTest {

	/**
	 * Builds the row with a null convertView and parent, so it reads a fresh view from the adapter
	 * rather than the one on screen. Banner rows have no albumList_Title, so only title rows may
	 * be passed.
	 */
	static String title(ListAdapter rows, int position) {
		return ((TextView) rows.getView(position, null, null).findViewById(R.id.albumList_Title)).getText().toString();
	}

	/** Taps the first photo album and returns its grid once the grid has its photos. */
	private static GridView openFirstAlbum(MainActivity main) {
		// The grid appears in the layout before its adapter is set, so the wait checks for both.
		tapRow(main, 0);
		ClubApp.waitUntil("grid", () -> main.findViewById(R.id.gridview) != null
				&& ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null);
		return (GridView) main.findViewById(R.id.gridview);
	}

	@Test
	public void photoAlbumsLeadToAGridAndTheTappedPhotoFullSize() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Photos");
		ListAdapter albums = rows(main, PhotoAlbumList.class);
		// five albums, a banner after the third and one at the end
		assertEquals(7, albums.getCount());
		assertTrue(albums.getView(3, null, null) instanceof Sponsor);
		assertTrue(albums.getView(6, null, null) instanceof Sponsor);
		assertEquals("Teamfoto's", title(albums, 4));

		// grid, Back, grid, Back: the cover cache is kept
		MusicCollectionTest.markCovers(main, "photoAlbumTable");
		for (int visit = 0; visit < 2; visit++) {
			openFirstAlbum(main);
			// backToList is given the old adapter and returns the one shown after Back.
			albums = MusicCollectionTest.backToList(main, PhotoAlbumList.class, albums);
		}
		assertEquals(5, MusicCollectionTest.markedCovers(main, "photoAlbumTable"));

		GridView grid = openFirstAlbum(main);
		assertEquals("Seizoensopening", ClubApp.text(main, R.id.gridTitle));
		assertEquals(6, grid.getAdapter().getCount());

		// Tapping position 2 with a null view opens the full view, whose gallery lists all six
		// photos and starts at that same position.
		grid.performItemClick(null, 2, 2);
		assertTrue(ClubApp.shown(main) instanceof PhotoFullView);
		ClubApp.waitUntil("gallery", () -> main.findViewById(R.id.gallery) != null);
		Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
		assertEquals(6, gallery.getAdapter().getCount());
		assertEquals(2, gallery.getSelectedItemPosition());
	}

	@Test
	public void photoAlbumsThatCannotBeReadCloseTheDialogAndShowNoList() {
		MainActivity main = ClubApp.start("203");
		ClubApp.tapIcon(main, "Photos");
		ClubApp.waitUntil("no dialog left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// A failed album list ends with no adapter at all rather than an empty one.
		assertEquals(null, ((PhotoAlbumList) ClubApp.shown(main)).getListAdapter());
	}

	@Test
	public void aFormWithOnePlaylistListsItsVideosAndAVideoOpensOnYouTube() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Videos");
		ListAdapter videos = rows(main, VideoList.class);
		// five videos, a banner after the third and one at the end
		assertEquals(7, videos.getCount());
		assertEquals("BCM Meppel - Hoogeveen 3-1", title(videos, 0));
		assertTrue(videos.getView(3, null, null) instanceof Sponsor);
		assertEquals("Zwolle - BCM Meppel 1-0", title(videos, 4));

		// Position 4 is the fourth video, the one after the banner at 3.
		tapRow(main, 4);
		assertTrue(ClubApp.shown(main) instanceof SingleVideoOverview);
		// The wait needs the container to be both present and shown before the page is read.
		ClubApp.waitUntil("video page", () -> main.findViewById(R.id.videoMainContainer) != null
				&& main.findViewById(R.id.videoMainContainer).isShown());
		assertEquals("Videos", ClubApp.text(main, R.id.video_view_title));
		assertEquals("Zwolle - BCM Meppel 1-0", ClubApp.text(main, R.id.video_title));
		ImageButton thumb = (ImageButton) main.findViewById(R.id.video_thumb_big);
		assertNotNull(thumb.getDrawable());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.commentspart) instanceof CommentsPage);

		// Tapping the big thumbnail starts an ACTION_VIEW intent with the video's YouTube watch
		// URL instead of playing it in the app.
		thumb.performClick();
		Intent watch = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("http://www.youtube.com/watch?v=samv4", watch.getDataString());
	}

	@Test
	public void aFormWithSeveralPlaylistsListsThePlaylistsFirst() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Channels");
		ListAdapter playlists = rows(main, VideoList.class);
		// The Channels form lists three playlists and a banner at 3; tapping "Jeugd" then lists
		// three rows of its own.
		assertEquals(4, playlists.getCount());
		assertEquals("Jeugd", title(playlists, 1));
		assertTrue(playlists.getView(3, null, null) instanceof Sponsor);

		tapRow(main, 1);
		ListAdapter videos = rows(main, VideoList.class);
		assertEquals(3, videos.getCount());
		assertEquals("Penaltybokaal", title(videos, 1));
	}

	@Test
	public void aVideoListKeepsItsRowsAfterARestartAndAfterBack() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Videos");
		ListAdapter before = rows(main, VideoList.class);
		// restart recreates the activity. The wait needs a different adapter instance, so the list
		// was refilled, and it must still have seven rows.
		ClubApp.restart(main);
		ClubApp.waitUntil("list filled again", () -> rows(main, VideoList.class) != before);
		ListAdapter restarted = rows(main, VideoList.class);
		assertEquals(7, restarted.getCount());

		tapRow(main, 4);
		ClubApp.waitUntil("video page", () -> main.findViewById(R.id.videoMainContainer) != null
				&& main.findViewById(R.id.videoMainContainer).isShown());
		// After Back from the video page the banners are again at 3 and 6, and the rows keep their
		// order.
		ListAdapter videos = MusicCollectionTest.backToList(main, VideoList.class, restarted);
		assertEquals(7, videos.getCount());
		assertTrue(videos.getView(3, null, null) instanceof Sponsor);
		assertTrue(videos.getView(6, null, null) instanceof Sponsor);
		assertEquals("Zwolle - BCM Meppel 1-0", title(videos, 4));
	}

	@Test
	public void aVideoPageRestartedTwiceWhileLoadingLeavesNoDialog() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Videos");
		rows(main, VideoList.class);
		tapRow(main, 0);
		// Two restarts while the page is still loading must leave no progress dialog showing, and
		// the last page still gets its thumbnail.
		ClubApp.restart(main);
		ClubApp.restart(main);
		ClubApp.waitUntil("no dialog left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertNotNull(((ImageButton) main.findViewById(R.id.video_thumb_big)).getDrawable());
	}

	@Test
	public void aVideoPlaylistThatIsGoneOrHasAnEntryWithoutPlayerShowsWhatItHas() {
		MainActivity main = ClubApp.start("203");
		ClubApp.tapIcon(main, "Gone");
		// A playlist that is gone yields an empty adapter, not a null one, and a restart must not
		// leave its dialog showing.
		assertEquals(0, rows(main, VideoList.class).getCount());
		ClubApp.restart(main);
		ClubApp.waitUntil("no dialog left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		main.onBackPressed();
		ClubApp.tapIcon(main, "Upcoming");
		ListAdapter videos = rows(main, VideoList.class);
		// The Upcoming list still shows an entry that has no player, first in the list, with the
		// next video after it.
		assertEquals(3, videos.getCount());
		assertEquals("Nog niet te zien", title(videos, 0));
		assertEquals("Seizoensstart", title(videos, 1));
	}
}
