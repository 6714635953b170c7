/*
 * Builds a tab screen with one tab per target audience, fetched on a background thread and handed
 * to a main-thread handler through `targetAudinces`. The worker sends 0 (show progress), 1 (build
 * the tabs or show a no-connection alert) and 2 (hide progress), in that order. Each tab hosts
 * DomainListActivity with the audience's ID and title. An audience whose ID is "Workflow" gets no
 * tab. Each tab's indicator is then replaced by an image picked from its English or Arabic title
 * and sized from the screen width.
 */
package org.rallavan.yesser.saudi;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.rallavan.yesser.saudi.models.ServicesModel;
import org.rallavan.yesser.saudi.models.stubs.TargetAudince;
import org.rallavan.yesser.saudi.utils.Session;

public class ServicesActivity extends TabActivity {
	
	private TabHost tabHost;
	private TargetAudince[] targetAudinces;
	private TransparentProgressDialog pd;
	private boolean isArabic;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        Session.updateContext(this);
        isArabic = Session.isArabic();
        
        setContentView(R.layout.services_layout);
        pd = TransparentProgressDialog.show(this, "", "");
        
        tabHost = getTabHost();
        
        new Thread(){
        	
        	public void run(){
        		
        		handler.sendEmptyMessage(0);

                // The fetch runs off the main thread, and its result is read by the handler's case
                // 1.
                targetAudinces = ServicesModel.getTargetAudinces(ServicesActivity.this);
                
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
        	}
        }.start();
    }
    
    private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			// A screen that is closing or closed shows nothing more: its window is gone.
			if (isFinishing() || isDestroyed())
				return;
			switch (msg.what) {
			case 0:
				pd.show();
				break;
				
			case 1:
				if(targetAudinces != null){
	    			for(TargetAudince ta: targetAudinces){
	    				// Audiences with the ID "Workflow" are left out, so they never get a tab.
	    				if(!ta.getId().equals("Workflow")){
		    				// The title serves as both tag and indicator text. The styling loop
		    				// below matches on that text to choose each tab's image.
		    				TabHost.TabSpec tabSpec = tabHost.newTabSpec(ta.getTitle());
		                    
		                    tabSpec.setIndicator(ta.getTitle());
		                    
		                    Intent intent = new Intent(ServicesActivity.this, DomainListActivity.class);
		                    intent.putExtra("TARGET_AUDINCE_ID", ta.getId());
		                    intent.putExtra("TARGET_AUDINCE_TITLE", ta.getTitle());
		                    // Each tab runs DomainListActivity in its content area with the
		                    // audience's ID and title as extras.
		                    tabSpec.setContent(intent);
		                    tabHost.addTab(tabSpec);
	    				}
				    }
	    			Display display = getWindowManager().getDefaultDisplay();
	    			int width = display.getWidth();  // deprecated
	    			TabWidget tabWidget = tabHost.getTabWidget();
	    			
	                ViewGroup.LayoutParams tparams=tabWidget.getLayoutParams();
	                // The strip height is 34% of the screen width times 0.596. For example, a
	                // width of 720 gives 720 × 0.34 = 244.8, times 0.596 is about 145.9, which the
	                // int cast turns into 145 pixels. Each tab below gets the same height and a
	                // width of 244.
	                tparams.height=(int)(width*0.34*0.596);
	                tabWidget.setGravity(Gravity.BOTTOM);
	                
	                for (int i=0; i<tabWidget.getChildCount(); i++) {

	                    LinearLayout.LayoutParams  params=new  LinearLayout.LayoutParams((int)(width*0.34),(int)(width*0.34*0.596));
	                    View view = tabWidget.getChildAt(i);
	                    TextView tv=(TextView)tabWidget.getChildAt(i).findViewById(android.R.id.title);
	                    
	                    // Titles are compared in both languages, so the right image is picked
	                    // whichever language the server returned. A title matching none of the
	                    // three keeps its default background.
	                    if(tv.getText().toString().equals("Business") || tv.getText().toString().equals("أعمال")){
	                    	
	                    	 if(Session.isArabic()){
	                    		 view.setBackgroundResource(R.drawable.business_ar);	      
	                    	 }else{
	                    		 view.setBackgroundResource(R.drawable.business_en);	           
	                    	 }
	                    }else if(tv.getText().toString().equals("Visitors") || tv.getText().toString().equals("زوار")){
	                    	 if(Session.isArabic()){
	                    		 view.setBackgroundResource(R.drawable.visitors_ar);	      
	                    	 }else{
	                    		 view.setBackgroundResource(R.drawable.visitors_en);	           
	                    	 }
	                    }else if(tv.getText().toString().equals("Citizens and Residents") || tv.getText().toString().equals("مواطنون و مقيمون")){	             
	                    	 if(Session.isArabic()){     
	                    		 view.setBackgroundResource(R.drawable.citizens_ar);	        
	                    	 }else{
	                    		 view.setBackgroundResource(R.drawable.citizens_en);	           
	                    	 }
	                    }
	                                     
	                    // The text is cleared only after the comparison above has read it, so the
	                    // tab shows just its image.
	                    tv.setText("");
	                    view.setLayoutParams(params);
	                    tv.setTextColor(getResources().getColorStateList(R.color.tab_text));
	                    tv.setGravity(Gravity.BOTTOM|Gravity.CENTER);
	                    tv.setTextSize(7);
	                }     
			    }else{
					AlertDialog.Builder alert = new AlertDialog.Builder(ServicesActivity.this);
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
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog goes with its screen, even while a load still runs.
		pd.dismiss();
	}

	protected void onResume(){
  	  super.onResume();
  	  // The screen restarts with no extras, since it needs none to reload its tabs in the new
  	  // language.
  	  if(isArabic != Session.isArabic()){
			finish(); 
			Intent i = new Intent(this, ServicesActivity.class);
			startActivity(i);
		}
    }
}
