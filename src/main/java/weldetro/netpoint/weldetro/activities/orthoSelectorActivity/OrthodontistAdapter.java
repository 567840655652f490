/*
 * Feeds a list view with practices and narrows them by name. It keeps two lists: the full one,
 * which each filtering pass starts from, and the shown one, which count, item, id and row are read
 * from. swapData resets both lists, while a filter result replaces only the shown list.
 */
package weldetro.netpoint.weldetro.activities.orthoSelectorActivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the practices by name. The filter keeps the practices whose name contains the typed text,
 * ignoring case; an empty text shows them all.
 */
public class OrthodontistAdapter extends BaseAdapter implements Filterable {

	private final Activity activity;
	private final ImageLoader imageLoader;
	/**
	 * Filtering searches this full list, so a new search still finds practices that an earlier
	 * search hid.
	 */
	private List<PraktijkData> allPraktijken;
	/**
	 * Starts as the very same list as allPraktijken; only publishResults makes it a separate list.
	 */
	private List<PraktijkData> shownPraktijken;

	public OrthodontistAdapter(Activity activity, ImageLoader imageLoader, List<PraktijkData> praktijken) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.allPraktijken = praktijken;
		this.shownPraktijken = praktijken;
	}

	public void swapData(List<PraktijkData> praktijken) {
		allPraktijken = praktijken;
		shownPraktijken = praktijken;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownPraktijken.size();
	}

	@Override
	public Object getItem(int position) {
		return shownPraktijken.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the practice's own id, so a click listener gets the practice id rather than the
		// row position.
		return shownPraktijken.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.list_item_orthodontist, parent, false);
		((TextView) view.findViewById(R.id.txt_name)).setText(shownPraktijken.get(position).getPraktijkNaam());
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Both sides are lowercased, so "den" matches "Den Haag". A null constraint
				// becomes "", which every name contains, so all practices show.
				String search = constraint == null ? "" : constraint.toString().toLowerCase();
				List<PraktijkData> found = new ArrayList<>();
				// The Filter calls this on a worker thread; it only reads the full list and builds
				// a new one, and publishResults swaps that list in on the UI thread.
				for (PraktijkData praktijk : allPraktijken) {
					if (praktijk.getPraktijkNaam().toLowerCase().contains(search)) {
						found.add(praktijk);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownPraktijken = (List<PraktijkData>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
