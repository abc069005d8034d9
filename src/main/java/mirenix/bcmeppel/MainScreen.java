/*
 * Fetches the app's home-screen configuration from a web service and turns it into eighteen menu
 * icons, a rotating header banner, the music player's visibility and its song list. On first
 * creation onCreateView starts MusicService and runDataProcessing, which shows a progress dialog
 * while a worker thread parses the JSON into mso. It then posts updateInterface to the main thread
 * through mHandler. updateInterface fills the icon slots with initMainScreen, which also binds the
 * service, then loads the banner and dismisses the dialog. A tap goes from clickedMainIcon to
 * openCorrectIntent, which picks a screen from the slot's module number and swaps it into
 * mainView.
 */
package mirenix.bcmeppel;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.agenda.AgendaPast;
import mirenix.bcmeppel.json.mainscreen.MainScreenObjects;
import mirenix.bcmeppel.json.music.SingleSongInfo;
import mirenix.bcmeppel.json.store.StoreObjects;
import mirenix.bcmeppel.menusections.Agenda;
import mirenix.bcmeppel.menusections.AlbumList;
import mirenix.bcmeppel.menusections.AppInfo;
import mirenix.bcmeppel.menusections.Biography;
import mirenix.bcmeppel.menusections.CollectionList;
import mirenix.bcmeppel.menusections.FanWall;
import mirenix.bcmeppel.menusections.LinksListAndViewer;
import mirenix.bcmeppel.menusections.NewsList;
import mirenix.bcmeppel.menusections.PhotoAlbumList;
import mirenix.bcmeppel.menusections.Store;
import mirenix.bcmeppel.menusections.VideoList;
import mirenix.bcmeppel.service.MusicService;
import mirenix.bcmeppel.voetbal.teams.ChosenTeamsList;

/**
 * Home screen fragment showing the configurable menu icons.
 */
public class MainScreen extends Fragment {

    /**
     * Image button ids in slot order, eighteen in all; slot i pairs with texts[i], titles[i] and
     * the i-th icon in the server's list, and the array's length sets how many slots
     * initMainScreen walks.
     */
    private static final int[] buttons = new int[]{R.id.ic_a, R.id.ic_b, R.id.ic_c, R.id.ic_d, R.id.ic_e, R.id.ic_f, R.id.ic_g, R.id.ic_h, R.id.ic_i, R.id.ic_j, R.id.ic_k, R.id.ic_l, R.id.ic_m, R.id.ic_n, R.id.ic_o, R.id.ic_p, R.id.ic_q, R.id.ic_r};
    /**
     * Label ids, parallel to buttons, so both arrays must keep the same length and order.
     */
    private static final int[] texts = new int[]{R.id.lb_a, R.id.lb_b, R.id.lb_c, R.id.lb_d, R.id.lb_e, R.id.lb_f, R.id.lb_g, R.id.lb_h, R.id.lb_i, R.id.lb_j, R.id.lb_k, R.id.lb_l, R.id.lb_m, R.id.lb_n, R.id.lb_o, R.id.lb_p, R.id.lb_q, R.id.lb_r};
    private static final Class[] classes = new Class[]{Filler.class, SingleSongInfo.class, Biography.class, AlbumList.class, Filler.class, Filler.class, NewsList.class, AgendaPast.class, AppInfo.class, LinksListAndViewer.class, FanWall.class, MainScreen.class, MainScreen.class, Store.class, ChosenTeamsList.class};
    ImageView menuimage;
    boolean hasPlayer;
    private String appID;
    /**
     * Scratch values for the slot initMainScreen is filling; "leeg" marks that the server gave no
     * value and is restored after every slot.
     */
    private String buttext = "leeg", buttype = "leeg";
    /**
     * Titles per slot, handed to the screen that openCorrectIntent opens.
     */
    private String[] titles = new String[buttons.length];
    /**
     * One FormData is appended for each icon whose form fields parsed, in icon order;
     * clickedMainIcon and openCorrectIntent read it by slot number.
     */
    private ArrayList<FormData> forms = new ArrayList<>();
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; stays null until the bind
     * from initMainScreen completes.
     */
    private MusicService mService;
    /**
     * True when the config parsed but had no icon list; initMainScreen then skips filling the
     * slots.
     */
    boolean standard = false;
    /**
     * Read from the "hasplayer" preference and combined with the config's player list in
     * updateInterface.
     */
    private boolean hadPlayer;
    /**
     * Number of spacer slots from the last slot pass; it decides which bottom rows are hidden and
     * caps the slot index openCorrectIntent accepts.
     */
    private int invisible = 0;
    /**
     * Chooses between startSong and preparePlayer once the service connects.
     */
    private boolean autostart = false;
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    /**
     * Created while the fragment is built on the main thread, so runnables posted from the worker
     * thread run there.
     */
    final Handler mHandler = new Handler();
    /**
     * Parsed home config; written on the worker thread and read on the main thread only after the
     * post, and left unassigned when fromJson fails.
     */
    private MainScreenObjects mso;
    /**
     * Shown by runDataProcessing and dismissed on both paths through updateInterface.
     */
    private ProgressDialog pd;

