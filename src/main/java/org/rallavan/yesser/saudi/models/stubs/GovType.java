package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * A type of government organisation in the directory.
 */
public class GovType {
	private String id;
	private String titleAr;
	private String titleEn;

	public GovType(String id, String titleAr, String titleEn) {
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
	public String getName() {
		return Session.isArabic() ? titleAr : titleEn;
	}
}
