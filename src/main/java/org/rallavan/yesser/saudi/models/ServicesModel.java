/*
 * Fetches e-service data from the remote service as a drill-down: target audiences, then the
 * domains of an audience, then paged services of a domain, then one service's details. Mobile
 * variants exist for domains, service lists and details, and there is a keyword search. Every call
 * sends the lowercased session language as langId. List methods put each name into the Arabic or
 * English slot according to the session language, leaving the other null. Any exception is printed
 * and the method returns null.
 */
package org.rallavan.yesser.saudi.models;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.Domain;
import org.rallavan.yesser.saudi.models.stubs.MobileService;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.models.stubs.TargetAudince;
import org.rallavan.yesser.saudi.utils.Connector;
import org.rallavan.yesser.saudi.utils.Session;

public class ServicesModel {
	
	/**
	 * Keys of the TargetAudience object are audience ids, which can be passed as targetAudinceID
	 * to getDomains. The values are the display names.
	 */
	public static TargetAudince[] getTargetAudinces(Context cxt) {
		TargetAudince[] targetAudinces = null;
		
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_target_audince_url), new String[] {"langId"}, new String[] {Session.getLang().toLowerCase()}).getJSONObject("TargetAudience");
			
			targetAudinces = new TargetAudince[taJson.length()];
			
			Iterator<String> keys = taJson.keys();
			
			// The index advances once per key, so the array is filled with no gaps by the time the
			// loop ends.
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					targetAudinces[i] = new TargetAudince(key, taJson.getString(key), null);
				else
					targetAudinces[i] = new TargetAudince(key, null , taJson.getString(key));
			}
			return targetAudinces;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The array is sized from the reply before it is filled, so a reply with no domains gives an
	 * empty array, not null.
	 */
	public static Domain[] getDomains(Context cxt, String targetAudinceID) {
		Domain[] domains = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_domains_url), new String[] {"langId", "targetAudienceId"}, new String[] {Session.getLang().toLowerCase(), targetAudinceID}).getJSONObject("Domains");
			
			domains = new Domain[dJson.length()];
			
			Iterator<String> keys = dJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					domains[i] = new Domain(key, dJson.getString(key), null);
				else
					domains[i] = new Domain(key, null , dJson.getString(key));
			}
			return domains;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Parses the reply exactly as getDomains does and differs only in the URL resource it
	 * requests.
	 */
	public static Domain[] getMobileDomains(Context cxt, String targetAudinceID) {
		Domain[] domains = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_mobile_domains_url), new String[] {"langId", "targetAudienceId"}, new String[] {Session.getLang().toLowerCase(), targetAudinceID}).getJSONObject("Domains");
			
			domains = new Domain[dJson.length()];
			
			Iterator<String> keys = dJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					domains[i] = new Domain(key, dJson.getString(key), null);
				else
					domains[i] = new Domain(key, null , dJson.getString(key));
			}
			return domains;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	public static Service[] getServices(Context cxt, String domainID, int page) {
		Service[] services = null;
		
		try {
			// The page size comes from the services_items_per_page resource. With a value of 20,
			// page 3 requests start 60 and limit 20.
			int itemsPerPage = Integer.parseInt(cxt.getResources().getString(R.string.services_items_per_page));
			int start = page * itemsPerPage;
			
			// Each key of the Services object is a service id, and its string value is the service
			// name.
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_services_url), new String[] {"langId", "domainId", "start", "limit"}, new String[] {Session.getLang().toLowerCase(), domainID, start + "", itemsPerPage + ""}).getJSONObject("Services");
			
			services = new Service[dJson.length()];
			
			Iterator<String> keys = dJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					services[i] = new Service(key, dJson.getString(key), null);
				else
					services[i] = new Service(key, null, dJson.getString(key));
			}
			return services;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Uses the same paging and parsing as getServices, but against the mobile services URL
	 * resource.
	 */
	public static Service[] getMobileServices(Context cxt, String domainID, int page) {
		Service[] services = null;
		
		try {
			int itemsPerPage = Integer.parseInt(cxt.getResources().getString(R.string.services_items_per_page));
			int start = page * itemsPerPage;
			
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_mobile_services_url), new String[] {"langId", "domainId", "start", "limit"}, new String[] {Session.getLang().toLowerCase(), domainID, start + "", itemsPerPage + ""}).getJSONObject("Services");
			
			services = new Service[dJson.length()];
			
			Iterator<String> keys = dJson.keys();
			
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					services[i] = new Service(key, dJson.getString(key), null);
				else
					services[i] = new Service(key, null, dJson.getString(key));
			}
			return services;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds the full Service through its JSONObject constructor, unlike the list methods, which
	 * use the id-and-name constructor.
	 */
	public static Service getService(Context cxt, String serviceID) {
		Service service = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_service_url), new String[] {"langId", "serviceId"}, new String[] {Session.getLang().toLowerCase(), serviceID}).getJSONObject("Service");
			
			service = new Service(dJson);
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return service;
	}
	
	/**
	 * Requests the same URL resource and "Service" object as getService, but wraps the reply in a
	 * MobileService.
	 */
	public static MobileService getMobileService(Context cxt, String serviceID) {
		MobileService service = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_service_url), new String[] {"langId", "serviceId"}, new String[] {Session.getLang().toLowerCase(), serviceID}).getJSONObject("Service");
			
			service = new MobileService(dJson);
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return service;
	}
	
	/**
	 * Search results are not paged, and the keyword and domain id are sent as given.
	 */
	public static Service[] searchServices(Context cxt, String domainID, String keyword) {
		Service[] services = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.search_services_url), new String[] {"langId", "domainId", "keyword"}, new String[] {Session.getLang().toLowerCase(), domainID, keyword}).getJSONObject("Services");
			
			services = new Service[dJson.length()];
			
			Iterator<String> keys = dJson.keys();
			
			// Unlike the other list replies, each value here is an array whose element 0 holds the
			// name. A plain string value makes getJSONArray throw, and the method returns null.
			for(int i = 0; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					services[i] = new Service(key, dJson.getJSONArray(key).getString(0), null);
				else
					services[i] = new Service(key, null, dJson.getJSONArray(key).getString(0));
			}
			return services;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
}
