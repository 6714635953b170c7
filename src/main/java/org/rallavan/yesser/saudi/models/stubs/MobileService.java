/*
 * Holds a mobile service's title, description, organisation name and link, each read once from a
 * JSON object and exposed only through getters.
 */
package org.rallavan.yesser.saudi.models.stubs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mobile service's details, read from the same JSON as a service's.
 */
public class MobileService {
	private String title;
	private String description;
	private String organizationName;
	private String url;

	/**
	 * A missing key makes getString throw JSONException, so the constructor fails as a whole.
	 */
	public MobileService(JSONObject json) throws JSONException {
		title = json.getString("Title");
		description = json.getString("Description");
		organizationName = json.getString("OrgName");
		url = json.getString("Link");
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getUrl() {
		return url;
	}
}
