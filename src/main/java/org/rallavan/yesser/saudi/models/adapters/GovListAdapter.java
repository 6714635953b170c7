/*
 * Serves GovListItem titles to an Android list. Each row is assembled in code from a bold TextView
 * and a direction arrow inside a RelativeLayout. Session.isArabic() decides which side each view
 * hugs. Items are read directly from the constructor's array, and a new row is built on every
 * getView call regardless of convertView.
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
import org.rallavan.yesser.saudi.models.stubs.GovListItem;
import org.rallavan.yesser.saudi.utils.Session;

public class GovListAdapter extends BaseAdapter {
	private Context cxt;
	private GovListItem[] govListItems;

	public GovListAdapter(Context cxt, GovListItem[] govListItems) {
		this.cxt = cxt;
		this.govListItems = govListItems;
	}

	@Override
	public int getCount() {
		// Treats a null array as an empty list.
		return govListItems != null ? govListItems.length : 0;
	}

	@Override
	public Object getItem(int index) {
		// Callers must stay below getCount(); any other index makes the array access throw.
		return govListItems[index];
	}

	@Override
	public long getItemId(int index) {
		// All items share id 0, so the id carries no identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(cxt);
		txt.setText(this.govListItems[position].getTitle());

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

		// The Arabic branch places the title at the right edge and the left arrow at the left
		// edge. The 61-pixel text padding moves with the arrow so the two never overlap.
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
		// The row fills the list's width, and its height follows the padded title.
		rel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// Alternates backgrounds by index parity; for example, row 2 gets the list_item drawable
		// and row 5 gets white.
		if (position % 2 == 0)
			rel.setBackgroundResource(R.drawable.list_item);
		else
			rel.setBackgroundColor(Color.WHITE);

		rel.addView(txt);
		rel.addView(img);

		return rel;

	}

}
