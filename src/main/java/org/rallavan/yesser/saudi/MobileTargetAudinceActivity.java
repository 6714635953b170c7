/*
 * Shows the target-audience groups as bottom tabs, each tab hosting a domain list for its
 * audience. onCreate shows a progress dialog and starts a background thread that loads the
 * audiences through ServicesModel. The thread then posts three messages that the handler runs in
 * order on the UI thread: show the dialog, build the tabs or report failure, then dismiss the
 * dialog. The loaded array is the state shared between the two threads. onResume restarts the
 * screen if the language changed since it was created.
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

public class MobileTargetAudinceActivity extends TabActivity {
	private TargetAudince[] targetAudinces;
	private TabHost tabHost;
	private TransparentProgressDialog pd;
	/**
	 * Language at creation time; onResume compares it with the current session language to decide
	 * whether to rebuild the screen.
	 */
	private boolean isArabic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		
		isArabic = Session.isArabic();

		setContentView(R.layout.services_layout);

		pd = TransparentProgressDialog.show(
				MobileTargetAudinceActivity.this, "", "");

		tabHost = getTabHost(); // The activity TabHost

		// Messages 0, 1 and 2 come from one thread to one handler, so they run in that order and
		// the dialog is dismissed only after the tabs are built.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				targetAudinces = ServicesModel
						.getTargetAudinces(MobileTargetAudinceActivity.this);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		}.start();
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
				// A null result means the load failed; the alert's OK button closes this screen
				// rather than leaving an empty tab host.
				if (targetAudinces == null) {
					AlertDialog.Builder alert = new AlertDialog.Builder(MobileTargetAudinceActivity.this);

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
				} else {
					for (TargetAudince audince : targetAudinces) {
						// designing tabs
						if (!audince.getId().equals("Workflow")) {
							// Only audiences whose id is not "Workflow" get a tab. The title is
							// both the tab tag and its indicator, and the id and title go as
							// extras to the domain list that fills the tab.
							TabHost.TabSpec tabSpec = tabHost.newTabSpec(audince
									.getTitle());

							tabSpec.setIndicator(audince.getTitle());

							Intent domainList = new Intent(
									MobileTargetAudinceActivity.this,
									MobileDomainListActivity.class);

							domainList.putExtra("TARGET_AUDINCE_ID",
									audince.getId());

							domainList.putExtra("TARGET_AUDINCE_TITLE",
									audince.getTitle());

							tabSpec.setContent(domainList);

							tabHost.addTab(tabSpec);
						}
					}
					
					 Display display = getWindowManager().getDefaultDisplay();
					    int width = display.getWidth();
					    
			    	TabWidget tabWidget = tabHost.getTabWidget();
			    	ViewGroup.LayoutParams tparams =  tabWidget.getLayoutParams();
			    	// Tabs are 34% of the screen width, with a height of 0.596 times that. For
			    	// example, a 720 px wide screen gives tabs 244 px wide (720 × 0.34 = 244.8)
			    	// and 145 px high (244.8 × 0.596 = 145.9, truncated).
			    	tparams.height = (int) ((width * 0.34)*0.596);
			    	tabWidget.setGravity(Gravity.BOTTOM);
			    	
					for (int i = 0; i < tabWidget.getChildCount(); i++) { 
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width * 0.34),
							    (int) ((width * 0.34)*0.596));
						View view = tabWidget.getChildAt(i); 
						view.setLayoutParams(params);
						TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
						
						// The background image is chosen by the tab's English or Arabic title, and
						// the drawable by the current language. A title that matches none of the
						// three keeps its default background.
						if(tv.getText().toString().equals("Business") || tv.getText().toString().equals("أعمال"))
						{
							if(Session.isArabic())
								view.setBackgroundResource(R.drawable.business_ar);
							else
								view.setBackgroundResource(R.drawable.business_en);
							}
						else if(tv.getText().toString().equals("Visitors") || tv.getText().toString().equals("زوار"))
						{
							if(Session.isArabic())
								view.setBackgroundResource(R.drawable.visitors_ar);
							else
								view.setBackgroundResource(R.drawable.visitors_en);
						}
						else if(tv.getText().toString().equals("Citizens and Residents") || tv.getText().toString().equals("مواطنون و مقيمون"))
						{
							if(Session.isArabic())
								view.setBackgroundResource(R.drawable.citizens_ar);
							else
								view.setBackgroundResource(R.drawable.citizens_en);
						}
						// The title text is cleared so that only the background image shows on the
						// tab.
						tv.setText("");
						tv.setTextColor(getResources().getColorStateList(
								R.color.tab_text));
						tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						tv.setTextSize(7); 

						}
					 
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

	 @Override
	 protected void onResume() {
	   super.onResume();
	   // When the language changed while this screen was in the background, the screen is closed
	   // and started again so that the tabs are rebuilt with the new titles and images.
	   if(isArabic != Session.isArabic()){
		   finish();
		   Intent i = new Intent(MobileTargetAudinceActivity.this, MobileTargetAudinceActivity.class);
		   startActivity(i);
	   }
	}
}
