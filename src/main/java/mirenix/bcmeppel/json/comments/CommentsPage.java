/*
 * A list screen that fetches comments from a web service in onStart, parses them with Gson and
 * shows them through CommentAdapter. It also wires the post button and, when likes are on, the
 * like button. Each constructor sets a different mix of dataType, feedID, parentMessage,
 * likesEnabled and mediaTitle. That mix decides which header parts are shown, what the requests
 * send and which post dialog opens. Tapping a comment replaces the main view with a new
 * CommentsPage listing that comment's replies. When the reply is empty or does not parse, the
 * fragment removes itself.
 */
package mirenix.bcmeppel.json.comments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.video.ShareTypeDialogLikes;

public class CommentsPage extends ListFragment{

	private String appID;
	private String formID;
	/**
	 * Raw reply from the last comments request; it stays null until retrieveComments runs.
	 */
	private String response;
	private String mediaID;
	private String feedID;
	/**
	 * Null or "feeds" hides the title and parent areas. It is also sent as iDataType, with
	 * "Database" used when it is null.
	 */
	private String dataType;
	private MediaCommentList messages;
	private boolean likesEnabled;
	private String mediaTitle;
	private String title;
	/**
	 * Set only by the reply constructor; when present, the parent comment is shown above the list.
	 */
	private CommentMessage parentMessage;
	private Button likeButton;
	
	
	
