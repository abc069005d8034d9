package mirenix.bcmeppel.menusections;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.databases.CollectionDatabase;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.collection.CollectionListObject;
import mirenix.bcmeppel.json.collection.CollectionListObject.CollectionListPart;
import mirenix.bcmeppel.json.collection.CollectionsAdapter;
import mirenix.bcmeppel.json.collection.Discography;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Lists the albums from the web service and keeps their images in "collectionTable", rebuilding
 * that table when the stored image URLs no longer match. Tapping an album opens its Discography.
 */
@SuppressWarnings("deprecation")
public class CollectionList extends ListFragment {
    private String title;
    private String appID;
    private String formID;

    private CollectionListObject clo;
    //the items to display
    private List<CollectionListPart> albums;
    //-----------------for loading-----------------------
    private int checkValue=3;
    // Need handler for callbacks to the UI thread
    final Handler mHandler = new Handler();
    // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            // Runs on the thread whose Looper mHandler was bound to when this fragment was
            // constructed, so updateInterface can touch views.
            public void run() {
                updateInterface();
            }
        };

        /**
         * Shown in runDataProcessing and dismissed in updateInterface, once per run.
         */
        private ProgressDialog pd;
        /**
         * urls[i] is the image URL of albums.get(i), null where that album has none.
         */
        private String[] urls;

    public CollectionList(String appID, String formID, String title)
    {
        this.appID = appID;
        this.formID = formID;
        this.title = title;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.albumlist, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        //set the title of the fragment
        TextView view = (TextView)getActivity().findViewById(R.id.albumScreenTitle);
        view.setText(title);

        checkValue = 3;
        //init the array list
        albums = new ArrayList<CollectionListPart>();
        // albums was replaced with an empty list just above because retrieveCollections appends to
        // it; keeping the old list would repeat every album on each start.
        runDataProcessing();
    }

    private void updateInterface() {
        pd.dismiss();

        //get the listview
        ListView listview = getListView();

        //check shared prefs and adjust the size of the listView
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
        boolean visible=app_preferences.getBoolean("playerVis", false);
        // Without a visible player the list fills its parent with no margins; otherwise the
        // layout's own parameters stay.
        if (hadPlayer==false || visible==false)
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            lp.setMargins(0, 0, 0, 0);

            listview.setLayoutParams(lp);
        }

        // The cast needs albums to be an ArrayList; onStart creates one and Gson fills List fields
        // with ArrayList.
        CollectionsAdapter adapter = new CollectionsAdapter(this.getActivity(), (ArrayList<CollectionListObject.CollectionListPart>) albums);

        setListAdapter(adapter);
    }

    //
    //run the process in a new thread
    //
    protected void runDataProcessing()
    {
        //initialize the progress dialog and show it
        //creating params: 1/ where to show the dialog 2/title 3/text 4/ boolean, inderminate? 5/bool cancelable?
        pd = ProgressDialog.show(getActivity(), "One moment please...", "Processing data...", true, false);
        // Network and database work happen on this thread; the result is handed back to the UI
        // thread through mHandler.
        Thread t = new Thread()
        {
            public void run()
            {
                // Gives this thread a Looper so code that needs one can create a Handler here;
                // loop() is not called, so no messages are processed on it.
                Looper.prepare();
                //first, we need to retrieve the links and get the arraylist
                boolean success = retrieveCollections();

                // The cache is only checked and refilled after a successful fetch, so a failed
                // fetch keeps the stored images.
                if (success)
                {
                    //check if paths to collections are the same, if the same user can keep using collections stored in database
                    //otherwise clear database and add new collections
                    boolean refresh = needRefresh();
                    if (refresh == true)
                    {
                        addCollectionsToDatabase();
                    }
                }
                // Posted whether or not the fetch succeeded, so the progress dialog is always
                // dismissed.
                mHandler.post(mUpdateResults);
            }
        };
        t.start();
    }

    //
    //get the list of urls and displaynames from the webservice
    //
    public boolean retrieveCollections() {
        //get the data from the web service using webget
        WebService webservice = new WebService (getActivity().getString(R.string.getalbumsLive));

        //create the map for the paramaters
        Map<String, String> params = new HashMap<String, String>();
        params.put("iAppID", appID);
        params.put("iFormID", formID);
        params.put("iMediaType", "CollectionBasic");
        //do the request
        String response = webservice.webGet("", params);
        System.out.println("Returns: " + response);
        try
        {
            //the respons arrives as single chunk of text, we now need to parse that into more useful data using gson library
            //initialize gson
            clo = new Gson().fromJson(response, CollectionListObject.class);

            //if the service returned no albums, there is nothing to add
            if (clo.getAlbums().size() == 0)
            {
                // An empty response makes albums the empty list and returns false, so the database
                // is left as it is.
                albums = clo.getAlbums();
                return false;
            }
            // Albums are appended to the list created in onStart, keeping the service's order,
            // with a banner row after every third album (rows 3, 7, 11...).
            if ( clo.getAlbums().size() >= 0 && clo.getAlbum(0) != null)
            {
                for (CollectionListPart clPart : clo.getAlbums())
                {
                    if (albums.size() > 0 && albums.size() % checkValue == 0)
                    {
                        CollectionListPart banner = clo.new CollectionListPart();
                        banner.setFlg_flicker("banner");
                        checkValue = checkValue + 4;
                        albums.add(banner);
                    }
                    //add the item to the list
                    albums.add(clPart);
                }
                if (albums.size() >= 0)
                System.out.println("Retrieved albums " + albums.size());
            }

            //build urls list for image download
            urls = new String[albums.size()];

            for (int i=0;i<albums.size();i++)
            {
                urls[i] = albums.get(i).getImage_url();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Parse errors are only printed and true is still returned, so needRefresh runs on
        // whatever albums holds.
        return true;
    }

    //
    //compare the local copies to those in the webservice
    //
    private boolean needRefresh()
    {
        // Returns true when the table must be rebuilt, and drops the table itself in every such
        // case, so addCollectionsToDatabase always inserts into an emptied table.
        CollectionDatabase database = new CollectionDatabase(getActivity());
        database.openDatabase();
        SQLiteDatabase mobDB = database.getDB();

        Cursor cursor;
        try
        {
            cursor = mobDB.query("collectionTable", new String[] {"image", "imageurl"},null,null,null,null,null);
        }
        catch (Exception ex)
        {
            //if we get an exception here, the database does not have the right structure, drop the table and query again
            database.dropTable();
            // After dropTable the query is tried once more with the same columns.
            cursor = mobDB.query("collectionTable", new String[] {"image", "imageurl"},null,null,null,null,null);
        }
        cursor.moveToFirst();
        //check how many rows are in the cursor, if it is 0 return true
        if (cursor.getCount()>0)
        {
            try
            {
                int row = 0;
                for (int x=0; x<albums.size();x++)
                {
                    // Banner rows have no cached row.
                    if (albums.get(x).getFlg_flicker().equalsIgnoreCase("banner"))
                    {
                        continue;
                    }
                    String albumURL = albums.get(x).getImage_url();
                    if (albumURL!= null)
                    {
                        // The albums are compared with the rows in order, so the cache depends on
                        // rows being stored in the same order as the albums. A missing row makes
                        // getString throw, and the catch below forces a refresh.
                        cursor.moveToPosition(row++);

                        int imageNum = cursor.getColumnIndex("imageurl");

                        String dbURL = cursor.getString(imageNum);
                        System.out.println(""+dbURL + " " + albumURL);
                        // The first mismatch rebuilds everything; only when every URL matches are
                        // the cached rows kept.
                        if (dbURL.equals(albumURL))
                        {
                            System.out.println("Same links ,not refreshing");
                        }
                        else
                        {
                            System.out.println("Refreshing list, different links");
                            database.dropTable();
                            cursor.close();
                            database.closeDB();
                            return true;
                        }
                    }
                    else
                    {
                        // Any album without an image URL forces a refresh, so such a collection is
                        // downloaded again on every start.
                        System.out.println("empty url, refreshing");
                        //one of the url's is null and thus couldn't be used as image to download
                        database.dropTable();
                        cursor.close();
                        database.closeDB();
                        return true;
                    }
                }
            }
            catch (Exception ex)
            {
                //drop the table, close the cursor and the database
                database.dropTable();
                cursor.close();
                database.closeDB();
                return true;
            }
        }
        else
        {
            System.out.println("Refreshing list, nothing in cursor");
            database.dropTable();
            cursor.close();
            database.closeDB();
            return true;
        }

        database.closeDB();
        return false;
    }

    //
    //add the collection images to the local database
    //
    public boolean addCollectionsToDatabase()
    {
        int index=0;
        for (CollectionListPart album : albums)
        {
            // Banner entries get no database row.
            if (album.getFlg_flicker().equalsIgnoreCase("banner"))
            {
                continue;
            }
            String imageURL = album.getImage_url();

            if (imageURL==null)
            {
                Log.i("Empty url", "Url lijkt leeg?");
                //if the URL is empty we need to add a blank image to the database
                //so retrieve the drawable and compress it, then add to the database
                //1:get the drawable
                Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.blank);
                //2:convert the drawable to bytearray
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect here.
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                //3:create the variable and insert it to the database
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("image", byteArray);
                // Blank rows are stored with an empty URL.
                dataToInsert.put("imageurl", "");
                String size = ""+byteArray.length;
                dataToInsert.put("filesize", size);

                CollectionDatabase database = new CollectionDatabase(getActivity());
                database.openDatabase();
                SQLiteDatabase db = database.getDB();
                db.insert("collectionTable", null, dataToInsert);

                database.closeDB();
            }
            else
            {
                try
                {
                    //first get the image

                    URL url = new URL(imageURL);

                    URLConnection ucon = url.openConnection();
                    //we need to get the filelength first...
                    int filesize = 0;

                    // getContentLength returns -1 when the server sends no length, and that value
                    // is stored as the file size.
                    filesize = ucon.getContentLength();
                    InputStream istream = ucon.getInputStream();
                    BufferedInputStream bistream = new BufferedInputStream(istream, 1024);
                    //download the image
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                    int current = 0;
                    // Reads one byte at a time from the buffered stream; 1024 is only the starting
                    // capacity and the buffer grows to fit the whole image.
                    while ((current = bistream.read()) != -1) {
                        baf.append((byte) current);
                    }

                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("image", baf.toByteArray());
                    dataToInsert.put("imageurl", album.getImage_url());
                    String size = ""+filesize;
                    dataToInsert.put("filesize", size);

                    CollectionDatabase database = new CollectionDatabase(getActivity());
                    database.openDatabase();
                    SQLiteDatabase db = database.getDB();
                    db.insert("collectionTable", null, dataToInsert);

                    database.closeDB();
                    Log.i("Saved", "Image "+index+" saved to db");
                    // Counts downloaded images only; blank and banner entries are not included, so
                    // the total below can be lower than albums.size().
                    index++;
                }

                catch (Exception ex)
                {
                    // One failed download stops the loop; rows already inserted stay in the table.
                    ex.printStackTrace();
                    //cancel the method and return false
                    return false;
                }
            }
        }
        Log.e("TOTAL ADDED", ""+index+" Added to DB out of a total of "+albums.size());
        return true;
    }

    //
    //called when a listitem in the listfragment is clicked
    //
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // position maps directly onto albums, the same list the adapter was built from.
        CollectionListPart item = albums.get(position);
        String mediaID = ""+ item.getAlbumID();

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter and exit animations, then the pair used when the back stack is popped.
        ft.setCustomAnimations(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // addToBackStack lets Back return to this list, which runs onStart again and reloads the
        // data.
        ft.replace(R.id.mainView, new Discography(appID, formID, title, mediaID)).addToBackStack(null);

        ft.commit();

        super.onListItemClick(l, v, position, id);
    }

}
