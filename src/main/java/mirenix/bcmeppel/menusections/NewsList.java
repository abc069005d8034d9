/*
 * Shows the news section as a tab bar with up to two tabs, official news and Twitter, above a
 * content holder. Each start fetches the news synchronously and builds messages with banner rows
 * spaced in. The first news message then decides the layout. If it allows official news,
 * setUpButtons wires the tabs, and the activity's cameFromPast flag picks whether the official
 * list or the Twitter list opens. If not, every tab is hidden and only the Twitter list appears.
 * The tab click handlers set that flag, so a later start reopens the tab chosen last.
 */
package mirenix.bcmeppel.menusections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.news.NewsMessageList;
import mirenix.bcmeppel.json.news.NewsObject;
import mirenix.bcmeppel.json.news.NewsObject.NewsMessage;
import mirenix.bcmeppel.json.news.TwitterCategoryList;

public class NewsList extends Fragment
{
	/**
	 * Class to provide functionality to list with news messages
	 */
	private NewsObject newsObject;
	private ArrayList<NewsMessage> messages;
	/**
	 * Number of tabs given a click handler in the current setUpButtons call; it is reset to 0 at
	 * the end of that call.
	 */
	private int index;
	private int checkValue;
	private String appID, formID, title;

	public NewsList(String appID, String formID, String title)
	{
		this.checkValue = 3;
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.general_tabbed_view, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reset on every start, because retrieveNewsMessages fetches and rebuilds it; the banner
		// spacing restarts at 3 with it.
		messages = new ArrayList<NewsMessage>();
		checkValue = 3;

		final MainActivity main = (MainActivity) getActivity();
		final Button tabThree = (Button) getActivity().findViewById(
				R.id.tab_button_three);
		final Button tabFour = (Button) getActivity().findViewById(
				R.id.tab_button_four);

		TextView view = (TextView) getActivity().findViewById(
				R.id.tabTitlebarTitle);
		view.setText(title);

		retrieveNewsMessages();
		// An empty messages list, which is what a failed fetch or parse leaves, leads to the
		// Twitter-only branch below.
		if (messages.size() > 0 && messages.get(0) != null && newsObject != null)
		{

			// Only the first message's flags decide which tabs exist.
			if (newsObject.getMessage(0).isFlg_ShowOfficial())
			{
				setUpButtons();

				// cameFromPast is true after the Twitter tab was last clicked, so that tab is
				// selected and its list restored.
				if (newsObject != null && !main.cameFromPast())
				{
					Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
					tabOne.setSelected(true);
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs,
							new NewsMessageList(messages, appID, formID, title));
					ft.commit();
				} else
				{
					Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
					tabTwo.setSelected(true);
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs,
							new TwitterCategoryList(appID, formID));
					ft.commit();

				}
			} else
			{
				// Official news is switched off here: the whole tab bar is hidden and the Twitter
				// list fills the holder.
				Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
				Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
				tabOne.setVisibility(View.GONE);
				tabTwo.setVisibility(View.GONE);
				tabThree.setVisibility(View.GONE);
				tabFour.setVisibility(View.GONE);

				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_holder_tabs, new TwitterCategoryList(appID, formID));
				ft.commit();

			}
		} else
		{
			final Button tabOne = (Button) getActivity().findViewById(
					R.id.tab_button_one);
			final Button tabTwo = (Button) getActivity().findViewById(
					R.id.tab_button_two);
			tabOne.setVisibility(View.GONE);
			tabTwo.setVisibility(View.GONE);
			tabThree.setVisibility(View.GONE);
			tabFour.setVisibility(View.GONE);

			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_holder_tabs, new TwitterCategoryList(
					appID, formID));
			ft.commit();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Each tab that gets a handler adds one to index; the fourth button is always hidden, and with
	 * at most one tab the first three are hidden too.
	 */
	public void setUpButtons()
	{

		final MainActivity main = (MainActivity) getActivity();
		final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
		final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);

		if (newsObject != null)
		{
			index = index + 1;
			tabOne.setText("Official");
			tabOne.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					tabOne.setSelected(true);
					tabTwo.setSelected(false);
					// Stores the choice in the activity so the next onStart opens the official
					// tab.
					main.setCameFromPastAgenda(false);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs, new NewsMessageList(messages, appID, formID, title));
					ft.commit();
				}
			});
			System.out.println("Event created");
		} else
		{
			tabOne.setVisibility(View.GONE);
		}

		// newsObject is used here without a null check, so callers need a parsed object first.
		if (newsObject.getMessage(0).isFlg_ShowTwitter())
		{
			index = index + 1;
			tabTwo.setText("Twitter");
			tabTwo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					tabTwo.setSelected(true);
					tabOne.setSelected(false);
					main.setCameFromPastAgenda(true);
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs,
							new TwitterCategoryList(appID, formID));
					ft.commit();
				}
			});

		} else
		{
			tabTwo.setVisibility(View.GONE);
		}

		final Button tabThree = (Button) getActivity().findViewById(
				R.id.tab_button_three);
		tabThree.setVisibility(View.GONE);

		final Button tabFour = (Button) getActivity().findViewById(
				R.id.tab_button_four);
		tabFour.setVisibility(View.GONE);

		// Example: official and Twitter both enabled give index 2 and both tabs stay; with Twitter
		// disabled index is 1 and the bar is hidden.
		if (index <= 1)
		{
			tabOne.setVisibility(View.GONE);
			tabTwo.setVisibility(View.GONE);
			tabThree.setVisibility(View.GONE);
		}
		index = 0;

	}

	public void retrieveNewsMessages()
	{
		/**
		 * Retrieves news from webservice and stores in messages
		 */
		WebService webService;

		webService = new WebService(getActivity().getString(R.string.getNewsLive));

		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);

		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		try
		{
			Gson gson = new Gson();
			newsObject = gson.fromJson(response, NewsObject.class);

			// If getMessage(0) returns null nothing is rebuilt, and messages stays the empty list
			// onStart created.
			if (newsObject.getNews().size() >= 0 && newsObject.getMessage(0) != null)
			{
				final ArrayList<NewsMessage> newsMessages = new ArrayList<NewsMessage>();

				for (final NewsMessage m : newsObject.getNews())
				{
					// Same spacing as the links list: checkValue runs 3, 7, 11, putting banners at
					// rows 3, 7, 11. onStart sets checkValue back to 3.
					if (newsMessages.size() > 0 && newsMessages.size() % checkValue == 0)
					{
						NewsMessage banner = newsObject.new NewsMessage();
						banner.setId("banner");
						checkValue = checkValue + 4;
						newsMessages.add(banner);
					}
					newsMessages.add(m);
				}
				// messages and newsMessages are the same list, so the trailing banner added next
				// also appears in messages.
				messages = newsMessages;
				// Counts only the fetched news, not banners: 1 to 3, 5 or 6 messages get a
				// trailing banner, while 4 or more than 6 do not.
				if (newsObject.getNews().size() != 4 && newsObject.getNews().size() <= 6)
				{
					NewsMessage banner = newsObject.new NewsMessage();
					banner.setId("banner");
					newsMessages.add(banner);
				}

				if (messages.size() >= 0)
				{
					System.out.println("Retrieved news messages");
				}
			}

		} catch (Exception ex)
		{
			// On failure newsObject keeps whatever Gson assigned, while messages stays as it was
			// before this call.
			ex.printStackTrace();
		}
	}
}
