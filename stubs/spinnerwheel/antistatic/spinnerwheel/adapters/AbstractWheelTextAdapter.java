/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), which no registry serves: only the
 * members the app calls, with the 3-argument getItem that the app overrides.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	/** No layout: items are plain TextViews. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private final int itemResourceId;
	private int itemTextResourceId;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * This stub has no range check and passes any index to getItemText, unlike the library, which
	 * gives null for an index outside the item count.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView text = new TextView(context);
				text.setTextSize(textSize);
				text.setPadding(0, 12, 0, 12);
				text.setGravity(android.view.Gravity.CENTER);
				view = text;
			} else {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return view;
	}
}
