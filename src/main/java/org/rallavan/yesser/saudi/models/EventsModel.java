/*
 * Fetches event categories, paged event lists and single events from the remote service through
 * Connector, and turns the JSON replies into model objects. Every call sends the lowercased
 * session language as langId. Text goes into the Arabic or the English slot according to
 * Session.isArabic(), and the other slot is left null. Any exception is printed and the method
 * returns null, so callers must check for null.
 */
package org.rallavan.yesser.saudi.models;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.Event;
import org.rallavan.yesser.saudi.models.stubs.EventCategory;
import org.rallavan.yesser.saudi.models.stubs.EventsItem;
import org.rallavan.yesser.saudi.utils.Connector;
import org.rallavan.yesser.saudi.utils.Session;

public class EventsModel {
	
	/**
	 * Builds the category list with a synthetic "events" entry in slot 0, placed ahead of the
	 * server's categories, so a reply holding 3 categories gives an array of 4.
	 */
	public static EventCategory[] getEventsCategories(Context cxt) {
		EventCategory[] eventsCategories = null;
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_events_categories_url), new String[] {"langId"}, new String[] {Session.getLang().toLowerCase()}).getJSONObject("EventsCategories");
			
			eventsCategories = new EventCategory[taJson.length() + 1];
			
			Iterator<String> keys = taJson.keys();
			
			if(Session.isArabic())
				eventsCategories[0] = new EventCategory("events", "جميع الفعاليات", null);
			else
				eventsCategories[0] = new EventCategory("events", null, "All Events");
				
			// Server categories start at index 1, after the synthetic entry. Each key is the
			// category id and its string value is the label.
			for(int i = 1; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					eventsCategories[i] = new EventCategory(key, taJson.getString(key), null);
				else
					eventsCategories[i] = new EventCategory(key, null , taJson.getString(key));
			}
			return eventsCategories;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static EventsItem[] getEventsList(Context cxt, String eventsCategoryID, int page) {
		EventsItem[] eventsList = null;
		
		try {
			// The page size is parsed from the news_items_per_page string resource. A non-numeric
			// value makes parseInt throw, and the method returns null.
			int itemsPerPage = Integer.parseInt(cxt.getResources().getString(R.string.news_items_per_page));
			// Pages are zero-based: with a page size of 10, page 2 asks for start 20 and limit 10.
			int start = page * itemsPerPage;
			
			JSONArray taJson = Connector.get(cxt.getResources().getString(R.string.get_events_list_url), new String[] {"langId", "categoryId", "start", "limit"}, new String[] {Session.getLang().toLowerCase(), eventsCategoryID, start + "", itemsPerPage + ""}).getJSONArray("EventsList");
			
			eventsList = new EventsItem[taJson.length()];
			
			for(int i = 0; i < taJson.length(); ++i) {
				// Each row is a positional array: index 0 is the id and index 1 is the
				// language-specific text. Indexes 2, 4 and 3 are passed to EventsItem in that
				// order.
				JSONArray event = taJson.getJSONArray(i);
				
				if(Session.isArabic())
					eventsList[i] = new EventsItem(event.getString(0), event.getString(1), null, event.getString(2), event.getString(4), event.getString(3));
				else
					eventsList[i] = new EventsItem(event.getString(0), null, event.getString(1), event.getString(2), event.getString(4), event.getString(3));
			}
			return eventsList;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Passes the reply's "Events" object to Event's constructor. On any failure, the still-null
	 * event is returned.
	 */
	public static Event getEvent(Context cxt, String eventsItemID) {
		Event event = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_event_url), new String[] {"langId", "eventsId"}, new String[] {Session.getLang().toLowerCase(), eventsItemID}).getJSONObject("Events");
			
			event = new Event(dJson);
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return event;
	}
}
