/*
 * Shows a paged list of news for the category in the NEWS_CATEGORY_ID extra, with a "more" button
 * that loads the next page. Each load runs a NewsThread that fetches one page, appends it to the
 * shared newsItems array and posts handler messages. These rebuild the list, dismiss the progress
 * dialog, enable or disable the button and restore the scroll position. The button is disabled on
 * each tap and enabled again only when a full page arrives. A failed load shows an alert that
 * closes the screen. Tapping an entry opens NewsActivity for that item.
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

import org.rallavan.yesser.saudi.models.NewsModel;
import org.rallavan.yesser.saudi.models.adapters.NewsListAdapter;
import org.rallavan.yesser.saudi.models.stubs.NewsItem;
import org.rallavan.yesser.saudi.utils.Session;

public class NewsListActivity extends Activity {
	private ListView list;
	private NewsListAdapter adapter;
	/**
	 * Every item loaded so far across all pages. It is replaced, not grown, by addToNewsItems on
	 * the loading thread and read by the handler on the UI thread.
	 */
	private NewsItem[] newsItems;
	private String newsCategoryID;
	/**
	 * Zero-based page index. The button increments it before starting the thread that reads it.
	 */
	private int page = 0;
	private Button more;
	/**
	 * First visible row saved before a page load, so the view can return there after the adapter
	 * is rebuilt.
	 */
	private int scrollIndex;
	private TransparentProgressDialog pd;
	private boolean isArabic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		isArabic = Session.isArabic();
		
	      pd = TransparentProgressDialog.show(  
						NewsListActivity.this, "", ""); 
	      
		setContentView(R.layout.news_list_layout);

		newsCategoryID = getIntent().getStringExtra("NEWS_CATEGORY_ID");
		// Starts as an empty array rather than null, so the first page can be appended without a
		// null check.
		newsItems = new NewsItem[0];
		NewsThread newsThread = new NewsThread();
		newsThread.start();

		more = (Button) findViewById(R.id.load_more_services);
		// more button on click
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scrollIndex = list.getFirstVisiblePosition();
				// Off until this page has loaded, so a second tap cannot load a page twice.
				more.setEnabled(false);
				page++;
				NewsThread newsThread = new NewsThread();
				newsThread.start();
			}
		});
	}

	// private methods

	private class NewsThread extends Thread {
		public void run() {
			handler.sendEmptyMessage(0);
			NewsItem[] result = NewsModel.getNewsList(
					NewsListActivity.this, newsCategoryID, page);
			// A null page means the load failed. In that case no items are added and message 6
			// shows the alert after the dialog is dismissed.
			if (result != null) {
				addToNewsItems(result);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				// A page at least as long as services_items_per_page suggests more may follow, so
				// the button is enabled; a shorter page disables it. For example, with 10 per
				// page, a page of 10 enables it and a page of 7 disables it.
				if (result != null
						&& result.length >= Integer.parseInt(getResources()
								.getString(R.string.services_items_per_page))) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(3);
				}
				// Sent after the list rebuild so that the scroll restore applies to the new
				// adapter.
				handler.sendEmptyMessage(4);

			} else {
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * Helper function to add array of NewsItem to NewsItems Array
	 *
	 * @param objects
	 */
	private void addToNewsItems(NewsItem[] objects) {
		if (objects != null) {
			// The new array holds the old items followed by the new ones. For example, 10 loaded
			// plus 10 new gives 20, with the old items at 0–9 and the new at 10–19.
			NewsItem[] temp = new NewsItem[newsItems.length + objects.length];
			if (newsItems.length > 0)
				System.arraycopy(newsItems, 0, temp, 0, newsItems.length);
			System.arraycopy(objects, 0, temp, newsItems.length, objects.length);
			newsItems = temp;
		}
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
				if (newsItems != null) {
					// A new adapter over the whole array is set on each page load, which resets
					// the scroll position; message 4 puts it back.
					adapter = new NewsListAdapter(
							NewsListActivity.this, newsItems);
					list = (ListView) findViewById(R.id.services_list);
					list.setAdapter(adapter);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The id is read from the adapter at the tapped position and passed to
							// NewsActivity as NEWS_ITEM_ID.
							String newsItemID = ((NewsItem) adapter.getItem(position))
									.getId();
							Intent intent = new Intent(NewsListActivity.this, NewsActivity.class);
							intent.putExtra("NEWS_ITEM_ID", newsItemID);
							startActivity(intent);
						}

					});
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							NewsListActivity.this);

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
				more.setEnabled(false);
				break;
			case 4:
				// Returns to the row that was first visible when "more" was tapped; on the first
				// load scrollIndex is 0.
				list.setSelectionFromTop(scrollIndex, 0);
				break;
			case 5:
				more.setEnabled(true);
				break;
			case 6:
				// Reached only after a failed page load. The button stays disabled, since only
				// message 5 enables it again.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						NewsListActivity.this);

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
	   // A language change restarts the screen for the same category, which begins again from page
	   // 0.
	   if(isArabic != Session.isArabic()){
		   finish();
		   Intent i = new Intent(NewsListActivity.this, NewsListActivity.class);
		   i.putExtra("NEWS_CATEGORY_ID", newsCategoryID);
		   startActivity(i);
	   }
	}
	
	@Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	  switch (item.getItemId()) {
	   case R.id.menu_settings:
	       Intent i = new Intent(NewsListActivity.this, SettingsActivity.class);
	       startActivity(i);
	   break;

	  }
	  return super.onMenuItemSelected(featureId, item);
	 }
}
