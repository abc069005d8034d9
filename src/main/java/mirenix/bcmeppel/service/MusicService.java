/*
 * Runs one MediaPlayer as a bound service and keeps a playlist in two parallel lists, songs (data
 * sources) and titles, addressed by the same index. Clients bind, get this instance through
 * MyBinder.getService and call its methods directly. startSong either resumes the current source
 * or resets the player and calls prepareAsync, and onPrepared then starts playback when
 * startPlaying is set. When a track completes, onCompletion calls skipToNext, which plays the
 * entry at index and wraps to 0 past the end. The flags playing, canSkip and startPlaying are the
 * state that these callbacks and the client calls share.
 */
package mirenix.bcmeppel.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	/**
	 * onBind returns this object, and its getService hands clients the running service itself.
	 */
	private final IBinder mBinder = new MyBinder();
    public MediaPlayer mp = new MediaPlayer();
    /**
     * Tracks only the service's own start and pause calls; the MediaPlayer's real state is never
     * queried.
     */
    private boolean playing = false;
    public String songPlaying;
    public String songTitle;
    public ArrayList<String> songs = new ArrayList<String>();
    public ArrayList<String> titles = new ArrayList<String>();
    /**
     * Position in songs and titles of the entry that skipToNext plays next.
     */
    private int index = 0;
    /**
     * Set when playback starts and cleared in onCompletion before skipping, so one start leads to
     * at most one automatic skip.
     */
    public boolean canSkip = false;
    /**
     * Once true, onPrepared starts the player as soon as asynchronous preparation finishes.
     */
    public boolean startPlaying = false;

	@Override
	public void onCreate() {		
		super.onCreate();
	}
	
	public boolean isPlaying(){
		return playing;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		// A released MediaPlayer throws IllegalStateException on later calls, so no player method
		// may run after this.
		mp.release();
	}
	
	public void addToSongs(String song){
		songs.add(song);
	}
	
	public void addToTitles(String title){
		titles.add(title);
	}
	
	public String getSongFromList(int index){
		return songs.get(index);
	}
	
	public String getTitleFromList(int index){
		return titles.get(index);
	}
	
	/**
	 * Replaces the list instead of clearing it, so a reference taken earlier from the public field
	 * keeps the old entries.
	 */
	public void resetSongTitles(){
		titles = null;
    	titles = new ArrayList<String>();
	}
	
	public void skipTo(int point){
		mp.seekTo(point);
	}
	
	public void setSongTitle(String title){
		songTitle = title;
	}
	
	public void resetSongList(){
		songs = null;
    	songs = new ArrayList<String>();
	}
	
	/**
	 * The test reduces to index < both sizes. With three songs and index 3, it wraps and plays
	 * entry 0. With empty lists, getSongFromList(0) throws IndexOutOfBoundsException.
	 */
	public void skipToNext(){
		if((index + 1 <= titles.size()) && (index+1 <= songs.size()))
			startSong(getSongFromList(index), getTitleFromList(index));
		else{
			index = 0;
			startSong(getSongFromList(index), getTitleFromList(index));
		}
	}
	
	/**
	 * Loads a source without starting it; onPrepared starts it only if startPlaying was already
	 * true. A failing setDataSource is printed and leaves the player reset.
	 */
	public void preparePlayer(String song, String title){
		try {
            mp.reset();
            mp.setDataSource(song);
            songPlaying = song;
            mp.prepareAsync();
            mp.setOnBufferingUpdateListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnPreparedListener(this);
            songTitle = title;
        }catch (Exception ex){
        	ex.printStackTrace();
        }
	}
	
	/**
	 * index is advanced before playback, so afterwards it points at the entry after this one. It
	 * wraps to 0 when either list has no further entry. A paused song started again keeps index.
	 */
	public void startSong(String song, String title){
		// != compares references, so only the same String object counts as the current song. An
		// equal but distinct string is reloaded from the start.
		if(songPlaying != song || !startPlaying){
			if((index + 1 < titles.size()) && (index+1 < songs.size()))
				index++;
			else
				index = 0;
		}
		
		if(songPlaying == song){
			try {
				startPlaying = true;
				songPlaying = song;
	            mp.start();
	            playing = true;
	            canSkip = true;
	            System.out.println("Song started");
	        }catch (Exception ex){
	        	ex.printStackTrace();
	        }
		}
		else{
			try {
	            // prepareAsync returns at once, and because startPlaying is set, onPrepared starts
	            // playback when the source is ready.
	            mp.reset();
	            mp.setDataSource(song);
	            songPlaying = song;
	            startPlaying = true;
	            mp.prepareAsync();
	            mp.setOnBufferingUpdateListener(this);
	            mp.setOnCompletionListener(this);
	            mp.setOnPreparedListener(this);
	            songTitle = title;
	        }catch (Exception ex){
	        	ex.printStackTrace();
	        }
		}

	}
	
	/**
	 * Returns the title, not the source path held in songPlaying.
	 */
	public String getSongPlaying(){
		return songTitle;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		System.out.println("oncomp called");
	    // A completion reported within the first 1000 ms of position does not advance the
	    // playlist.
	    if(canSkip){
	    	if(mp.getCurrentPosition() > 1000){
	    		canSkip = false;
	    		skipToNext();
	    	}
	    }		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(startPlaying){
			playing = true;
			canSkip = true;
			System.out.println("starting playing from onPrepared. Bastard.");
            mp.start();
		}
	}
	
	public void stopSong(){
		// songPlaying is kept, so passing the same String to startSong resumes from the paused
		// position.
		mp.pause();
		playing = false;
		System.out.println("Song paused");
	}
	
	public MediaPlayer getPlayer(){
		return mp;
	}

		
	public class MyBinder extends Binder {
	    public MusicService getService() { // get the service
	        return MusicService.this;
	    }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder; // return object for binding
	}
	
}
