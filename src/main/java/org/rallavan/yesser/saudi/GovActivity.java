/*
 * Shows the contact details and logo of one government organization. onCreate records the language
 * from Session and starts a worker that loads the organization named by the GOV_ORG_ID extra
 * through GovModel. The worker then posts 0, 1 and 2, so the handler shows the progress dialog,
 * fills the detail views or shows a no-connection alert, and dismisses the dialog, all on the main
 * thread. Filling the views starts a second thread that downloads the logo from base_url plus the
 * organization's image path and posts 3 to display it. onResume rebuilds the screen when the
 * language has changed.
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
import android.text.method.LinkMovementMethod;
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

import org.rallavan.yesser.saudi.models.GovModel;
import org.rallavan.yesser.saudi.models.stubs.GovOrg;
import org.rallavan.yesser.saudi.utils.Session;

public class GovActivity extends Activity 
{
	/**
	 * The worker sets this field before it sends message 1. Null means the load failed.
	 */
	private GovOrg govOrg;
	private TransparentProgressDialog pd;
	private String govOrgID;
	/**
	 * The decoded logo. It stays null if the download failed or the bytes were not an image.
	 */
	private Bitmap logo;
	private boolean isArabic;

	/**
	 * The handler is built with the activity on the main thread, so messages from both threads run
	 * there one at a time, where the views may be changed.
	 */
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
					// Message 1 arrives whether or not the load worked, so this null check chooses
					// between filling the views and showing the alert. The phone and website are
					// wrapped in anchor tags and given LinkMovementMethod so a tap follows the
					// link: a phone of 555 becomes an anchor to tel:555 that displays 555.
					if(govOrg != null)
					{
						((TextView) findViewById(R.id.gov_name)).setText(govOrg.getTitle());
						((TextView) findViewById(R.id.gov_parent)).setText(govOrg.getParent());
						((TextView) findViewById(R.id.postal_code)).setText(govOrg.getPostalCode());
						((TextView) findViewById(R.id.phone)).setText(Html.fromHtml("<a href='tel:" + govOrg.getPhone() + "'>" + govOrg.getPhone() + "</a>"));
						((TextView) findViewById(R.id.phone)).setMovementMethod(LinkMovementMethod.getInstance());
						((TextView) findViewById(R.id.city)).setText(govOrg.getCity());
						((TextView) findViewById(R.id.pobox)).setText(govOrg.getPobox());
						((TextView) findViewById(R.id.email)).setText(Html.fromHtml(govOrg.getEmail()));
						((TextView) findViewById(R.id.website)).setText(Html.fromHtml("<a href='" + govOrg.getWebsite() + "'>" + govOrg.getWebsite() + "</a>"));
						((TextView) findViewById(R.id.website)).setMovementMethod(LinkMovementMethod.getInstance());
						((TextView) findViewById(R.id.address)).setText(govOrg.getAddress());
						
						// download image
						Thread thread = new Thread() {
							public void run()
							{
								// A failure in building the URL, reading base_url or downloading
								// is printed and dropped. Message 3 is not sent, so the logo view
								// keeps what the layout gave it.
								try
								{
									// The logo path is appended to base_url unchanged. If the
									// result is not a valid URL, MalformedURLException ends the
									// thread with no logo.
									URL url = new URL(getResources().getString(R.string.base_url) + govOrg.getImageURL());
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setDoInput(true);
									conn.connect();
									// The stream is closed and the connection released whether
									// reading succeeds or throws.
									try (InputStream is = conn.getInputStream())
									{
										logo = BitmapFactory.decodeStream(is);
									}
									finally
									{
										conn.disconnect();
									}

									// Sent even when decoding gave null, which case 3 checks.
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
						AlertDialog.Builder alert = new AlertDialog.Builder(GovActivity.this);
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
					// A null logo is skipped, so a response that is not an image leaves the view
					// as it was.
					if(logo != null)
					{
						((ImageView) findViewById(R.id.gov_logo)).setImageBitmap(logo);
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
		
		// The dialog is created before the worker starts, so messages 0 and 2 always find it set.
		pd = TransparentProgressDialog.show(this, "", "");
        
		this.setContentView(R.layout.gov_layout);

		// A missing extra gives null. That value is handed to GovModel as is and also kept for the
		// restart in onResume.
		govOrgID = this.getIntent().getStringExtra("GOV_ORG_ID");

		Thread thread = new Thread() {
				public void run()
				{
					handler.sendEmptyMessage(0);
					govOrg = GovModel.getOrganization(GovActivity.this, govOrgID);
					// Messages 1 and 2 are sent whatever getOrganization returns. Case 1 does the
					// choosing.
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

		// If Session's language differs from the one captured in onCreate, the screen finishes and
		// starts a fresh copy with the same organization ID, so everything is loaded again.
		if(isArabic != Session.isArabic())
		{
			this.finish();
			Intent i = new Intent(this, GovActivity.class);
			i.putExtra("GOV_ORG_ID", this.govOrgID);

			startActivity(i);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.activity_main, menu);

		return true;
	}
	
	/**
	 * Only the settings item is handled here. Every item is still passed to the superclass, whose
	 * result is returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch(item.getItemId()) {
			case R.id.menu_settings: {
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
			} break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

}
