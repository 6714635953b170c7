package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * A target audience of the government services, such as citizens or visitors.
 */
public class TargetAudince {
	private String id;
	private String titleAr;
	private String titleEn;
	private Domain[] domains;

	public TargetAudince(String id, String titleAr, String titleEn) {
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

	public String getTitleAr() {
		return titleAr;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setDomains(Domain[] domains) {
		this.domains = domains;
	}
}
