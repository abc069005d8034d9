/*
 * Robolectric tests that drive the main activity's music bar against the music service that
 * ClubApp holds. The first test covers play and pause with the matching button drawable, a seek
 * bar that follows the player and also moves it, skipping to the next song, and folding the bar
 * with its "playerVis" preference. Further tests check that autostart stays off until the user
 * ticks it in the app info settings and then works on the next start, and that destroying the
 * service ends its media player. Each test first waits for the service to pick a song, because the
 * bar has nothing to act on before that.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import mirenix.bcmeppel.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

	@Test
	public void theBarPlaysPausesSkipsSeeksAndFolds() {
		MainActivity main = ClubApp.start("126");
		MusicService music = ClubApp.music;
		// songPlaying is set once the playlist has loaded, so clicking play before this wait would
		// act on an empty player.
		ClubApp.waitUntil("playlist", () -> music.songPlaying != null);
		View play = main.findViewById(R.id.musicplayerbutton);

		play.performClick();
		// Five seconds of main-looper time let the progress updates run, so the seek bar reaches
		// at least 4000 ms and the time label follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(music.isPlaying());
		assertEquals("Clublied", ClubApp.text(main, R.id.playerSongTitle));
		assertEquals(R.drawable.pause_button, shadowOf(play.getBackground()).getCreatedFromResId());
		SeekBar seek = (SeekBar) main.findViewById(R.id.seekBar);
		assertEquals(180000, seek.getMax());
		assertTrue(seek.getProgress() >= 4000);
		// The label shows minutes:seconds with two-digit seconds, so progress 4000 reads "0:04";
		// this form of the check holds only while progress is under ten seconds.
		assertEquals("0:0" + seek.getProgress() / 1000, ClubApp.text(main, R.id.playTime));
		// Calling the listener directly with fromUser true acts as a user drag to 60000 ms. After
		// the looper idles, the player position compares as 60000 / 1000 = 60 whole seconds.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60, music.getPlayer().getCurrentPosition() / 1000);

		// The second click pauses and swaps the background back to the play drawable. The third
		// click resumes with no looper idle in between, so the state changes at once.
		play.performClick();
		assertFalse(music.isPlaying());
		assertEquals(R.drawable.button_play, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(music.isPlaying());
		main.findViewById(R.id.musicplayernext).performClick();
		// One second of looper time lets the next song start, and playback carries on across the
		// skip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(music.isPlaying());
		assertEquals("Op naar de top", ClubApp.text(main, R.id.playerSongTitle));

		// playerVis is true while the bar is open. The close and open buttons each flip it and
		// hide the other half of the bar.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertTrue(prefs.getBoolean("playerVis", false));
		main.findViewById(R.id.closeButton).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.openplayer).getVisibility());
		assertFalse(prefs.getBoolean("playerVis", true));
		main.findViewById(R.id.openButton).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.closedplayer).getVisibility());
		assertTrue(prefs.getBoolean("playerVis", false));
	}

	@Test
	public void autostartFollowsTheMusicPlayerSetting() {
		MainActivity main = ClubApp.start("126");
		ClubApp.waitUntil("playlist", () -> ClubApp.music.songPlaying != null);
		// With autostart_user unset, the loaded song must not start by itself.
		assertFalse(ClubApp.music.isPlaying());

		ClubApp.tapIcon(main, "App info");
		((ListFragment) ClubApp.shown(main)).getListView().performItemClick(null, 1, 1);
		ClubApp.shown(main);
		CheckBox autoPlay = (CheckBox) main.findViewById(R.id.autoPlayCheck);
		assertFalse(autoPlay.isChecked());
		autoPlay.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("autostart_user", false));

		// A fresh start reads autostart_user and begins the first song, "Clublied", without a tap.
		ClubApp.start("126");
		ClubApp.waitUntil("autostart", () -> ClubApp.music.isPlaying());
		assertEquals("Clublied", ClubApp.music.getSongPlaying());
	}

	@Test
	public void aDestroyedServiceReleasesItsPlayer() {
		ClubApp.start("126");
		MusicService music = ClubApp.music;
		ClubApp.waitUntil("playlist", () -> music.songPlaying != null);
		// onDestroy is called directly, outside the service lifecycle, and must still leave the
		// shadow player in END, which means released.
		music.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.getPlayer()).getState());
	}
}
