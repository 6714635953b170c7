/*
 * Shows one news item, chosen by the NEWS_ITEM_ID extra. A background thread fetches the item
 * through NewsModel and posts messages that the handler runs in order: show the progress dialog,
 * fill the title, HTML body and date, then dismiss the dialog. Filling the text starts a second
 * thread that downloads the news image. That thread posts message 3 to set the image, so the text
 * appears first and the image arrives later without the dialog. The options menu opens the
 * settings screen, and onResume restarts the screen after a language change.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.rallavan.yesser.saudi.models.NewsModel;
import org.rallavan.yesser.saudi.models.stubs.News;
import org.rallavan.yesser.saudi.utils.Session;

public class NewsActivity extends Activity {

	private News news;
	private TransparentProgressDialog pd;
	private String newsItemID;
	private Bitmap newsImage;
	/**
	 * Language at creation time, checked again in onResume.
	 */
	private boolean isArabic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		
		isArabic = Session.isArabic();

		pd = TransparentProgressDialog.show(NewsActivity.this, "", "");

		setContentView(R.layout.news_layout);

		// Kept as a field so that a restart in onResume can pass the same item id again.
		newsItemID = getIntent().getStringExtra("NEWS_ITEM_ID");
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				news = NewsModel.getNews(NewsActivity.this, newsItemID);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A screen that is closing or closed shows nothing more: its window is gone.
			if (isFinishing() || isDestroyed())
				return;
			switch (msg.what) {
			case 0:
				pd.show();
				break;
			case 1:
				// A null news item means the fetch failed; the else branch shows an alert whose OK
				// button closes the screen.
				if (news != null) {

					((TextView) findViewById(R.id.service_name))
							.setText(news.getTitle());

					((TextView) findViewById(R.id.service_desc)).setText(Html.fromHtml(news.getBody()));

					((TextView) findViewById(R.id.service_org)).setText(news
							.getDate());

					// The image URL is the base_url string resource followed by the item's
					// relative image path. The stream is closed before disconnect runs, and
					// newsImage is written here and read on the UI thread in case 3.
					new Thread() {
						@Override
						public void run() {
							try {
								// getting news image from url and add it to
								// imageview
								URL url = new URL(getResources().getString(
										R.string.base_url)
										+ news.getImageURL());
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								conn.setDoInput(true);
								conn.connect();
								try (InputStream is = conn.getInputStream()) {
									newsImage = BitmapFactory.decodeStream(is);
								} finally {
									conn.disconnect();
								}
								// Reached only when no exception was thrown; on failure the stack
								// trace is printed and the image view keeps its layout default.
								handler.sendEmptyMessage(3);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							NewsActivity.this);

					alert.setTitle(getResources().getString(
							R.string.no_internet_connection));
					alert.setMessage(getResources().getString(
							R.string.please_connect_to_internet));

					alert.setNegativeButton(getResources().getString(
							R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}

							});

					AlertDialog alerd = alert.create();
					alerd.show();
				}
				break;
			case 2:
				pd.dismiss();
				break;
			case 3:
				// decodeStream gives null for data it cannot decode, so the image view is left
				// unchanged in that case.
				if (newsImage != null) {
					((ImageView) findViewById(R.id.news_image))
							.setImageBitmap(newsImage);
				}
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog goes with its screen, even while a load still runs.
		pd.dismiss();
	}

	@Override
	 protected void onResume() {
	   super.onResume();
	   // The restart carries the same NEWS_ITEM_ID so that the new instance loads the same item in
	   // the new language.
	   if(isArabic != Session.isArabic()){
		   finish();
		   Intent i = new Intent(NewsActivity.this, NewsActivity.class);
		   i.putExtra("NEWS_ITEM_ID", newsItemID);
		   startActivity(i);
	   }
	}
	
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	  // Only the settings item is handled here; every item still goes to the superclass
	  // afterwards.
	  switch (item.getItemId()) {
	   case R.id.menu_settings:
	       Intent i = new Intent(NewsActivity.this, SettingsActivity.class);
	       startActivity(i);
	   break;

	  }
	  return super.onMenuItemSelected(featureId, item);
	 }
}
