/*
 * Binds NewCategory entries to an Android list, producing one code-built row per category that
 * holds its name and an arrow graphic. Session.isArabic() chooses a mirrored arrangement. The
 * backing array set in the constructor drives getCount and getItem. getView constructs every row
 * from scratch rather than reusing convertView.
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
import org.rallavan.yesser.saudi.models.stubs.NewCategory;
import org.rallavan.yesser.saudi.utils.Session;

public class NewsCategoriesAdapter extends BaseAdapter {
	private Context cxt;
	private NewCategory[] newsCategory;

	public NewsCategoriesAdapter(Context cxt, NewCategory[] newsCategory) {
		this.cxt = cxt;
		this.newsCategory = newsCategory;
	}

	@Override
	public int getCount() {
		// Null input data gives a count of 0 instead of an exception.
		return newsCategory != null ? newsCategory.length : 0;
	}

	@Override
	public Object getItem(int index) {
		// Reads the array unchecked, so the index has to be less than getCount().
		return newsCategory[index];
	}

	@Override
	public long getItemId(int index) {
		// Every category gets id 0, so ids cannot distinguish entries.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(cxt);
		txt.setText(this.newsCategory[position].getName());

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

		// When Arabic is active, the text is aligned to the parent's right and the arrow_to_left
		// image to its left. The 61 and 35 paddings swap so the wide gap stays next to the arrow.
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
		// The row spans the full width, and its height comes from the padded text.
		rel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// Striping by parity: position 0 uses the list_item drawable, position 1 white, position 2
		// the drawable again.
		if (position % 2 == 0)
			rel.setBackgroundResource(R.drawable.list_item);
		else
			rel.setBackgroundColor(Color.WHITE);

		rel.addView(txt);
		rel.addView(img);

		return rel;

	}

}
