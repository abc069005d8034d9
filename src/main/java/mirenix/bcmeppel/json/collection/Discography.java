/*
 * Shows up to four tabs of discography details for one album. On start it sets the activity's
 * title bar, asks a web service for the details using the app, form and media ids, and parses the
 * JSON reply with Gson into a CollectionObject. When details exist, setUpButtons labels and wires
 * the tab buttons, and the first detail is placed in the tab holder as a DiscographyPage. Each tab
 * click swaps in the page for its own detail. The index field is working state for setUpButtons
 * alone and is reset to 0 when that method ends.
 */
package mirenix.bcmeppel.json.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.collection.CollectionObject.CollectionPart;

public class Discography extends Fragment {
	private String formID;
	private String appID;
	private String mediaID;
	private String title;
	private CollectionObject colObject;
	private CollectionPart colPart;
	private int index = 0;

	/**
	 * The ids and title are kept in fields from this constructor rather than in a Bundle.
	 */
	public Discography(String appID, String formID, String title, String mediaID) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = mediaID;
		this.title = title;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.general_tabbed_view, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The title view is looked up in the activity, not in this fragment's own layout.
		TextView text =(TextView) getActivity().findViewById(R.id.tabTitlebarTitle);
		text.setText(title);
		retrieveCollectionData();
		// Without details (a failed fetch or an unknown album) there is nothing to show.
		if(colObject == null || colObject.getDiscoDetails() == null || colObject.getDiscoDetails().isEmpty()) {
			return;
		}
		// setUpButtons reads item 0 without a size check, so it must run after the emptiness guard
		// above.
		setUpButtons();
		
		// Selects tab one and shows the first detail by default, the same as tab one's click
		// action.
		if(colObject.getDetailsByIndex(0) != null) {
			getActivity().findViewById(R.id.tab_button_one).setSelected(true);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_holder_tabs, new DiscographyPage(colObject.getDetailsByIndex(0)));
			ft.commit();
		}
	}
	
	/**
	 * Fills the four tab buttons in order from DiscoDetails, counting filled tabs in index. A
	 * later tab is filled only while index is below the list size, and each tab reads a fixed item
	 * from 0 to 3, so at most four details are shown. With 2 details, tabs one and two get titles,
	 * index ends at 2, and tabs three and four are hidden. With 1 detail, index ends at 1 and the
	 * whole bar is hidden.
	 */
	public void setUpButtons() {
		final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
		final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
		final Button tabThree = (Button) getActivity().findViewById(R.id.tab_button_three);
		final Button tabFour = (Button) getActivity().findViewById(R.id.tab_button_four);
		
		// index is 0 here, so this reads the first item, which the caller's guard ensures exists.
		if(colObject.getDetailsByIndex(index) != null) {
			colPart = colObject.getDetailsByIndex(0);
			tabOne.setText(colPart.getTab_Title());
			// Each click selects its own button, clears the other three and replaces the tab
			// holder with a new page for that tab's detail.
			tabOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.setSelected(true);
					tabTwo.setSelected(false);
					tabThree.setSelected(false);
					tabFour.setSelected(false);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs, new DiscographyPage(colObject.getDetailsByIndex(0)));
					ft.commit();
				}
			});
			index++;
		} else {
			tabOne.setVisibility(View.GONE);
		}
		
		if(index < colObject.getDiscoDetails().size()) {
			if(colObject.getDetailsByIndex(index) != null) {
				colPart = colObject.getDetailsByIndex(1);
				tabTwo.setText(colPart.getTab_Title());
				tabTwo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.setSelected(true);
						tabOne.setSelected(false);
						tabThree.setSelected(false);
						tabFour.setSelected(false);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fragment_holder_tabs, new DiscographyPage(colObject.getDetailsByIndex(1)));
						ft.commit();
					}
				});
				index++;
			}
		} else {
			tabTwo.setVisibility(View.GONE);
		}
		
		if(index < colObject.getDiscoDetails().size()) {
			if(colObject.getDetailsByIndex(index) != null) {
				colPart = colObject.getDetailsByIndex(2);
				tabThree.setText(colPart.getTab_Title());
				tabThree.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.setSelected(true);
						tabTwo.setSelected(false);
						tabOne.setSelected(false);
						tabFour.setSelected(false);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fragment_holder_tabs, new DiscographyPage(colObject.getDetailsByIndex(2)));
						ft.commit();
					}
				});
				index++;
			}
		} else {
			tabThree.setVisibility(View.GONE);
		}
		
		if(index < colObject.getDiscoDetails().size()) {
			if(colObject.getDetailsByIndex(index) != null) {
				colPart = colObject.getDetailsByIndex(3);
				tabFour.setText(colPart.getTab_Title());
				tabFour.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.setSelected(true);
						tabTwo.setSelected(false);
						tabThree.setSelected(false);
						tabOne.setSelected(false);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fragment_holder_tabs, new DiscographyPage(colObject.getDetailsByIndex(3)));
						ft.commit();
					}
				});
				index++;
			}
		} else {
			tabFour.setVisibility(View.GONE);
		}
		
		// When at most one tab was filled, all four buttons and the bar itself are hidden.
		if(index <= 1) {
			tabOne.setVisibility(View.GONE);
			tabTwo.setVisibility(View.GONE);
			tabThree.setVisibility(View.GONE);
			tabFour.setVisibility(View.GONE);
			LinearLayout bar =(LinearLayout) getActivity().findViewById(R.id.buttonBarTabs);
			bar.setVisibility(View.GONE);
		}
		
		// Reset so that a later call starts counting from the first tab again.
		index = 0;
	}
	
	/**
	 * Sends the ids as request parameters and parses the response string returned by webGet into
	 * colObject.
	 */
	public void retrieveCollectionData() {
		WebService webService;
		Map<String, String> params = new HashMap<String, String>();
		String response;
		
		webService = new WebService(getActivity().getString(R.string.getDiscographyLive));
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iMediaID", mediaID);
		params.put("strCulName", "");
		response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		
		// A parse failure is printed and leaves colObject as it was, which is null on the first
		// call; onStart checks for that.
		try {
			colObject = new Gson().fromJson(response, CollectionObject.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
