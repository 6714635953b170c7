package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * A domain of services within one target audience.
 */
public class Domain {
	private String id;
	private String titleAr;
	private String titleEn;
	private Service[] services;

	public Domain(String id, String titleAr, String titleEn) {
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

	public void setServices(Service[] services) {
		this.services = services;
	}
}
