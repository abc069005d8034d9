/*
 * Shows a single video: onStart fills in the titles and calls runDataProcessing, which opens a
 * progress dialog and downloads the thumbnail on a worker thread. The worker posts mUpdateResults
 * to mHandler, so updateInterface runs on the thread that created the fragment. It sets the
 * thumbnail, makes it open the video's watch page, loads a CommentsPage into the comments area,
 * reveals the main container and dismisses the dialog. thumbnail is written by the worker and read
 * by updateInterface, which the post orders after the download.
 */
package mirenix.bcmeppel.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.menusections.VideoList;

public class SingleVideoOverview extends Fragment {
		
	private VideoList.VideoListObject video;
	private String title;
	private Bitmap thumbnail;
	private String formID;
	private String appID;
	private String mediaID;
	private ProgressDialog pd;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, which is where
	 * mUpdateResults then runs.
	 */
	final Handler mHandler = new Handler();
	
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateInterface();
	    }
	};
	
	public SingleVideoOverview(String appID, String formID, String title, VideoList.VideoListObject video) {
		this.appID = appID;
		this.formID = formID;
		this.title = title;
		this.video = video;
		// The video's id is stored as mediaID; the link, not the id, forms the YouTube URLs.
		mediaID = video.getId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.singlevideo, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		TextView screenTitle = (TextView) getActivity().findViewById(R.id.video_view_title);
		screenTitle.setText(title);
		TextView videoTitle = (TextView) getActivity().findViewById(R.id.video_title);
		videoTitle.setText(video.getTitle());
		// onStart runs every time the fragment starts, so the thumbnail is downloaded again each
		// time.
		runDataProcessing();
	}
	
	private void updateInterface(){
			ImageButton videoThumb = (ImageButton) getActivity().findViewById(R.id.video_thumb_big);
			// If the download failed, thumbnail is still null (or the previous image), and the
			// button shows that.
			videoThumb.setImageBitmap(thumbnail);
			videoThumb.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).stoppedByUser = false;
					
	            	String videoId = video.getLink();
					// The link is used as the YouTube video id, for example link abc gives
					// watch?v=abc.
					String url = "http://www.youtube.com/watch?v=" + videoId;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
					
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// replace swaps out any comments fragment already in commentspart.
			ft.replace(R.id.commentspart, new CommentsPage(appID, formID, video.getId(), video.getFeedID(), "Feeds", video.getTitle()));
			ft.commit();
			getActivity().findViewById(R.id.videoMainContainer).setVisibility(View.VISIBLE);
	    // Closes the dialog that runDataProcessing opened.
	    pd.dismiss();     
	}
	
	protected void runDataProcessing(){
	    // Indeterminate and not cancelable. updateInterface dismisses it, or the next run does.
	    if (pd != null)
	    	pd.dismiss();
	    pd = ProgressDialog.show(getActivity(), "One moment please...", "Processing data...", true, false);           	  
	    Thread t = new Thread() {
	        public void run() {
	        	// Gives the worker thread a Looper, then downloads and posts the UI update.
	        	Looper.prepare();
            	setUpView();	
	            mHandler.post(mUpdateResults);
	        }
	    };
	    t.start();
	}
	
	public void setUpView(){	
		try {
			 // 0.jpg is the larger still for the same id that updateInterface opens.
			 String url = "http://i.ytimg.com/vi/" + video.getLink() + "/0.jpg";	 
			 System.out.println("Link is " + url);
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			thumbnail = bm;
	
		} catch (Exception e) {
			// On failure, the exception is printed and updateInterface still runs.
			e.printStackTrace();
		}
	}
	
}
