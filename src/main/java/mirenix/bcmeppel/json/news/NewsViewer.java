/*
 * Shows one news message in the news_view layout: the title, the list title, a reordered date and
 * the description rendered as HTML, plus a comments fragment when comments are enabled. onStart
 * calls setTextViews, which looks up the views through the activity, so the layout must already be
 * attached by then. The first constructor leaves appID, formID and title null.
 */
package mirenix.bcmeppel.json.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.comments.CommentsPage;
import mirenix.bcmeppel.json.news.NewsObject.NewsMessage;

/**
 * Fragment om losse nieuws bericht in een layout te tonen
 */
public class NewsViewer extends Fragment {

	private NewsMessage message;
	private String appID;
	private String formID;
	private String title;

	public NewsViewer(NewsMessage message) {
		this.message = message;
	}

	public NewsViewer(NewsMessage message, String appID, String formID, String title) {
		this.message = message;
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println(message.getDescription());
		return inflater.inflate(R.layout.news_view, container, false);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onStart() {
		super.onStart();
		setTextViews();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ParserError" })
	public void setTextViews() {
		if (message.isFlg_CommentsEnabled()) {
			// The comments page goes into newsComments in its own transaction, which is committed
			// before the text views are filled.
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			// Als feedID > 0 en de id geen '%' bevat, comments met feedID tonen
			if (message.getFeedID() > 0 && !message.getId().contains("%")) {
				// FeedID is passed on as a string, so 12 becomes "12".
				ft.replace(R.id.newsComments, new CommentsPage(
						appID,
						formID,
						message.getId(), ""+message.getFeedID()));
			} else {
				ft.replace(R.id.newsComments, new CommentsPage(
						appID,
						formID,
						message.getId()));
			}
			ft.commit();
		}
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.NewsMessageTitle);
		titleView.setText(message.getTitle());
		
		TextView titleBarView = (TextView) getActivity().findViewById(
				R.id.newsMessageTitleBar);
		titleBarView.setText(title);
		
		TextView dateView = (TextView) getActivity().findViewById(
				R.id.NewsMessageDate);

		// Datum splitten + reverse
		String date = message.getPubDate();
		System.out.println(date);
		String splitted[] = date.split("T");
		// Only a date part of three dash-separated pieces is reversed; any other date shows unchanged.
		String splittedDate[] = splitted[0].split("-");

		// For example, "yyyy-mm-ddThh:mm" gives "dd-mm-yyyy", while a value without '-' keeps its
		// original text, time part included.
		if (splittedDate.length >= 3) {
			date = splittedDate[2] + "-" + splittedDate[1] + "-" + splittedDate[0];
		}
		dateView.setText(date);
		TextView textView = (TextView) getActivity().findViewById(
				R.id.NewsMessageText);

		// Only "\r\n" pairs are turned into break tags, because raw line breaks would otherwise be
		// read as plain whitespace by Html.fromHtml.
		String desc = message.getDescription();
		//Regeleinden vervangen door HTML regeleinden
		desc = desc.replace("\r\n", "<br \\>");
		desc = "<br>" + desc + "</br>";
		// LinkMovementMethod lets the links in the parsed HTML be tapped.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(Html.fromHtml(desc));

		ScrollView mainScrollView = (ScrollView) getActivity().findViewById(
				R.id.scrollViewNews);
		// Starts the reader at the top of the message.
		mainScrollView.smoothScrollTo(0, 0);

	}
}
