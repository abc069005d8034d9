package mirenix.bcmeppel.listitems;

/**
 * A header row in a list, shown by EntryAdapter with the list_item_section layout.
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
