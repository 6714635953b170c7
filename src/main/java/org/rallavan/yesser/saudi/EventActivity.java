/*
 * Shows one event's title, HTML body, date and image. onCreate records the language from Session
 * and starts a worker that loads the event named by the EVENT_ITEM_ID extra through EventsModel.
 * The worker then posts 0, 1 and 2, so the handler shows the progress dialog, fills the text views
 * or shows an alert, and dismisses the dialog, all on the main thread. Filling the views starts a
 * second thread that downloads the image from base_url plus the event's image path and posts 3 to
 * set it. onResume rebuilds the screen if the language has changed since creation.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.rallavan.yesser.saudi.models.EventsModel;
import org.rallavan.yesser.saudi.models.stubs.Event;
import org.rallavan.yesser.saudi.utils.Session;

public class EventActivity extends Activity 
{
	/**
	 * The worker thread writes this field and then sends message 1, so the handler reads it only
	 * after the assignment.
	 */
	private Event event;
	private TransparentProgressDialog pd;
	private String eventItemID;
	/**
	 * Set by the image thread. It stays null when the download fails, and decodeStream also gives
	 * null when the bytes are not an image.
	 */
	private Bitmap eventImage;
	/**
	 * The language as Session reported it in onCreate, compared again in onResume.
	 */
	private boolean isArabic;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
			// A screen that is closing or closed shows nothing more: its window is gone.
			if(isFinishing() || isDestroyed())
				return;
			switch(msg.what) {
				case 0: {
					pd.show();
				} break;

				case 1: {
					// Message 1 is sent whether or not the load worked, so a null event here is
					// the failure path and brings up the alert. On success the body is rendered
					// from HTML into styled text, and the date string goes into the service_org
					// view just as getDate returns it.
					if(event != null)
					{
						((TextView) findViewById(R.id.service_name)).setText(event.getTitle());
						((TextView) findViewById(R.id.service_desc)).setText(Html.fromHtml(event.getBody()));
						((TextView) findViewById(R.id.service_org)).setText(event.getDate());

						// download image
						Thread thread = new Thread() {
							public void run()
							{
								// A failure in building the URL, reading the base_url resource or
								// downloading is printed and dropped. No message is sent, so the
								// text stays without an image.
								try
								{
									// The event's image path is appended to base_url unchanged, so
									// it must be relative to that base.
									URL url = new URL(getResources().getString(R.string.base_url) + event.getImageURL());
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setDoInput(true);
									conn.connect();
									// The stream is closed and the connection released whether
									// reading succeeds or throws.
									try (InputStream is = conn.getInputStream())
									{
										eventImage = BitmapFactory.decodeStream(is);
									}
									finally
									{
										conn.disconnect();
									}

									// Sent even when decoding gave null, which is why case 3
									// checks the bitmap before setting it.
									handler.sendEmptyMessage(3);
								}
								catch (MalformedURLException e)
								{
									e.printStackTrace();
								}
								catch (Resources.NotFoundException e)
								{
									e.printStackTrace();
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							};
						};

						thread.start();
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(EventActivity.this);
						alert.setTitle(getResources().getString(R.string.no_internet_connection));
						alert.setMessage(getResources().getString(R.string.please_connect_to_internet));

						alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});

						AlertDialog alerd = alert.create();
						alerd.show();
					}
				} break;

				case 2: {
					pd.dismiss();
				} break;

				case 3: {
					if(eventImage != null)
					{
						((ImageView) findViewById(R.id.news_image)).setImageBitmap(eventImage);
					}
				} break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		isArabic = Session.isArabic();
		
		// The dialog is assigned before the worker starts, so every message that shows or
		// dismisses it finds it set.
		pd = TransparentProgressDialog.show(this, "", "");
        
		this.setContentView(R.layout.news_layout);

		eventItemID = this.getIntent().getStringExtra("EVENT_ITEM_ID");

		Thread thread = new Thread() {
				public void run()
				{
					handler.sendEmptyMessage(0);
					event = EventsModel.getEvent(EventActivity.this, eventItemID);
					// Messages 1 and 2 are sent whatever getEvent returns. Case 1 chooses between
					// filling the views and showing the alert.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				}
			};

		thread.start();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The progress dialog goes with its screen, even while a load still runs.
		pd.dismiss();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// If Session's language differs from the one captured in onCreate, this screen finishes
		// and starts a fresh copy with the same event ID, so everything is built and loaded again.
		if(isArabic != Session.isArabic())
		{
			this.finish();
			Intent i = new Intent(this, EventActivity.class);
			i.putExtra("EVENT_ITEM_ID", this.eventItemID);

			startActivity(i);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.activity_main, menu);

		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch(item.getItemId()) {
			case R.id.menu_settings: {
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
			} break;
		}

		// Every item is also passed to the superclass, whose result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

}
