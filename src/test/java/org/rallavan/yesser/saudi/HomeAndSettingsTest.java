/*
 * Checks the home screen reached from the launcher intent, and the language setting. The first
 * test checks tile sizes against the display and that each tile starts its section. The second
 * saves Arabic in SettingsActivity, resumes the paused home to see it restart itself, and then
 * checks that cancel leaves the saved language alone. Session holds the language, so its state
 * carries from one step to the next.
 */
package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rallavan.yesser.saudi.utils.Session;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

	@Test
	public void launcherOpensHomeWhoseTilesOpenTheirSections() throws Exception {
		Activity home = Launch.launch().get();
		assertTrue(home instanceof MainActivity);

		Display display = home.getWindowManager().getDefaultDisplay();
		// The spacer is an eighth of the display height and the services tile a square of 0.542 of
		// the width, with the expected values truncated by the int cast; a 480-pixel width, for
		// example, gives 260 from 260.16.
		assertEquals((int) (display.getHeight() * 0.125), home.findViewById(R.id.space_keeper).getLayoutParams().height);
		int side = home.findViewById(R.id.governement_services_image).getLayoutParams().width;
		assertEquals((int) (display.getWidth() * 0.542), side);
		assertEquals(side, home.findViewById(R.id.governement_services_image).getLayoutParams().height);

		Object[][] tiles = { { R.id.governement_services_image, ServicesActivity.class },
				{ R.id.news_image, NewsCategoriesActivity.class }, { R.id.events_image, EventsCategoriesActivity.class },
				{ R.id.dir_image, GovTypesActivity.class }, { R.id.poll_image, PollActivity.class },
				{ R.id.sms_image, MobileTargetAudinceActivity.class } };
		// Each tile is tapped in turn and its intent is taken with getNextStartedActivity, so each
		// check sees only the intent that tile started.
		for (Object[] tile : tiles) {
			home.findViewById((Integer) tile[0]).performClick();
			assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Clicks the settings menu item, checks that it started SettingsActivity, and builds that
	 * activity from the same intent.
	 */
	private static SettingsActivity openSettings(Activity from) {
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	@Test
	public void savingArabicSwitchesTheLanguageAndHomeRebuildsItselfButCancelKeepsIt() throws Exception {
		ActivityController<? extends Activity> home = Launch.launch();
		assertFalse(Session.isArabic());
		assertEquals("en", Session.getLang().toLowerCase());

		SettingsActivity settings = openSettings(home.get());
		assertTrue(((RadioButton) settings.findViewById(R.id.english)).isChecked());
		// Home is paused before saving, as it would be behind the settings screen, so that the
		// resume below is where home reacts to the new language: it finishes and starts a new
		// MainActivity.
		home.pause();
		settings.findViewById(R.id.arabic).performClick();
		settings.findViewById(R.id.save).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(Session.isArabic());
		assertEquals("ar", Session.getLang().toLowerCase());

		home.resume();
		assertTrue(home.get().isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

		settings = openSettings(home.get());
		assertTrue(((RadioButton) settings.findViewById(R.id.arabic)).isChecked());
		// Picking English and then cancelling leaves Arabic saved.
		settings.findViewById(R.id.english).performClick();
		settings.findViewById(R.id.cancel).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(Session.isArabic());
	}
}
