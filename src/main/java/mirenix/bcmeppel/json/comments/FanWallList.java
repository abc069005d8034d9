/*
 * Gson holder for a reply whose FanWall key lists comments.
 */
package mirenix.bcmeppel.json.comments;

import java.util.List;

public class FanWallList {

	private List<CommentMessage> FanWall;

	public List<CommentMessage> getFanWall() {
		return FanWall;
	}

	
}
