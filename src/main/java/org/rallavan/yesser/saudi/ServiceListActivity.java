/*
 * Lists the services of one domain page by page, with a load-more button and a search bar that the
 * menu can add above the list. ServicesThread fetches the page named by `page` and appends it to
 * `services`, while ServicesSearchThread replaces `services` with search results. Both report to
 * one main-thread handler through codes 0–6: 0 shows progress, 1 rebuilds the list, 2 hides
 * progress, 3 and 5 disable and enable load-more, 4 restores the scroll position, and 6 shows a
 * no-connection alert. The fields `services`, `page`, `keyword` and `scrollIndex` are written on
 * the UI thread or a worker thread and read by the other.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.adapters.ServiceAdapter;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.utils.Session;

public class ServiceListActivity extends Activity {
	
	/**
	 * The full list shown so far, grown one page at a time by addToServices or replaced outright
	 * by a search.
	 */
	private Service[] services;
	private ServiceAdapter adapter;
	private String domainID;
	private TransparentProgressDialog pd;
	/**
	 * The zero-based page number the next ServicesThread will request. It is incremented by
	 * load-more and reset to 0 when an empty search reloads the list.
	 */
	private int page = 0;
	private ListView list;
	private Button more;
	private String keyword;
	private int scrollIndex;
	private boolean isArabic;
	private boolean searchAdded = false;
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// A screen that is closing or closed shows nothing more: its window is gone.
			if (isFinishing() || isDestroyed())
				return;
			switch(msg.what){
			case 0:
				pd.show();
				break;
			case 1:
				
				if(services != null){
					// A new adapter over the whole array is built on every load. The list
					// therefore resets to the top, which is why message 4 later scrolls back to
					// the saved row.
					adapter = new ServiceAdapter(ServiceListActivity.this, services);
	 				list = (ListView)findViewById(R.id.services_list);
	 				list.setAdapter(adapter);
	 				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 					
	 					public void onItemClick(AdapterView<?> parent, View view,
	 							int position, long id) {
	 						// The ID is taken from the adapter's item at the tapped position and
	 						// passed to the detail screen as SERVICE_ID.
	 						String serviceID = ((Service)(adapter.getItem(position))).getId();
	 						Intent intent = new Intent(ServiceListActivity.this, ServiceActivity.class);
			            	intent.putExtra("SERVICE_ID", serviceID);
			            	startActivity(intent); 
	 					}
	 				});
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(ServiceListActivity.this);
					alert.setTitle(getResources().getString(R.string.no_internet_connection));
		        	alert.setMessage(getResources().getString(R.string.please_connect_to_internet));
		        	alert.setNegativeButton(getResources().getString(R.string.ok) , new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {	                    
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
				list.setSelectionFromTop(scrollIndex, 0);
				break;
			case 5: 
				more.setEnabled(true);				
				break;
			// Sent only when a page fetch returned null. Its OK button finishes the screen.
			case 6 :
				AlertDialog.Builder alert = new AlertDialog.Builder(ServiceListActivity.this);
				alert.setTitle(getResources().getString(R.string.no_internet_connection));
	        	alert.setMessage(getResources().getString(R.string.please_connect_to_internet));
	        	alert.setNegativeButton(getResources().getString(R.string.ok) , new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {	                    
	                	finish();
	                } 
	        	});
	        	AlertDialog alerd = alert.create();
	        	alerd.show();
			}
		}
	 	
	 };
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	   	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	 
	   	 Session.updateContext(this);
   	 	 isArabic = Session.isArabic();

   	 	 
	   	 pd = TransparentProgressDialog.show(this, "", "");
		 
	   	 setContentView(R.layout.services_list_layout);
	     domainID = getIntent().getStringExtra("DOMAIN_ID");
	  	 // Starting from an empty array lets addToServices treat the first page like any later
	  	 // one.
	  	 services = new Service[0];
	  	 
	  	 ServicesThread servicesThread = new ServicesThread();
	  	 servicesThread.start();
	  	 
	  	 more = (Button)findViewById(R.id.load_more_services);
	  	 more.setOnClickListener(new View.OnClickListener() {
					
				public void onClick(View v) {					
					// The first visible row is saved so that message 4 can return the user there
					// once the longer list is rebuilt.
					scrollIndex = list.getFirstVisiblePosition();
					// Off until this page has loaded, so a second tap cannot load a page twice.
					more.setEnabled(false);
					// The page number advances before the thread starts, so the thread reads the
					// new value.
					page++;
					ServicesThread servicesThread = new ServicesThread();
					servicesThread.start();					
				}
			});
	  	 
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.services_list_menu, menu);
    	return true;
    }

	/**
	 * Returns true only when the search bar is added. The settings entry, a repeated search tap
	 * and any other item return false.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
    	boolean done = true;
    	switch(item.getItemId()){
    	case R.id.menu_settings: 	   
    		Intent i = new Intent(this, SettingsActivity.class);
        	startActivity(i);
        	done = false;
        	break;
        	
    	case R.id.menu_search: 
    		
    		if(!searchAdded){
	    		final EditText search = new EditText(this);
	        	search.setSingleLine();
	        	// Input is capped at 20 characters by a length filter.
	        	int maxLength = 20;   
	        	InputFilter[] fArray = new InputFilter[1];
	        	fArray[0] = new InputFilter.LengthFilter(maxLength);
	        	search.setFilters(fArray);
	    		
	    		LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		// Weights 9 and 1 split the row between field and button, so the field takes most
	    		// of the width.
	    		searchParams.weight = 9;
	        	search.setLayoutParams(searchParams);
	        	
	        	Button searchButton = new Button(this);
	        	searchButton.setText(getResources().getString(R.string.menu_search));
	        	LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	searchButtonParams.weight = 1;
	        	searchButton.setLayoutParams(searchButtonParams);
	        	searchButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						keyword = search.getText().toString();
						
						// A non-empty keyword runs a search that replaces the list. An empty one
						// clears the list and reloads from page 0, as on first entry.
						if(keyword.length() > 0){
							ServicesSearchThread searvicesSearchThread = new ServicesSearchThread();
						  	searvicesSearchThread.start();
						}else{
							page = 0;
							// start over from the first page instead of appending to previous results
							services = new Service[0];
						 	 ServicesThread servicesThread = new ServicesThread();
						  	 servicesThread.start();
						}
					}
				});		
	
	        	final LinearLayout searchContainer = new LinearLayout(this);
	        	searchContainer.setLayoutParams(new  ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        	searchContainer.setOrientation(LinearLayout.HORIZONTAL);
	        	
	        	searchContainer.addView(search);	        		        	
	        	searchContainer.addView(searchButton);
	        	LinearLayout main = ((LinearLayout)findViewById(R.id.services_list_main));
	        	// Index 0 puts the search row above everything else in the main layout.
	        	main.addView(searchContainer, 0);	        	
	        	search.requestFocus();
	
	        	// simulate a tap so the soft keyboard opens on the new search field
	        	Handler handler = new Handler();
	        	// After 200 ms, a down and an up event at (0,0) are sent to the field so that it
	        	// behaves as if tapped and the keyboard opens.
	        	handler.postDelayed (new Runnable() {
	        	   public void run() {
	        	        MotionEvent touchEvent = MotionEvent.obtain(
	        	            SystemClock.uptimeMillis(), 
	        	            SystemClock.uptimeMillis(),                 
	        	            MotionEvent.ACTION_DOWN,
	        	            0,
	        	            0,
	        	            0
	        	        );
	
	        	        search.dispatchTouchEvent(touchEvent);
	
	        	        touchEvent = MotionEvent.obtain(
	        	        	SystemClock.uptimeMillis(), 
	        	        	SystemClock.uptimeMillis(),                 
	        	            MotionEvent.ACTION_UP,
	        	            0,
	        	            0,
	        	            0
	        	        );
	
	        	        search.dispatchTouchEvent(touchEvent);
	    		   } 
	
	    		}, 200);
	        	// This guard stops a second search row from being added on later menu taps.
	        	searchAdded = true;
    		}else{
    			done = false;
    		}
        	break;
        	
    	default:
    		done = false;
    		break;
    	}
        return done;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog goes with its screen, even while a load still runs.
		pd.dismiss();
	}

    protected void onResume(){
  	  super.onResume();
  	  if(isArabic != Session.isArabic()){
			finish(); 
			Intent i = new Intent(this, ServiceListActivity.class);
			i.putExtra("DOMAIN_ID", domainID);
			startActivity(i);
		}
    }
	
	/**
	 * Returns a new array with the old entries first and `s` after them. For example, 10 existing
	 * and 10 new services give 20, with the new ones at indices 10–19. A null `s` leaves the list
	 * unchanged.
	 */
	private void addToServices(Service[] s){
		
		if(s != null){
			Service[] newServices = new Service[services.length + s.length];

	        if(services.length > 0)
	        	System.arraycopy(services, 0, newServices, 0, services.length);
	              
	        System.arraycopy(s, 0, newServices, services.length, s.length);	        
	       
	        services = newServices;			
		}
	}
	
	private class ServicesThread extends Thread{
		
		public void run(){
			
			handler.sendEmptyMessage(0);

			// The fetch runs on this worker thread. The result is merged here before message 1
			// asks the handler to rebuild the list.
			Service[] result = ServicesModel.getServices(ServiceListActivity.this, domainID, page);
			addToServices(result);
			
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			
			// A page at least as long as the per-page resource value may be followed by more, so
			// load-more is enabled. A shorter page means the end was reached, and null means
			// failure. For example, if the resource is 10, a page of 7 services disables the
			// button.
			if(result != null && result.length >= Integer.parseInt(getResources().getString(R.string.services_items_per_page))){
				handler.sendEmptyMessage(5);
			}else if(result != null){
				handler.sendEmptyMessage(3);
			}else{
				handler.sendEmptyMessage(6);	
				handler.sendEmptyMessage(3);
			}
			// Sent last in every branch, after message 1 has rebuilt the list that the saved index
			// points into.
			handler.sendEmptyMessage(4);
		}
	}
	
	private class ServicesSearchThread extends Thread{

		public void run(){
			
			handler.sendEmptyMessage(0);

			// The whole list is replaced by the results. A null result makes message 1 show the
			// alert that closes the screen, and load-more is always disabled afterwards.
			services = ServicesModel.searchServices(ServiceListActivity.this, domainID, keyword);
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		}
	}
}
