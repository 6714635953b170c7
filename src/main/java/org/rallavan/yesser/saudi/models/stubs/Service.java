package org.rallavan.yesser.saudi.models.stubs;

import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.utils.Session;

/**
 * A government service: a list row built from (id, titleAr, titleEn), or the details read from the
 * portal's JSON in the current language.
 */
public class Service {
	private String id;
	private String titleAr;
	private String titleEn;
	private String description;
	private String orgName;
	private String link;
	private String steps;

	public Service(String id, String titleAr, String titleEn) {
		this.id = id;
		this.titleAr = titleAr;
		this.titleEn = titleEn;
	}

	public Service(JSONObject json) throws JSONException {
		this(json.getString("ID"), null, null);
		if (Session.isArabic())
			titleAr = json.getString("Title");
		else
			titleEn = json.getString("Title");
		description = json.getString("Description");
		orgName = json.getString("OrgName");
		link = json.getString("Link");
		steps = json.getString("Steps");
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

	public String getDescription() {
		return description;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getLink() {
		return link;
	}

	public String getSteps() {
		return steps;
	}
}
