package mirenix.bcmeppel.json.comments;

/**
 * Gson target for the Facebook Graph "me" reply: the signed-in user's id and name.
 */
public class FacebookInfoObject {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
