package mirenix.bcmeppel.appinfo;

import mirenix.bcmeppel.listitems.Item;

/**
 * One row of the app-info settings list, holding the title it shows.
 */
public class AppInfoListElement implements Item {

	private String title = "";

	public AppInfoListElement() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
