/*
 * Feeds an array of Domain entries to an Android list, one row per entry built in code: a bold
 * title and an arrow image in a RelativeLayout. When Session.isArabic() returns true, the row is
 * mirrored. getCount and getItem read straight from the array passed to the constructor. getView
 * builds a fresh row on every call and does not reuse convertView.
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
import org.rallavan.yesser.saudi.models.stubs.Domain;
import org.rallavan.yesser.saudi.utils.Session;

public class DomainAdapter extends BaseAdapter {
	private Context cxt;
	private Domain[] domains;

	public DomainAdapter(Context cxt, Domain[] domains) {
		this.cxt = cxt;
		this.domains = domains;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list, so the other methods are not called for any position.
		return domains != null ? domains.length : 0;
	}

	@Override
	public Object getItem(int index) {
		// The index must be below getCount(), or the array access throws.
		return domains[index];
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(cxt);
		txt.setText(this.domains[position].getTitle());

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

		// In the mirrored layout the title sits on the right and a left-pointing arrow on the
		// left. Either way, the larger text padding (61) is on the arrow's side, which keeps long
		// titles clear of the arrow.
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
		// Rows here get a fixed height of 102 pixels, unlike the wrap-content rows of the other
		// text-and-arrow adapters.
		rel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				102));

		// Even positions take the list_item drawable and odd ones plain white. For example,
		// position 0 gets the drawable and position 3 gets white, which gives alternating stripes.
		if (position % 2 == 0)
			rel.setBackgroundResource(R.drawable.list_item);
		else
			rel.setBackgroundColor(Color.WHITE);

		rel.addView(txt);
		rel.addView(img);

		return rel;

	}

}
