/*
 * Robolectric tests cover app 126's music and collection pages: the album list leading to song
 * pages whose tabs, play button and buy button are checked, buy buttons that open a URL, show an
 * error or are hidden, forms the server does not know, cover images cached in the SQLite database
 * mobowski_db, and the collection list whose rows open discography tabs. rows, tapRow and
 * backToList wait for list pages that fill asynchronously and are also used by FanWallTest.
 * markCovers and markedCovers write and count a marker in the filesize column, so a test can tell
 * whether the cached rows survived a return to the list.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirenix.bcmeppel.databases.AlbumDatabase;
import mirenix.bcmeppel.json.collection.Discography;
import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.json.music.SingleSong;
import mirenix.bcmeppel.json.music.SongList;
import mirenix.bcmeppel.menusections.AlbumList;
import mirenix.bcmeppel.menusections.CollectionList;

@RunWith(RobolectricTestRunner.class)
public class MusicCollectionTest {

	/**
	 * Base URL of app 126's media; song and cover file names are appended to it.
	 */
	static final String MEDIA = "http://www.media-host.example/service/media/126/";

	/** Waits for the list fragment shown to get its rows, then returns them. */
	static ListAdapter rows(MainActivity main, Class<?> type) {
		// The list fills asynchronously, so this waits for both the page type and its adapter.
		ClubApp.waitUntil(type.getSimpleName(), () -> type.isInstance(ClubApp.shown(main))
				&& ((ListFragment) ClubApp.shown(main)).getListAdapter() != null);
		return ((ListFragment) ClubApp.shown(main)).getListAdapter();
	}

	static void tapRow(MainActivity main, int position) {
		ListFragment list = (ListFragment) ClubApp.shown(main);
		// The row's view is passed as null; position and id are both set to position.
		list.getListView().performItemClick(null, position, position);
		// Runs the transaction the click committed so the next page is current.
		ClubApp.shown(main);
	}


	/** Marks every cached cover in table; a rebuilt cache loses the mark. */
	static void markCovers(MainActivity main, String table) {
		ContentValues kept = new ContentValues();
		kept.put("filesize", "kept");
		// A null where clause updates every row of the table.
		main.openOrCreateDatabase("mobowski_db", 0, null).update(table, kept, null, null);
	}

	static long markedCovers(MainActivity main, String table) {
		// Counts the rows still holding the "kept" marker.
		return DatabaseUtils.queryNumEntries(main.openOrCreateDatabase("mobowski_db", 0, null), table, "filesize = ?", new String[] {"kept"});
	}

	/** Presses Back and returns the list's rows once the list has been filled again. */
	static ListAdapter backToList(MainActivity main, Class<?> type, ListAdapter before) {
		main.onBackPressed();
		// Adapters are compared by identity: the wait ends when the page has a new adapter object,
		// not the one from before Back.
		ClubApp.waitUntil("list filled again", () -> rows(main, type) != before);
		return rows(main, type);
	}

	static Bitmap cover(ListAdapter rows, int position) {
		// Inflates a fresh row and reads the bitmap of its cover image.
		View row = rows.getView(position, null, null);
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.albumArtList)).getDrawable()).getBitmap();
	}

	@Test
	public void musicAlbumsLeadToASongPageThatPlaysInTheBarAndBuys() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Music");
		ListAdapter albums = rows(main, AlbumList.class);
		// Four albums.
		assertEquals(4, albums.getCount());
		assertEquals("Music", ClubApp.text(main, R.id.albumScreenTitle));

		tapRow(main, 0);
		ListAdapter songs = rows(main, SongList.class);
		assertEquals(4, songs.getCount());
		assertEquals("Het clublied", ((TextView) songs.getView(0, null, null).findViewById(R.id.songList_Title)).getText());

		tapRow(main, 0);
		assertTrue(ClubApp.shown(main) instanceof SingleSong);
		ClubApp.waitUntil("song page", () -> main.findViewById(R.id.songInfoTitle) != null);
		assertEquals("Het clublied", ClubApp.text(main, R.id.songInfoTitle));
		// Tab labels come from the form: the second tab reads "Tekst", and the Comments tab is
		// visible.
		assertEquals("Tekst", ClubApp.text(main, R.id.tab_button_two));
		assertEquals("Comments", ClubApp.text(main, R.id.tab_button_four));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_button_four).getVisibility());

		main.findViewById(R.id.tab_button_two).performClick();
		// Each tab button swaps the description text, so the test waits for the new text.
		ClubApp.waitUntil("second tab", () -> ClubApp.text(main, R.id.songInfoDescription).startsWith("Blauw en wit"));
		main.findViewById(R.id.tab_button_one).performClick();
		ClubApp.waitUntil("first tab", () -> ClubApp.text(main, R.id.songInfoDescription).startsWith("Het officiele clublied"));

		// The click repeats inside the wait because the music service may not be bound yet; it
		// ends when MusicService holds this song's URL.
		ClubApp.waitUntil("service bound", () -> {
			main.findViewById(R.id.playButtonSongPage).performClick();
			return (MEDIA + "song2101.mp3").equals(ClubApp.music.songPlaying);
		});
		// getSongPlaying gives the song's title while songPlaying holds its URL.
		assertEquals("Het clublied", ClubApp.music.getSongPlaying());
		// ClubApp gives every MediaPlayer source a 180000 ms duration, so playback can start.
		ClubApp.waitUntil("playing", () -> ClubApp.music.mp.isPlaying());
		// While a song plays, the openplayer bar is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.openplayer).getVisibility());

		main.findViewById(R.id.ButtonSongBuy).performClick();
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.muziekwinkel.example/clublied", buy.getDataString());

		// The Comments tab places a CommentsPage in the tab holder.
		main.findViewById(R.id.tab_button_four).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder_tabs) instanceof CommentsPage);
	}

	@Test
	public void buyFallsBackToTheStandardUrlOrFailsOrIsHidden() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Music");
		rows(main, AlbumList.class);
		tapRow(main, 0);
		rows(main, SongList.class);

		// Each slot ends up holding the opened URL, the toast text, or null when the buy button is
		// hidden.
		String[] opened = new String[3];
		// Songs 1 to 3 each show one way the buy button behaves.
		for (int song = 1; song <= 3; song++) {
			tapRow(main, song);
			ClubApp.waitUntil("song page", () -> main.findViewById(R.id.ButtonSongBuy) != null);
			// a single tab: no tab bar
			assertEquals(View.GONE, main.findViewById(R.id.tab_button_one).getVisibility());
			View buy = main.findViewById(R.id.ButtonSongBuy);
			if (buy.getVisibility() == View.VISIBLE) {
				buy.performClick();
				Intent intent = shadowOf(main).getNextStartedActivity();
				// No started activity means the click showed a toast instead.
				opened[song - 1] = intent == null ? ShadowToast.getTextOfLatestToast() : intent.getDataString();
			}
			// Back to the song list, waiting for it to fill again before the next tap.
			main.getSupportFragmentManager().popBackStackImmediate();
			rows(main, SongList.class);
		}
		// Song 1 opens a URL, song 2 shows the buy error, and song 3 has no visible button.
		assertEquals("http://www.muziekwinkel.example/meppel-boven", opened[0]);
		assertEquals(main.getString(R.string.buy_error), opened[1]);
		assertEquals("no buy URL, no button", null, opened[2]);
	}

	@Test
	public void musicFormsAlbumsAndSongsTheServerDoesNotKnowShowNothing() {
		MainActivity main = ClubApp.start("126");
		// Ids the server does not know give an empty list, no tab page, and a song list without an
		// adapter.
		ClubApp.show(main, new AlbumList("126", "1099", "Music"));
		assertEquals(0, rows(main, AlbumList.class).getCount());
		ClubApp.show(main, new Discography("126", "1003", "Collection", "399"));
		assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder_tabs));
		ClubApp.show(main, new SingleSong("126", "1002", "2999", "Music", null));
		assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder_tabs));
		ClubApp.show(main, new SongList("126", "1002", "Music", "299", "0", "0", "Music"));
		assertEquals(null, ((SongList) ClubApp.shown(main)).getListAdapter());
	}

	@Test
	public void coversAreCachedOnTheFirstVisitAndReadByTheList() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Music");
		ListAdapter albums = rows(main, AlbumList.class);

		AlbumDatabase db = new AlbumDatabase(main);
		db.openDatabase();
		// Three covers are cached though four albums are listed; rows ordered by _id start with
		// album201.jpg.
		Cursor rows = db.getDB().query("imageTable", new String[]{"imageurl"}, null, null, null, null, "_id");
		assertEquals(3, rows.getCount());
		rows.moveToFirst();
		assertEquals(MEDIA + "album201.jpg", rows.getString(0));
		rows.close();
		db.closeDB();

		Bitmap cached = cover(albums, 0);
		Bitmap none = cover(albums, 3);
		// A cached cover is 120 pixels wide; the album without one shows an image 64 pixels wide.
		assertEquals(120, cached.getWidth());
		assertEquals(64, none.getWidth());
	}

	@Test
	public void collectionsWithBannersLeadToDiscographyTabs() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Collection");
		ListAdapter albums = rows(main, CollectionList.class);
		// Six rows, the banner at position 3.
		assertEquals(6, albums.getCount());
		assertTrue(albums.getView(3, null, null) instanceof Sponsor);
		assertEquals("Kerstsingle", ((TextView) albums.getView(4, null, null).findViewById(R.id.albumList_Title)).getText());
		assertEquals(120, cover(albums, 5).getWidth());

		// Marks the cached covers before leaving the list, to check later whether they are
		// rebuilt.
		markCovers(main, "collectionTable");
		tapRow(main, 0);
		assertTrue(ClubApp.shown(main) instanceof Discography);
		ClubApp.waitUntil("page", () -> main.findViewById(R.id.songInfoTitle) != null);
		assertEquals("Eerste single", ClubApp.text(main, R.id.songInfoTitle));
		main.findViewById(R.id.ButtonSongBuy).performClick();
		assertEquals("http://www.muziekwinkel.example/single1", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals("Hoes", ClubApp.text(main, R.id.tab_button_three));
		// A discography page has no Comments tab.
		assertEquals(View.GONE, main.findViewById(R.id.tab_button_four).getVisibility());

		main.findViewById(R.id.tab_button_two).performClick();
		ClubApp.waitUntil("second tab", () -> ClubApp.text(main, R.id.songInfoDescription).startsWith("1. Blauw-wit"));
		// The second tab hides the buy button.
		assertEquals(View.GONE, main.findViewById(R.id.ButtonSongBuy).getVisibility());

		main.findViewById(R.id.tab_button_three).performClick();
		ClubApp.waitUntil("third tab, buying on without a URL", () -> ClubApp.text(main, R.id.songInfoDescription).startsWith("Ontwerp"));
		// The third tab shows the buy button without a URL: no activity starts and the buy error
		// toast appears.
		main.findViewById(R.id.ButtonSongBuy).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.buy_error), ShadowToast.getTextOfLatestToast());
		backToList(main, CollectionList.class, albums);
		// All five marked covers remain, so returning to the list does not rebuild the cache.
		assertEquals("cover cache kept", 5, markedCovers(main, "collectionTable"));
	}
}
