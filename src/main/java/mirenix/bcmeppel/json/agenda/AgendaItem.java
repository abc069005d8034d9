package mirenix.bcmeppel.json.agenda;

import mirenix.bcmeppel.listitems.Item;

/**
 * List entry with a title and URL, never a section header.
 */
public class AgendaItem implements Item {
   
   public final String title;
   public final String URL;

   public AgendaItem(String title, String URL) {
	   this.title = title;
	   this.URL = URL;
   }

   /**
    * isSection This is used to determine if this is the starting of a new section.
    * return false
    */
   public boolean isSection() {
      return false;
   }

}
