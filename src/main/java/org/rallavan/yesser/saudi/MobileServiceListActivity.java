/*
 * Lists the mobile services of one domain, given as the DOMAIN_ID extra, one page at a time, and
 * opens a service's screen when a row is tapped. Each load runs on a new ServicesThread, which
 * fetches the page numbered by page, appends it to services and posts messages. The handler runs
 * those messages in order on the main thread to show and dismiss the progress dialog, rebuild the
 * list, switch the load-more button on or off and restore the scroll position.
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
import android.widget.Button;
import android.widget.ListView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.adapters.ServiceAdapter;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.utils.Session;

public class MobileServiceListActivity extends Activity {
	private int page = 0;
	private String domainID;
	private String keyword;
	private Service[] services;
	private ServiceAdapter adapter;
	private boolean searchAdded = false;
	private ListView list;
	private Button more;
	private TransparentProgressDialog pd;
	private boolean isArabic;
	private int scrollIndex;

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
				// Rebuilds the adapter over every row loaded so far, earlier pages included, since
				// the worker appends rather than replaces.
				if (services != null) {
					adapter = new ServiceAdapter(
							MobileServiceListActivity.this, services);
					list = (ListView) findViewById(R.id.services_list);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String serviceID = ((Service) adapter
									.getItem(position)).getId();
							Intent intent = new Intent(
									MobileServiceListActivity.this,
									MobileServiceActivity.class);
							intent.putExtra("SERVICE_ID", serviceID);
							startActivity(intent);
						}
					});
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							MobileServiceListActivity.this);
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
			// Marks the end of the data: the last page came back short or the load failed, so the
			// button stays off.
			case 3:
				more.setEnabled(false);
				break;

			// Sent after a full page, meaning more rows may exist, so the button is turned back
			// on.
			case 5:
				more.setEnabled(true);
				break;
			case 4:
				// Setting a new adapter in case 1 returns the list to its top, and this step puts
				// back the row that was first visible before the tap. list is always assigned by
				// now because each ServicesThread sends 1 before 4.
				list.setSelectionFromTop(scrollIndex, 0);
				break;
			case 6:
				AlertDialog.Builder alert = new AlertDialog.Builder(
						MobileServiceListActivity.this);
				alert.setTitle(getResources().getString(
						R.string.no_internet_connection));
				alert.setMessage(getResources().getString(
						R.string.please_connect_to_internet));
				alert.setNegativeButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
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
		pd = TransparentProgressDialog.show(this, "", "");
		setContentView(R.layout.services_list_layout);
		domainID = getIntent().getStringExtra("DOMAIN_ID");
		services = new Service[0];
		ServicesThread servicesThread = new ServicesThread();
		servicesThread.start();
		// Looked up after the thread starts, but the handler's messages run only after onCreate
		// returns on the main thread. So more is assigned before cases 3 and 5 use it.
		more = (Button) findViewById(R.id.load_more_services);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollIndex = list.getFirstVisiblePosition();
				// Off until this page has loaded, so a second tap cannot load a page twice.
				more.setEnabled(false);
				// The thread reads page when it runs, so the increment must come before start: the
				// first and second taps fetch pages 1 and 2 after the initial page 0.
				page++;
				ServicesThread servicesThread = new ServicesThread();
				servicesThread.start();
			}
		});
	}

	/**
	 * Appends newServices after the held rows in a new array. For example, 10 held plus 4 new
	 * gives 14, with the new rows at indexes 10 to 13. Null leaves services as it was, so the list
	 * keeps earlier pages after a failed load.
	 */
	private void addToServices(Service[] newServices) {
		if (newServices != null) {
			Service[] mergedServices = new Service[services.length
					+ newServices.length];
			if (services.length > 0) {
				System.arraycopy(services, 0, mergedServices, 0,
						services.length);
			}
			System.arraycopy(newServices, 0, mergedServices, services.length,
					newServices.length);
			services = mergedServices;
		}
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
			Intent i = new Intent(MobileServiceListActivity.this,
					MobileServiceListActivity.class);
			i.putExtra("DOMAIN_ID", domainID);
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
			Intent i = new Intent(MobileServiceListActivity.this,
					SettingsActivity.class);
			startActivity(i);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private class ServicesThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Service[] result = ServicesModel.getMobileServices(
					MobileServiceListActivity.this, domainID, page);
			addToServices(result);
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			// A page as long as the per-page resource value may be followed by another. With a
			// value of 10, a page of 10 enables the button and a page of 4 disables it. parseInt
			// throws NumberFormatException if that value is not a whole number.
			if (result != null
					&& result.length >= Integer.parseInt(getResources()
							.getString(R.string.services_items_per_page))) {
				handler.sendEmptyMessage(5);
			} else if (result != null) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(6);
				handler.sendEmptyMessage(3);
			}
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Unlike ServicesThread, this assigns the search results to services in place of the held rows
	 * instead of appending them, and it always disables the button afterwards.
	 */
	private class ServicesSearchThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			services = ServicesModel.searchServices(
					MobileServiceListActivity.this, domainID, keyword);
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		}
	}
}
