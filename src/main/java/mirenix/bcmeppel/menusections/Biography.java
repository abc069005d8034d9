/*
 * Shows a biography screen by asking a web service for the entries of one app and form, then
 * showing the first entry's text and image. onStart fills the title, then initBio calls
 * retrieveBio, which stores the Gson-parsed reply in bioData; initBio and then setBioImage read
 * that field, so retrieveBio must run first. The request and the image download run on the thread
 * that calls onStart. BioData and Bio hold the parsed JSON, and Gson fills their fields by
 * matching each field name to a JSON key.
 */
package mirenix.bcmeppel.menusections;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

@SuppressWarnings("deprecation")
public class Biography extends Fragment {
    private ImageView bioImage;

    private TextView titletext;
    private String appID;
    private String formID;
    private String title;
    ImageView bioimage;
    BioData bioData;

    /**
     * appID and formID are sent as the iAppID and iFormID parameters in retrieveBio; title only
     * fills the title view.
     */
    public Biography (String appID, String formID, String title)
    {
        this.appID = appID;
        this.formID = formID;
        this.title = title;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        System.out.println("fragment added");
        return inflater.inflate(R.layout.bio, container, false);
    }

    public void onStart() {
        super.onStart();

        // Views are found through the activity, not the fragment's own view, so the layout
        // inflated in onCreateView must already be attached when onStart runs.
        titletext = (TextView)getActivity().findViewById(R.id.biotitle);
        titletext.setText(title);
        System.out.println(title);

        initBio();
    }

    public void retrieveBio() {
        //get the data from the web service using webget
        WebService webService = new WebService (getActivity().getString(R.string.getbioLive));

        //create the map for the paramaters
        Map<String, String> params = new HashMap<String, String>();
        params.put("iAppID", appID);
        params.put("iFormID", formID);
        //do the request
        String response = webService.webGet("", params);
        System.out.println("Returns: " + response);
        try
        {
            // If parsing throws, bioData keeps its earlier value, which is null on the first
            // start, so initBio returns early and nothing is shown.
            bioData = new Gson().fromJson(response, BioData.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initBio() {
        retrieveBio();
        TextView biotext = (TextView)getActivity().findViewById(R.id.biotext);

        // Without a parsed response or its entry list there is nothing to show.
        if (bioData == null || bioData.getImageText() == null)
        {
            return;
        }

        // An empty entry list leaves the text view unchanged, but setBioImage still runs; it then
        // finds no first entry and loads no image.
        if (bioData.getImageText().size() > 0)
        {
            biotext.setText(bioData.getImageText().get(0).getText());
        }

        setBioImage();

    }

    public void setBioImage() {
        //make the image show
        String usage="";

        //only load the image when the first entry has an image url
        if (bioData.getImageText().size()>0 && bioData.getImageText().get(0).getImage_url() != null)
        {
            // The marker stays an empty string unless this branch runs, so the download below
            // happens only for a first entry that has an image URL.
            usage="True";
        }

        bioImage = (ImageView) getActivity().findViewById(R.id.bio_image);

        // The scale type is set even when no image is loaded, so it also applies to whatever the
        // layout already shows.
        bioImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (usage.equals("True"))
        {
            try{
                String imageURL = bioData.getImageText().get(0).getImage_url().replace(".jpg", "@2x.jpg");
                URL aURL = new URL(imageURL);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // decodeStream returns null when the bytes are not an image, and passing that null
                // to setImageBitmap clears the view.
                Bitmap bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();

                bioImage.setImageBitmap(bm);
            }catch (IOException e) {
                // A bad URL or a network failure is only logged, and the image view keeps its
                // current content.
                Log.e("DEBUGTAG", "Remote Image Exception", e);
            }

        }

    }

    /**
     * Holds the parsed reply; the getter is private but still reachable from the enclosing
     * fragment.
     */
    public class BioData
    {
        private List<Bio> ImageText;

        private List<Bio> getImageText()
        {
            return ImageText;
        }

        public void setImageText(List<Bio> imageText)
        {
            this.ImageText = imageText;
        }

    }
    /**
     * One entry of the reply; this fragment reads only Text and image_url.
     */
    public class Bio
    {
        private int ModImageTextID;
        private String Text;
        private String FileName;
        private int Height;
        private int Width;
        private String image_url;

        public int getModImageTextID()
        {
            return ModImageTextID;
        }
        public void setModImageTextID(int modImageTextID)
        {
            this.ModImageTextID=modImageTextID;
        }
        public String getText()
        {
            return Text;
        }
        public void setText(String text)
        {
            this.Text = text;
        }
        public String getFileName()
        {
            return FileName;
        }
        public void setFileName (String fileName)
        {
            this.FileName=fileName;
        }
        public int getHeight()
        {
            return Height;
        }
        public void setHeight(int height)
        {
            this.Height = height;
        }
        public int getWidth()
        {
            return Width;
        }
        public void setWidth(int width)
        {
            this.Width = width;
        }
        public String getImage_url()
        {
            return image_url;
        }
        public void setImage_url(String image_url)
        {
            this.image_url = image_url;
        }
    }

}
