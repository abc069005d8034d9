/*
 * Shows one song's detail screen with up to four tab buttons. On a first start it sets the title
 * bar text, fetches the song's details through WebService, parses them with Gson into a
 * MediaDetailsContainer, sets up the tabs, and puts a SingleSongInfo for the first detail entry
 * into the tab holder. Tabs one to three show detail entries and tab four opens the comments page.
 * The tab click listeners read the shared mDetails list when clicked. A fragment restored from
 * saved state gets no view and onStart builds nothing.
 */
package mirenix.bcmeppel.json.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.comments.CommentsPage;

public class SingleSong extends Fragment {
	
	
	/**
	 * Whole parsed response, filled by retrieveSongInfo and read by setUpButtons and by every tab
	 * click listener.
	 */
	private MediaDetailsContainer mDetails;
	private String appID,formID,mediaID,title;
	/**
	 * Cursor into the detail list while setUpButtons assigns tabs. It also counts the tabs that
	 * were filled, and it is reset to 0 when setUpButtons finishes.
	 */
	private int index = 0;
	private MediaDetailsContainer.MediaDetail detailsInfo;
	private String buyURL;
	/**
	 * Bundle passed to onCreate; when it is non-null, onStart skips all setup.
	 */
	Bundle saved = null;
	
	public SingleSong() {}
	
	/**
	 * The IDs become request parameters and comments page arguments; buyURL replaces the first
	 * detail's alternative buy URL.
	 */
	public SingleSong(String appID, String formID, String mediaID, String title, String buyURL) 
	{
		this.appID = appID;
		this.formID = formID;
		this.mediaID = mediaID;
		this.title = title;
		this.buyURL = buyURL;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bun) {
        // A restored fragment gets a null view, matching onStart, which builds nothing when a
        // saved bundle exists.
        return bun!=null? null : inflater.inflate(R.layout.general_tabbed_view, container, false);
    }
	
	@Override
    public void onSaveInstanceState(Bundle icicle) {
		// detailsInfo is still null if onStart returned early, so a null may be stored under this
		// key.
		icicle.putSerializable("mDetails", this.detailsInfo);
        super.onSaveInstanceState(icicle);
    }
	
