package org.rallavan.yesser.saudi.models.stubs;

import org.rallavan.yesser.saudi.utils.Session;

/**
 * A row of the events list: its title, date and thumbnail URL (relative to base_url).
 */
public class EventsItem {
	private String id;
	private String titleAr;
	private String titleEn;
	private String date;
	private String imageURL;

	public EventsItem(String id, String titleAr, String titleEn, String date, String imageURL, String summary) {
		this.id = id;
		this.titleAr = titleAr;
		this.titleEn = titleEn;
		this.date = date;
		this.imageURL = imageURL;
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

	public String getDate() {
		return date;
	}

	public String getImageURL() {
		return imageURL;
	}
}
