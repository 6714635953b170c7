/*
 * Shows the details of one service, fetched on a background thread and handed to a main-thread
 * handler through the shared `service` field. The worker sends message codes in a fixed order: 0
 * shows the progress dialog, 1 fills the views (or shows a no-connection alert whose OK closes the
 * screen), and 2 dismisses the dialog. The language flag is captured at creation, and onResume
 * compares it with the current setting. If the setting has changed, the screen restarts itself
 * with the same service ID.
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
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.utils.Session;

public class ServiceActivity extends Activity {
	
	private Service service;
	private TransparentProgressDialog pd;
	private String serviceID;
	private boolean isArabic;
	
	/**
	 * Built in a field initializer, so it is bound to the main thread's looper. Every view update
	 * happens here, and messages are handled in the order the worker sent them.
	 */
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
				
				// A null result is treated as having no connection. The alert's only button
				// finishes the screen rather than leaving it empty.
				if(service != null){
					((TextView)findViewById(R.id.service_name)).setText(service.getTitle());	
					((TextView)findViewById(R.id.service_desc)).setText(service.getDescription());	
					((TextView)findViewById(R.id.service_org)).setText(service.getOrgName());	
					
					ImageView serviceLink = ((ImageView)findViewById(R.id.service_link));
					
					// The current setting is read here, not the cached `isArabic`. For Arabic the
					// main layout is also right-aligned.
					if(Session.isArabic()){
						 serviceLink.setImageResource(R.drawable.eservice);	
						 ((LinearLayout)findViewById(R.id.main)).setGravity(Gravity.RIGHT);
					}else{
						serviceLink.setImageResource(R.drawable.eservice_en);
					}
					serviceLink.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							// The link is parsed only when tapped and opened by whatever app
							// handles ACTION_VIEW for it.
							i.setData(Uri.parse(service.getLink()));
							startActivity(i);
						}

						
					});
					((TextView)findViewById(R.id.service_steps)).setText(Html.fromHtml(service.getSteps()));	
					
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(ServiceActivity.this);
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
			}
		}
	};	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Session.updateContext(this);
        // Kept so that onResume can tell whether the language was switched while another screen
        // was in front.
        isArabic = Session.isArabic();
        
        // The dialog is created and shown at once, before the worker runs. Message 0 shows it
        // again and message 2 dismisses it.
        pd = TransparentProgressDialog.show(this, "", "");   
        setContentView(R.layout.service_layout);        
        // ServiceListActivity and this screen's own restart both supply this extra.
        serviceID = getIntent().getStringExtra("SERVICE_ID");
        
        new Thread(){
        	public void run(){
        		handler.sendEmptyMessage(0);
        		
        		// The network call runs off the main thread. The result reaches the handler only
        		// through the `service` field.
        		service = ServicesModel.getService(ServiceActivity.this, serviceID);
        		
        		// Code 1 is sent before 2 so the content is in place before the progress dialog
        		// goes away.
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

	  protected void onResume(){
		  super.onResume();	    	  
			// The old instance finishes and a fresh one loads the same service, so every text and
			// image is rebuilt in the new language.
			if(isArabic != Session.isArabic()){
				finish(); 
				Intent i = new Intent(this, ServiceActivity.class);
				i.putExtra("SERVICE_ID", serviceID);
				startActivity(i);
			}
			
	    }
	  
	  public boolean onCreateOptionsMenu(Menu menu) {
		  
		  getMenuInflater().inflate(R.menu.activity_main, menu);
		  return true;
	  }
	  
	  /**
	   * Opens the settings screen and still passes the selection on to the default handling.
	   */
	  public boolean onMenuItemSelected(int featureId, MenuItem item){
	    	switch(item.getItemId()){
	    	case R.id.menu_settings: 	   
	    		Intent i = new Intent(this, SettingsActivity.class);
	        	startActivity(i);	
	        	break;     		
	    	}
	        return super.onMenuItemSelected(featureId, item);
	    }
}
