/*
 * Shows the organizations of one type, given as the GOV_TYPE_ID extra, and opens an organization's
 * screen when a row is tapped. onCreate starts a worker thread that fetches the list through
 * GovModel, appends it to the held array and posts numbered messages. The handler runs those
 * messages in order on the main thread: it shows the progress dialog, builds the list, dismisses
 * the dialog and sets the scroll position. A failed fetch instead dismisses the dialog and shows
 * an alert whose button closes the screen.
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
import android.widget.ListView;

import org.rallavan.yesser.saudi.models.GovModel;
import org.rallavan.yesser.saudi.models.adapters.GovListAdapter;
import org.rallavan.yesser.saudi.models.stubs.GovListItem;
import org.rallavan.yesser.saudi.utils.Session;

public class GovListActivity extends Activity {
	private int page = 0;
	private String govTypeID;
	private GovListItem[] govListItems;
	private GovListAdapter adapter;
	private ListView list;
	private TransparentProgressDialog pd;
	private boolean isArabic;
	private int scrollIndex;

	/**
	 * Created on the main thread's looper, so the worker's messages run one at a time on the UI
	 * thread, in the order sent: 0 shows the dialog, 1 fills the list, 2 dismisses the dialog, 4
	 * positions the list and 6 reports a failed load.
	 */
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
				// Builds a new adapter over the whole array. The worker has already merged the
				// fetched rows into it before sending message 1.
				if (govListItems != null) {
					adapter = new GovListAdapter(GovListActivity.this,
							govListItems);
					list = (ListView) findViewById(R.id.services_list);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String govItemID = ((GovListItem) adapter
									.getItem(position)).getId();
							Intent intent = new Intent(GovListActivity.this,
									GovActivity.class);
							// The organization screen reads the tapped row's ID from this extra.
							intent.putExtra("GOV_ORG_ID", govItemID);
							startActivity(intent);
						}
					});
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							GovListActivity.this);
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
			case 4:
				// Nothing in this class assigns scrollIndex, so it stays 0 and the first row is
				// placed at the top.
				list.setSelectionFromTop(scrollIndex, 0);
				break;

			case 6:
				AlertDialog.Builder alert = new AlertDialog.Builder(
						GovListActivity.this);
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
		setContentView(R.layout.gov_list_layout);
		govTypeID = getIntent().getStringExtra("GOV_TYPE_ID");
		// Starts empty rather than null so addToGovListItems can read its length on the first merge.
		govListItems = new GovListItem[0];
		OrganizationsThread organizationsThread = new OrganizationsThread();
		organizationsThread.start();
	}

	/**
	 * Appends newItems after the held rows by copying both into a new array. For example, 3 held
	 * and 2 new give 5, with the new rows at indexes 3 and 4. A null argument leaves the array
	 * unchanged.
	 */
	private void addToGovListItems(GovListItem[] newItems) {
		if (newItems != null) {
			GovListItem[] merged = new GovListItem[govListItems.length
					+ newItems.length];
			if (govListItems.length > 0) {
				System.arraycopy(govListItems, 0, merged, 0,
						govListItems.length);
			}
			System.arraycopy(newItems, 0, merged, govListItems.length,
					newItems.length);
			govListItems = merged;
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
		// isArabic was captured in onCreate. If the language setting changed while this screen was
		// in the background, a fresh instance with the same type ID replaces it so its texts load
		// in the new language.
		if (isArabic != Session.isArabic()) {
			finish();
			Intent i = new Intent(GovListActivity.this, GovListActivity.class);
			i.putExtra("GOV_TYPE_ID", govTypeID);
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
			Intent i = new Intent(GovListActivity.this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private class OrganizationsThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			GovListItem[] result = GovModel.getOrganizationsByType(
					GovListActivity.this, govTypeID);
			// A null result counts as a failed load: only the dismiss and the alert are sent, so
			// case 1 and the scroll step never run.
			if (result != null) {
				addToGovListItems(result);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				// Integer.parseInt throws NumberFormatException if the per-page resource is not a
				// whole number.
				if (result != null
						&& result.length >= Integer.parseInt(getResources()
								.getString(R.string.services_items_per_page))) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(3);
				}
				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(6);
			}
		}
	}
}
