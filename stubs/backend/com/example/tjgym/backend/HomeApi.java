// Part of the backend stand-in: the home page and what hangs on it: banner ads (m=ad), the
// activity teaser (activity&activity_show, activity&activity), topics (find&topic_head,
// find&topic), the article grid and the three home tabs (find&practice_show, practice_list),
// system messages (message&index), the new-user coupon (index&usercourtesy) and the cities
// (city&city, city&region). Seed: stubs/seed/home.json; the cities and their regions are the
// venue seed's (stubs/seed/venue.json), the articles TrainingApi's. Kept here: banner
// clicks and who has taken the coupon.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HomeApi {
	private static final DateTimeFormatter END = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String[] AD_FIELDS = { "Xiu_Adv_Img", "Xiu_Adv_Url" };
	private static final String[] TOPIC_FIELDS = { "id", "name", "img", "sort", "info", "type" };
	private static final String[] ARTICLE_FIELDS = { "P_id", "P_name", "P_img", "P_read" };
	private static final String[] MSG_FIELDS = { "Msg_Id", "Msg_Type", "Msg_Content", "Msg_ItemId", "Msg_Time" };

	private static JSONArray ads, activities, topics, practice, messages, cities;
	/** Users who have taken the new-user coupon. */
	private static final Set<String> couponUsers = new HashSet<>();
	/** Taps on the first banner (ad&ad_count). */
	private static int adClicks;

	private HomeApi() {
	}

	public static void register(Backend b) {
		JSONObject seed = Seed.load("home");
		ads = Seed.array(seed, "ads");
		activities = Seed.array(seed, "activities");
		topics = Seed.array(seed, "topics");
		practice = Seed.array(seed, "practice");
		messages = Seed.array(seed, "messages");
		JSONArray taken = Seed.array(seed, "coupon_users");
		for (int i = 0; i < taken.length(); i++)
			couponUsers.add(taken.optString(i));
		cities = Seed.array(Seed.load("venue"), "cities");

		b.on("ad", "ad_list", r -> ads(""));
		b.on("ad", "ad_listnew", r -> ads(r.param("city")));
		b.on("ad", "ad_net", HomeApi::adTargets);
		b.on("ad", "ad_count", r -> {
			synchronized (HomeApi.class) {
				return new JSONObject().put("count", ++adClicks);
			}
		});
		b.on("ad", "page", HomeApi::adPage);
		b.on("activity", "activity_show", HomeApi::activityShow);
		b.on("activity", "activity", HomeApi::activityList);
		b.on("find", "topic_head", r -> topics(true));
		b.on("find", "topic", r -> topics(false));
		b.on("find", "practice_show", r -> {
			JSONArray articles = TrainingApi.articles(), list = new JSONArray();
			for (int i = 0; i < articles.length() && i < 6; i++)
				list.put(fields(articles.getJSONObject(i), ARTICLE_FIELDS));
			return list;
		});
		b.on("find", "practice_list", r -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < practice.length(); i++) {
				JSONObject p = practice.getJSONObject(i);
				if (p.getString("fenlei").equals(r.param("fenlei")))
					list.put(new JSONObject().put("img", p.getString("img")).put("name", p.getString("name")));
			}
			return list;
		});
		b.on("message", "index", HomeApi::messages);
		b.on("index", "usercourtesy", HomeApi::coupon);
		b.on("city", "city", r -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < cities.length(); i++)
				list.put(new JSONObject().put("city_id", String.valueOf(i + 1))
						.put("city_name", cities.getJSONObject(i).getString("name")));
			return list;
		});
		b.on("city", "region", r -> {
			for (int i = 0; i < cities.length(); i++)
				if (cities.getJSONObject(i).getString("name").equals(r.param("city")))
					return new JSONArray(cities.getJSONObject(i).getJSONArray("regions").toString());
			return new JSONArray();
		});
	}

	/** The banner of a city ("" = the ads of every city only): [{Xiu_Adv_Img, Xiu_Adv_Url}]. */
	static JSONArray ads(String city) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			String only = ad.getString("city");
			if (only.isEmpty() || only.equals(city))
				list.put(fields(ad, AD_FIELDS));
		}
		return list;
	}

	/** ad&ad_net: [{id, url}], id = the ad's position in the banner, as the app looks it up. */
	static Object adTargets(Backend.Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.length(); i++)
			list.put(new JSONObject().put("id", i).put("url", ads.getJSONObject(i).getString("Xiu_Adv_Url")));
		return list;
	}

	/** The web page an ad leads to (its Xiu_Adv_Url). */
	static Object adPage(Backend.Request r) throws JSONException {
		int id = r.intParam("id", -1);
		if (id < 0 || id >= ads.length())
			return "<html><body><p>页面不存在</p></body></html>";
		JSONObject ad = ads.getJSONObject(id);
		return "<html><head><meta charset=\"utf-8\"><title>" + ad.getString("title") + "</title></head><body><h2>"
				+ ad.getString("title") + "</h2><img src=\"" + ad.getString("Xiu_Adv_Img") + "\" width=\"100%\"><p>"
				+ ad.getString("text") + "</p></body></html>";
	}

	/** activity&activity_show city: {Activity_Img, time} of the city's running activity, else its latest. */
	static Object activityShow(Backend.Request r) throws JSONException {
		String city = r.param("city");
		JSONObject best = null;
		for (JSONObject a : newestFirst())
			if (city.isEmpty() || a.getString("city").equals(city))
				if (best == null || (ended(best) && !ended(a)))
					best = a;
		if (best == null)
			return new JSONObject();
		return new JSONObject().put("Activity_Img", best.getString("Activity_Img")).put("time", best.getString("time"));
	}

	/**
	 * activity&activity UserId, PageNo, Type: the activities, newest first, 10 a page, with the days,
	 * hours and minutes left until they end (all "0" once ended).
	 */
	static Object activityList(Backend.Request r) throws JSONException {
		List<JSONObject> all = newestFirst();
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * 10;
		JSONArray list = new JSONArray();
		for (int i = from; i < all.size() && i < from + 10; i++) {
			JSONObject a = all.get(i);
			long minutes = Math.max(0, Duration.between(LocalDateTime.now(), end(a)).toMinutes());
			list.put(new JSONObject().put("Activity_Id", a.getString("Activity_Id"))
					.put("Activity_Name", a.getString("Activity_Name"))
					.put("Activity_Timed", String.valueOf(minutes / (24 * 60)))
					.put("Activity_TimeH", String.valueOf(minutes / 60 % 24))
					.put("Activity_Timei", String.valueOf(minutes % 60)));
		}
		return list;
	}

	private static List<JSONObject> newestFirst() throws JSONException {
		List<JSONObject> all = new ArrayList<>();
		for (int i = 0; i < activities.length(); i++)
			all.add(activities.getJSONObject(i));
		all.sort((x, y) -> Integer.parseInt(y.optString("Activity_Id")) - Integer.parseInt(x.optString("Activity_Id")));
		return all;
	}

	private static LocalDateTime end(JSONObject activity) throws JSONException {
		return LocalDateTime.parse(activity.getString("end"), END);
	}

	private static boolean ended(JSONObject activity) throws JSONException {
		return !end(activity).isAfter(LocalDateTime.now());
	}

	/** find&topic_head (the home page's, type "1") or find&topic (all): [TOPIC] by sort. */
	static JSONArray topics(boolean head) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < topics.length(); i++) {
			JSONObject t = topics.getJSONObject(i);
			if (!head || t.getString("type").equals("1"))
				list.add(t);
		}
		list.sort((x, y) -> Integer.parseInt(x.optString("sort")) - Integer.parseInt(y.optString("sort")));
		JSONArray answer = new JSONArray();
		for (JSONObject t : list)
			answer.put(fields(t, TOPIC_FIELDS));
		return answer;
	}

	/** message&index UserId, PageSize, PageNo: the user's messages, newest (highest Msg_Id) first. */
	static Object messages(Backend.Request r) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (int i = 0; i < messages.length(); i++)
			if (messages.getJSONObject(i).getString("UserId").equals(r.param("UserId")))
				mine.add(messages.getJSONObject(i));
		mine.sort((x, y) -> Integer.parseInt(y.optString("Msg_Id")) - Integer.parseInt(x.optString("Msg_Id")));
		int size = Math.max(r.intParam("PageSize", 30), 1);
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = from; i < mine.size() && i < from + size; i++)
			list.put(fields(mine.get(i), MSG_FIELDS));
		return list;
	}

	/** index&usercourtesy user_id: {result} 1000 coupon taken now / 1001 no such user / 1002 taken before. */
	static synchronized Object coupon(Backend.Request r) throws JSONException {
		String id = r.param("user_id");
		int result;
		if (AccountApi.user(id) == null)
			result = 1001;
		else
			result = couponUsers.add(id) ? 1000 : 1002;
		return new JSONObject().put("result", result);
	}

	private static JSONObject fields(JSONObject record, String[] names) throws JSONException {
		JSONObject answer = new JSONObject();
		for (String name : names)
			answer.put(name, record.get(name));
		return answer;
	}
}
