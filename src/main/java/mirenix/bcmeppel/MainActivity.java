package mirenix.bcmeppel;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.comments.FacebookInfoObject;
import mirenix.bcmeppel.player.AppMusicPlayer;
import mirenix.bcmeppel.push.ServerUtilities;
import mirenix.bcmeppel.service.MusicService;
import mirenix.bcmeppel.twitter.TwitterUtils;

/*
 * The main container activity of the application, where the main screen,
 * the music player, push notifications and social login are set up.
 */

public class MainActivity extends FragmentActivity{
	//The default username. overwritten after the use of facebook.
	private String gebruiker = "Username"; 
	private String appID;
	//If the user is browsing past agendas this is set to true. this is reset to false when it returns to main screen.
	private boolean cameFromPastAgenda = false;
	//Data access for facebook information
	private FacebookInfoObject fio;
	private String imageURL;

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	private MusicService s;
	
	private PowerManager.WakeLock wl;
	//The app's shared preferences
	private SharedPreferences mPrefs;

	public boolean intentional = false;
	public int headerInt = 0;

	/** 
	 * this method is called when the app is first started. This sets the layout which will be used
	 * and places the main screen and the music player fragments in it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screens are built anew below, so no saved fragment is restored.
		super.onCreate(null);
		//Start the service which will run in the background.
		startService(new Intent(this,MusicService.class));
		//set the layout of this activity.
		setContentView(R.layout.main_activity_layout);
		//we need to set the mainactivity in the application
		MobowskiMain main = (MobowskiMain) getApplication();
		main.mainActivity = this;
		// The launching intent must carry an "appID" extra. If it has no extras, getExtras()
		// returns null and onCreate throws.
		appID = getIntent().getExtras().getString("appID");
		//first the shared preferences are instantiated as we want data stored with this application.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		//bind the service with this activity.
		doBindService();
		//The music player fragment is only added when the "hasplayer" preference allows it.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The player is added unless "hasplayer" has been stored as false.
		if (mPrefs.getBoolean("hasplayer", true)) {
			ft.add(R.id.music_player_fragment, new AppMusicPlayer(), "musicplayer");
		}
		//first the Mainscreen needs an id to acquire the theme.
		Bundle bundle = new Bundle();
		bundle.putString("appid", appID);
		MainScreen mainScreen = new MainScreen();
		mainScreen.setArguments(bundle);
		//then add the fragment to the layout
		ft.add(R.id.mainView, mainScreen);
		ft.commit();
		//then we restore the stored facebook access_token
		String access_token = mPrefs.getString("access_token", null);
		// An expiry of 0 means none was stored, so setAccessExpires is skipped.
		long expires = mPrefs.getLong("access_expires", 0);
		if(access_token != null) {
			facebook.setAccessToken(access_token);
			gebruiker = mPrefs.getString("username", gebruiker);
			imageURL = mPrefs.getString("userimage", null);
		}
		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}
		//set up the push notifications.
		handlePushSetup();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Resets the check to see whether the user has stopped the app or only moved it to the background.
	 */
	@Override
	public void onStart(){
		super.onStart();
		stoppedByUser = false;
	}
	
