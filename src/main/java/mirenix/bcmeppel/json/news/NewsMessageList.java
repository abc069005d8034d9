/*
 * Shows a list of news messages and opens one in a detail fragment when it is tapped. The
 * constructor stores the messages and the app, form and title values. onStart builds a
 * NewsListAdapter over that same list, so an adapter position is also an index into messages. A
 * tap replaces the main view with NewsViewer or NewsViewerHTML, passes the stored values on, and
 * adds the step to the back stack so that back returns to the list.
 */
package mirenix.bcmeppel.json.news;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.news.NewsObject.NewsMessage;

/**
 * Fragment om nieuws berichten in een listview te laten zien
 * 
 */
public class NewsMessageList extends ListFragment {

	private ArrayList<NewsMessage> messages;
	private NewsObject newsObject;
	private String appID;
	private String formID;
	private String title;

	public NewsMessageList(ArrayList<NewsMessage> messages, String appID, String formID, String title) {
		this.messages = messages;
		this.appID = appID;
		this.formID = formID;
		this.title = title;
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
		ListView listview = getListView();

		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
		boolean visible = app_preferences.getBoolean("playerVis", false);
		// When a player is marked as present and visible, the list keeps its inflated layout.
		// Otherwise, with either preference missing or false, it is stretched to fill its parent
		// with no margins.
		if (hadPlayer && visible) {
			// do nothing
		} else {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			p.setMargins(0, 0, 0, 0);
			listview.setLayoutParams(p);
		}
		NewsListAdapter adapter = new NewsListAdapter(getActivity(), messages);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		NewsMessage item = messages.get(position);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

		// Zonder HTML en zonder feed de normale viewer gebruiken, anders de HTML viewer
		if (!(item.getDescription().contains("<a href")
				|| item.getDescription().contains("<p>") || item.getDescription().contains("<img src") || item.getFeedID() > 0))  {
			// Plain text goes to NewsViewer only when the description holds none of the three
			// markers and FeedID is zero or less, so a FeedID of 1 sends even plain text to the
			// HTML viewer.
			System.out.println("Normaal");
			ft.replace(R.id.mainView, new NewsViewer(item, appID, formID, title)).addToBackStack(null);
		} else {
			System.out.println("HTML viewer");
			ft.replace(R.id.mainView, new NewsViewerHTML(item, appID, formID, title)).addToBackStack(null);
		}
		ft.commit();
		super.onListItemClick(l, v, position, id);
	}
}
