/*
 * Shows an app-info menu whose entries depend on flags in app info fetched from a web service for
 * this app and form. onStart fetches that info on every start, builds the rows through fillItems
 * and sets a fresh adapter over them. items and titles are parallel lists: fillItems appends to
 * both. onListItemClick reads the key in titles at the tapped position to pick the Info, Music
 * Player or Accounts screen.
 */
package mirenix.bcmeppel.menusections;

import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.appinfo.AppInfoAbout;
import mirenix.bcmeppel.appinfo.AppInfoAccounts;
import mirenix.bcmeppel.appinfo.AppInfoAdapter;
import mirenix.bcmeppel.appinfo.AppInfoListElement;
import mirenix.bcmeppel.appinfo.AppInfoMusicSettings;
import mirenix.bcmeppel.appinfo.AppInfoObject;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.listitems.Item;

public class AppInfo extends ListFragment {

    private String appID;
    private String formID;
    private String title;
    private AppInfoObject.AppInfoContainer appInfo;
    /**
     * Rows shown by the adapter; same length and order as titles.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Lookup keys for the rows, distinct from the visible labels; "Music Player" is keyed as
     * "Music".
     */
    ArrayList<String> titles = new ArrayList<String>();

    /**
     * Leaves appID, formID and title null.
     */
    public AppInfo(){
        super();
    }

    public AppInfo(String appID,String formID,String title){
        super();
        this.appID = appID;
        this.formID = formID;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.albumlist, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        getAppInfo();
        TextView view = (TextView)getActivity().findViewById(R.id.albumScreenTitle);
        view.setText(title);

        // Items are filled only once, so flag changes after the first start do not appear. Without
        // app info the list stays empty until a start that gets it.
        if(items.isEmpty() && appInfo != null){
            fillItems();
        }

        ListView listview = this.getListView();
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
        boolean visible = app_preferences.getBoolean("playerVis", false);
        // Without a visible player the list fills its parent with zero margins.
        if(!hadPlayer|| !visible){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            listview.setLayoutParams(lp);
        }

        AppInfoAdapter adapter = new AppInfoAdapter(this.getActivity(), items);

        this.setListAdapter(adapter);
    }


    /**
     * Rows follow a fixed order, Info, Music Player, Accounts, and each is added only when its
     * flag is set; appInfo must be non-null. Example: with only the player and account flags set,
     * Music sits at position 0 and Accounts at 1.
     */
    public void fillItems() {

        AppInfoListElement item = new AppInfoListElement();

        if(appInfo.isFlg_ShowAboutSettings()){
            item.setTitle("Info");
            items.add(item);
            titles.add("Info");
        }

        if(appInfo.isFlg_ShowPlayerSettings()){
            AppInfoListElement item1 = new AppInfoListElement();
            item1.setTitle("Music Player");
            items.add(item1);
            titles.add("Music");
        }

        if(appInfo.isFlg_ShowAccountSettings()){
            AppInfoListElement item2 = new AppInfoListElement();
            item2.setTitle("Accounts");
            items.add(item2);
            titles.add("Accounts");
        }
    }



    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Log.d("test",titles.get(position));
        // Keys are lowercased and matched by substring, checked in the order info, accounts,
        // music; each fixed key matches exactly one branch.
        String title = titles.get(position).toLowerCase();
        if(title.contains("info")){
            // The About screen gets the whole app info object, including the appID set in
            // getAppInfo.
            ft.replace(R.id.mainView, new AppInfoAbout(appInfo)).addToBackStack(null);
        }else if(title.contains("accounts")){
            ft.replace(R.id.mainView, new AppInfoAccounts()).addToBackStack(null);
        }else if(title.contains("music")){
            ft.replace(R.id.mainView, new AppInfoMusicSettings()).addToBackStack(null);
        }
        ft.commit();
        super.onListItemClick(l, v, position, id);
    }

    public void getAppInfo(){
        WebService webService = new WebService(getActivity().getString(R.string.getAppInfo));
        Map<String, String> params = new HashMap<String, String>();

        params.put("iAppID", appID);
        params.put("iFormID", formID);

        String response = webService.webGet("", params);
        System.out.println("Returns appinfo: " + response);

        try{
            // Only the first container from getImageText is used, and appID is copied onto it. If
            // the response does not parse or the list is null, appInfo keeps its earlier value,
            // which is null on the first start.
            AppInfoObject appInfoObject = new Gson().fromJson(response, AppInfoObject.class);
            if(appInfoObject.getImageText() != null){
                appInfo = appInfoObject.getImageText().get(0);
                appInfo.appID = appID;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
