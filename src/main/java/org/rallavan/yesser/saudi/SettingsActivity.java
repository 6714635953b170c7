package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * Chooses the language: Save keeps the choice, Cancel leaves the setting as it was. The screens
 * behind rebuild themselves in onResume when it changed.
 */
public class SettingsActivity extends Activity {
	private RadioButton arabic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.updateContext(this);
		setContentView(R.layout.settings_layout);

		arabic = (RadioButton) findViewById(R.id.arabic);
		RadioButton english = (RadioButton) findViewById(R.id.english);
		if (Session.isArabic())
			arabic.setChecked(true);
		else
			english.setChecked(true);

		((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session.setLang(arabic.isChecked() ? Session.ARABIC : Session.ENGLISH);
				finish();
			}
		});

		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
