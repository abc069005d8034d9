/*
 * Shows a news message whose description is HTML. The title, the list title and a reordered date
 * go into text views, and the description is loaded into a WebView. onStart calls setTextViews,
 * which finds every view through the activity and also clears stoppedByUser on MainActivity, so
 * the hosting activity must be a MainActivity.
 */
package mirenix.bcmeppel.json.news;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.news.NewsObject.NewsMessage;

/**
 * Fragment om HTML nieuwsberichten te tonen
 */
public class NewsViewerHTML extends Fragment {

	private NewsMessage message;
	private String appID;
	private String formID;
	private String title;

	public NewsViewerHTML(NewsMessage message) {
		this.message = message;
	}

	public NewsViewerHTML(NewsMessage message, String appID, String formID, String title) {
		this.message = message;
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println(message.getDescription());
		return inflater.inflate(R.layout.news_view_html, container, false);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onStart() {
		super.onStart();
		setTextViews();
	}

	@SuppressWarnings("deprecation")
	public void setTextViews() {
		((MainActivity)getActivity()).stoppedByUser = false;
		//Titel in view plaatsen
		TextView titleView = (TextView) getActivity().findViewById(R.id.NewsMessageTitle);
		titleView.setText(message.getTitle());

		TextView titleBarView = (TextView) getActivity().findViewById(
				R.id.newsMessageTitleBar);
		titleBarView.setText(title);

		TextView dateView = (TextView) getActivity().findViewById(R.id.NewsMessageDate);

		// Datum splitten + reverse
		String date = message.getPubDate();
		date = date.split("T")[0];
		String splittedDate[] = date.split("-");

		// Tries dd-mm-yyyy first. With only two dash pieces, the index error falls through to the
		// mm-yyyy order, so "yyyy-mm" becomes "mm-yyyy". With one piece, the date part before 'T'
		// is shown as it is.
		try {
			date = splittedDate[2] + "-" + splittedDate[1] + "-" + splittedDate[0];
		} catch (Exception e) {
			try {
				date = splittedDate[1] + "-" + splittedDate[0];
			} catch (Exception ex) {
			}
		}
		dateView.setText(date);
		WebView webview = (WebView) getActivity().findViewById(R.id.news_webview);

		String desc = message.getDescription();
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
		boolean visible = app_preferences.getBoolean("playerVis", false);
		// Same player rule as the news list: unless a player is both present and visible, the
		// WebView fills its parent with no margins.
		if (hadPlayer && visible) {
		} else {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			p.setMargins(0, 0, 0, 0);
			webview.setLayoutParams(p);
		}
		// A transparent background lets the layout behind the WebView show through the page.
		webview.setBackgroundColor(Color.TRANSPARENT);

		// Relative links in the HTML resolve against the given base URL, and the empty last
		// argument is the history URL.
		webview.loadDataWithBaseURL("fake://not/needed", desc, "text/html", "utf-8", "");

	}
}
