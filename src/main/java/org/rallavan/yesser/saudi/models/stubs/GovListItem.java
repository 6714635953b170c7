package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * One organisation in the directory list of a type.
 */
public class GovListItem {
	private String id;
	private String titleAr;
	private String titleEn;

	public GovListItem(String id, String titleAr, String titleEn) {
		this.id = id;
		this.titleAr = titleAr;
		this.titleEn = titleEn;
	}

	public String getId() {
		return id;
	}

	/**
	 * The title in the current language.
	 */
	public String getTitle() {
		return Session.isArabic() ? titleAr : titleEn;
	}
}
