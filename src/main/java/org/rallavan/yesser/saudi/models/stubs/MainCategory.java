package org.rallavan.yesser.saudi.models.stubs;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A cell of the category grid: an icon file in the assets (blank for none) and the fully
 * qualified name of the activity it opens.
 */
public class MainCategory {
	private String icon;
	private String activity;

	public MainCategory(String icon, String activity) {
		this.icon = icon;
		this.activity = activity;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Opens the icon file from the assets.
	 */
	public InputStream getIcon(Context cxt) throws IOException {
		return cxt.getAssets().open(icon);
	}

	public String getActivity() {
		return activity;
	}
}
