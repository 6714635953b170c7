/*
 * Shows a paged list of events for one category and adds a page each time the load-more button is
 * pressed. Each EventsThread fetches page number page through EventsModel, appends the results to
 * eventItems and posts numbered messages. The handler runs these on the main thread: show or
 * dismiss the progress dialog, rebind the whole list, enable or disable the button, restore the
 * scroll position, or show a no-connection alert that closes the screen. The button handler saves
 * the scroll position, disables itself and increments page before starting the next thread.
 * onResume restarts the screen if the language changed.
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
import android.widget.Button;
import android.widget.ListView;

import org.rallavan.yesser.saudi.models.EventsModel;
import org.rallavan.yesser.saudi.models.adapters.EventListAdapter;
import org.rallavan.yesser.saudi.models.stubs.EventsItem;
import org.rallavan.yesser.saudi.utils.Session;

public class EventListActivity extends Activity 
{
	private EventListAdapter adapter;
	private TransparentProgressDialog pd;
	/**
	 * Holds every page loaded so far, in order. Each append replaces it with a larger array rather
	 * than growing it in place.
	 */
	private EventsItem[] eventItems;
	private ListView list;
	private String eventCategoryID;
	private boolean isArabic;

	private Button more;
	/**
	 * Zero-based page number passed to EventsModel. The first load uses 0, and each tap adds one.
	 */
	private int page = 0;
	/**
	 * The first visible row when the button was tapped, which message 4 scrolls back to after
	 * rebinding. It stays 0 for the first load, so that load shows the top.
	 */
	private int scrollIndex;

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
					if(eventItems != null)
					{
						// A new adapter over the full array replaces the old one on every page,
						// which resets the list's position. That is why message 4 follows.
						adapter = new EventListAdapter(EventListActivity.this, eventItems);
						
						// Kept in a field for the button handler and for message 4.
						list = (ListView) findViewById(R.id.services_list);
						list.setAdapter(adapter);
						list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String eventItemID = ((EventsItem)adapter.getItem(position)).getId();
								Intent intent = new Intent(EventListActivity.this, EventActivity.class);
								intent.putExtra("EVENT_ITEM_ID", eventItemID);

								startActivity(intent);
							}
						});
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(EventListActivity.this);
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

				// Sent when the page came back shorter than a full page. A short page is taken as
				// the last one, so the button stays off.
				case 3: {
					more.setEnabled(false);
				} break;

				case 4: {
					list.setSelectionFromTop(scrollIndex, 0);
				} break;

				// Sent after a full page, turning the button back on after the disable done at tap
				// time.
				case 5: {
					more.setEnabled(true);
				} break;

				// A failure on any page, first or later, shows this alert. Its button closes the
				// whole screen, dropping pages already loaded.
				case 6: {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(EventListActivity.this);
					alert.setTitle(getResources().getString(R.string.no_internet_connection));
					alert.setMessage(getResources().getString(R.string.please_connect_to_internet));

					alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});

					AlertDialog alerd = alert.create();
					alerd.show();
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
		
		pd = TransparentProgressDialog.show(this, "", "");
        
		this.setContentView(R.layout.news_list_layout);

		eventCategoryID = this.getIntent().getStringExtra("EVENT_CATEGORY_ID");
		// Starting with an empty array lets addToEventItems read its length on the first page.
		eventItems = new EventsItem[0];

		EventsThread eventsThread = new EventsThread();
		eventsThread.start();
		
		// The button is assigned after the first thread starts. The handler's messages run on the
		// main thread only after onCreate returns, so cases 3 and 5 find it set.
		more = (Button)findViewById(R.id.load_more_services);
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved before the new page is bound, so the user stays at the same row instead of
				// jumping to the top.
				scrollIndex = list.getFirstVisiblePosition();
				// Off until this page has loaded, so a second tap cannot load a page twice.
				more.setEnabled(false);
				page++;
				EventsThread eventsThread = new EventsThread();
				eventsThread.start();
			}
		});
	}

	/**
	 * Appends newItems after the current items by copying both into a new array of the combined
	 * length. With 10 items held and 7 new ones, temp has 17 slots: the old items fill 0 to 9 and
	 * the new ones 10 to 16. A null argument leaves eventItems unchanged, and an empty one yields
	 * an equal copy.
	 */
	private void addToEventItems(EventsItem[] newItems)
	{
		if(newItems != null)
		{
			EventsItem[] temp = new EventsItem[eventItems.length + newItems.length];

			// Nothing is held before the first page, so the first copy is skipped then.
			if(eventItems.length > 0)
			{
				System.arraycopy(eventItems, 0, temp, 0, eventItems.length);
			}

			System.arraycopy(newItems, 0, temp, eventItems.length, newItems.length);

			eventItems = temp;
		}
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

		// If the language changed, this screen restarts with the same category. That drops the
		// loaded pages and begins again from page 0.
		if(isArabic != Session.isArabic())
		{
			this.finish();
			Intent i = new Intent(this, EventListActivity.class);
			i.putExtra("EVENT_CATEGORY_ID", this.eventCategoryID);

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

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * A single fetch of the current page. It is started once in onCreate and again for each tap on
	 * the button.
	 */
	private class EventsThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// page is read when the fetch runs, after the tap handler has already incremented it.
			EventsItem[] result = EventsModel.getEventsList(EventListActivity.this, eventCategoryID, page);
			if(result != null)
			{
				addToEventItems(result);
				
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				
				// The page size is compared with the services_items_per_page resource, which must
				// parse as an int. With 10 per page, 10 results enable the button and 7 disable
				// it.
				if(result != null && result.length >= Integer.parseInt(getResources().getString(R.string.services_items_per_page)))
					handler.sendEmptyMessage(5);
				else
					handler.sendEmptyMessage(3);
				
				// Sent last so the scroll is restored on the list that message 1 has just bound.
				handler.sendEmptyMessage(4);
			}
			else
			{
				// On failure nothing is appended, and the dialog is dismissed before the alert
				// appears.
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(6);
			}
		}
	}
}
