/*
 * Reads the currently active poll and submits a vote for it through Connector. getActivePoll
 * builds a Poll holding its question and answers. vote then sends that poll's id and selected
 * answer id, so it needs a Poll with both set. Failures give null or false rather than throwing.
 */
package org.rallavan.yesser.saudi.models;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.Answer;
import org.rallavan.yesser.saudi.models.stubs.Poll;
import org.rallavan.yesser.saudi.utils.Connector;
import org.rallavan.yesser.saudi.utils.Session;

public class PollModel {

	public static Poll getActivePoll(Context cxt) {
		Poll poll = null;
		
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_active_poll_url), new String[] {"langId"}, new String[] {Session.getLang().toLowerCase()}).getJSONObject("Poll");
			
			// The question is a positional array: index 0 is the id and index 1 is the text, which
			// is stored in the Arabic or English field according to the session language.
			JSONArray qJson = taJson.getJSONArray("Question");
			
			poll = new Poll();
			
			poll.setId(qJson.getString(0));
			
			if(Session.isArabic())
				poll.setQuestionAr(qJson.getString(1));
			else
				poll.setQuestionEn(qJson.getString(1));
			
            ArrayList<Answer> answers = new ArrayList<Answer>();

			// The poll always carries three answers: "Answers1" .. "Answers3"
			for (int i = 0; i < 3; i++) {
				// Each answer array holds the id at index 0, the text at 1 and the hit count at 2.
				// A missing or malformed answer throws, so no partial poll is ever returned.
				JSONArray aJson = taJson.getJSONArray("Answers" + (i + 1));
				
				Answer answer = new Answer();
				
				answer.setId(aJson.getString(0));
				
				answer.setHitCount(aJson.getInt(2));
				
				if(Session.isArabic())
					answer.setAnswerAr(aJson.getString(1));
				else
					answer.setAnswerEn(aJson.getString(1));
				
				answers.add(answer);
			}
			 Answer[] as = new Answer[answers.size()];
			 as = answers.toArray(as);
			 
			 poll.setAnswers(as);
			 return poll;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	public static boolean vote(Context cxt, Poll poll) {
		boolean ok = false;
		
		try {
			// Returns true only when the reply string equals "successfully" exactly. A null reply
			// throws inside the try, which leaves ok false.
			ok = Connector.getString(cxt.getResources().getString(R.string.vote_url), new String[] {"userIP", "questionId", "selectedAnswerId"}, new String[] {Session.getIPAddress(true), poll.getId(), poll.getAnswerID()}).equals("successfully");
			
		}
		 catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ok;
	}
}
