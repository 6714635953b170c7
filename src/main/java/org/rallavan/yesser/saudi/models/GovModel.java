/*
 * Loads government organization data from the remote service: organization types, the
 * organizations of one type, and one organization's details. The two list methods read a JSON
 * object whose keys are ids and whose string values are names. Each name is stored in the Arabic
 * or English slot according to the session language, and the other slot is left null. Failures are
 * printed and return null.
 */
package org.rallavan.yesser.saudi.models;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.GovListItem;
import org.rallavan.yesser.saudi.models.stubs.GovOrg;
import org.rallavan.yesser.saudi.models.stubs.GovType;
import org.rallavan.yesser.saudi.utils.Connector;
import org.rallavan.yesser.saudi.utils.Session;

public class GovModel {
	
	/**
	 * Builds one entry per key, in the order keys() yields them. Unlike the news and events
	 * category lists, no "all" entry is added.
	 */
	public static GovType[] getOrganizationsTypes(Context cxt) {
		GovType[] types = null;
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_organizations_types_url), new String[] {"langId"}, new String[] {Session.getLang().toLowerCase()}).getJSONObject("Organization Types");
			
			types = new GovType[taJson.length()];
			
			Iterator<String> keys = taJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					types[i] = new GovType(key, taJson.getString(key), null);
				else
					types[i] = new GovType(key, null , taJson.getString(key));
			}
			return types;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The given type is sent unchanged as the type parameter, and the keys of the reply become the
	 * organization ids.
	 */
	public static GovListItem[] getOrganizationsByType(Context cxt, String type) {
		GovListItem[] typeOrgs = null;
		
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_organizations_by_type_url), new String[] {"langId", "type"}, new String[] {Session.getLang().toLowerCase(), type}).getJSONObject("Organizations By Type");
			
			typeOrgs = new GovListItem[taJson.length()];
			
			Iterator<String> keys = taJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					typeOrgs[i] = new GovListItem(key, taJson.getString(key), null);
				else
					typeOrgs[i] = new GovListItem(key, null, taJson.getString(key));
			}
			return typeOrgs;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns null on any failure, because org is still unset when the exception is caught.
	 */
	public static GovOrg getOrganization(Context cxt, String orgId) {
		GovOrg org = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_organization_url), new String[] {"langId", "OrganizationId"}, new String[] {Session.getLang().toLowerCase(), orgId}).getJSONObject("Organization");
			
			org = new GovOrg(dJson);
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return org;
	}
}
