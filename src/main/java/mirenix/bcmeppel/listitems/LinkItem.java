/*
 * List entry with a title and URL that never counts as a section; both default to empty strings.
 */
package mirenix.bcmeppel.listitems;

public class LinkItem implements Item{

	public String title = "";
	public String URL = "";
	
	public LinkItem(){
		super();
		this.title = "";
		this.URL = "";
	}
	public LinkItem(String title, String URL){
		super();
		this.title = title;
		this.URL = URL;
	}
	
	@Override
	public boolean isSection() {
		return false;
	}	

}
