/*
 * Shows the domains for one target audience as a tappable list, and opens the service list for the
 * domain the user taps. onCreate starts a worker thread that fetches the domains through
 * ServicesModel and stores them in the domains field. The worker then posts numbered messages to
 * the handler, which runs them on the main thread in the order sent. Message 0 shows the progress
 * dialog, 1 binds the list, 2 dismisses the dialog, and 3 shows a no-connection alert whose button
 * closes the screen.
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
import android.view.MenuInflater;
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

public class DomainListActivity extends Activity 
{
	private DomainAdapter adapter;
	private TransparentProgressDialog pd;
	private Domain[] domains;
	
	/**
	 * The handler is built with the activity on the main thread, so each message runs there, one
	 * at a time, where views may be touched. Messages carry no arguments: msg.what alone picks the
	 * step.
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
					if(domains != null)
					{
						// The adapter is kept in a field because the click listener reads the
						// tapped item back from it by position.
						adapter = new DomainAdapter(DomainListActivity.this, domains);
						ListView list = (ListView) findViewById(R.id.domains_list);
						
						list.setAdapter(adapter);
						list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String domainID = ((Domain)adapter.getItem(position)).getId();
								// Each tap opens a new ServiceListActivity carrying the tapped
								// domain's ID. This screen is not finished, so it stays on the
								// back stack.
								Intent intent = new Intent(DomainListActivity.this, ServiceListActivity.class);
								intent.putExtra("DOMAIN_ID", domainID);

								startActivity(intent);
							}
						});
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(DomainListActivity.this);
						alert.setTitle(getResources().getString(R.string.no_internet_connection));
						alert.setMessage(getResources().getString(R.string.please_connect_to_internet));

						// The alert's only button finishes the activity, so the user cannot stay
						// on a screen with no data.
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

				// Sent only after a failed fetch, once message 2 has already dismissed the
				// progress dialog.
				case 3: {
					AlertDialog.Builder alert = new AlertDialog.Builder(DomainListActivity.this);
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
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
        
		this.setContentView(R.layout.domains_list_layout);
		
		// The dialog is assigned before the worker starts, so messages 0 and 2 always find it set.
		pd = TransparentProgressDialog.show(this, "", "");
		
		// The ID is read under the key TARGET_AUDINCE_ID exactly. A missing extra gives null,
		// which is handed to ServicesModel.getDomains unchanged.
		final String targetAudinceID = getIntent().getStringExtra("TARGET_AUDINCE_ID");
		
		{
			// The fetch runs on its own thread so the screen stays responsive. The worker writes
			// domains directly and then signals the handler.
			Thread thread = new Thread() {
				public void run()
				{
					handler.sendEmptyMessage(0);
					// A null result is taken as a failed fetch. Any array, even an empty one, is
					// bound and shown as a list.
					domains = ServicesModel.getDomains(DomainListActivity.this, targetAudinceID);

					if(domains != null)
					{
						// The list is built before the dialog is dismissed, and the handler keeps
						// that order. On failure the dialog is dismissed before the alert.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
					else
					{
						handler.sendEmptyMessage(2);
						handler.sendEmptyMessage(3);
					}
				}
			};
			
			thread.start();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The progress dialog goes with its screen, even while a load still runs.
		pd.dismiss();
	}

	/**
	 * Inflates the activity_main menu, whose settings item is handled in onMenuItemSelected.
	 * Returning true lets the menu be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.activity_main, menu);

		return true;
	}
	
	/**
	 * Opens settings for the settings item. Every item, handled or not, is also passed to the
	 * superclass, whose result is returned.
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
