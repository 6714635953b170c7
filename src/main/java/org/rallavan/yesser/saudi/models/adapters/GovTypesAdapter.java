/*
 * Adapts an array of GovType objects for an Android list, drawing each as a name label plus an
 * arrow image inside a RelativeLayout built in code. The horizontal placement of both views flips
 * on Session.isArabic(). Counts and items come straight from the stored array. getView never
 * recycles convertView and returns new views each time.
 */
package org.rallavan.yesser.saudi.models.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.GovType;
import org.rallavan.yesser.saudi.utils.Session;

public class GovTypesAdapter extends BaseAdapter {
	private Context cxt;
	private GovType[] govTypes;

	public GovTypesAdapter(Context cxt, GovType[] govTypes) {
		this.cxt = cxt;
		this.govTypes = govTypes;
	}

	@Override
	public int getCount() {
		// A missing array yields zero rows.
		return govTypes != null ? govTypes.length : 0;
	}

	@Override
	public Object getItem(int index) {
		// Index must be in range 0 to getCount() minus 1, or an exception follows from the array.
		return govTypes[index];
	}

	@Override
	public long getItemId(int index) {
		// Returns 0 for every index, so the list sees duplicate ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(cxt);
		txt.setText(this.govTypes[position].getName());

		txt.setTextSize(18f);
		txt.setTextColor(cxt.getResources().getColor(
				R.color.list_item_text_color));
		txt.setTypeface(null, Typeface.BOLD);

		ImageView img = new ImageView(cxt);

		RelativeLayout.LayoutParams paramsTxtView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTxtView.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsImgView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsImgView.addRule(RelativeLayout.CENTER_VERTICAL);
		img.setPadding(0, 0, 20, 0);

		// Right-to-left rows put the name on the right and the left-pointing arrow on the left.
		// The larger side padding (61) shifts to whichever side holds the arrow.
		if (Session.isArabic()) {
			paramsTxtView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsImgView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			img.setImageResource(R.drawable.arrow_to_left);
			txt.setPadding(61, 20, 35, 20);

		} else {
			paramsTxtView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsImgView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			img.setImageResource(R.drawable.arrow);
			txt.setPadding(35, 20, 61, 20);

		}

		txt.setLayoutParams(paramsTxtView);
		img.setLayoutParams(paramsImgView);

		RelativeLayout rel = new RelativeLayout(cxt);
		// The width matches the parent, and the height wraps to the 18sp bold label plus its
		// 20-pixel vertical padding.
		rel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// Even indexes get the list_item drawable and odd ones white; for instance, index 4 is
		// drawn and index 7 is white.
		if (position % 2 == 0)
			rel.setBackgroundResource(R.drawable.list_item);
		else
			rel.setBackgroundColor(Color.WHITE);

		rel.addView(txt);
		rel.addView(img);

		return rel;

	}

}