	/**
	 * This makes sure when the user presses the back button, 
	 * that we can still see it wasn't the operating system which called the onStop() or onPause().
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		System.out.println("back pressed?");
		stoppedByUser = true;
	}

	/**
	 * onUserLeaveHint will be called as an indication that an activity is likely to be put in the background 
	 * as a result of user choice.
	 */
	@Override
	public void onUserLeaveHint(){
		super.onUserLeaveHint();
		System.out.println("Home pressed?");
		// As in onStop, the app ends here only after a back press while no music is playing.
		if(stoppedByUser && !s.isPlaying()){
			s.stopSelf();
			try{
				unregisterReceiver(mHandleMessageReceiver);
			}catch(Exception e){
			}
			finish();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	/*
	 * This boolean is the main boolean which is used to ensure if the music has been stopped by the user or otherwise.
	 */
	public boolean stoppedByUser = false;

	/**
	 * the method when this activity is put in the background by the user. this will then stop the activity if the music is paused. 
	 * which is an indication that the user truly stopped the application.
	 */
	@Override
	public void onStop(){
		super.onStop();
		// In this class stoppedByUser is set true only by onBackPressed, and onStart and onResume
		// clear it. The app therefore shuts down here only when the user backed out while no music
		// was playing.
		if(stoppedByUser && s != null && !s.isPlaying()){
			// the music player in the Music Player Fragment
			Button b = (Button) findViewById(R.id.musicplayerbutton);
			if(b != null){
				if(s != null){
					b.setBackgroundResource(R.drawable.button_play);
					s.stopSong();
					s.stopSelf();
					finish();
				}
			}
			// unregisterReceiver throws if the receiver is not registered. That happens when
			// onUserLeaveHint already removed it or when registration in handlePushSetup failed,
			// and the exception is ignored.
			try{
				unregisterReceiver(mHandleMessageReceiver);
			}catch(Exception e){
			}
			s.stopSong();
			s.stopSelf();
			finish();
		}
	}
	
	/**
	 * Makes sure the music is stopped when the activity is destroyed.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Only the song is stopped here; the service itself is stopped in onStop or
		// onUserLeaveHint.
		if(s != null){
			s.stopSong();
		}
	}

	/**
	 * When the activity comes back to the foreground the play button is reset
	 * if the music is not playing.
	 */
	@Override
	public void onResume(){
		super.onResume();
		stoppedByUser = false;

		// The button is absent when the player fragment was not added, so findViewById can return
		// null.
		if(s != null && !s.isPlaying()){
			Button b = (Button) findViewById(R.id.musicplayerbutton);
			if(b != null){
				b.setBackgroundResource(R.drawable.button_play);
			}
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = 
		new BroadcastReceiver() {

		/**
		 * this is ran when a message is received from the server of the app;
		 * the message is read but not used.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
		}
	};
	
	public void handlePushSetup(){
		final String regId;
		checkNotNull("", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		try{
			// The action string has to match the one the push-message broadcast uses, or onReceive
			// never runs.
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		}catch(Exception e){
			e.printStackTrace();
		}

		// Get GCM registration id
		regId = GCMRegistrar.getRegistrationId(this);

		// An empty registration ID means the device is not yet registered with GCM, and register()
		// completes asynchronously.
		if (regId.equals("")) {
			System.out.println("Registering locally");
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else{
			System.out.println("Already registered with GCM");
			
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				System.out.println("Already registered on server");
			} else {
				// Try to register again, but not in the UI thread.
				final Context activity = this;
				// The server call does network I/O, so it runs off the UI thread. mRegisterTask
				// holds the task until onPostExecute clears it.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered =
								ServerUtilities.register(activity, regId, appID, Settings.Secure.getString(getBaseContext().getContentResolver(),
										Settings.Secure.ANDROID_ID));
						System.out.println("Trying to register on server");
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM - the app will try to register again when
						// it is restarted.
						if (!registered) {
							GCMRegistrar.unregister(activity);
							System.out.println("Shit gone mad");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// A null field marks that no registration task is pending.
						mRegisterTask = null;
						System.out.println("Finished registration attempt");
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	
	public void registerToken(String token){
		WebService webService = new WebService(getString(R.string.updateToken));
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String s = "" + app_preferences.getInt("userID", 0);
		Map<String,String> params = new HashMap<String, String>();
		params.put("AppID", appID);
		params.put("UDID", Settings.Secure.getString(this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID));
		params.put("Token", token);
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
	}

	/**
	 * Only a null reference throws, and the name becomes the exception message.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name);
		}
	}

	AsyncTask<Void, Void, Void> mRegisterTask;
	
	public FacebookInfoObject getFIO(){
		return fio;
	}
	
	public boolean cameFromPast(){
		return cameFromPastAgenda;
	}
	public String getAppID(){
		return appID;
	}
	public void setCameFromPastAgenda(boolean bool){
		cameFromPastAgenda = bool;
	}
	
	public MusicService getMusicService(){
		return s;
	}
	
	//Facebook-------------------------------------------------------------------------------
	public void facebookAuth(){
		// The login screen covers this activity, so the flag is cleared to keep onStop from
		// shutting the app down during login.
		stoppedByUser = false;
		facebook.authorize(this, new String[] {"publish_stream"},
				new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// handle success
				System.out.println("Completed");
				try{
					String jsonUser = "";
					URL url = null;
					jsonUser = facebook.request("me");
					Gson gson = new Gson();
					// fio stays null until a login completes here, so getFIO returns null before
					// that.
					fio = gson.fromJson(jsonUser, FacebookInfoObject.class);

					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putString("username", fio.getName());
					// The token and expiry are saved under the keys onCreate reads back, so a
					// later start restores the session without another login.
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					System.out.println("Facebook tokens set");
					editor.commit();
					String username = app_preferences.getString("username", "Username");
					Toast.makeText(MainActivity.this, "Succesfully logged in as " + username, Toast.LENGTH_LONG).show();

					String link = "http://graph.facebook.com/" + fio.getId() + "/picture"; 
					System.out.println("link: " + link);
					url = new URL(link);
					// This static setting applies to every HttpURLConnection in the process. With
					// redirects off, the picture request returns its redirect, and the Location
					// header becomes the stored image URL.
					HttpURLConnection.setFollowRedirects(false);  
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					String newLocation = con.getHeaderField("Location");
					System.out.println("location: " + newLocation);
	
					gebruiker = username;
					imageURL = newLocation;
					app_preferences.edit().putString("userimage", imageURL).commit();
					
					// This falls back to 0 when no userID has been stored.
					String userid = "" + app_preferences.getInt("userID", 0);
	
					updateUserNameAndIcon(userid, gebruiker, imageURL);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFacebookError(FacebookError error) {
				System.out.println("Facebook error");
			}

			@Override
			public void onError(DialogError e) {
				System.out.println("General Error");		
			}

			@Override
			public void onCancel() {
				System.out.println("Cancelled");
				
			}});
	}

	public Facebook getFacebook(){
		return facebook;
	}

	public String getUsername(){
		return gebruiker;
	}
	public String getUserImage(){
		return imageURL;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the login activity have to be passed to the Facebook object for the flow
		// started in facebookAuth to complete.
		facebook.authorizeCallback(requestCode, resultCode, data);
		System.out.println("Authorize callback'd");
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void updateUserNameAndIcon(String userid, String username, String imageURL){
		WebService webService = new WebService(getString(R.string.updateUserNameAndIconLive));
		Map<String,String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iUserID", userid);
		params.put("iUserName", username);
		params.put("iUserIcon", imageURL);
		webService.webGet("", params);
	}
	public void clickedMainIcon(View view){
		try{
			// The cast throws if mainView holds a different fragment. The catch prints the error,
			// and the click is dropped.
			MainScreen mainScreen = (MainScreen) getSupportFragmentManager().findFragmentById(R.id.mainView);
			mainScreen.clickedMainIcon(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
		WebView mWebView = (WebView)findViewById(R.id.webview);
        if ((mWebView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
	
	//------------------------------------------------------
	
	/**
	 * Binds the music player service.
	 */
	void doBindService() {
		// Establish a connection with the service to communicate with it.
		Intent intent = new Intent(getApplicationContext(),
				MusicService.class);
		// The service was also started with startService in onCreate, so it keeps running until
		// stopSelf is called on it.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The service of the music player 
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		//when the service is connected initialise the mservice
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// s is null until the bind completes and again after a disconnect.
			s =((MusicService.MyBinder)binder).getService();
		}

		//when the service gets disconnected
		@Override
		public void onServiceDisconnected(ComponentName className) {
			s = null;
		}
	};
	
	public void phoneOption(String phone){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call.
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	public void websiteOption(String site){
		Intent i = new Intent(Intent.ACTION_VIEW);
		// site is parsed as given, so it needs a scheme such as http for a browser activity to
		// match it.
		i.setData(Uri.parse(site));
		startActivity(i);
	}
	
	public void postOnWall(final String msg){
		Log.d("Tests", "Testing graph API wall post");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String appName = prefs.getString("appName","Mobowski");
		appName = getResources().getString(R.string.app_name);
		try {
			String jsonUser = facebook.request("me");

			Bundle parameters = new Bundle();
			parameters.putString("message", msg + " - posted in the '"+appName+"' Android app"); 
			parameters.putString("access_token", facebook.getAccessToken());
			String response = facebook.request("me"+"/feed", parameters,"POST");
			Log.d("Tests", "got response: " + response);
			// Null, empty or "false" responses from the feed post are only logged.
			if (response == null || response.equals("") ||
					response.equals("false")) {
				Log.v("Error", "Blank response");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void likeOnWall(final String msg){
		Log.d("Tests", "Testing graph API wall post");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String appName = prefs.getString("appName","Mobowski");
		appName = getResources().getString(R.string.app_name);
		try {
			String jsonUser = facebook.request("me");

			Bundle parameters = new Bundle();
			parameters.putString("message", msg + " in the '"+appName+"' Android app"); 
			parameters.putString("access_token", facebook.getAccessToken());
			String response = facebook.request("me"+"/feed", parameters,"POST");
			Log.d("Tests", "got response: " + response);
			if (response == null || response.equals("") ||
					response.equals("false")) {
				Log.v("Error", "Blank response");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void postOnTimeline(final String msg){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String appName = prefs.getString("appName","Mobowski");
		appName = getResources().getString(R.string.app_name);
		String postedfrom = " - posted in the '"+ appName +"' Android app";
		System.out.println("postedfrom length = " + postedfrom.length());
		// The limit is 140 characters including the suffix. With a 10-character app name the
		// suffix is 41 long, so a 99-character message is cut to 96 characters, then "..." and the
		// suffix are added, giving exactly 140. If the suffix alone is longer than 137 characters,
		// the substring end is negative and the catch shows the failure toast.
		if(msg.length() >= (140 - postedfrom.length())){
			String cutMessage;
			try {
				cutMessage = msg.substring(0, (140 - (postedfrom.length()+3) ));
				cutMessage += "..." + postedfrom;
				System.out.println(cutMessage);
				TwitterUtils.sendTweet(prefs,cutMessage);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "Failed to post the message. Please try again", Toast.LENGTH_LONG).show();
			}
		}else{
			try {
				System.out.println(msg + postedfrom);
				TwitterUtils.sendTweet(prefs,msg + postedfrom);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "Failed to post the message. Please try again", Toast.LENGTH_LONG).show();
			}
		}
	}
	public void likeOnTimeline(final String msg){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String appName = prefs.getString("appName","Mobowski");
		appName = getResources().getString(R.string.app_name);
		String postedfrom = " in the '"+ appName +"' Android app";
		System.out.println("postedfrom length = " + postedfrom.length());
		// This uses the same 140-character rule, but the suffix is 22 characters plus the app
		// name. With a 10-character name, messages of 108 or more characters are cut to 105, then
		// "..." and the 32-character suffix are added.
		if(msg.length() >= (140 - postedfrom.length())){
			String cutMessage;
			try {
				cutMessage = msg.substring(0, (140 - (postedfrom.length()+3) ));
				cutMessage += "..." + postedfrom;
				System.out.println(cutMessage);
				TwitterUtils.sendTweet(prefs,cutMessage);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "Failed to post the message. Please try again", Toast.LENGTH_LONG).show();
			}
		}else{
			try {
				System.out.println(msg + postedfrom);
				TwitterUtils.sendTweet(prefs,msg + postedfrom);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "Failed to post the message. Please try again", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public boolean checkFacebookLogin(){
		boolean loggedIn = true;
		facebook = getFacebook();
		// The result follows the session restored in onCreate or obtained in facebookAuth.
		if(facebook.isSessionValid()==false){
			System.out.println("Not logged in to facebook");
			loggedIn = false;
		}
		return loggedIn;
	}
}
