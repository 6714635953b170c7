/*
 * Home screen: six image tiles each start a different section's screen. allocate then sizes the
 * tiles and a spacer as fractions of the display, so the grid scales with the device. The language
 * in use is noted at creation and checked again on each resume, and the options menu opens the
 * settings screen.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.rallavan.yesser.saudi.utils.Session;

public class MainActivity extends Activity {
	private ImageView servicesImage;
	private ImageView newsImage;
	private ImageView eventsImage;
	private ImageView pollImage;
	private ImageView smsImage;
	private ImageView dirImage;
	/**
	 * Static, so every MainActivity instance shares it; each onCreate overwrites it with the
	 * current setting.
	 */
	private static boolean isArabic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		isArabic = Session.isArabic();
		setContentView(R.layout.main_categories_layout);
		servicesImage = (ImageView) findViewById(R.id.governement_services_image);
		servicesImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ServicesActivity.class);
				startActivity(i);
			}
		});

		newsImage = (ImageView) findViewById(R.id.news_image);
		newsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,
						NewsCategoriesActivity.class);
				startActivity(i);
			}
		});

		eventsImage = (ImageView) findViewById(R.id.events_image);
		eventsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,
						EventsCategoriesActivity.class);
				startActivity(i);
			}
		});

		dirImage = (ImageView) findViewById(R.id.dir_image);
		dirImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, GovTypesActivity.class);
				startActivity(i);
			}
		});

		pollImage = (ImageView) findViewById(R.id.poll_image);
		pollImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, PollActivity.class);
				startActivity(i);
			}
		});

		smsImage = (ImageView) findViewById(R.id.sms_image);
		smsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,
						MobileTargetAudinceActivity.class);
				startActivity(i);
			}
		});
		// Runs after setContentView and after every tile has been looked up, because it reads and
		// changes the tiles' layout parameters.
		allocate();
	}

	/**
	 * Changes the layout parameters in place during onCreate, before the first layout pass, so the
	 * new sizes take effect when the screen is first drawn. Each cast needs the view's parent in
	 * the layout to be a RelativeLayout, otherwise it throws ClassCastException.
	 */
	private void allocate() {
		/* GET DISPLAY SIZE */
		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		/* SPACE KEEPER */
		LinearLayout spaceKeeper = (LinearLayout) findViewById(R.id.space_keeper);
		RelativeLayout.LayoutParams skp = (RelativeLayout.LayoutParams) spaceKeeper.getLayoutParams();
		// The spacer takes one eighth of the display height; on a 1280-pixel-high display that is
		// 160 pixels.
		skp.height = (int) (height * 0.125);

		/* Government Services Params */
		RelativeLayout.LayoutParams gsp = (RelativeLayout.LayoutParams) servicesImage.getLayoutParams();
		// The width is 54.2% of the display and the height equals it, so the tile is square. On a
		// 720-pixel-wide display, 720 * 0.542 = 390.24, which the cast cuts to 390.
		gsp.width = (int) (width * 0.542);
		gsp.height = gsp.width;

		/* Gov Direct. */
		RelativeLayout.LayoutParams gp = (RelativeLayout.LayoutParams) dirImage.getLayoutParams();
		gp.width = (int) (width * 0.416);
		// The height is computed from the already cut width. A 720-pixel display gives 299 wide
		// (299.52 cut), then 299 * 0.793 = 237.1, so 237 high.
		gp.height = (int) (gp.width * 0.793);

		/* Polls */
		RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) pollImage.getLayoutParams();
		pp.width = (int) (width * 0.416);
		pp.height = (int) (pp.width * 0.488);

		/* News Params */
		RelativeLayout.LayoutParams np = (RelativeLayout.LayoutParams) newsImage.getLayoutParams();
		np.width = (int) (width * 0.370);
		np.height = (int) (np.width * 0.721);

		/* Mobile Notifications Params */
		RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) smsImage.getLayoutParams();
		mp.width = (int) (width * 0.59);
		mp.height = (int) (mp.width * 0.451);

		/* Events Params */
		RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) eventsImage.getLayoutParams();
		ep.width = (int) (width * 0.370);
		ep.height = (int) (ep.width * 0.624);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The language changed while this screen was in the background, so a fresh instance
		// replaces it and its tiles load in the new language.
		if (isArabic != Session.isArabic()) {
			finish();
			Intent i = new Intent(MainActivity.this, MainActivity.class);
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
			Intent i = new Intent(MainActivity.this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		// Passing the call on to the superclass keeps its default handling for every item other
		// than settings.
		return super.onMenuItemSelected(featureId, item);
	}
}
