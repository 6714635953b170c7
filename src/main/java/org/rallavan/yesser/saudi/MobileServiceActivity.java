/*
 * Shows one mobile service, named by the SERVICE_ID extra. onCreate starts a thread that fetches
 * the service through ServicesModel and posts messages, which the handler runs in order on the
 * main thread. Those messages show the progress dialog, fill in the title, description and
 * organization, and dismiss the dialog. If the fetch yields null, an alert appears instead and its
 * button closes the screen.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.stubs.MobileService;
import org.rallavan.yesser.saudi.utils.Session;

public class MobileServiceActivity extends Activity {
	private MobileService service;
	private TransparentProgressDialog pd;
	private String serviceID;
	private boolean isArabic;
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
				// The worker assigns service before posting message 1, so here it holds the fetch
				// result; null means the load failed.
				if (service != null) {
					TextView name = ((TextView) findViewById(R.id.service_name));
					name.setText(service.getTitle());
					TextView description = ((TextView) findViewById(R.id.service_desc));
					description.setText(service.getDescription());
					TextView organization = ((TextView) findViewById(R.id.service_org));
					organization.setText(service.getOrganizationName());
					ImageView link = (ImageView) findViewById(R.id.service_link);
					link.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							// Hands the service's URL to whichever app handles ACTION_VIEW for it.
							// startActivity throws ActivityNotFoundException if no app can.
							i.setData(Uri.parse(service.getUrl()));
							startActivity(i);
						}
					});
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							MobileServiceActivity.this);
					alert.setTitle(getResources().getString(
							R.string.no_internet_connection));
					alert.setMessage(getResources().getString(
							R.string.please_connect_to_internet));
					alert.setNegativeButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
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
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		isArabic = Session.isArabic();
		pd = TransparentProgressDialog.show(this, "", "");
		setContentView(R.layout.mobile_service_layout);
		serviceID = getIntent().getStringExtra("SERVICE_ID");
		// Fetching runs off the main thread so the UI does not block while the model loads; every
		// view change goes back through the handler.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				service = ServicesModel.getMobileService(
						MobileServiceActivity.this, serviceID);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		}.start();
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
		if (isArabic != Session.isArabic()) {
			finish();
			Intent i = new Intent(MobileServiceActivity.this,
					MobileServiceActivity.class);
			// Carries the same ID so the new instance loads the same service.
			i.putExtra("SERVICE_ID", serviceID);
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent i = new Intent(MobileServiceActivity.this,
					SettingsActivity.class);
			startActivity(i);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
