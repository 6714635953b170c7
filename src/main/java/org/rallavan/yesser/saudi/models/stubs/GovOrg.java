/*
 * Holds one organisation's detail fields, filled once in the constructor from the portal's JSON
 * object and then read back through getters, with no setters to change them later.
 */
package org.rallavan.yesser.saudi.models.stubs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A government organisation's details, read from the portal's JSON in the current language; the
 * logo URL is relative to base_url.
 */
public class GovOrg {
	private String title;
	private String parent;
	private String postalCode;
	private String phone;
	private String city;
	private String pobox;
	private String email;
	private String website;
	private String address;
	private String imageURL;

	/**
	 * Every key must be present: getString throws JSONException at the first missing one, so
	 * construction fails instead of returning a half-filled object.
	 */
	public GovOrg(JSONObject json) throws JSONException {
		title = json.getString("Name");
		parent = json.getString("Parent");
		postalCode = json.getString("PostalCode");
		phone = json.getString("Phone");
		city = json.getString("City");
		pobox = json.getString("POBox");
		email = json.getString("Email");
		website = json.getString("Website");
		address = json.getString("Address");
		imageURL = json.getString("ImageURL");
	}

	public String getTitle() {
		return title;
	}

	public String getParent() {
		return parent;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getPobox() {
		return pobox;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getAddress() {
		return address;
	}

	public String getImageURL() {
		return imageURL;
	}
}
