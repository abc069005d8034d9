/*
 * Holds a list of tweet records, each a TweetObject with string fields and getters and setters.
 * The list has a getter but no setter here. TweetObject is a non-static inner class, so each one
 * needs an enclosing TweetObjectList.
 */
package mirenix.bcmeppel.json.news;

import java.util.List;

/**
 * Object om tweet JSON in op te slaan
 */
public class TweetObjectList {
	/**
	 * Package-private, so classes in this package can set it directly.
	 */
	List<TweetObject> TwitterData;

	public List<TweetObject> getTwitterData() {
		return TwitterData;
	}

	public class TweetObject {
		private String NewsTweetDataID;
		private String FK_NewsTweetID;
		private String TweetDate;
		private String Poster;
		private String Tweet;
		private String ProfileImageURL;

		public String getNewsTweetDataID() {
			return NewsTweetDataID;
		}

		public void setNewsTweetDataID(String newsTweetDataID) {
			NewsTweetDataID = newsTweetDataID;
		}

		public String getFK_NewsTweetID() {
			return FK_NewsTweetID;
		}

		public void setFK_NewsTweetID(String fK_NewsTweetID) {
			FK_NewsTweetID = fK_NewsTweetID;
		}

		public String getTweetDate() {
			return TweetDate;
		}

		public void setTweetDate(String tweetDate) {
			TweetDate = tweetDate;
		}

		public String getPoster() {
			return Poster;
		}

		public void setPoster(String poster) {
			Poster = poster;
		}

		public String getTweet() {
			return Tweet;
		}

		public void setTweet(String tweet) {
			Tweet = tweet;
		}

		public String getProfileImageURL() {
			return ProfileImageURL;
		}

		public void setProfileImageURL(String profileImageURL) {
			ProfileImageURL = profileImageURL;
		}
	}
}
