package mirenix.bcmeppel.menusections;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.comments.CommentAdapter;
import mirenix.bcmeppel.json.comments.CommentMessage;
import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.json.comments.FacebookInfoObject;
import mirenix.bcmeppel.json.comments.FanWallList;
import mirenix.bcmeppel.json.comments.ShareTypeDialog;

/**
 * Shows the fan wall messages for this form. Tapping a message opens its CommentsPage, and the
 * post button opens ShareTypeDialog.
 */
public class FanWall extends ListFragment {
    private String appID;
    private String formID;
    private String title;
    private Facebook facebook;

    //objects
    private FanWallList messages;
    //facebook objects
    private FacebookInfoObject fio;

    private List<CommentMessage> messageList = new ArrayList<CommentMessage>();

    public FanWall(String appID, String formID, String title, Facebook facebook)
    {
        this.appID = appID;
        this.formID = formID;
        this.title = title;
        this.facebook = facebook;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fanwall_list, container, false);
    }

    public void onStart() {
        super.onStart();
        //get parent layout and hide it
        LinearLayout commentArea = (LinearLayout) getActivity().findViewById(R.id.parentCommentArea);
        // Hides the comment input area, which is not used on the wall itself.
        commentArea.setVisibility(View.GONE);

        //get the main screen and apply wallpaper
        LinearLayout wallLayout = (LinearLayout) getActivity().findViewById(R.id.fanwallListMain);
        wallLayout.setBackgroundResource(R.drawable.wallpaper);

        //hide the like button on the top bar
        Button likeButton = (Button)getActivity().findViewById(R.id.likeContent);
        // INVISIBLE keeps the button's space in the top bar, where GONE would shift the other
        // items.
        likeButton.setVisibility(Button.INVISIBLE);

        System.out.println(title);
        //display title
        TextView titletext = (TextView)getActivity().findViewById(R.id.linksTitle);
        titletext.setText(title);
        //retrieve the messages and get the list
        retrieveMessages();

        //get the listview
        ListView listview = (ListView)getActivity().findViewById(android.R.id.list);

        //add a footer view to get around the overlapping menu
        View footer = getActivity().getLayoutInflater().inflate(R.layout.filler, null);
        // Added once per list view, on the first start and before setListAdapter, since older
        // Android versions reject footers once an adapter is set. isSelectable is false, so taps on
        // the footer never reach onListItemClick, whose position would be past the end of
        // messageList.
        if (listview.getFooterViewsCount() == 0)
            listview.addFooterView(footer, null, false);

        //the onclicklistener for the postbutton
        Button postButton = (Button)getActivity().findViewById(R.id.ButtonPostFanwall);
        postButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                postMessage();
            }
        });

        //create the adapter and assign it to the list view so it has content
        CommentAdapter adapter = new CommentAdapter(this.getActivity(), (ArrayList<CommentMessage>) messageList);
        setListAdapter(adapter);
    }

    public void postMessage()
    {
        MainActivity main = (MainActivity)getActivity();
        // Takes the current Facebook instance from the host, which must be a MainActivity or this
        // cast throws.
        this.facebook=main.getFacebook();
        //share the update, don't want to comment on one in particular
        DialogFragment newFragment = ShareTypeDialog.newInstance(formID, title, true, "-1");
        newFragment.show(getFragmentManager(), "dialog");
    }

    //
    //retrieve the fan wall messages from the web service
    //
    public void retrieveMessages() {
        //get the data from the web service using webget
        WebService webservice = new WebService (getActivity().getString(R.string.getfanwallLive));

        //create the map for the paramaters
        Map<String, String> params = new HashMap<String, String>();
        params.put("iAppID", appID);
        params.put("iFormID", formID);
        //do the request
        String response = webservice.webGet("", params);
        System.out.println("Returns: " + response);
        try
        {
            //the respons arrives as single chunk of text, we now need to parse that into more useful data using gson library
            //initialize gson
            messages = new Gson().fromJson(response, FanWallList.class);

            messageList = messages.getFanWall();

            for (CommentMessage message : messageList)
            {
                // Replies and messages with replies are only logged here; all of them stay in
                // messageList.
                if (message.getCommentParentID()>0 || message.getNumberOfChildComments()>0)
                    System.out.println("\tParent ID"+message.getCommentID());
            }
        }
        catch (Exception e)
        {
            Log.d("Error: ", "" + e.getMessage());
        }
    }

    public void onListItemClick(ListView l, View v, int pos, long id) {

        // pos indexes messageList directly; the footer cannot be clicked, so pos stays within
        // range.
        CommentMessage cm = messageList.get(pos);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // Passes the message's ID as a string together with the message itself.
        ft.replace(R.id.mainView, new CommentsPage(appID, formID, ""+cm.getCommentID(), "Comment", cm)).addToBackStack(null);

        ft.commit();

        super.onListItemClick(l, v, pos, id);

    }
}
