/*
 * Shows event entries as rows with a thumbnail, a bold title, a small date and an arrow, and loads
 * each thumbnail off the main thread. getView builds the row, then posts a task to the adapter's
 * Handler. That task starts a worker thread, which reads the picture from an app-private cache
 * file named by the MD5 of its URL, or else downloads and caches it. The worker then signals a
 * second Handler, which scales the bitmap and puts it into the row's ImageView.
 */
package org.rallavan.yesser.saudi.models.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.EventsItem;
import org.rallavan.yesser.saudi.utils.Session;

public class EventListAdapter extends BaseAdapter {

	private Context cxt;
	private EventsItem[] eventItems;
	/**
	 * Created with the adapter, so posted tasks run on the looper of the thread that built the
	 * adapter.
	 */
	Handler handler = new Handler();

	public EventListAdapter(Context cxt, EventsItem[] eventItems) {
		this.cxt = cxt;
		this.eventItems = eventItems;
	}

	@Override
	public int getCount() {
		return (eventItems != null) ? eventItems.length : 0;
	}

	@Override
	public Object getItem(int index) {
		return eventItems[index];
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView txt = new TextView(cxt);
		txt.setText(this.eventItems[position].getTitle());

		txt.setTextSize(18f);
		txt.setTextColor(cxt.getResources().getColor(
				R.color.list_item_text_color));
		txt.setTypeface(null, Typeface.BOLD);

		// Image paths are relative: the full URL is base_url, a slash, then the item's path.
		final String url = cxt.getResources().getString(R.string.base_url)
				+ "/" + this.eventItems[position].getImageURL();

		final ImageView img = new ImageView(cxt);
		// The no_image drawable shows until a loaded bitmap replaces it.
		img.setImageResource(R.drawable.no_image);
		// The id lets the title and date rules anchor beside the image. Adding 1 keeps it above 0,
		// because RelativeLayout reads 0 as no anchor; for example, position 0 gets id 1.
		img.setId(position + 1);
		TextView tdate = new TextView(cxt);
		tdate.setText(eventItems[position].getDate());
		ImageView arrow = new ImageView(cxt);

		RelativeLayout.LayoutParams paramsTxtView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTxtView.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsImgView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsImgView.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setPadding(0, 0, 20, 0);

		RelativeLayout.LayoutParams paramsArrowView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsArrowView.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsdateView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The date is pinned to the top of the row while the title is centred vertically, both
		// beside the image.
		paramsdateView.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// In the mirrored layout the image sits on the right, the title and date to its left, and
		// the arrow on the left.
		if (Session.isArabic()) {

			paramsImgView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsdateView.addRule(RelativeLayout.LEFT_OF, position + 1);
			paramsTxtView.addRule(RelativeLayout.LEFT_OF, position + 1);
			paramsArrowView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			arrow.setImageResource(R.drawable.arrow_to_left);
			txt.setPadding(61, 20, 35, 20);

		} else {

			paramsImgView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsdateView.addRule(RelativeLayout.RIGHT_OF, position + 1);
			paramsTxtView.addRule(RelativeLayout.RIGHT_OF, position + 1);
			paramsArrowView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrow.setImageResource(R.drawable.arrow);
			txt.setPadding(35, 20, 61, 20);

		}

		txt.setLayoutParams(paramsTxtView);
		arrow.setLayoutParams(paramsArrowView);
		img.setLayoutParams(paramsImgView);
		tdate.setLayoutParams(paramsdateView);
		tdate.setTextSize(12f);

		RelativeLayout rel = new RelativeLayout(cxt);
		rel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		if (position % 2 == 0)
			rel.setBackgroundResource(R.drawable.list_item);
		else
			rel.setBackgroundColor(Color.WHITE);

		rel.addView(txt);
		rel.addView(arrow);
		rel.addView(img);
		rel.addView(tdate);

		// These fields are set when getView creates this Runnable, so h binds to the looper of the
		// thread calling getView. bm carries the bitmap from the worker thread to h.
		handler.post(new Runnable() {
			ImageView i = img;
			String u = url;
			Handler h = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					// Only message 1 is handled. It is sent after either load path finishes, so bm
					// can still be null here and is checked first.
					switch (msg.what) {
					case 1:
						try {
							if (i != null && bm != null) {
								i.setImageBitmap(Bitmap.createScaledBitmap(bm,
										100, 100, false));
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
					}
				}
			};
			Bitmap bm;

			@Override
			public void run() {

				Thread th = new Thread() {
					@Override
					public void run() {
						try {

							String name = null;
							Bitmap bitmap = null;
							try {
								MessageDigest md = MessageDigest
										.getInstance("MD5");
								// The same URL gives the same name every time. toString(16) drops
								// leading zero digits, so names can be shorter than 32 characters.
								name = new BigInteger(1, md.digest(url
										.getBytes())).toString(16);
								// A cache file that holds no image is loaded again from the
								// network, like a missing one.
								try (InputStream in = cxt.openFileInput(name)) {
									bitmap = BitmapFactory.decodeStream(in);
								}
								if (bitmap == null)
									throw new IOException("Pic: " + name + " is no image");
								bm = bitmap;
								Log.i("News_List", "Pic: " + name
										+ " retrived from file");
							} catch (Exception fe) {
								URL cu = new URL(u);
								HttpURLConnection conn = (HttpURLConnection) cu
										.openConnection();
								conn.setDoInput(true);
								conn.connect();

								try (InputStream is = conn.getInputStream()) {
									bitmap = BitmapFactory.decodeStream(is);
								} finally {
									conn.disconnect();
								}
								bm = bitmap;
								Log.i("News_List", "Pic: " + name
										+ " retrived from URL");
								// Mode 0 is MODE_PRIVATE, so this write replaces an older file of
								// that name. A failed save is only logged, and the message is
								// still sent; this includes a null bm from an undecodable
								// download.
								try (FileOutputStream out = cxt
										.openFileOutput(name, 0)) {
									bm.compress(Bitmap.CompressFormat.PNG, 90,
											out);
									Log.i("News_List", "Pic: " + name
											+ " saved to file");
								} catch (Exception ne) {
									ne.printStackTrace();
								}
							}
							h.sendEmptyMessage(1);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				th.start();
			}
		});

		return rel;

	}

}
