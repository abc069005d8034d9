/*
 * Holds app-wide state for the Android application: a static reference set in onCreate, an app ID
 * and a sponsor list. loadSponsorenImages starts one background task per sponsor, and each task
 * downloads a JPEG built from appID and the sponsor's image ID, decodes it and stores the bitmap
 * on the sponsor at its list position.
 */
package mirenix.bcmeppel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MobowskiMain extends Application {

    public int appID;
    /**
     * Null until onCreate runs; getInstance returns it from any instance.
     */
    private static MobowskiMain singleton;
    public MainActivity mainActivity;
    private ArrayList<Sponsor> sponsoren;

    public void setSponsoren(ArrayList<Sponsor> sponsoren){this.sponsoren = sponsoren;}

    public ArrayList<Sponsor> getSponsoren(){
        // Creates an empty list on first use, so callers never receive null.
        if(sponsoren == null)
        {
            sponsoren = new ArrayList<Sponsor>();
        }
        return sponsoren;
    }


    public MobowskiMain getInstance(){
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        Log.e("Test","Check die app dan");
    }


    public void loadSponsorenImages()
    {
        // The list must be set or fetched through getSponsoren first, or size() throws.
        for(int i = 0; i< sponsoren.size();i++)
        {
            // arguments: sponsor, image id, position in the list
            new DownloadImagesTask().execute(sponsoren.get(i), sponsoren.get(i).getImageID(),i);
        }
    }

    public class DownloadImagesTask extends AsyncTask<Object, Void, Bitmap> {

        protected Bitmap doInBackground(Object... params) {

            URL aURL = null;
            Bitmap bitmap = null;
            try {
                aURL = new URL("http://www.media-host.example/service/media/"+appID+"/"+params[1]+"_11@2x.jpg");
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
                Sponsor sponsor = (Sponsor)params[0];
                sponsor.image = bitmap;
                // The third argument is the boxed position i, unboxed here to replace the entry
                // the task was started for.
                sponsoren.set((int)params[2],sponsor);
                // decodeStream gives null for data that is no image.
                if(bitmap != null)
                {
                    Log.e("Image set","width: " +sponsoren.get((int)params[2]).image.getWidth());
                }

            } catch (IOException e) {
                Log.e("DEBUGTAG", "Remote Image Exception", e);
                // A failure while connecting or reading leaves the sponsor's image untouched, and
                // the task yields null.
                bitmap = null;
            }
            return bitmap;
        }
    }
}
