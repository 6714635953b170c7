/*
 * Stand-in for the web portal that the app reads, a server this machine can't reach. A small HTTP
 * server with one endpoint per *_url string of the app, answering the JSON that the app's models
 * read, in English or Arabic by langId, from its own data (stubs/portal/data.json) and images
 * (stubs/portal/images). Votes are counted in memory, one per address and question.
 */
package portal;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Portal extends NanoHTTPD {
	private static final Path HOME = Paths.get("stubs", "portal");

	private final JSONObject data;
	/** The addresses that have voted, by question id. */
	private final Map<String, Set<String>> voters = new HashMap<>();

	private static class NotFound extends Exception {
	}

	private Portal(int port) throws IOException, JSONException {
		super("localhost", port);
		data = new JSONObject(new String(Files.readAllBytes(HOME.resolve("data.json")), StandardCharsets.UTF_8));
	}

	public static Portal startOn(int port) throws IOException, JSONException {
		Portal portal = new Portal(port);
		portal.start(SOCKET_READ_TIMEOUT, false);
		return portal;
	}

	@Override
	public Response serve(IHTTPSession session) {
		// The app's lists ask for base_url + "/" + an image path that starts with "/" already.
		String path = session.getUri().replaceFirst("^/+", "");
		Map<String, String> query = session.getParms();
		String lang = "ar".equals(query.get("langId")) ? "ar" : "en";
		try {
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("images/")) {
				Path file = HOME.resolve(path).normalize();
				if (!file.startsWith(HOME.resolve("images")) || !Files.isRegularFile(file))
					throw new NotFound();
				body = Files.readAllBytes(file);
				type = "image/png";
			} else if (path.equals("vote")) {
				body = vote(query).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				body = answer(path, query, lang).toString().getBytes(StandardCharsets.UTF_8);
			}
			return newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(body), body.length);
		} catch (NotFound | JSONException | NumberFormatException | IOException e) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		}
	}

	private JSONObject answer(String path, Map<String, String> q, String lang) throws JSONException, NotFound {
		switch (path) {
		case "target_audiences":
			return wrap("TargetAudience", titles(select("audiences", null, null), "title", lang));
		case "domains":
		case "mobile_domains":
			List<JSONObject> domains = new ArrayList<>();
			for (JSONObject d : select("domains", "audience", required(q, "targetAudienceId")))
				if (d.optBoolean("mobile") == path.equals("mobile_domains"))
					domains.add(d);
			return wrap("Domains", titles(domains, "title", lang));
		case "services":
		case "mobile_services":
			return wrap("Services", titles(page(select("services", "domain", required(q, "domainId")), q), "title", lang));
		case "search_services":
			JSONObject found = new JSONObject();
			String keyword = required(q, "keyword").toLowerCase();
			for (JSONObject s : select("services", "domain", required(q, "domainId")))
				if (text(s, "title", lang).toLowerCase().contains(keyword))
					found.put(s.getString("id"), new JSONArray().put(text(s, "title", lang)));
			return wrap("Services", found);
		case "service":
			JSONObject s = find("services", required(q, "serviceId"));
			return wrap("Service", new JSONObject().put("ID", s.getString("id")).put("Title", text(s, "title", lang))
					.put("Description", text(s, "desc", lang)).put("OrgName", text(s, "org", lang))
					.put("Link", s.getString("link")).put("Steps", text(s, "steps", lang)));
		case "news_categories":
			return wrap("NewsCategories", titles(select("newsCategories", null, null), "title", lang));
		case "news_list":
			return wrap("NewsList", rows("news", "news", q, lang));
		case "news":
			return wrap("News", article(find("news", required(q, "newsId")), lang));
		case "events_categories":
			return wrap("EventsCategories", titles(select("eventsCategories", null, null), "title", lang));
		case "events_list":
			return wrap("EventsList", rows("events", "events", q, lang));
		case "event":
			return wrap("Events", article(find("events", required(q, "eventsId")), lang));
		case "organization_types":
			return wrap("Organization Types", titles(select("organizationTypes", null, null), "title", lang));
		case "organizations":
			return wrap("Organizations By Type", titles(select("organizations", "type", required(q, "type")), "name", lang));
		case "organization":
			JSONObject o = find("organizations", required(q, "OrganizationId"));
			return wrap("Organization", new JSONObject().put("Name", text(o, "name", lang))
					.put("Parent", text(o, "parent", lang)).put("PostalCode", o.getString("postalCode"))
					.put("Phone", o.getString("phone")).put("City", text(o, "city", lang))
					.put("POBox", o.getString("pobox")).put("Email", o.getString("email"))
					.put("Website", o.getString("website")).put("Address", text(o, "address", lang))
					.put("ImageURL", o.getString("image")));
		case "active_poll":
			JSONObject poll = data.getJSONObject("poll");
			JSONObject answer = new JSONObject().put("Question",
					new JSONArray().put(poll.getString("id")).put(text(poll, "question", lang)));
			JSONArray answers = poll.getJSONArray("answers");
			for (int i = 0; i < answers.length(); i++) {
				JSONObject a = answers.getJSONObject(i);
				answer.put("Answers" + (i + 1), new JSONArray().put(a.getString("id")).put(text(a, "title", lang))
						.put(a.getInt("votes")));
			}
			return wrap("Poll", answer);
		default:
			throw new NotFound();
		}
	}

	/**
	 * Counts the vote unless this address has voted on this question before.
	 */
	private String vote(Map<String, String> q) throws JSONException, NotFound {
		JSONObject poll = data.getJSONObject("poll");
		if (!poll.getString("id").equals(q.get("questionId")))
			throw new NotFound();
		JSONObject answer = null;
		JSONArray answers = poll.getJSONArray("answers");
		for (int i = 0; i < answers.length(); i++)
			if (answers.getJSONObject(i).getString("id").equals(q.get("selectedAnswerId")))
				answer = answers.getJSONObject(i);
		if (answer == null)
			throw new NotFound();
		if (!voters.computeIfAbsent(poll.getString("id"), k -> new HashSet<>()).add(required(q, "userIP")))
			return "duplicate";
		answer.put("votes", answer.getInt("votes") + 1);
		return "successfully";
	}

	/**
	 * The rows of a news or events list: [id, title, date, body, image], of one category or, for
	 * the app's first category ("news" or "events"), of every category.
	 */
	private JSONArray rows(String key, String all, Map<String, String> q, String lang) throws JSONException, NotFound {
		String category = required(q, "categoryId");
		JSONArray rows = new JSONArray();
		for (JSONObject n : page(select(key, "category", category.equals(all) ? null : category), q))
			rows.put(new JSONArray().put(n.getString("id")).put(text(n, "title", lang)).put(n.getString("date"))
					.put(text(n, "body", lang)).put(n.getString("image")));
		return rows;
	}

	private JSONObject article(JSONObject n, String lang) throws JSONException {
		return new JSONObject().put("Title", text(n, "title", lang)).put("Body", text(n, "body", lang))
				.put("Date", n.getString("date")).put("ImageURL", n.getString("image"));
	}

	/** The items of a list whose field equals value; all of them when value is null. */
	private List<JSONObject> select(String key, String field, String value) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; i < array.length(); i++)
			if (value == null || value.equals(array.getJSONObject(i).optString(field)))
				items.add(array.getJSONObject(i));
		return items;
	}

	private JSONObject find(String key, String id) throws JSONException, NotFound {
		for (JSONObject item : select(key, "id", id))
			return item;
		throw new NotFound();
	}

	private static List<JSONObject> page(List<JSONObject> items, Map<String, String> q) throws NotFound {
		int start = Math.min(Integer.parseInt(required(q, "start")), items.size());
		return items.subList(start, Math.min(items.size(), start + Integer.parseInt(required(q, "limit"))));
	}

	private static JSONObject titles(List<JSONObject> items, String field, String lang) throws JSONException {
		JSONObject titles = new JSONObject();
		for (JSONObject item : items)
			titles.put(item.getString("id"), text(item, field, lang));
		return titles;
	}

	private static String text(JSONObject item, String field, String lang) throws JSONException {
		return item.getJSONObject(field).getString(lang);
	}

	private static JSONObject wrap(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	private static String required(Map<String, String> q, String key) throws NotFound {
		if (q.get(key) == null)
			throw new NotFound();
		return q.get(key);
	}
}
