/*
 * Fills a list or grid of main categories from the cat_iconic_item layout. Each row shows its
 * category's icon and, when tapped, opens the activity class that the category names.
 */
package org.rallavan.yesser.saudi.models.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.MainCategory;

public class MainCategoryAdapter extends BaseAdapter {

	private Context cxt;
	private MainCategory[] mcs;

	public MainCategoryAdapter(Context cxt, MainCategory[] mcs) {
		this.cxt = cxt;
		this.mcs = mcs;
	}

	@Override
	public int getCount() {
		return (mcs != null) ? mcs.length : 0;
	}

	@Override
	public Object getItem(int index) {
		return mcs[index];
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflator = ((LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Passing parent with false takes layout params from it without attaching the row; the
		// list attaches the row itself.
		final View rowView = inflator.inflate(R.layout.cat_iconic_item, parent, false);

		try {
			// A null or blank icon leaves the layout's own image. An IOException while reading the
			// icon is only logged, and the row is still returned.
			if (mcs[position].getIcon() != null && mcs[position].getIcon().trim().length() > 0) {
				Bitmap bm = BitmapFactory.decodeStream(mcs[position].getIcon(cxt));
				ImageView img = (ImageView) rowView.findViewById(R.id.icon);
				if (bm != null)
					img.setImageBitmap(bm);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					// The activity is looked up by fully qualified class name at tap time. An
					// unknown name is logged and nothing opens.
					Intent i = new Intent(cxt,Class.forName(mcs[position].getActivity()));
					cxt.startActivity(i);
					
				} catch (ClassNotFoundException e) {
					
					e.printStackTrace();
				}
			}
		});

		return rowView;

	}

}