    /**
     * All loading happens only on first creation; when state is restored, only the layout is
     * inflated and no request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            //App ID
            MainActivity main = (MainActivity) getActivity();
            // appID must be read before runDataProcessing, because the request sends it.
            appID = main.getAppID();
            main.setCameFromPastAgenda(false);

            SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            autostart = app_preferences.getBoolean("autostart", true);
            // The stored "autostart_user" flag, false when absent, is the value autostart keeps.
            autostart = app_preferences.getBoolean("autostart_user", false);
            System.out.println("mainscreen: autostart: " + app_preferences.getBoolean("autostart", true) + " autostart_user: " + app_preferences.getBoolean("autostart_user", false));
            hadPlayer = app_preferences.getBoolean("hasplayer", false);
            // The service is started here and only bound later, so it keeps running after this
            // fragment unbinds.
            getActivity().startService(new Intent(getActivity(), MusicService.class));
            runDataProcessing();
        }
        return inflater.inflate(R.layout.mainscreen, container, false); // Inflate the layout for this fragment
    }

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateInterface();
        }

    };

    /**
     * Runs on the main thread after retrieveMainScreenConfig. Without mso the layout stays as it is.
     */
    private void updateInterface() {
        // Without a config the dialog still has to be dismissed, and returning here avoids every
        // later mso access.
        if (mso == null) {
            pd.dismiss();
            return;
        }
        FrameLayout mainScreen = (FrameLayout) getActivity().findViewById(R.id.mainScreenLayout);
        mainScreen.setBackgroundResource(R.drawable.wallpaper);
        // Three cases: an empty player list with hadPlayer true shows the player in its closed
        // state (closedplayer visible, openplayer gone); hadPlayer false hides the player whatever
        // the list holds; otherwise, with hadPlayer true and songs present, the player is simply
        // shown.
        if (mso.getHome().getPlayer().size() == 0 && hadPlayer) {
            if (getActivity().findViewById(R.id.music_player_fragment) != null) {
                getActivity().findViewById(R.id.music_player_fragment).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.openplayer).setVisibility(View.GONE);
                getActivity().findViewById(R.id.closedplayer).setVisibility(View.VISIBLE);
            }
        } else if (!hadPlayer) {
            if (getActivity().findViewById(R.id.music_player_fragment) != null) {
                getActivity().findViewById(R.id.music_player_fragment).setVisibility(View.GONE);
            }
        } else {
            if (getActivity().findViewById(R.id.music_player_fragment) != null) {
                getActivity().findViewById(R.id.music_player_fragment).setVisibility(View.VISIBLE);
            }

        }
        // Slots are filled before the banner, and initMainScreen binds the service whose callback
        // reads mso, so this must run only after mso is set.
        initMainScreen();
        setMenuImage();
        pd.dismiss();
    }

    protected void runDataProcessing() {
        // Indeterminate (true) and not cancelable (false), so the user waits until updateInterface
        // dismisses it.
        pd = ProgressDialog.show(getActivity(),
                "One moment please...", "Processing data...", true,
                false);
        Thread t = new Thread() {
            public void run() {
                // retrieveMainScreenConfig may build a Toast on this thread, which needs a prepared Looper.
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                // Blocking network request, so it runs off the main thread.
                retrieveMainScreenConfig();
                // After processing is done update the view
                mHandler.post(mUpdateResults);
            }
        };
        t.start(); // Start the operation
    }

    /**
     * The connection callback fires later on the main thread; each call to initMainScreen binds
     * again.
     */
    private void doBindService() {
        getActivity().bindService(new Intent(getActivity(), MusicService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Method to initialize the mainscreen.
     */
    public void initMainScreen() {

        // In standard mode the slot pass is skipped and invisible keeps its earlier value, 0 on
        // first load.
        if (!standard) {
            //All button information
            invisible = 0;
            // Slots past the server's icon list throw inside the try. They keep the "leeg" values
            // the fields start with or were reset to at the end of the previous pass, so they
            // render as spacers and count as invisible.
            for (int i = 0; i < buttons.length; i++) {
                try {
                    // get(i) throws once i passes the end of the server's icon list; the outer
                    // catch then leaves both scratch values at "leeg".
                    buttype = mso.getHome().getIcon().get(i).getIconName();
                    buttext = mso.getHome().getIcon().get(i).Title;
                    titles[i] = buttext;
                    // A failure here keeps the slot's image and title but adds no FormData for it.
                    try {
                        int formID = mso.getHome().getIcon().get(i).getFormID();
                        int si = mso.getHome().getIcon().get(i).getScreenIndex();
                        int mi = mso.getHome().getIcon().get(i).getFK_ModuleID();
                        String type = mso.getHome().getIcon().get(i).getMediaType();
                        FormData form = new FormData(si, mi, formID, type);
                        forms.add(form);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                }

                // A slot with no icon name gets the spacer drawable and counts toward invisible.
                if (buttype.equalsIgnoreCase("leeg")) {
                    buttype = "mainicon_spacer";
                    invisible++;
                }
                // A blank label keeps the text row's height for spacer slots.
                if (buttext.equalsIgnoreCase("leeg")) {
                    buttext = " ";
                }

                //convert mainScreenButton string to corresponding id of button
                int typeID = this.getResources().getIdentifier(buttype.toLowerCase(), "drawable", this.getActivity().getPackageName());

                // Views are looked up in the activity's hierarchy, so the mainscreen layout must
                // already be attached.
                ImageButton button = (ImageButton) getActivity().findViewById(buttons[i]);
                TextView textv = (TextView) getActivity().findViewById(texts[i]);

                // A slot whose button or label is absent is logged and left untouched.
                if (button == null) {
                    System.out.println("Button " + i + " is leeg " + buttons[i]);

                } else if (textv == null) {
                    System.out.println("textview " + i + " is leeg " + texts[i]);
                } else {
                    button.setImageResource(typeID);
                    textv.setText(buttext);
                    textv.setTypeface(null, Typeface.BOLD);
                }
                // The reset makes the next slot start from "leeg", so a failing lookup there shows
                // a spacer and not this slot's values.
                buttext = "leeg";
                buttype = "leeg";

            }
        }

        //Invisibling the linearlayouts with empty pictures in them
        if (invisible > 2)

        {
            // Rows are hidden from the bottom up as spacers pile up; for example, with 10 icons
            // invisible is 8, so this row and the _two row are hidden and lastMainPics stays
            // visible.
            LinearLayout pics = (LinearLayout) getActivity().findViewById(R.id.lastMainPics_three);
            LinearLayout filler = (LinearLayout) getActivity().findViewById(R.id.lastMainFiller_three);
            pics.setVisibility(View.GONE);
            filler.setVisibility(View.GONE);

        }

        // Needs more than six spacers, for example 11 or fewer icons.
        if (invisible > 6)

        {
            LinearLayout pics = (LinearLayout) getActivity().findViewById(R.id.lastMainPics_two);
            LinearLayout filler = (LinearLayout) getActivity().findViewById(R.id.lastMainFiller_two);
            pics.setVisibility(View.GONE);
            filler.setVisibility(View.GONE);

        }

        // Needs more than ten spacers, that is 7 or fewer icons.
        if (invisible > 10)

        {
            LinearLayout pics = (LinearLayout) getActivity().findViewById(R.id.lastMainPics);
            LinearLayout filler = (LinearLayout) getActivity().findViewById(R.id.lastMainFiller);
            pics.setVisibility(View.GONE);
            filler.setVisibility(View.GONE);
        }
        // Binding here, after slots are filled, means onServiceConnected always sees a parsed mso.
        doBindService();
    }

    /**
     * Method to retrieve the home screen config from the webservice
     */
    public void retrieveMainScreenConfig() {
        // Runs on the worker thread; the endpoint comes from a string resource, and the request
        // sends the app id, a fixed user id of "1" and an empty culture name.
        WebService webService = new WebService(getActivity().getString(R.string.mainscreenLive));
        Map<String, String> params = new HashMap<>();
        params.put("iAppID", appID);
        params.put("iUserID", "1");
        params.put("strCulName", "");
        String response = webService.webGet("", params);
        System.out.println("Returns: " + response);

        try {
            Gson gson = new Gson();
            mso = gson.fromJson(response,
                    MainScreenObjects.class);
            // A response that parses but has no icon list switches to standard mode; mso itself is
            // kept, so the player and header parts still apply.
            if (mso.Home.Icon == null) {
                Toast
                        .makeText(
                                getActivity(),
                                "Failure to load Mainscreen config. Loaded default.", Toast
                                        .LENGTH_LONG).show();
                standard = true;
            }
        } catch (Exception e) {
            // A parse error leaves mso unassigned, which is null on first load, so updateInterface
            // only dismisses the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Header images rotate through MainActivity.headerInt, which lives on the activity, so each
     * new home-screen load shows the next banner; nothing changes when the config has no headers.
     */
    public void setMenuImage() {

        //Check after refresh if there is an image url in the downloaded JSON
        String usage = "";
        MainActivity main = (MainActivity) getActivity();


        // The index is read before the size check and is used as-is for the get below.
        int index = main.headerInt;

        if (mso.getHome().getHeader().size() > 0) {
            usage = "True";

        } else {
            usage = "False";

        }

        //MENU IMAGE
        //=================
        menuimage = (ImageView) getActivity().findViewById(R.id.menu_image);
        menuimage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (usage.equals("True")) {

            try {

                //Try the retina (@2x) version of the banner first.
                String imageURL = mso.getHome().getHeader().get(index).getImage_url().replace(".jpg", "@2x.jpg");

                // Synchronous download, here on the main thread, since updateInterface calls this.
                URL aURL = new URL(imageURL);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                Bitmap bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
                menuimage.setImageBitmap(bm);
            } catch (IOException e) {

                Log.e("DEBUGTAG", "Remote Image Exception", e);

                try {

                    String imageURL = mso.getHome().getHeader().get(index).getImage_url();
                    URL aURL = new URL(imageURL);
                    URLConnection conn = aURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    Bitmap bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                    menuimage.setImageBitmap(bm);
                } catch (IOException e2) {
                }
            }

            //if last image return to first header image.
            if (index + 1 < mso.getHome().getHeader().size()) {
                main.headerInt++;
            } else {
                main.headerInt = 0;
            }
        }
    }

    /**
     * Method to determine what intent to go to
     */
    public void openCorrectIntent(int index, int module) {

        System.out.println("Button pressed: " + index + " " + buttons.length + " " + this.invisible);
        // Only slots below the spacer count pass; with 12 icons invisible is 6, so slots 0 to 11
        // are accepted.
        if (index < buttons.length - this.invisible) {

            FormData form = forms.get(index);
            System.out.println("Form id is: " + form.getFormID());
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            String formID = form.getFormID() + "";
            String title = titles[index];

            switch (module) {
                case 2: /*BIOGRAPHY*/
                    ft.replace(R.id.mainView, new Biography(appID, formID, title)).addToBackStack(null);
                    ft.commit();

                    break;
                // Media type matches are exact and case-sensitive; a type other than these four
                // opens nothing.
                case 3:/*MEDIA MODULE*/

                    System.out.println(form.getMediaType());
                    if (form.getMediaType().equals("Music")) {
                        ft.replace(R.id.mainView, new AlbumList(appID, formID, title)).addToBackStack(null);
                        ft.commit();
                    }
                    if (form.getMediaType().equals("CollectionBasic")) {
                        ft.replace(R.id.mainView, new CollectionList(appID, formID, title)).addToBackStack(null);
                        ft.commit();
                    }
                    if (form.getMediaType().equals("Photo")) {
                        ft.replace(R.id.mainView, new PhotoAlbumList(appID, formID, title)).addToBackStack(null);
                        ft.commit();
                    }
                    if (form.getMediaType().equals("Video")) {
                        ft.replace(R.id.mainView, new VideoList(appID, formID, title)).addToBackStack(null);
                        ft.commit();
                    }

                    break;
                case 6: /*NEWS*/
                    ft.replace(R.id.mainView, new NewsList(appID, formID, title)).addToBackStack(null);
                    ft.commit();

                    break;
                case 7: /*Agenda*/
                    ft.replace(R.id.mainView, new Agenda(appID, formID, title)).addToBackStack(null);
                    ft.commit();

                    break;
                case 8: /* APPINFO*/
                    ft.replace(R.id.mainView, new AppInfo(appID, formID, title)).addToBackStack(null);
                    ft.commit();

                    break;
                case 9:  /*LINKS*/
                    ft.replace(R.id.mainView, new LinksListAndViewer(appID, formID, title)).addToBackStack(null);
                    ft.commit();

                    break;
                case 10: /*FANWALL*/
                    ft.replace(R.id.mainView, new FanWall(appID, formID, title, facebook)).addToBackStack(null);
                    ft.commit();

                    break;
                case 13:

                    // For this app id the button plays a fixed audio stream through the bound
                    // service instead of opening a screen.
                    if (appID.equalsIgnoreCase("127")) {
                        try {
                            mService.stopSong();
                            mService.startSong("http://icecast.streamone.nl/pXsb3sihz9", "Stream");

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //checking if store module can directly call instead of showing a listview.
                        if (findPhoneNumber(formID) != null) {
                            MainActivity main = (MainActivity) getActivity();
                            main.phoneOption(findPhoneNumber(formID));

                        } else {

                            ft.replace(R.id.mainView, new Store(appID, formID, title)).addToBackStack(null);
                            ft.commit();
                        }

                    }
                    break;
                case 14: /*TEAMS*/
                    // This screen takes only the form id, not the app id or title.
                    ft.replace(R.id.mainView, new ChosenTeamsList(formID)).addToBackStack(null);

                    ft.commit();
                    break;
            }

        }
    }

    /**
     * Returns the first store entry's telephone that is not null; it returns null when no entry
     * has one, when the store list is absent, or when the request or parse throws. The request is
     * synchronous on the calling thread.
     */
    public String findPhoneNumber(String formID) {
        WebService webService = new WebService(getActivity().getString(R.string.storelinkLive));
        Map<String, String> params = new HashMap<>();
        params.put("iAppID", appID);
        params.put("iFormID", formID);
        String response = webService.webGet("", params);

        System.out.println("Returns: " + response);
        try {
            Gson gson = new Gson();
            StoreObjects storeObjects = gson.fromJson(response,
                    StoreObjects.class);
            if (storeObjects.getStore() != null) {
                for (int i = 0; i < storeObjects.getStore().size(); i++) {

                    if (storeObjects.getStore().get(i).getTelephone() != null) {
                        return storeObjects.getStore().get(i).getTelephone();
                    }
                }
            } else {
                System.out.println("Captured empty JSON object. Check response from server");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clickedMainIcon(View v) {
        // Each case maps a button id to its slot number, 0 for ic_a through 17 for ic_r, and acts
        // only when forms has an entry at that slot.
        System.out.println("Knop pressed, dat wel." + this.forms.size());
        switch (v.getId()) {
            case R.id.ic_a:

                if (this.forms.size() > 0) {
                    FormData form = this.forms.get(0);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(0, form.getModuleIndex());
                }
                break;
            case R.id.ic_b:
                if (this.forms.size() > 1) {
                    FormData form = this.forms.get(1);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(1, form.getModuleIndex());
                }
                break;
            case R.id.ic_c:
                if (this.forms.size() > 2) {
                    FormData form = this.forms.get(2);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(2, form.getModuleIndex());
                }
                break;
            case R.id.ic_d:
                if (this.forms.size() > 3) {
                    FormData form = this.forms.get(3);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(3, form.getModuleIndex());
                }
                break;
            case R.id.ic_e:
                if (this.forms.size() > 4) {
                    FormData form = this.forms.get(4);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(4, form.getModuleIndex());
                }
                break;
            case R.id.ic_f:
                if (this.forms.size() > 5) {
                    FormData form = this.forms.get(5);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(5, form.getModuleIndex());
                }
                break;
            case R.id.ic_g:
                if (this.forms.size() > 6) {
                    FormData form = this.forms.get(6);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(6, form.getModuleIndex());
                }
                break;
            case R.id.ic_h:
                if (this.forms.size() > 7) {
                    FormData form = this.forms.get(7);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(7, form.getModuleIndex());
                }
                break;
            case R.id.ic_i:
                if (this.forms.size() > 8) {
                    FormData form = this.forms.get(8);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(8, form.getModuleIndex());
                }
                break;
            case R.id.ic_j:
                if (this.forms.size() > 9) {
                    FormData form = this.forms.get(9);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(9, form.getModuleIndex());
                }
                break;
            case R.id.ic_k:
                if (this.forms.size() > 10) {
                    FormData form = this.forms.get(10);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(10, form.getModuleIndex());
                }
                break;
            case R.id.ic_l:
                if (this.forms.size() > 11) {
                    FormData form = this.forms.get(11);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(11, form.getModuleIndex());
                }
                break;
            case R.id.ic_m:
                if (this.forms.size() > 12) {
                    FormData form = this.forms.get(12);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(12, form.getModuleIndex());
                }
                break;
            case R.id.ic_n:
                if (this.forms.size() > 13) {
                    FormData form = this.forms.get(13);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(13, form.getModuleIndex());
                }
                break;
            case R.id.ic_o:
                if (this.forms.size() > 14) {
                    FormData form = this.forms.get(14);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(14, form.getModuleIndex());
                }
                break;
            case R.id.ic_p:
                if (this.forms.size() > 15) {
                    FormData form = this.forms.get(15);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(15, form.getModuleIndex());
                }
                break;
            case R.id.ic_q:
                if (this.forms.size() > 16) {
                    FormData form = this.forms.get(16);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(16, form.getModuleIndex());
                }
                break;
            case R.id.ic_r:
                if (this.forms.size() > 17) {
                    FormData form = this.forms.get(17);
                    System.out.println("Form ID = " + form.getFormID());
                    this.openCorrectIntent(17, form.getModuleIndex());
                }
                break;
        }

    }

    public String getAppID() {
        return appID;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {

            // The cast requires MusicService to return its MyBinder from onBind.
            mService = ((MusicService.MyBinder) binder).getService();
            if (mService != null) {
                System.out.println("S filled - Main");
                // The song list is rebuilt only when the config has player entries and the first
                // has a song URL.
                if (mso.getHome().getPlayer().size() > 0 && mso.getHome().getPlayer().get(0).getSong_url() != null) {
                    if (mService != null) {
                        // Both lists are cleared first so songs from an earlier bind don't mix
                        // with this config's list.
                        mService.resetSongList();
                        mService.resetSongTitles();
                        for (int i = 0; i < mso.getHome().getPlayer().size(); i++) {
                            mService.addToSongs(mso.getHome().getPlayer().get(i).getSong_url());
                            mService.addToTitles(mso.getHome().getPlayer().get(i).getTrack_Name());
                            System.out.println("Added song : " + mso.getHome().getPlayer().get(i).getTrack_Name() + "    URL : " + mso.getHome().getPlayer().get(i).getSong_url());

                        }
                        // The first track becomes current, whether it autostarts or is only
                        // prepared.
                        mService.setSongTitle(mService.getTitleFromList(0));
                        System.out.println(mService.getSongFromList(0));
                        if (autostart) {
                            System.out.println("Autostart mainscreen = true?");
                            mService.startSong(mService.getSongFromList(0), mService.getTitleFromList(0));
                        } else {
                            mService.preparePlayer(mService.getSongFromList(0), mService.getTitleFromList(0));
                        }
                    } else {
                        System.out.println("S is leeg");
                    }

                }

            } else {
                System.out.println("S empty");
            }
        }

        // Android calls this only when the service connection is lost unexpectedly; clearing
        // mService stops later calls on the stale instance.
        public void onServiceDisconnected(ComponentName className) {

            mService = null;

        }

    };

}
