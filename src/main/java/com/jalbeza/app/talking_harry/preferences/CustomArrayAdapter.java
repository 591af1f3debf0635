/*
 * Builds rows for a single-choice list dialog, each with an optional image and a checked text
 * label. Images come from a parallel array of drawable ids, one per entry, and only the row at the
 * given index is shown checked.
 */
package com.jalbeza.app.talking_harry.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jalbeza.app.talking_harry.R;

import java.util.Arrays;

public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {

	private int index = 0;
	private int[] resourceIds = null;
	
	public CustomArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] resIds, int indexChecked) {
		super(context, textViewResourceId, objects);
		index = indexChecked;
		// The ids are copied, so later changes to the caller's array do not reach the rows; the
		// array needs at least as many ids as there are entries, or getView throws.
		resourceIds = Arrays.copyOf(resIds, resIds.length);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated for every call and convertView is not reused; the context must be
		// an Activity or the cast fails.
		View v  = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		// The launcher icon id acts as a marker for no image, and the image view is then removed
		// from the layout.
		if (R.drawable.ic_launcher == resourceIds[position]) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(resourceIds[position]);
		}
		CheckedTextView text = (CheckedTextView) v.findViewById(R.id.check);
		text.setText(this.getItem(position));
		// An index of -1 matches no position, so no row is checked.
		if (position == index) {
			text.setChecked(true);
		}
		return v;
	}
}
