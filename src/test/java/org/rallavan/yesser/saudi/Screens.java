package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers for driving the app's screens, whose workers post to the main looper.
 */
class Screens {

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The looper is idled before each check, so work posted by background threads is
		// delivered. The sleep runs only after a failed check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
		// Reached only after ten seconds of failed checks.
		fail("timed out");
	}

	/**
	 * Starts the activity that the given one started last, which must be of the given class.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The intent is consumed here. If nothing was started, it is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The list once its adapter is set.
	 */
	static ListView list(Activity activity, int id) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Taps a row of the list and starts the activity that it opens.
	 */
	static <T extends Activity> T open(Activity activity, ListView list, int position, Class<T> cls) {
		// No row view is passed; a click handler that reads the view gets null.
		list.performItemClick(null, position, 0);
		return next(activity, cls);
	}

	/**
	 * The title shown on a row that the adapter builds in code.
	 */
	static String row(ListView list, int position) {
		// This builds a fresh row rather than reading the one on screen. Its first child must be a
		// TextView.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for an alert to show, checks its title, and presses its button.
	 */
	static void answerAlert(String title) throws InterruptedException {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		// The negative button is the one pressed. An alert without one gives null here.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs what the click posted, such as finishing the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
