/*
 * Lists the music albums of an app and form and caches their cover images in a local SQLite table.
 * onStart shows a progress dialog and starts a worker thread that downloads the album list and
 * compares its image URLs with the cache. When they differ, the worker clears the table and stores
 * fresh images. The worker then posts mUpdateResults to mHandler, so updateInterface dismisses the
 * dialog and installs the adapter on the handler's thread. Tapping a row opens SongList for that
 * album.
 */
package mirenix.bcmeppel.menusections;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.databases.AlbumDatabase;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.music.MusicAlbumAdapter;
import mirenix.bcmeppel.json.music.MusicAlbumObject;
import mirenix.bcmeppel.json.music.SongList;

import org.apache.http.util.ByteArrayBuffer;

public class AlbumList extends ListFragment {

    /**
     * Bound to the Looper of the thread that constructs the fragment, which is where
     * updateInterface ends up running.
     */
    final Handler mHandler = new Handler();

    private MusicAlbumObject mao;
    /**
     * Starts empty and is replaced by the parsed list in retrieveAlbums; list row positions index
     * into it.
     */
    private List<MusicAlbumObject.MusicAlbum> albums = new ArrayList<MusicAlbumObject.MusicAlbum>();
    /**
     * Image URL of each album, in the same order as albums.
     */
    private String[] urls;


    private String appID;
    private String formID;
    private String title;
    private ProgressDialog pd;

    public AlbumList(String appID,String formID,String title){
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

        TextView view = (TextView)getActivity().findViewById(R.id.albumScreenTitle);
        view.setText(title);

        runDataProcessing();
    }

    private void updateInterface() {
        this.pd.dismiss();
        ListView listview = this.getListView();
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
        boolean visible = app_preferences.getBoolean("playerVis", false);
        // Without a visible player the list fills its parent with zero margins; otherwise it keeps
        // the layout's own parameters.
        if(!hadPlayer|| !visible){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            listview.setLayoutParams(lp);
        }

        MusicAlbumAdapter adapter = new MusicAlbumAdapter(getActivity(), (ArrayList<MusicAlbumObject.MusicAlbum>)albums);

        this.setListAdapter(adapter);
    }

