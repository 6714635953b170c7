package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * One answer of a poll with the number of votes it has.
 */
public class Answer {
	private String id;
	private String answerAr;
	private String answerEn;
	private int hitCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAnswerAr(String answerAr) {
		this.answerAr = answerAr;
	}

	public void setAnswerEn(String answerEn) {
		this.answerEn = answerEn;
	}

	/**
	 * The answer in the current language.
	 */
	public String getAnswer() {
		return Session.isArabic() ? answerAr : answerEn;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}
}