	private List<CommentMessage> messageList;
	/**
	 * Likes off and dataType null, so onStart hides the header areas.
	 */
	public CommentsPage(String appID, String formID, String iGUID) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = iGUID;
		likesEnabled = false;
	}
	
	/**
	 * Reply page: a null iDataType leaves dataType null, which hides the header and the parent
	 * comment.
	 */
	public CommentsPage(String appID, String formID, String iGUID, String iDataType, CommentMessage parentMessage) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = iGUID;
		likesEnabled = false;
		
		if (iDataType != null) {
			dataType = iDataType;
		}
		this.parentMessage = parentMessage;
	}
	
	/**
	 * Lets the caller choose whether the like button works.
	 */
	public CommentsPage(String appID, String formID, String iGUID, boolean likesEnabled, String title) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = iGUID;
		
		this.likesEnabled = likesEnabled;
		mediaTitle = title;
		
	}

	/**
	 * likesEnabled is not assigned here, so it keeps Java's default of false.
	 */
	public CommentsPage(String appID, String formID, String iGUID, String feedID) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = iGUID;
		this.feedID = feedID;
	}
	
	/**
	 * The only constructor that always turns likes on.
	 */
	public CommentsPage(String appID, String formID, String iGUID, String feedID, String iDataType, String title) {
		this.appID = appID;
		this.formID = formID;
		this.mediaID = iGUID;
		this.feedID = feedID;
		dataType = iDataType;
		mediaTitle = title;
		likesEnabled = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fanwall_list, container, false);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		
		// The comparison ignores case, so "Feeds" counts as a feed too.
		if (dataType == null || dataType.equalsIgnoreCase("feeds")) {
			RelativeLayout titlelayout = (RelativeLayout) getActivity().findViewById(R.id.fantitle);
			
			if (titlelayout != null) {
				titlelayout.setVisibility(View.GONE);
			}
			
			LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.parentCommentArea);
			ll.setVisibility(View.GONE);
			
		} else {
			
			LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.fanwallListMain);
			ll.setBackgroundResource(R.drawable.wallpaper);
			
			
			
			TextView tv = (TextView)getActivity().findViewById(R.id.linksTitle);
			tv.setText("Comments");
			
			// Puts a ParentCommentFragment into parentCommentArea and relabels the post button,
			// since a post on this page is a reply.
			if (parentMessage != null) {
				FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
				fts.replace(R.id.parentCommentArea, new ParentCommentFragment(parentMessage));
				fts.commit();
				
				
				
				Button replyButton = (Button)getActivity().findViewById(R.id.ButtonPostFanwall);
				replyButton.setText("Place reply");
				
			}
			
		}
		
		
		
		// Blocks until the service answers, then fills response and messageList. A bad reply has
		// already queued this fragment's removal by the time control returns.
		retrieveComments();
		
		if (response != null) {
			// Replies of 4 characters or fewer count as empty, which covers "null". This is the
			// same threshold retrieveComments uses. A reply that is no comment list leaves
			// messageList null.
			if (response.length()>4 && messageList != null) {
				//goeie data, ga maar door
				
				ListView lv = (ListView)getActivity().findViewById(android.R.id.list);
				LayoutInflater li = getActivity().getLayoutInflater();
				
				View view = li.inflate(R.layout.filler, null);
				
				// Passing false makes the footer unselectable, so clicks reach only real comments.
				// A later start finds the footer there already.
				if (lv.getFooterViewsCount() == 0) {
					lv.addFooterView(view, null, false);
				}
				
			Button postButton = (Button) getActivity().findViewById(R.id.ButtonPostFanwall);
			postButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postMessage();
					
				}
			});
			
			likeButton = (Button)getActivity().findViewById(R.id.likeContent);
			
			if (!likesEnabled) {
				likeButton.setVisibility(View.INVISIBLE);
				
			} else {
				
				
				// Each getLikes call is its own request, so the label code below asks the server
				// again. For example 1 gives "1 like", 5 gives "5 likes" and 0 gives "Like this",
				// while -1 leaves the button text as inflated.
				int likes = getLikes();
				if (likes > 0) {
					if (likes == 1) {
						likeButton.setText(getLikes() + " like");
					} else {
						likeButton.setText(getLikes() + " likes");
					}
				} else if (likes == 0) {
					likeButton.setText("Like this");
				}
				
				likeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The like is sent first, then the count is read again so the label shows
						// the new total. After that the share dialog opens.
						likeVideo();
						int likes = getLikes();
						if (likes > 0) {
							if (likes == 1) {
								likeButton.setText(getLikes() + " like");
							} else {
								likeButton.setText(getLikes() + " likes");
							}
						}
					
						
						DialogFragment newFragment = ShareTypeDialogLikes.newInstance(formID, mediaTitle, false, "-1");
						newFragment.show(getFragmentManager(), "dialog");
					}
				});
				
			}
			
			// The cast depends on Gson building List fields as ArrayList, which is its default.
			CommentAdapter adapter = new CommentAdapter(getActivity(), (ArrayList<CommentMessage>)messageList);
			setListAdapter(adapter);
			
			
			} else {
				//null heeft geantwoord, trigger de backbutton.					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.remove(this).commit();
					
			}
		} else {
			//null heeft geantwoord, trigger de backbutton.
						
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(this).commit();
				
		}
		
	}
	
	/**
	 * Sends the same app, form, media and feed parameters as getLikes, with an empty iFeedID when
	 * there is no feed. It returns the number parsed from the reply.
	 */
	public int likeVideo() {
		WebService insertMediaLike = new WebService(getActivity().getString(R.string.instertMediaLike));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iMediaID", mediaID);
		
		if (feedID != null) {
			params.put("iFeedID", feedID);
		} else {
			params.put("iFeedID", "");
		}

		
		String response = insertMediaLike.webGet("", params);
		System.out.println(response);
		
		// Non-digits are stripped before parsing, so "\"12\"" gives 12 and "-3" gives 3. A reply
		// with no digits gives -1.
		String digits = response.replaceAll("[\\D]", "");
		return digits.length() > 0 ? Integer.parseInt(digits) : -1;
		
		
	}
	
	public int getLikes() {
		
		WebService getMediaLikes = new WebService(getActivity().getString(R.string.getMediaLikes));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iMediaID", mediaID);
		
		if (feedID == null) {
			params.put("iFeedID", "");
			
		} else {
			params.put("iFeedID", feedID);
		}

		
		String response = getMediaLikes.webGet("", params);
		// A reply with no digits gives -1, which leaves the like label as it is.
		String digits = response.replaceAll("[\\D]", "");
		return digits.length() > 0 ? Integer.parseInt(digits) : -1;
		
	}
	
	public void postMessage() {
		// Picks the dialog in a fixed order. The plain version is the default, and the reply
		// version is used when both dataType and parentMessage are set. A set feedID overrides
		// both, so a page with a feed and a parent opens the feed version.
		DialogFragment newFragment = ShareTypeDialog.newInstance(formID, mediaTitle, false, mediaID + "");
		
		if (dataType != null) {
			if (parentMessage != null) {
				newFragment = ShareTypeDialog.newInstance(formID, mediaTitle, false, mediaID + "", true);
			}
		}
		if (feedID != null) {
			newFragment = ShareTypeDialog.newInstance(formID, mediaTitle, false, mediaID + "", feedID);
		}
		
		
		newFragment.show(getFragmentManager(), "dialog");
		
	}

	/**
	 * Fetches synchronously and stores the raw reply in response. A reply equal to "null"
	 * (ignoring case), 4 characters or shorter, or failing to parse makes the fragment remove
	 * itself.
	 */
	public void retrieveComments() {
		
		WebService getComments = new WebService(getActivity().getString(R.string.getMediaCommentsLive));
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("iAppID", appID);
		params.put("iGUID", mediaID);
		
		if (dataType != null) {
			params.put("iDataType", dataType);
		} else {
			params.put("iDataType", "Database");
		}
		
		params.put("iFormID", formID);
		
		response = getComments.webGet("", params);
		System.out.println("Returns: " + response + " length = " + response.length());
		
		if (response.equalsIgnoreCase("null") || response.length() <= 4) {
			System.out.println("Triggered, tekst is null of lengte is <= 4");
			// onStop is called directly before the removal is queued; the removal itself runs
			// later, when the transaction commits.
			onStop();
			
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			
			
		} else {
			//json parsing
			if (response != null) {
				System.out.println("Niet getriggered. lengte is " + response.length());

				Gson gson = new Gson();
				try {
					
					
					// If parsing throws, messageList keeps its earlier value, which is null on the
					// first fetch.
					messages = gson.fromJson(response, MediaCommentList.class);
					messageList = messages.getCommentList();
					
				} catch (Exception e) {
					e.printStackTrace();
					
					getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
				}
				
			} else {
				
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
				
			}
		}
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		
		// The list has no header views and its only footer comes after the comments, so a tapped
		// position indexes messageList directly.
		CommentMessage cm = messageList.get(position);
		
		
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// The tapped comment's CommentID becomes the media id and dataType becomes "Comment", so
		// the new page shows its header and parent. addToBackStack lets Back return to this list.
		ft.replace(R.id.mainView, new CommentsPage(appID, formID, cm.getCommentID() + "", "Comment", cm)).addToBackStack(null);
		ft.commit();

		
		
		super.onListItemClick(l, v, position, id);
	}

}
