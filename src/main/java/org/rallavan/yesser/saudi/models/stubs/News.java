package org.rallavan.yesser.saudi.models.stubs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item's details, read from the portal's JSON in the current language; the image URL is relative to
 * base_url.
 */
public class News {
	private String title;
	private String body;
	private String date;
	private String imageURL;

	public News(JSONObject json) throws JSONException {
		title = json.getString("Title");
		body = json.getString("Body");
		date = json.getString("Date");
		imageURL = json.getString("ImageURL");
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getDate() {
		return date;
	}

	public String getImageURL() {
		return imageURL;
	}
}
