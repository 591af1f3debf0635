/*
 * Extends ListPreference so its dialog shows a row with an image for each entry, through
 * CustomArrayAdapter. The drawable ids come from a typed array resource named by the first
 * attribute of the CustomListPreference styleable, read once in the constructor. Each time the
 * dialog opens, the stored value is mapped to its entry index to mark the checked row.
 */
package com.jalbeza.app.talking_harry.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;

public class CustomListPreference extends ListPreference implements Const {

	private int[] resourceIds = null;
	
	public CustomListPreference(Context context, AttributeSet attributes) {
		super(context, attributes);
		
		TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.CustomListPreference);
		// The first attribute of the styleable must point to an array resource; its items become
		// the per-entry image ids.
		TypedArray arrayIds = context.getResources().obtainTypedArray(array.getResourceId(0, 0));
		resourceIds = new int[arrayIds.length()];
		for (int i = 0; i < arrayIds.length(); i++) {
			// An item that is not a resource reference becomes -1.
			resourceIds[i] = arrayIds.getResourceId(i, -1);
		}
		array.recycle();
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// With nothing stored the value defaults to "1"; if that matches no entry value,
		// findIndexOfValue returns -1 and no row is checked.
		int index = findIndexOfValue(getSharedPreferences().getString(this.getKey(), "1"));
		ListAdapter adapter = new CustomArrayAdapter(this.getContext(), R.layout.listitem, getEntries(), resourceIds, index);
		// The preference itself is the click listener, so a row tap is handled as a ListPreference
		// selection.
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}
	
}
