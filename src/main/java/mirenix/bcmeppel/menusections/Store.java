/*
 * Shows a store page inside an embedded WebView. On each start it sets the screen title, asks a
 * web service for the store address tied to the app and form IDs, and loads that address if one
 * came back. getStoreURL runs before the WebView is set up and fills the URL field that onStart
 * then reads, so the order of these calls matters. A progress bar follows page loading. Links with
 * an http or https scheme stay in the WebView, while links with other schemes are handed to
 * whatever installed app can view them.
 */
package mirenix.bcmeppel.menusections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.store.StoreObjects;

public class Store extends Fragment {
	
	/**
	 * Both IDs are sent to the store web service as iAppID and iFormID.
	 */
	private String appID;
	private String formID;
	private String title;
	/**
	 * Set only by getStoreURL. It stays null when the response has no store entry with a URL, and
	 * onStart then leaves the WebView unloaded.
	 */
	private String URL;
	private String telephone;
	WebView webview;
	
	public Store(String appID, String formID, String title){
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}
	
	/**
	 * Android needs a public no-argument constructor to recreate a fragment, and a fragment built
	 * this way has null IDs and a null title.
	 */
	public Store(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("fragment added");
		return inflater.inflate(R.layout.store, container, false);
    }
    @Override
    public void onStart() {
      super.onStart();
      final TextView screenTitle = (TextView) getActivity().findViewById(R.id.storeTitle);
      screenTitle.setText(title);
      
      final ProgressBar Pbar = (ProgressBar) getActivity().findViewById(R.id.linkProgress);
      
      /* Call webservice to get the store url */
      this.getStoreURL();
      
      // Without an address, the WebView is not configured or loaded at all.
      if (URL != null){
      	webview = (WebView) getActivity().findViewById(R.id.webview);
      	webview.setWebChromeClient(new WebChromeClient() {
			
      		 @Override
      		 public void onProgressChanged(WebView view, int progress) {
      			 // The bar is shown again when a new load starts after an earlier one has finished
      			 // and hidden it.
      			 if(progress < 100 && Pbar.getVisibility() == ProgressBar.GONE){
      				 Pbar.setVisibility(ProgressBar.VISIBLE);
      			 }
      			 Pbar.setProgress(progress);
      			 if(progress == 100){
      				 Pbar.setVisibility(ProgressBar.GONE);
      			 }
      		 }
		});
      	// Link clicks inside the page go through HelloWebViewClient, which decides between the
      	// WebView and an external app.
      	webview.setWebViewClient(new HelloWebViewClient());
      	webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
      	webview.getSettings().setSupportZoom(true);
      	webview.getSettings().setBuiltInZoomControls(true);
      	webview.getSettings().setDomStorageEnabled(true);
      	webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      	// Each load bypasses the cache, so the store page is fetched fresh every time.
      	webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      	webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      	webview.getSettings().setJavaScriptEnabled(true);
      	webview.getSettings().setUseWideViewPort(true);
      	
      	
      	webview.loadUrl(URL);
      }
    }
    
    /* Calls the webservice to get the store-url. */
    public void getStoreURL(){
        String baseUrl = getActivity().getString(R.string.storelinkLive);
        WebService webService = new WebService(baseUrl);
        
        String response;
        
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("iAppID", appID);
		 params.put("iFormID", formID);
		 response = webService.webGet("", params);
		 System.out.println("Returns: " + response);
		 
		 try {
			Gson gson = new Gson();
			// A response that fails to parse, or a null response, ends in the catch below, and URL
			// and telephone keep their earlier values.
			StoreObjects storeObjects = gson.fromJson(response, StoreObjects.class);
			
			if(storeObjects.getStore() == null){
				System.out.println("Captured empty JSON object. Check response from server");
			}else{
				// Every pass reads the first entry, so the result comes from entry 0 alone: its
				// URL if it has one, otherwise its telephone.
				for(int i = 0; i < storeObjects.getStore().size(); i++){
					if(storeObjects.getStore().get(0).getURL()!=null){
						URL = storeObjects.getStore().get(0).getURL();
						if(!URL.contains("http://") && !URL.contains("https://")){
							URL = "http://" + URL;	 
						}
					}else if(storeObjects.getStore().get(0).getTelephone()!=null){
						telephone = storeObjects.getStore().get(0).getTelephone();
					}
				}
			}
		    } catch (Exception e) {
		            e.printStackTrace();
		    }
    }
    
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            // Otherwise allow the OS to handle it
        	else
        	{
        		// Schemes such as tel: or mailto: are passed to the system as a view intent.
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		try {
        			startActivity(intent);
        		} catch (ActivityNotFoundException e) {
        			// No installed app handles this scheme, so the link does nothing.
        		}
        		// Returning true tells the WebView not to load this URL itself, whether or not an
        		// app accepted the intent.
        		return true;
        	}
            
        }
    }
}
