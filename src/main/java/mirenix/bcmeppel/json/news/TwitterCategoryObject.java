/*
 * Holds the categories of a news feed as a list; each category carries a tag, a numeric tweet ID
 * and a name, and TwitterCategoryListAdapter uses the name to choose between a sponsor banner and
 * a text row showing the tag.
 */
package mirenix.bcmeppel.json.news;

import java.util.List;

public class TwitterCategoryObject {

		private List<TwitterCategory> News;

    public List<TwitterCategory> getNews(){
      return News;
    }

	
	  /**
 * A single twitter news category as read from JSON.
 */

public class TwitterCategory {
	
		private String Tag;
        private int NewsTweetID;
        private String Name;

        public String getTag(){return Tag;}
        public void setTag(String tag){Tag = tag;}

        public String getName(){
          return Name;
        }

        public void setName(String name){
          Name = name;
        }

        public int getNewsTweetID(){
          return NewsTweetID;
        }

        public void setNewsTweetID(int newsTweetID){
          NewsTweetID = newsTweetID;
        } 
    }

}