    protected void runDataProcessing() {
        // Indeterminate and not cancelable, so it stays up until updateInterface dismisses it.
        pd = ProgressDialog.show(getActivity(), "One moment please...",
                "Processing data...", true, false);



        Thread t = new Thread() {
            public void run() {
                // Gives the worker thread its own Looper; loop() is never called, so no messages
                // are handled on it.
                Looper.prepare();
                retrieveAlbums();

                // Images are downloaded only after needRefresh has cleared the cache; the result
                // of addAlbumsToDatabase is not checked.
                if(needRefresh()){
                    addAlbumsToDatabase();
                }


                // Posting to mHandler moves the UI update off the worker thread; it runs even when
                // the fetch or the caching failed.
                mHandler.post(mUpdateResults);
            }
        };
        t.start();
    }

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateInterface();
        }
    };

    public void retrieveAlbums() {


        WebService webService = new WebService(getActivity().getString(R.string.getalbumsLive));
        Map<String, String> params = new HashMap<String, String>();

        params.put("iAppID", appID);
        params.put("iFormID", formID);
        params.put("iMediaType","Music");


        String response = webService.webGet("", params);
        System.out.println("Returns: " + response);

        try{
            mao = new Gson().fromJson(response, MusicAlbumObject.class);
            // albums is replaced only when the parsed object has a non-null first album; if
            // parsing or this check throws, the exception is printed and albums keeps its earlier
            // contents.
            if(mao.getAlbums().size() >= 0 && mao.getAlbum(0) != null){
                albums = mao.getAlbums();
                if(albums.size()>=0){
                    System.out.println("Retrieved albums");
                }
            }

            urls = new String[albums.size()];
            int i=0;

            while(i < albums.size()) {
                urls[i] = albums.get(i).getImage_url();
                i++;
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }


    // Compares cached image URLs with the retrieved albums; drops the cache when they differ
    private boolean needRefresh(){
        AlbumDatabase database = new AlbumDatabase(getActivity());

        database.openDatabase();
        SQLiteDatabase mobDB = database.getDB();
        Cursor cursor;
        try{
            // If the query throws, the table is dropped through AlbumDatabase and the same query
            // is tried once more; a second failure propagates out of the worker.
            cursor = mobDB.query("imageTable",new String[] {"image", "imageurl"}, null, null, null, null, null);
        }catch(Exception e){
            database.dropTable();
            cursor = mobDB.query("imageTable",new String[] {"image", "imageurl"}, null, null, null, null, null);
        }

        cursor.moveToFirst();
        if(cursor.getCount()>0){
            int x = 0;
            try{
                // Albums and cached rows are compared by position, album x against row x. Example:
                // cached URLs A, B with albums A, B gives false; albums B, A gives true on the
                // first row. Cached rows beyond the album count are never checked.
                while (x<albums.size()){
                    String albumURL = albums.get(x).getImage_url();

                    cursor.moveToPosition(x);
                    int imageNum = cursor.getColumnIndex("imageurl");
                    String dbURL = cursor.getString(imageNum);
                    System.out.println(dbURL+" "+albumURL);
                    if(dbURL.equals(albumURL))
                    {
                        System.out.println("Same links ,not refreshing");

                    } else
                    {
                        System.out.println("Refreshing list, different links");
                        database.dropTable();
                        cursor.close();
                        database.closeDB();
                        return true;
                    }
                    x++;
                }
            }catch(Exception e){
                database.dropTable();
                cursor.close();
                database.closeDB();
                return true;
            }
            cursor.close();
            database.closeDB();
            return false;
        }else{
            // An empty cache always counts as needing a refresh.
            System.out.println("Refreshing list, nothing in cursor");
            database.dropTable();
            cursor.close();
            database.closeDB();
            return true;
        }
    }

    public boolean addAlbumsToDatabase(){

        for(MusicAlbumObject.MusicAlbum album : albums){
            String imageURL = album.getImage_url();
            // A missing URL stops the loop with false; images already stored for earlier albums
            // stay in the table.
            if(imageURL == null)
                return false;

            imageURL = imageURL.replace(".jpg", "@2x.jpg");
            try{
                URL url = new URL(imageURL);
                URLConnection ucon = url.openConnection();
                int filesize = ucon.getContentLength();

                InputStream   istream = ucon.getInputStream();
                BufferedInputStream bistream = new BufferedInputStream(istream,1024);
                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int current = 0;
                // Bytes are read one at a time into a buffer that starts at 1024 bytes and grows
                // as needed.
                while((current=bistream.read())!=-1){
                    baf.append((byte)current);
                }

                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("image", baf.toByteArray());
                // The unmodified URL is stored, because needRefresh compares rows against the
                // album's own image URL.
                dataToInsert.put("imageurl",album.getImage_url());
                // getContentLength gives -1 when the server sends no length, which is stored as
                // the text "-1".
                String size = filesize+"";
                dataToInsert.put("filesize",size);

                // Each album opens and closes its own database connection for a single insert.
                AlbumDatabase database = new AlbumDatabase(getActivity());
                database.openDatabase();
                SQLiteDatabase db = database.getDB();
                db.insert("imageTable",null,dataToInsert);
                database.closeDB();
            }
            catch(Exception e){
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MusicAlbumObject.MusicAlbum item = albums.get(position);

        String albumid = item.getAlbumID() + "";
        String flickr = item.getFlg_flicker() + "";
        String feed = item.getFeedID() + "";

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // Added to the back stack, so Back returns to this album list.
        ft.replace(R.id.mainView,new SongList(appID,formID,title,albumid,flickr,feed,"Music")).addToBackStack(null);
        ft.commit();
        super.onListItemClick(l, v, position, id);
    }


}
