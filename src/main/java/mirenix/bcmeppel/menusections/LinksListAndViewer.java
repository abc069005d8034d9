/*
 * Shows a list of links fetched from a web service for one app and form, and opens a tapped link
 * in an embedded web view. The list fragment fetches the links once into items, putting banner
 * rows between them, and binds an EntryAdapter to that list. Tapping a row that is not a section
 * replaces the main view with a LinkView and puts it on the back stack. LinkView loads the URL
 * with JavaScript and zoom enabled and shows load progress in a bar. For later clicks, documents
 * go through the Google Docs viewer, web URLs stay in the view and other schemes go to an outside
 * app.
 */
package mirenix.bcmeppel.menusections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.links.LinkStorer;
import mirenix.bcmeppel.listitems.EntryAdapter;
import mirenix.bcmeppel.listitems.Item;
import mirenix.bcmeppel.listitems.LinkItem;

public class LinksListAndViewer extends ListFragment
{
	/**
	 * Fragment class to view links
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Row count at which the next banner row is inserted; it starts at 3 and grows by 4 after each
	 * banner, so banners land at rows 3, 7, 11 and so on.
	 */
	private int checkValue;
	private String appID, formID, title;

	public LinksListAndViewer(String appID, String formID, String title)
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
		return inflater.inflate(R.layout.linkslist, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		TextView titletext = (TextView) getActivity().findViewById(R.id.linksTitle);
		titletext.setText(title);

		// items lives as long as the fragment object, so a restart reuses the rows already fetched
		// and only an empty list triggers a new fetch.
		if (items.isEmpty())
		{
			retrieveLinks();
		}

		ListView listview = getListView();
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Both preferences default to false; only when a player exists and is visible does the
		// list keep the layout params it was inflated with.
		boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
		boolean visible = app_preferences.getBoolean("playerVis", false);
		if (!hadPlayer || !visible)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
			listview.setLayoutParams(lp);
		}
		EntryAdapter adapter = new EntryAdapter(getActivity(), items);
		this.setListAdapter(adapter);
	}

	public void retrieveLinks()
	{
		/**
		 * Retrieves links from webservice and stores them in items
		 */
		WebService webService;

		webService = new WebService(getActivity().getString(R.string.getlinksLive));

		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);

		// The request runs synchronously on the calling thread, here the one running onStart, with
		// appID and formID sent as iAppID and iFormID.
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		// Any failure, including a response Gson cannot parse, is only logged, and items keeps
		// whatever rows were added before it.
		try
		{
			Gson gson = new Gson();
			LinkStorer collection = gson.fromJson(response, LinkStorer.class);
			if (collection.Links == null)
			{
				System.out.println("Wtf leeg");
			}
			for (int i = 0; i < collection.Links.length; i++)
			{
				// Example with 5 links: links fill rows 0 to 2, at size 3 a banner goes in and
				// checkValue becomes 7, then the last two links follow, giving 6 rows.
				if (items.size() > 0 && items.size() % checkValue == 0)
				{
					LinkItem banner = new LinkItem();
					banner.URL = "banner";
					checkValue = checkValue + 4;
					items.add(banner);
				}

				items.add(new LinkItem(collection.getSingleLink(i).getName(),
						collection.getSingleLink(i).getURL()));

			}
			// This count includes banner rows: the 5-link example has 6 rows, so one more banner
			// goes at the end, while 4 rows or more than 6 get none.
			if (items.size() != 4 && items.size() <= 6)
			{
				LinkItem banner = new LinkItem();
				banner.URL = "banner";
				items.add(banner);
			}

		} catch (Exception e)
		{
			Log.d("Error: ", "" + e.getMessage());
		}

	}

	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Section rows do nothing; any other row is cast to LinkItem and its URL handed to a new
		// LinkView.
		if (!(items.get(position).isSection()))
		{
			LinkItem item = (LinkItem) items.get(position);

			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();

			ft.setCustomAnimations(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right,
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

			// Putting the transaction on the back stack lets Back return to this list.
			ft.replace(R.id.mainView, new LinkView(title, item.URL))
					.addToBackStack(null);
			ft.commit();

		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Viewer for one URL under the list's title; it finds its progress bar, title and web view
	 * through the activity rather than its own view.
	 */
	public class LinkView extends Fragment
	{
		private String url;
		private String title;

		public LinkView(String title, String url)
		{
			this.url = url;
			this.title = title;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState)
		{
			System.out.println("fragment added");
			return inflater.inflate(R.layout.linkview, container, false);
		}

		WebView webview;

		@Override
		public void onStart()
		{

			super.onStart();
			final ProgressBar Pbar = (ProgressBar) getActivity()
					.findViewById(R.id.linkProgress);
			TextView viewtitle = (TextView) getActivity().findViewById(
					R.id.linkviewTitle);
			viewtitle.setText(title);
			// WebView does not render PDFs itself, so they are wrapped in the Google Docs embed
			// viewer, once: onStart runs again when the app returns from the background.
			if (url.contains(".pdf") && !url.contains("docs.google.com/"))
			{
				url = "https://docs.google.com/gview?embedded=true&url=" + url;
			}

			webview = (WebView) getActivity().findViewById(R.id.webview);
			webview.setWebViewClient(new HelloWebViewClient());
			webview.setWebChromeClient(new WebChromeClient()
			{

				public void onProgressChanged(WebView view, int progress)
				{
					// The bar reappears whenever a load reports less than 100 and hides when it
					// reaches 100, so it shows only while a page loads.
					if (progress < 100 && Pbar.getVisibility() == View.GONE)
					{
						Pbar.setVisibility(View.VISIBLE);

					}

					Pbar.setProgress(progress);
					if (progress == 100)
					{
						Pbar.setVisibility(View.GONE);
					}
				}

			});
			webview.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setDomStorageEnabled(true);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Pages are fetched from the network each time, not from the WebView cache.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.loadUrl(url);

		}

		/**
		 * Returning true from shouldOverrideUrlLoading tells the WebView the click was handled
		 * here; false lets the WebView load the URL itself.
		 */
		private class HelloWebViewClient extends WebViewClient
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Documents are shown through the Google Docs viewer
				if ((url.contains(".pdf") || url.contains(".doc"))
						&& !url.contains("docs.google.com/"))
				{
					url = "https://docs.google.com/gview?embedded=true&url="
							+ url;
					Log.e("new click doc", "loading " + url);
					view.loadUrl(url);

				} else if (url.startsWith("http:")
						|| url.startsWith("https:"))
				{
					Log.e("new click normal", "loading " + url);
					view.loadUrl(url);
					// Returns false after loadUrl, so the WebView is also told to load this URL
					// itself.
					return false;
				} else
				{
					// Other schemes, such as mailto: or tel:, are handed to an app that can view
					// them; setComponent(null) leaves the choice of app to the system.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					try
					{
						startActivity(intent);
					} catch (ActivityNotFoundException e)
					{
						// No installed app handles this scheme, so the link does nothing.
					}
				}

				return true;
			}
		}
	}
}
