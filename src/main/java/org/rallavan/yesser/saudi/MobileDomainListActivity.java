/*
 * Loads the mobile services domains of one target audience in the background and lists them.
 * onCreate reads the audience id from the intent, shows the spinner and starts a thread that
 * fetches the domains into items and posts codes to handler. Handler, on the main thread, fills
 * the list, hides the spinner or opens the no-connection alert. A tap sends the domain's id to
 * MobileServiceListActivity. onResume relaunches the screen with the same audience id when the
 * language has changed since creation.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.adapters.DomainAdapter;
import org.rallavan.yesser.saudi.models.stubs.Domain;
import org.rallavan.yesser.saudi.utils.Session;

/**
 * Lists the mobile services domains of the target audience in the "TARGET_AUDINCE_ID" extra;
 * tapping one opens MobileServiceListActivity with its id.
 */
public class MobileDomainListActivity extends Activity {
	private DomainAdapter adapter;
	private TransparentProgressDialog pd;
	/**
	 * Written by the background thread before code 1 is posted and read by that case; it remains
	 * null after a failed fetch.
	 */
	private Domain[] items;
	private boolean isArabic;
	/**
	 * Passed to the fetch and copied into the restart intent, so a rebuilt screen shows the same
	 * audience; null when the extra is absent.
	 */
	private String targetAudinceID;

	/**
	 * Message codes: 0 shows progress, 1 builds the list, 2 hides progress, 3 reports no
	 * connection.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A screen that is closing or closed shows nothing more: its window is gone.
			if (isFinishing() || isDestroyed())
				return;
			switch (msg.what) {
			case 0:
				pd.show();
				break;
			case 1:
				adapter = new DomainAdapter(MobileDomainListActivity.this, items);
				ListView list = (ListView) findViewById(R.id.domains_list);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(MobileDomainListActivity.this, MobileServiceListActivity.class);
						// Relies on the adapter returning Domain objects by position; another type
						// would fail this cast with ClassCastException.
						intent.putExtra("DOMAIN_ID", ((Domain) adapter.getItem(position)).getId());
						startActivity(intent);
					}
				});
				break;
			case 2:
				pd.dismiss();
				break;
			case 3:
				AlertDialog.Builder alert = new AlertDialog.Builder(MobileDomainListActivity.this);
				alert.setTitle(getResources().getString(R.string.no_internet_connection));
				alert.setMessage(getResources().getString(R.string.please_connect_to_internet));
				// OK finishes the screen since nothing was loaded; Back only closes the alert, as
				// the builder stays cancelable.
				alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				AlertDialog alerd = alert.create();
				alerd.show();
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
		setContentView(R.layout.domains_list_layout);
		pd = TransparentProgressDialog.show(this, "", "");
		// Read before the thread starts, since the thread passes this id to the fetch.
		targetAudinceID = getIntent().getStringExtra("TARGET_AUDINCE_ID");
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				// Network work stays off the main thread; null signals a failed load.
				items = ServicesModel.getMobileDomains(MobileDomainListActivity.this, targetAudinceID);
				if (items != null) {
					// Handled in sending order: list first, then the spinner hides; on failure the
					// spinner hides before the alert.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(3);
				}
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
		// Rebuilt in the new language when it was changed in settings.
		if (isArabic != Session.isArabic()) {
			finish();
			Intent i = new Intent(MobileDomainListActivity.this, MobileDomainListActivity.class);
			// Without this extra the relaunched screen would fetch with a null audience id.
			i.putExtra("TARGET_AUDINCE_ID", targetAudinceID);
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
			Intent i = new Intent(MobileDomainListActivity.this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		// Leaves default menu handling in place for all items.
		return super.onMenuItemSelected(featureId, item);
	}
}
