/*
 * Turns a list of Items into rows that each show an element's title in the list_item_entry layout.
 */
package mirenix.bcmeppel.appinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.listitems.Item;

/**
 * Shows the app-info settings rows (AppInfoListElements) with the list_item_entry layout.
 */
public class AppInfoAdapter extends ArrayAdapter<Item> {

	/**
	 * The same list handed to super, kept so getView can read the titles.
	 */
	private ArrayList<Item> items;
	private LayoutInflater vi;

	public AppInfoAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Every item must be an
		// AppInfoListElement, or the cast below throws.
		View v = vi.inflate(R.layout.list_item_entry, null);
		TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
		title.setText(((AppInfoListElement) items.get(position)).getTitle());
		return v;
	}
}
