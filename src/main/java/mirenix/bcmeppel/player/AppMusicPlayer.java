package mirenix.bcmeppel.player;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.service.MusicService;

/**
 * The music player bar below the main view: play/pause, next, the song's title, a seek bar and the
 * play time of the MusicService's song. It opens and closes, and keeps that state in the
 * preference "playerVis" that the lists read.
 */
public class AppMusicPlayer extends Fragment {
	private Button playButton;
	private TextView songTitle, playTime;
	private SeekBar seekBar;
	private SharedPreferences prefs;
	private final Handler handler = new Handler();

	/**
	 * Refreshes the bar from the service once a second while the fragment is resumed.
	 */
	private final Runnable updater = new Runnable() {
		public void run() {
			updatePlayer();
			handler.postDelayed(this, 1000);
		}
	};

	public AppMusicPlayer(){
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.musicplayer_main, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		playButton = (Button) v.findViewById(R.id.musicplayerbutton);
		songTitle = (TextView) v.findViewById(R.id.playerSongTitle);
		playTime = (TextView) v.findViewById(R.id.playTime);
		seekBar = (SeekBar) v.findViewById(R.id.seekBar);

		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MusicService s = getService();
				if(s == null || s.songPlaying == null)
					return;
				if(s.isPlaying())
					s.stopSong();
				else
					s.startSong(s.songPlaying, s.songTitle);
				updatePlayer();
			}
		});
		v.findViewById(R.id.musicplayernext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MusicService s = getService();
				if(s == null || s.songs.isEmpty())
					return;
				s.skipToNext();
				updatePlayer();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				MusicService s = getService();
				if(fromUser && s != null){
					s.skipTo(progress);
					playTime.setText(time(progress));
				}
			}
			public void onStartTrackingTouch(SeekBar bar) {
			}
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showPlayer(false);
			}
		});
		v.findViewById(R.id.openButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showPlayer(true);
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		showPlayer(prefs.getBoolean("playerVis", true));
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.post(updater);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(updater);
	}

	private MusicService getService(){
		return ((MainActivity) getActivity()).getMusicService();
	}

	/**
	 * Switches between the open bar and the folded one and stores the choice in "playerVis".
	 */
	private void showPlayer(boolean visible){
		getView().findViewById(R.id.openplayer).setVisibility(visible ? View.VISIBLE : View.GONE);
		getView().findViewById(R.id.closedplayer).setVisibility(visible ? View.GONE : View.VISIBLE);
		prefs.edit().putBoolean("playerVis", visible).commit();
	}

	/**
	 * Shows the service's song title, and while it plays its position, length and the pause button.
	 */
	private void updatePlayer(){
		MusicService s = getService();
		if(s == null)
			return;
		if(s.getSongPlaying() != null)
			songTitle.setText(s.getSongPlaying());
		if(s.isPlaying()){
			playButton.setBackgroundResource(R.drawable.pause_button);
			seekBar.setMax(s.getPlayer().getDuration());
			seekBar.setProgress(s.getPlayer().getCurrentPosition());
			playTime.setText(time(s.getPlayer().getCurrentPosition()));
		}else{
			playButton.setBackgroundResource(R.drawable.button_play);
		}
	}

	/** Milliseconds as m:ss. */
	private static String time(int ms){
		int seconds = ms / 1000;
		return seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}
}
