/*
 * Holds an array of name and URL pairs. getSingleLink indexes the array directly, so a bad index
 * or a null array throws.
 */
package mirenix.bcmeppel.json.links;

public class LinkStorer {
	

	public Link[] Links;
	
	public Link[] getLinks() {
		return Links;
	}
	
	public Link getSingleLink(int index)
	{
		return Links[index];
	}

	public static class Link {

		public String Name; // Name of the link
		public String URL;
        

		public String getName() {
			return this.Name;
		}
		
		public String getURL() {
			return this.URL;
		}
	}
}
