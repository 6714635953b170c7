package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * The active poll: its question, its answers and the answer chosen to vote for.
 */
public class Poll {
	private String id;
	private String questionAr;
	private String questionEn;
	private Answer[] answers;
	private String answerID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestionAr(String questionAr) {
		this.questionAr = questionAr;
	}

	public void setQuestionEn(String questionEn) {
		this.questionEn = questionEn;
	}

	/**
	 * The question in the current language.
	 */
	public String getQuestion() {
		return Session.isArabic() ? questionAr : questionEn;
	}

	public Answer[] getAnswers() {
		return answers;
	}

	public void setAnswers(Answer[] answers) {
		this.answers = answers;
	}

	public String getAnswerID() {
		return answerID;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}
}
