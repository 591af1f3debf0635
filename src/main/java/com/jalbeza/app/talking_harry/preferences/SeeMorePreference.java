/*
 * A preference drawn as a large link row. The constructors read a URL, a label and resource ids
 * for two icons, a text size and a text colour from XML attributes in a custom namespace.
 * onCreateView inflates the row and applies only the ids that are set (non-zero) and the label.
 * The setters only change fields, so new values show the next time onCreateView runs.
 */
package com.jalbeza.app.talking_harry.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;

public class SeeMorePreference extends Preference implements Const {
	
	/**
	 * Both namespace constants hold the same value, so every attribute is read from one XML
	 * namespace.
	 */
	private static final String URI_NAMESPACE = "http://camocode.com";
	private static final String URI_ATTR_ICON = "icon";
	private static final String URI_ATTR_ICON_GP = "iconGp";
	private static final String URI_ATTR_LABEL = "label";
	private static final String URI_ATTR_TEXT_SIZE = "textSize";
	private static final String URI_ATTR_TEXT_COLOR = "textColor";
	private static final String URI_ATTR_URL = "url";
	
	private static final String CAMOCODE = "http://camocode.com";
	
	private String url = "";
	private String label = "";
	private int iconGpId;
	private int iconId;
	private int textSize;
	private int textColor;

	/**
	 * onCreateView returns whatever this holds after its try block, so an exception partway
	 * through still returns the partly filled row.
	 */
	private View layout;
	
	public SeeMorePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreference(context, attrs);
	}

	public SeeMorePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreference(context, attrs);
	}
	
	private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String value = attrs.getAttributeValue(namespace, name);
		// An attribute absent from the XML falls back to the given default, which is an empty
		// string for url and label.
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}
	
	private void initPreference(Context context, AttributeSet attrs) {
		setValuesFromXml(attrs);
	}

	private void setValuesFromXml(AttributeSet attrs) {
		url = getAttributeStringValue(attrs, 
				CAMOCODE, URI_ATTR_URL, "");
		label = getAttributeStringValue(attrs, 
				CAMOCODE, URI_ATTR_LABEL, "");
		// getAttributeResourceValue returns 0 when the attribute is missing or not a resource
		// reference, and 0 turns the matching step in onCreateView off.
		iconId = attrs.getAttributeResourceValue(URI_NAMESPACE, URI_ATTR_ICON, 0);
		iconGpId = attrs.getAttributeResourceValue(URI_NAMESPACE, URI_ATTR_ICON_GP, 0);
		// textSize and textColor are resource ids too, of a dimension and of a color.
		textSize = attrs.getAttributeResourceValue(URI_NAMESPACE, URI_ATTR_TEXT_SIZE, 0);
		textColor = attrs.getAttributeResourceValue(URI_NAMESPACE, URI_ATTR_TEXT_COLOR, 0);
	}
	
	public int getIconGpId() {
		return iconGpId;
	}

	public int getIconId() {
		return iconId;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}
	
	@Override
	public void onBindView(View v) {
		super.onBindView(v);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		try {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.link_preference_big_green,
					parent, false);
			// The store icon view is shown only when an id is set; otherwise it keeps whatever
			// visibility the layout gives it.
			if (iconGpId > 0) {
				ImageView imv = (ImageView) layout.findViewById(R.id.imageGPIcon);
				imv.setVisibility(View.VISIBLE);
				imv.setImageDrawable(getContext().getResources().getDrawable(iconGpId));
			}
			TextView textView = (TextView) layout.findViewById(R.id.txvLinkDescription);
			// String.valueOf turns a null label, possible through setLabel, into the text "null".
			textView.setText(String.valueOf(label));
			if (textSize > 0) {
				// getDimension already returns pixels, so the size is applied in pixel units to
				// avoid scaling it twice.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
			}
			if (textColor > 0) {
				textView.setTextColor(getContext().getResources().getColor(textColor));
			}
			if (iconId > 0) {
				// The icon goes to the left of the text at its own intrinsic size.
				textView.setCompoundDrawablesWithIntrinsicBounds(
						getContext().getResources().getDrawable(iconId), null,
						null, null);
			}
		} catch (Exception e) {
			// Any failure while building the row is logged and not rethrown.
			Log.e("talking_harry", "Error creating link preference", e);
		}
		return layout;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The preference's default value from XML is read as a string.
		return a.getString(index);
	}

	public void setIconGpId(int iconGpId) {
		this.iconGpId = iconGpId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
