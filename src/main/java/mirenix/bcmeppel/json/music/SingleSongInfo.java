/*
 * Shows one detail entry: title, description, buy button and a downloaded image. It binds to
 * MusicService so the play button can start the track there and expand the player view. On restore
 * it reads the entry back from the bundle, but it returns no view and onStart skips setup.
 */
package mirenix.bcmeppel.json.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.service.MusicService;

public class SingleSongInfo extends Fragment {
	private TextView textView;
	private MediaDetailsContainer.MediaDetail mDetails;
	Button playButton, playButtonPlayer;
	private String songURL;
	/**
	 * Set by mConnection once the bind completes and cleared when the service disconnects. It
	 * stays null until then.
	 */
	private MusicService s;
	boolean playing = false;
	Bundle saved = null;
	
	/**
	 * d may be null, in which case onStart sets nothing up.
	 */
	public SingleSongInfo(MediaDetailsContainer.MediaDetail d)
	{
		mDetails = d;
	}

	@Override
	public void onSaveInstanceState(Bundle icicle) {
		// Read back under the same key in onCreateView.
		icicle.putSerializable("mDetails", this.mDetails);
		super.onSaveInstanceState(icicle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// A restored instance recovers its entry, but it records the bundle and shows no view, so
		// onStart does nothing.
		if(savedInstanceState != null)
		{
			mDetails =(MediaDetailsContainer.MediaDetail) savedInstanceState.getSerializable("mDetails");
			saved = savedInstanceState;
			return null;
		}
		return inflater.inflate(R.layout.album_song_info, container, false);
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if(saved == null)
		{
			if(mDetails!=null)
			{
				songURL = mDetails.getSong_url();
				
				playButton = (Button) getActivity().findViewById(R.id.playButtonSongPage);
				playButtonPlayer = (Button) getActivity().findViewById(R.id.musicplayerbutton);
				setUpTextViews();
				setUpImage();
				
				// Binding completes asynchronously, so s stays null, and presses only print a
				// message until onServiceConnected runs.
				doBindService();
				
				playButton.setOnClickListener(
						new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								buttonPressed(v);
							}
				});
			}
		}
	}
	
	public void buttonPressed(View v)
	{
		if(s!=null)
		{	
			// Playback needs at least one of the two player views in the activity; otherwise a
			// toast is shown instead.
			if(getActivity().findViewById(R.id.openplayer)!=null || getActivity().findViewById(R.id.closedplayer)!=null)
			{
				s.startSong(songURL,mDetails.getTrack_Name());
				// Expands the player only when it is currently collapsed.
				if(getActivity().findViewById(R.id.openplayer).getVisibility() == View.GONE && getActivity().findViewById(R.id.closedplayer).getVisibility() == View.VISIBLE)
				{
					getActivity().findViewById(R.id.openplayer).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.closedplayer).setVisibility(View.GONE);
				}
				// The track is now playing, so the player button shows pause.
				playButtonPlayer.setBackgroundResource(R.drawable.pause_button);
			}
			else
			{
				Toast.makeText(getActivity(), "Unable to play, no player present.", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			System.out.println("S is leeg");
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
        	// Requires the service's binder to be a MusicService.MyBinder.
        	s = ((MusicService.MyBinder)service).getService();
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
        	s = null;
        }
    };
    
    /**
     * BIND_AUTO_CREATE starts MusicService if it is not already running.
     */
    private void doBindService() {
        // Establish a connection with the service.
        getActivity().bindService(new Intent(getActivity(),
                MusicService.class), mConnection, Context.BIND_AUTO_CREATE);
    }
	
	public void setUpTextViews() {
		
		
		// The same field is reused for the title view and then the description view. A view that
		// is not found is skipped.
		textView = (TextView) getActivity().findViewById(R.id.songInfoTitle);

		if (textView != null)
			textView.setText(mDetails.getTrack_Name());

		textView = (TextView) getActivity().findViewById(
				R.id.songInfoDescription);
	
		if (textView != null)
			textView.setText(mDetails.getTab_Content());
		
		final Button buySong = (Button) getActivity().findViewById(R.id.ButtonSongBuy);
		
		buySong.setText("Buy");
		// Hidden when there is no alternative URL, even if buying is enabled and a primary buy URL
		// exists.
		if(mDetails.getURL_BuyAlternative() == null || mDetails.getURL_BuyAlternative().length() == 0)
		{
			buySong.setVisibility(View.INVISIBLE);
		}
		
		if(mDetails.isFlg_BuyEnabled())
		{
			buySong.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					String url = mDetails.getURL_BuyAlternative();
					// An alternative shorter than 5 characters falls back to the primary URL. For
					// example, "" becomes URL_Buy, while null is kept and ends in the toast.
					if(url!=null && url.length() < 5)
						url = mDetails.getURL_Buy();
					
					// A URL of exactly 5 characters is also rejected and shows the toast.
					if(url!= null && url.length() > 5)
					{
						System.out.println("BuyURL in info: " + url);
						MainActivity main = (MainActivity) getActivity();
						// Requires the hosting activity to be MainActivity.
						main.websiteOption(url);
					}
					else
					{
						
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.buy_error), Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}
		else
			buySong.setVisibility(View.INVISIBLE);
	}

	public void setUpImage() {

		String imageURL = mDetails.getImage_url();
		ImageView songImage = (ImageView) getActivity().findViewById(
				R.id.songImage);
		

		imageURL = imageURL.replace(".jpg", "@2x.jpg");

		Bitmap bm;
		try {
			URL aURL = new URL(imageURL);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream returns null for undecodable data, which then clears the image view.
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			songImage.setImageBitmap(bm);
			songImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}
}
