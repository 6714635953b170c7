/*
 * Fetches news categories, paged news lists and single news items from the remote service through
 * Connector, sending the lowercased session language as langId. Results fill either the Arabic or
 * the English text slot according to Session.isArabic(), leaving the other slot null. Every method
 * prints any exception and returns null, so callers must handle null.
 */
package org.rallavan.yesser.saudi.models;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.NewCategory;
import org.rallavan.yesser.saudi.models.stubs.News;
import org.rallavan.yesser.saudi.models.stubs.NewsItem;
import org.rallavan.yesser.saudi.utils.Connector;
import org.rallavan.yesser.saudi.utils.Session;

public class NewsModel {
	
	/**
	 * Slot 0 holds a synthetic "news" entry that stands for all news, so a reply with 5 categories
	 * gives an array of 6.
	 */
	public static NewCategory[] getNewsCategories(Context cxt) {
		NewCategory[] newsCategories = null;
		try {
			JSONObject taJson = Connector.get(cxt.getResources().getString(R.string.get_news_categories_url), new String[] {"langId"}, new String[] {Session.getLang().toLowerCase()}).getJSONObject("NewsCategories");
			
			newsCategories = new NewCategory[taJson.length() + 1];
			
			Iterator<String> keys = taJson.keys();
			
			if(Session.isArabic())
				newsCategories[0] = new NewCategory("news", "كل الاخبار", null);
			else
				newsCategories[0] = new NewCategory("news", null, "All News");
				
			for(int i = 1; keys.hasNext(); ++i) {
				String key = keys.next();
				
				if(Session.isArabic())
					newsCategories[i] = new NewCategory(key, taJson.getString(key), null);
				else
					newsCategories[i] = new NewCategory(key, null , taJson.getString(key));
			}
			return newsCategories;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static NewsItem[] getNewsList(Context cxt, String newsCategoryID, int page) {
		NewsItem[] newsList = null;
		
		try {
			// The page size comes from a numeric string resource. A non-numeric value makes
			// parseInt throw, and the method returns null.
			int itemsPerPage = Integer.parseInt(cxt.getResources().getString(R.string.news_items_per_page));
			// Pages are zero-based: with a page size of 10, page 0 requests start 0 and page 3
			// requests start 30, each with limit 10.
			int start = page * itemsPerPage;
			
			JSONArray taJson = Connector.get(cxt.getResources().getString(R.string.get_news_list_url), new String[] {"langId", "categoryId", "start", "limit"}, new String[] {Session.getLang().toLowerCase(), newsCategoryID, start + "", itemsPerPage + ""}).getJSONArray("NewsList");
			
			newsList = new NewsItem[taJson.length()];
			
			for(int i = 0; i < taJson.length(); ++i) {
				// Each row is a positional array: index 0 is the id and index 1 is the
				// language-specific text. Indexes 2, 4 and 3 are passed to NewsItem in that order.
				JSONArray news = taJson.getJSONArray(i);
				
				if(Session.isArabic())
					newsList[i] = new NewsItem(news.getString(0), news.getString(1), null, news.getString(2), news.getString(4), news.getString(3));
				else
					newsList[i] = new NewsItem(news.getString(0), null, news.getString(1), news.getString(2), news.getString(4), news.getString(3));
			}
			return newsList;
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Hands the reply's "News" object to the News constructor. The result stays null if the
	 * request or parsing fails.
	 */
	public static News getNews(Context cxt, String newsItemID) {
		News news = null;
		
		try {
			JSONObject dJson = Connector.get(cxt.getResources().getString(R.string.get_news_url), new String[] {"langId", "newsId"}, new String[] {Session.getLang().toLowerCase(), newsItemID}).getJSONObject("News");
			
			news = new News(dJson);
		}
		 catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return news;
	}
}
