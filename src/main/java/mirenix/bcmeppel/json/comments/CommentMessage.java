/*
 * Holds one comment as Gson fills it from the comments service reply. Gson matches JSON keys to
 * these exact field names, so renaming a field changes which key it reads.
 */
package mirenix.bcmeppel.json.comments;

public class CommentMessage {
	
	private int id;
	
	/**
	 * Used as the iGUID when a reply page is opened for this comment.
	 */
	private int CommentID;
	
	private String Comment_Text;
	
	/**
	 * Icon URL that CommentAdapter downloads for the row.
	 */
	private String User_Icon;

	private String UserName;
	private int UserID;
	/**
	 * Kept as the raw string from the reply and shown after the user name unchanged.
	 */
	private String DateCreated;
	private int CommentParentID;
	/**
	 * Drives the reply counter; a value of 0 hides the counter boxes.
	 */
	private int NumberOfChildComments;
	private String flg_Data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCommentID() {
		return CommentID;
	}

	public void setCommentID(int commentID) {
		CommentID = commentID;
	}

	public int getCommentParentID() {
		return CommentParentID;
	}

	public void setCommentParentID(int commentParentID) {
		CommentParentID = commentParentID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUser_Icon() {
		return User_Icon;
	}

	public void setUser_Icon(String user_Icon) {
		User_Icon = user_Icon;
	}

	public int getNumberOfChildComments() {
		return NumberOfChildComments;
	}

	public void setNumberOfChildComments(int numberOfChildComments) {
		NumberOfChildComments = numberOfChildComments;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}

	public String getComment_Text() {
		return Comment_Text;
	}

	public void setComment_Text(String comment_Text) {
		Comment_Text = comment_Text;
	}

	public String getFlg_Data() {
		return flg_Data;
	}

	public void setFlg_Data(String flg_Data) {
		this.flg_Data = flg_Data;
	}

}
