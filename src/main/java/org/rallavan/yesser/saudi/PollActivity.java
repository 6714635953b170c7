/*
 * Shows the active poll with three radio answers and sends the chosen one as a vote. Network calls
 * run on plain background threads, which post numbered messages to the handler. The handler runs
 * on the main thread and shows or hides the progress dialog, fills the views, or shows a closing
 * dialog. The selected answer lives in the shared poll object, set by the radio listeners, and the
 * poll reaches the results screen through Session.poll. A language change seen on resume restarts
 * the screen.
 */
package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import org.rallavan.yesser.saudi.models.PollModel;
import org.rallavan.yesser.saudi.models.stubs.Answer;
import org.rallavan.yesser.saudi.models.stubs.Poll;
import org.rallavan.yesser.saudi.utils.Session;

public class PollActivity extends Activity {

	TextView question;
	RadioButton answer1, answer2, answer3;
	
	/**
	 * Written by the load thread and read by the listeners and the handler on the main thread; it
	 * stays null until the load returns.
	 */
	Poll poll;
	private TransparentProgressDialog pd;
	/**
	 * The language as read in onCreate, compared in onResume to spot a change made while this
	 * screen was in the background.
	 */
	private boolean isArabic;
	
	Button sendButton, resultsButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poll_layout);
		Session.updateContext(this);
		isArabic = Session.isArabic();
		
		pd = TransparentProgressDialog.show(PollActivity.this, "", "");
		
		// init must run before the listeners below, since it is what assigns sendButton and
		// resultsButton.
		init();
		
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote runs off the main thread, and every UI change goes through handler
				// messages. Message 3 is sent before 4 or 6 so the progress dialog is dismissed
				// before the result dialog opens, since the handler takes messages in the order
				// they are sent.
				new Thread() {
					@Override
					public void run() {
						// With no answer chosen, no vote is sent and message 5 shows the
						// connection dialog, which closes the screen.
						if (poll.getAnswerID() != null) {
							handler.sendEmptyMessage(1);
							boolean result = PollModel.vote(PollActivity.this, poll);
							if (result) {
								handler.sendEmptyMessage(3);
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(3);
								handler.sendEmptyMessage(6);
							}
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				}.start();
			}
		});
		
		resultsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PollActivity.this, PollResultsActivity.class);
				// The results screen reads the poll from Session.poll, so it must be set before
				// startActivity.
				Session.poll = poll;
				startActivity(i);
			}
		});
		
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
				// A null poll leads to message 5, whose dialog finishes the activity.
				poll = PollModel.getActivePoll(PollActivity.this);
				if (poll != null) {
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
		
		
	}
	
	private void init() {
		question = (TextView)findViewById(R.id.question);
		answer1 = (RadioButton)findViewById(R.id.answer1);
		// Each listener copies the id of the answer at its position (0 to 2) into the poll; only
		// the button that becomes checked acts.
		answer1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					poll.setAnswerID(poll.getAnswers()[0].getId());
				}
			}
		});
		
		answer2 = (RadioButton)findViewById(R.id.answer2);
		answer2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					poll.setAnswerID(poll.getAnswers()[1].getId());
				}
			}
		});
		
		answer3 = (RadioButton)findViewById(R.id.answer3);
		answer3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					poll.setAnswerID(poll.getAnswers()[2].getId());
				}
			}
		});
		
		sendButton = (Button)findViewById(R.id.sendButton);
		resultsButton = (Button)findViewById(R.id.resultsButton);
		
	}
	
	
	
	/**
	 * Expects at least three answers, and only the first three are shown. Checking answer1 fires
	 * its listener, so answers[0] becomes the default selection and a vote can be sent without
	 * touching the buttons.
	 */
	private void fillPoll() {
		question.setText(poll.getQuestion());
		Answer[] answers = poll.getAnswers();
		answer1.setText(answers[0].getAnswer());
		answer2.setText(answers[1].getAnswer());
		answer3.setText(answers[2].getAnswer());
		answer1.setChecked(true);
	}
	
	
	/**
	 * Created on the main thread, so it is bound to the main looper and runs the messages posted
	 * by the worker threads there. Codes: 1 shows progress, 2 fills the views, 3 hides progress,
	 * and 4, 5 and 6 show the thank-you, no-connection and duplicate-vote dialogs. Each of 4 to 6
	 * finishes the activity when OK is pressed.
	 */
	Handler handler = new Handler() {
		
		public void dispatchMessage(Message msg) {
			// A screen that is closing or closed shows nothing more: its window is gone.
			if (isFinishing() || isDestroyed())
				return;
			switch(msg.what) {
			case 1:
				pd.show();
				break;
			case 2:
				fillPoll();
				break;
			case 3:
				pd.dismiss();
				break;
			case 4:
				AlertDialog.Builder alert = new AlertDialog.Builder(PollActivity.this);
				alert.setTitle(getResources().getString(R.string.thank_you));
				alert.setMessage(getResources().getString(R.string.thank_you_for_voting));
				alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			finish();
		    		}
				} );
				AlertDialog alerd = alert.create();
				alerd.show();
				break;
			case 5:
				AlertDialog.Builder alert1 = new AlertDialog.Builder(PollActivity.this);
				alert1.setTitle(getResources().getString(R.string.no_internet_connection));
				alert1.setMessage(getResources().getString(R.string.please_connect_to_internet));
				alert1.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			finish();
		    		}
				} );
				AlertDialog alerd1 = alert1.create();
				alerd1.show();
				break;
			case 6:
				AlertDialog.Builder alert2 = new AlertDialog.Builder(PollActivity.this);
				alert2.setTitle(getResources().getString(R.string.duplicate_voting));
				alert2.setMessage(getResources().getString(R.string.you_have_voted_before));
				alert2.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			finish();
		    		}
				} );
				AlertDialog alerd2 = alert2.create();
				alerd2.show();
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
		// When the language differs from the one read in onCreate, this screen is replaced by a
		// new instance; calling finish first removes the old one from the back stack.
		if (isArabic != Session.isArabic()) {
			finish();
			Intent i = new Intent(PollActivity.this, PollActivity.class);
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
			Intent i = new Intent(PollActivity.this, SettingsActivity.class);
			startActivity(i);
			break;
		}
		// The settings item still falls through to the superclass, whose result is returned.
		return super.onMenuItemSelected(featureId, item);
	}
}
