/*
 * Downloads the Twitter categories for an app and form, lists them with sponsor banners mixed in,
 * and opens the tweets of a tapped category. onStart clears messages and starts
 * GetTwitterNewsTask, which fetches and parses the JSON off the main thread. onPostExecute then
 * fills messages, inserts banner entries and sets a TwitterCategoryListAdapter on the list view.
 * Taps index into that same messages list and replace the main view with a TwitterMessageList for
 * the category.
 */
package mirenix.bcmeppel.json.news;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.news.TwitterCategoryObject.TwitterCategory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Fragment om Twitter category lijst te laten zien
 */
public class TwitterCategoryList extends ListFragment {

	private ArrayList<TwitterCategory> messages;
	/**
	 * The message count at which the next banner goes in. It grows by 4 after each banner and is
	 * not reset by onStart.
	 */
	private int checkValue = 3;
	private String appID;
	private String formID;
	private ListView listview;

	public TwitterCategoryList(String appID, String formID) {
		this.appID = appID;
		this.formID = formID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newslist, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		super.onStart();
		messages = new ArrayList<TwitterCategory>();
		// listview is assigned right after this call, which is soon enough: onPostExecute runs on
		// the main thread after onStart has returned.
		new GetTwitterNewsTask().execute(getString(R.string.getTwitterNews),
				appID, formID);
		listview = getListView();

		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Check for player
		boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
		boolean visible = app_preferences.getBoolean("playerVis", false);
		if (hadPlayer && visible) {
			// do nothing
		} else {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			p.setMargins(0, 0, 0, 0);
			listview.setLayoutParams(p);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Positions match messages, banner entries included, because the adapter is built over
		// that list.
		TwitterCategory item = messages.get(position);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		ft.replace(R.id.mainView,
				new TwitterMessageList(
						appID,
						item.getNewsTweetID())).addToBackStack(null);
		ft.commit();
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * AsyncTask om nieuws op te halen
	 *
	 */
	public class GetTwitterNewsTask extends AsyncTask<String, Void, TwitterCategoryObject> {

		private String res;

		@Override
		protected TwitterCategoryObject doInBackground(String... params) {

			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Waits up to 3000 ms to connect and up to 5000 ms for data.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				DefaultHttpClient httpclient = new DefaultHttpClient(
						httpParameters);
				// The parameters are the service address, the app id and the form id, giving for
				// example base?iAppID=5&iFormID=9.
				String url = params[0] + "?iAppID=" + params[1] + "&iFormID="
						+ params[2];
				Log.w("url", url);

				HttpGet request = new HttpGet(url);
				HttpResponse response = httpclient.execute(request);

				res = EntityUtils.toString(response.getEntity());
				Log.wtf("result", res);

			} catch (SocketTimeoutException e) {
				// A failed request is only printed, and res keeps its previous value. Gson returns
				// null for a null string, and the catch in onPostExecute handles a null result.
				System.out.println("Socket timeout.");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parse JSON
			return new Gson().fromJson(res, TwitterCategoryObject.class);
		}

		@Override
		protected void onPostExecute(TwitterCategoryObject result) {
			super.onPostExecute(result);

			try {
				// An empty category list makes get(0) throw, which the catch below takes, so no
				// adapter is set.
				if (result.getNews().size() >= 0 && result.getNews().get(0) != null) {
					for (TwitterCategory cat : result.getNews()) {
						// With seven categories, banners go in when the list holds 3 and then 7
						// entries, giving c1 c2 c3 B c4 c5 c6 B c7.
						if ((messages.size() > 0)
								&& ((messages.size() % (checkValue) == 0))) {
							TwitterCategory banner = result.new TwitterCategory();
							banner.setName("banner");

							checkValue += 4;
							messages.add(banner);
						}
						messages.add(cat);
					}

					// A closing banner is added for 1 to 3, 5 or 6 categories, but not for 4 or
					// for more than 6.
					if (result.getNews().size() == 4
							|| result.getNews().size() > 6) {
						// do nothing
					} else {
						TwitterCategory banner = result.new TwitterCategory();
						banner.setName("banner");
						messages.add(banner);
					}
					if (messages.size() >= 0) {
						System.out.println("Retrieved news messages");
						TwitterCategoryListAdapter adapter = new TwitterCategoryListAdapter(
								getActivity(), messages);
						listview.setAdapter(adapter);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
