/*
 * Drives the directory and poll screens in Robolectric against the inherited portal and reads what
 * each screen shows through the Screens helpers. The directory test goes from the list of
 * organisation types to one type's organisations and then to one organisation. It waits with await
 * at each step, because lists, fields and the logo fill in from posts to the main looper. The poll
 * tests load a poll, open its results, vote, and check that a second vote is refused. One test
 * instead makes the load fail after the screen is gone and checks that no dialog is left showing.
 */
package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.rallavan.yesser.saudi.Screens.answerAlert;
import static org.rallavan.yesser.saudi.Screens.await;
import static org.rallavan.yesser.saudi.Screens.list;
import static org.rallavan.yesser.saudi.Screens.next;
import static org.rallavan.yesser.saudi.Screens.open;
import static org.rallavan.yesser.saudi.Screens.row;
import static org.rallavan.yesser.saudi.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryAndPollTest extends WithPortal {
	/**
	 * Returns the URL of the first URLSpan on the view's text; the text must be a Spanned holding
	 * at least one link, or the cast or the [0] index throws.
	 */
	private static String link(Activity activity, int id) {
		Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
		return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void typesOrganisationsOfATypeAndAnOrganisation() throws Exception {
		GovTypesActivity types = Robolectric.buildActivity(GovTypesActivity.class).setup().get();
		ListView typeList = list(types, R.id.news_categories_list);
		assertEquals(2, typeList.getAdapter().getCount());
		assertEquals("Ministries", row(typeList, 0));

		GovListActivity organisations = open(types, typeList, 0, GovListActivity.class);
		ListView list = list(organisations, R.id.services_list);
		// The organisations arrive later than the adapter, so the count is polled until both rows
		// are there rather than read once.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("Ministry of Education", row(list, 1));

		// Opens the first row; the detail fields stay empty until the load posts back, so a
		// non-empty name is the sign that every other field can be read.
		GovActivity org = open(organisations, list, 0, GovActivity.class);
		await(() -> text(org, R.id.gov_name).length() > 0);
		assertEquals("Ministry of Health", text(org, R.id.gov_name));
		assertEquals("Council of Ministers", text(org, R.id.gov_parent));
		assertEquals("11176", text(org, R.id.postal_code));
		assertEquals("Riyadh", text(org, R.id.city));
		assertEquals("5253", text(org, R.id.pobox));
		assertEquals("info@moh.example", text(org, R.id.email));
		assertEquals("King Abdulaziz Road", text(org, R.id.address));
		assertEquals("+966114012220", text(org, R.id.phone));
		// Phone and website are checked both as shown text and as the link behind them, so the
		// phone must carry a tel: URL.
		assertEquals("tel:+966114012220", link(org, R.id.phone));
		assertEquals("http://localhost:8080/sites/o1", link(org, R.id.website));
		ImageView logo = (ImageView) org.findViewById(R.id.gov_logo);
		// The logo gets its own wait: it counts as loaded only once a BitmapDrawable of width 96
		// is set, so any other drawable set before it keeps the loop waiting.
		await(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 96);
	}

	/**
	 * Builds a new PollActivity and waits until the question is filled, the sign that the poll has
	 * loaded; each call gives a fresh screen, which is how the updated counts are read after a
	 * vote.
	 */
	private static PollActivity loadedPoll() throws InterruptedException {
		PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
		await(() -> text(poll, R.id.question).length() > 0);
		return poll;
	}

	/**
	 * Taps the results button and reads the six views of PollResultsActivity in order, an answer
	 * and then its percentage for each of three answers, so shown must hold six strings matching
	 * ids index by index.
	 */
	private static void assertResults(PollActivity poll, String... shown) {
		poll.findViewById(R.id.resultsButton).performClick();
		PollResultsActivity results = next(poll, PollResultsActivity.class);
		int[] ids = { R.id.answer1, R.id.answer1_percentage, R.id.answer2, R.id.answer2_percentage, R.id.answer3, R.id.answer3_percentage };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(results, ids[i]));
	}

	@Test
	public void leavingThePollWhileItLoadsLeavesNoDialogBehind() throws Exception {
		// The inherited portal is stopped first, so the port is free for the ServerSocket opened
		// below.
		portal.stop();
		ActivityController<PollActivity> controller;
		// This portal takes the request and never answers; closing it fails the load.
		try (ServerSocket silent = new ServerSocket(Launch.portalPort())) {
			// The activity is set up, which starts its load, and is then finished and torn down
			// while the request is still unanswered.
			controller = Robolectric.buildActivity(PollActivity.class).setup();
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		// Once the socket closes, the load fails on its worker; the loop waits up to ten seconds
		// for message 5 to reach the handler queue, without running the looper, so the message is
		// still pending.
		PollActivity poll = controller.get();
		for (long end = System.currentTimeMillis() + 10000; !poll.handler.hasMessages(5) && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue(poll.handler.hasMessages(5));
		// Only now is the looper run, so the message is handled on a destroyed activity; the
		// checks require that it shows no alert and leaves no dialog showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void pollVotesOnceAndShowsResults() throws Exception {
		PollActivity poll = loadedPoll();
		assertEquals("How do you rate the portal?", text(poll, R.id.question));
		assertEquals("Excellent", text(poll, R.id.answer1));
		assertEquals("Poor", text(poll, R.id.answer3));
		// The first answer is checked by default, and every answer starts at zero votes and 0%.
		assertTrue(((RadioButton) poll.findViewById(R.id.answer1)).isChecked());
		assertResults(poll, "Excellent: 0 votes", "0%", "Good: 0 votes", "0%", "Poor: 0 votes", "0%");

		// Votes for the second answer; pressing the Thank You alert's button closes the screen.
		poll.findViewById(R.id.answer2).performClick();
		poll.findViewById(R.id.sendButton).performClick();
		answerAlert("Thank You");
		assertTrue(poll.isFinishing());

		// A fresh screen shows the one vote as 100%, and sending again is refused with the
		// Duplicate Voting alert, which also closes the screen.
		poll = loadedPoll();
		assertResults(poll, "Excellent: 0 votes", "0%", "Good: 1 votes", "100%", "Poor: 0 votes", "0%");
		poll.findViewById(R.id.sendButton).performClick();
		answerAlert("Duplicate Voting");
		assertTrue(poll.isFinishing());
	}
}
