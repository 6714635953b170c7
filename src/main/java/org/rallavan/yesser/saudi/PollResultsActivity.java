/*
 * Shows the question, the vote counts and the share of votes for the first three answers of the
 * poll that the poll screen left in Session.poll. onCreate looks up the views in init and then
 * writes them in fillData, all at once with no loading step. As in the poll screen, a language
 * change seen on resume restarts the flow, here by opening the poll screen.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.rallavan.yesser.saudi.models.stubs.Poll;
import org.rallavan.yesser.saudi.utils.Session;

public class PollResultsActivity extends Activity {


	private Poll poll;
	private TextView question, answer1, answer2, answer3, answer1Percentage, answer2Percentage, answer3Percentage;
	
	private ProgressBar progressAnswer1, progressAnswer2, progressAnswer3;
	private LinearLayout cAnswer1, cAnswer2, cAnswer3;
	
    private boolean isArabic;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Session.updateContext(this);
        
        isArabic = Session.isArabic();
        
		setContentView(R.layout.poll_results);
		
		// This is a reference to the same poll object the poll screen stored just before starting
		// this activity.
		poll = Session.poll;
		
		init();
		
		fillData();
		
	}
	
	private void init() {
		question = (TextView)findViewById(R.id.question);
		
		answer1 = (TextView)findViewById(R.id.answer1);
		answer2 = (TextView)findViewById(R.id.answer2);
		answer3 = (TextView)findViewById(R.id.answer3);
		
		answer1Percentage = (TextView)findViewById(R.id.answer1_percentage);
		answer2Percentage = (TextView)findViewById(R.id.answer2_percentage);
		answer3Percentage = (TextView)findViewById(R.id.answer3_percentage);
		
		progressAnswer1 = (ProgressBar)findViewById(R.id.progress_answer1);
		progressAnswer2 = (ProgressBar)findViewById(R.id.progress_answer2);
		progressAnswer3 = (ProgressBar)findViewById(R.id.progress_answer3);
		
		cAnswer1 = (LinearLayout)findViewById(R.id.container_answer1);
		cAnswer2 = (LinearLayout)findViewById(R.id.container_answer2);
		cAnswer3 = (LinearLayout)findViewById(R.id.container_answer3);
		
	}
	
	/**
	 * Expects at least three answers, indexed 0 to 2, each with a hit count.
	 */
	private void fillData() {
		question.setText(poll.getQuestion());
		
		answer1.setText(poll.getAnswers()[0].getAnswer() + ": " + poll.getAnswers()[0].getHitCount() + " " + getResources().getString(R.string.votes));
		answer2.setText(poll.getAnswers()[1].getAnswer() + ": " + poll.getAnswers()[1].getHitCount() + " " + getResources().getString(R.string.votes));
		answer3.setText(poll.getAnswers()[2].getAnswer() + ": " + poll.getAnswers()[2].getHitCount() + " " + getResources().getString(R.string.votes));
		
		
		int total = poll.getAnswers()[0].getHitCount() + poll.getAnswers()[1].getHitCount() + poll.getAnswers()[2].getHitCount();
		// a poll without any votes shows 0% for every answer
		int a1 = total == 0 ? 0 : poll.getAnswers()[0].getHitCount() * 100 / total;
		progressAnswer1.setProgress(a1);
		answer1Percentage.setText(a1 + "%");
		
		
		int a2 = total == 0 ? 0 : poll.getAnswers()[1].getHitCount() * 100 / total;
		progressAnswer2.setProgress(a2);
		answer2Percentage.setText(a2 + "%");
		
		int a3 = total == 0 ? 0 : poll.getAnswers()[2].getHitCount() * 100 / total;
		progressAnswer3.setProgress(a3);
		answer3Percentage.setText(a3 + "%");
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isArabic != Session.isArabic()) {
			finish();
			// This opens the poll screen, not this one, so the active poll is fetched again
			// instead of showing the old Session.poll.
			Intent i = new Intent(PollResultsActivity.this, PollActivity.class);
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
		switch(item.getItemId()) {
		case R.id.menu_settings:
			Intent i = new Intent(PollResultsActivity.this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		// Other items, and the settings item after its screen is started, are passed on to the
		// superclass.
		return super.onMenuItemSelected(featureId, item);
	}
	
}