	@Override
	public void onCreate(Bundle bun) {
		super.onCreate(bun);
		saved = bun;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Only a fresh fragment builds the screen.
		if(saved == null)
		{
			TextView text = (TextView) getActivity().findViewById(R.id.tabTitlebarTitle);
		text.setText(title);
		
		// Must run before the emptiness check below, since it is what fills mDetails.
		retrieveSongInfo();
		// Without details (a failed fetch or an unknown song) there is nothing to show.
		if(mDetails == null || mDetails.getMediaDetails() == null || mDetails.getMediaDetails().isEmpty())
		{
			return;
		}
		setUpButtons();

		
		
			// The list is known to be non-empty here, so get(0) cannot throw, but the element
			// itself may be null.
			if(this.mDetails.getMediaDetails().get(0) != null)
			{
				detailsInfo = mDetails.getMediaDetails().get(0);
				
				// SingleSongInfo prefers this alternative URL over the detail's own buy URL when
				// it is at least 5 characters long.
				this.detailsInfo.setURL_BuyAlternative(buyURL);
				Button b = (Button) this.getActivity().findViewById(R.id.tab_button_one);
				// The first tab is shown first, so it starts selected.
				b.setSelected(true);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_holder_tabs, new SingleSongInfo(detailsInfo));
				ft.commit();
			}
		

		}
	}
	
	public void setUpButtons()
	{

		final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
		final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
		final Button tabThree = (Button) getActivity().findViewById(R.id.tab_button_three);
		final Button tabFour = (Button) getActivity().findViewById(R.id.tab_button_four);
		
		// index is 0 here, and the list is non-empty, so this reads the first entry.
		if(mDetails.getMediaDetails().get(index) != null)
		{
			String title = mDetails.getMediaDetails().get(index).getTab_Title();
			if(title == null || title.equalsIgnoreCase("untitled") || title.length() == 0)
				title = "Info";
			
			tabOne.setText(title);
			tabOne.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							v.setSelected(true);
							tabTwo.setSelected(false);
							tabThree.setSelected(false);
							tabFour.setSelected(false);
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							// index is read when the button is clicked, after setUpButtons has
							// reset it to 0, so this always opens entry 0.
							ft.replace(R.id.fragment_holder_tabs, new SingleSongInfo(mDetails.getMediaDetails().get(index)),"musicplayer");
							ft.commit();

						}
			});
			
			// Move the cursor so tab two reads the next entry.
			index++;
		}
		else
		{
			tabOne.setVisibility(View.GONE);
		}
		
		// Example with 2 entries: tab one moves index to 1, and 2 > 1 fills tab two from entry 1,
		// moving index to 2. Since 2 > 2 is false, tab three is hidden.
		if(mDetails.getMediaDetails().size() > index)
		{
			tabTwo.setText(mDetails.getMediaDetails().get(index).getTab_Title());
			tabTwo.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							v.setSelected(true);
							tabOne.setSelected(false);
							tabThree.setSelected(false);
							tabFour.setSelected(false);
							
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.fragment_holder_tabs, new SingleSongInfo(mDetails.getMediaDetails().get(1)));
							ft.commit();

						}
			});
			
			index++;
		}
		else
		{
			tabTwo.setVisibility(View.GONE);
		}
		
		if(mDetails.getMediaDetails().size() > index)
		{
			tabThree.setText(mDetails.getMediaDetails().get(index).getTab_Title());
			tabThree.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							v.setSelected(true);
							tabTwo.setSelected(false);
							tabOne.setSelected(false);
							tabFour.setSelected(false);
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.fragment_holder_tabs, new SingleSongInfo(mDetails.getMediaDetails().get(2)));
							ft.commit();
						}
			});
			
			index++;
		}
		else
		{
			tabThree.setVisibility(View.GONE);
		}
		
		
		// The comments tab depends only on the first entry's flag, not on how many entries exist.
		if(mDetails.getMediaDetails().get(0).isFlg_CommentsEnabled())
		{
			tabFour.setText("Comments");
			tabFour.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							v.setSelected(true);
							tabTwo.setSelected(false);
							tabThree.setSelected(false);
							tabOne.setSelected(false);
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.fragment_holder_tabs, new CommentsPage(appID,formID,mediaID,mDetails.getMediaDetails().get(0).getFlg_LikeEnabled(),mDetails.getMediaDetails().get(0).getTrack_Name()));
							ft.commit();
						}
			});
			
			// Counted as well, so the check below sees the comments tab as a visible tab.
			index++;
		}
		else
		{
			tabFour.setVisibility(View.GONE);
		}
		
		// a single visible tab is not worth showing the tab bar
		if(index <=1)
		{
			// Example: one entry with comments disabled leaves index at 1, so the bar is hidden
			// completely.
			tabOne.setVisibility(View.GONE);
			tabTwo.setVisibility(View.GONE);
			tabThree.setVisibility(View.GONE);
			tabFour.setVisibility(View.GONE);
		}
		
		// Reset so tab one's listener and any later call start from entry 0.
		index = 0;
	}
	
	public void retrieveSongInfo()
	{
		WebService webService = new WebService(getActivity().getString(R.string.getSingleSongInfoLive));
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iMediaID",mediaID);
		// Sent as an empty culture name.
		params.put("strCulName", "");
		String response = webService.webGet("",params);
		System.out.println("Returns: " + response);
		
		// convert String to Object from JSON
		try {
			
			Gson gson = new Gson();
			// Gson returns null for a null response. Malformed JSON throws, which is caught below
			// and leaves mDetails unchanged.
			mDetails = gson.fromJson(response, MediaDetailsContainer.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}
}
