/*
 * Holds a parsed list of news messages and, in the inner NewsMessage class, the fields of one
 * message with plain getters and setters. NewsMessage is a non-static inner class, so each
 * instance belongs to an enclosing NewsObject.
 */
package mirenix.bcmeppel.json.news;

import java.util.List;

/**
 * Object om de JSON nieuwsberichten op te slaan
 */
public class NewsObject {
	private List<NewsMessage> News;

	/**
	 * Haalt nieuwsberichten op
	 * @return
	 */
	public List<NewsMessage> getNews() {
		return News;
	}

	/**
	 * Haalt nieuwsbericht op op gegeven index
	 * @param index
	 * @return
	 */
	public NewsMessage getMessage(int index) {
		// Throws when News was never set or the index is outside the list.
		return News.get(index);
	}

	/**
	 * Set nieuwsberichten
	 * @param news
	 */
	public void setNews(List<NewsMessage> news) {
		News = news;
	}

	/**
	 * Class om de velden uit JSON in op te slaan
	 *
	 */
	public class NewsMessage {
		/**
		 * An id of "banner", in any letter case, makes NewsListAdapter draw a sponsor banner
		 * instead of a news row.
		 */
		private String id;
		private String title;
		private String description;
		private String link;
		private boolean flg_ShowOfficial;
		private boolean flg_ShowTwitter;
		private boolean flg_CommentsEnabled;
		/**
		 * The viewers split this on 'T' and then on '-', so they expect a date part such as
		 * yyyy-mm-dd before any time part.
		 */
		private String pubDate;
		private String datecompute;
		private String flg_Data;
		/**
		 * A value above zero sends the message to the HTML viewer and, in NewsViewer, is passed to
		 * the comments page.
		 */
		private int FeedID;

		public int getFeedID() {
			return FeedID;
		}

		public void setFeedID(int feedID) {
			FeedID = feedID;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public boolean isFlg_ShowOfficial() {
			return flg_ShowOfficial;
		}

		public void setFlg_ShowOfficial(boolean flg_ShowOfficial) {
			this.flg_ShowOfficial = flg_ShowOfficial;
		}

		public boolean isFlg_ShowTwitter() {
			return flg_ShowTwitter;
		}

		public void setFlg_ShowTwitter(boolean flg_ShowTwitter) {
			this.flg_ShowTwitter = flg_ShowTwitter;
		}

		public boolean isFlg_CommentsEnabled() {
			return flg_CommentsEnabled;
		}

		public void setFlg_CommentsEnabled(boolean flg_CommentsEnabled) {
			this.flg_CommentsEnabled = flg_CommentsEnabled;
		}

		public String getPubDate() {
			return pubDate;
		}

		public void setPubDate(String pubDate) {
			this.pubDate = pubDate;
		}

		public String getDatecompute() {
			return datecompute;
		}

		public void setDatecompute(String datecompute) {
			this.datecompute = datecompute;
		}

		public String getFlg_Data() {
			return flg_Data;
		}

		public void setFlg_Data(String flg_Data) {
			this.flg_Data = flg_Data;
		}

		public boolean isSection() {
			return false;
		}
	}
}
