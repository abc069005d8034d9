/*
 * Lets the user enter an app id, then shows the splash while that app's globals are fetched in the
 * background. On success, the player flag and user id go into the default shared preferences. The
 * application object gets the numeric app id and one Sponsor per sponsor entry, and MainActivity
 * starts with the id as a string extra before the starter finishes. An answer that is missing or
 * cannot be parsed brings back the entry screen with a message naming the id.
 */
package mirenix.bcmeppel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.json.WebService;

/**
 * The launcher: the user types the id of the app to start. While the splash shows, the app's
 * globals are fetched; they give the preferences "hasplayer" and "userID" and the sponsors, and
 * then MainActivity starts with the "appID" extra.
 */
public class Starter extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With null, the layout's own text above the field stays as it is.
		showStarter(null);
	}

	/**
	 * Shows the field for the app id, with a message above it when one is given.
	 */
	private void showStarter(String message) {
		// The entry layout is set again on every call, so after a failed load it replaces the
		// splash and the listener goes on a freshly inflated button.
		setContentView(R.layout.starter);
		if (message != null) {
			((TextView) findViewById(R.id.textView2)).setText(message);
		}
		Button start = (Button) findViewById(R.id.startbutton);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is trimmed, so " 12 " is sent as "12" and an entry of only spaces counts
				// as empty.
				String appID = ((EditText) findViewById(R.id.editappid)).getText().toString().trim();
				if (appID.length() == 0) {
					showStarter("Please enter an app id.");
					return;
				}
				// The splash stays until onPostExecute either starts MainActivity or calls
				// showStarter again.
				setContentView(R.layout.splash);
				new LoadGlobalsTask().execute(appID);
			}
		});
	}

	private class LoadGlobalsTask extends AsyncTask<String, Void, GlobalsObject> {

		private String appID;

		@Override
		protected GlobalsObject doInBackground(String... ids) {
			// The id is kept in the task so onPostExecute can name it in the error message.
			appID = ids[0];
			WebService webService = new WebService(getString(R.string.splashglobalsLive));
			Map<String, String> params = new HashMap<String, String>();
			params.put("iAppID", appID);
			params.put("UDID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			// An empty method name sends the request to the service URL itself with iAppID and
			// UDID as the query string; a reply Gson cannot turn into a GlobalsObject lands in the
			// catch and yields null.
			String response = webService.webGet("", params);
			try {
				return new Gson().fromJson(response, GlobalsObject.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(GlobalsObject result) {
			// A failed parse and an answer without a Globals key both return to the entry screen.
			if (result == null || result.Globals == null) {
				showStarter("App " + appID + " could not be loaded. Check the app id.");
				return;
			}
			Globals globals = result.Globals;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Starter.this).edit();
			editor.putBoolean("hasplayer", globals.HasPlayer);
			editor.putInt("userID", globals.UserID);
			// commit writes synchronously, so both values are stored before MainActivity starts.
			editor.commit();

			MobowskiMain main = (MobowskiMain) getApplication();
			// AppID arrives as a string; the application keeps it as an int while the intent extra
			// below keeps the string.
			main.appID = Integer.parseInt(globals.AppID);
			ArrayList<Sponsor> sponsoren = new ArrayList<Sponsor>();
			if (globals.Sponsors != null) {
				for (SponsorData data : globals.Sponsors) {
					// A null Sponsors list still gives an empty list. Each Sponsor gets the
					// application context and no attributes; only its name, URL and image id are
					// set here.
					Sponsor sponsor = new Sponsor(getApplicationContext(), null);
					sponsor.setName(data.Name);
					sponsor.setURL(data.URL);
					sponsor.setImageID(data.ImageID);
					sponsoren.add(sponsor);
				}
			}
			main.setSponsoren(sponsoren);
			main.loadSponsorenImages();

			Intent intent = new Intent(Starter.this, MainActivity.class);
			intent.putExtra("appID", globals.AppID);
			startActivity(intent);
			// finish takes the starter off the back stack, so going back from MainActivity does
			// not return to it.
			finish();
		}
	}

	/**
	 * The answer of the globals service.
	 */
	public static class GlobalsObject {
		public Globals Globals;
	}

	public static class Globals {
		public String AppID;
		public boolean HasPlayer;
		public int UserID;
		public List<SponsorData> Sponsors;
	}

	public static class SponsorData {
		public String Name;
		public String URL;
		public String ImageID;
	}
}
