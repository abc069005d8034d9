package mirenix.bcmeppel.json.comments;

import java.util.List;

/**
 * Gson target for a reply whose "CommentList" key holds the comments of a media item or the
 * replies to a comment.
 */
public class MediaCommentList {

	private List<CommentMessage> CommentList;

	public List<CommentMessage> getCommentList() {
		return CommentList;
	}

}
