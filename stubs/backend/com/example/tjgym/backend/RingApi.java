// Part of the backend stand-in: the venue lists of the booking screens (reservation&reg_listnew,
// reservation&reg_list, gym&shaixuan_new, gym&shaixuan), the coaches (coach&coach,
// coach&coach_list, coach&zan) and the activity list (activity&activity_new). Venues and their
// cities, regions and sports are the venue seed's (stubs/seed/venue.json), activities the home
// seed's (stubs/seed/home.json), coaches and the activities' sign-up details stubs/seed/ring.json,
// who joined them PublishApi's; coaches are users of the account seed. Kept here: who likes which coach.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RingApi {
	private static final int PAGE_SIZE = 10;
	private static final String ALL = "全部";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private static JSONArray venues, coaches, activities;
	/** Sign-up details of the activities by Activity_Id. */
	private static final Map<String, JSONObject> details = new HashMap<>();
	/** App users who like each coach, by coach_id. */
	private static final Map<String, Set<String>> likes = new HashMap<>();

	private RingApi() {
	}

	public static void register(Backend b) {
		venues = Seed.array(Seed.load("venue"), "venues");
		activities = Seed.array(Seed.load("home"), "activities");
		JSONObject seed = Seed.load("ring");
		coaches = Seed.array(seed, "coaches");
		for (int i = 0; i < coaches.length(); i++) {
			JSONObject c = coaches.optJSONObject(i);
			Set<String> liked = new HashSet<>();
			JSONArray list = c.optJSONArray("liked");
			for (int j = 0; list != null && j < list.length(); j++)
				liked.add(list.optString(j));
			likes.put(c.optString("coach_id"), liked);
		}
		JSONArray list = Seed.array(seed, "activities");
		for (int i = 0; i < list.length(); i++)
			details.put(list.optJSONObject(i).optString("Activity_Id"), list.optJSONObject(i));

		b.on("reservation", "reg_listnew", r -> venues(r, r.param("city"), ALL, ALL, true));
		b.on("reservation", "reg_list", r -> venues(r, "", ALL, ALL, true));
		b.on("gym", "shaixuan_new", r -> venues(r, r.param("city"), r.param("leixing"), r.param("region"), false));
		b.on("gym", "shaixuan", r -> venues(r, "", r.param("leixing"), r.param("region"), false));
		b.on("coach", "coach", RingApi::coaches);
		b.on("coach", "coach_list", RingApi::coach);
		b.on("coach", "zan", RingApi::zan);
		b.on("activity", "activity_new", RingApi::activityList);
	}

	/**
	 * The VENUE items of a city ("" = any) with that sport (leixing) and region (全部 = any), nearest
	 * to User_long/User_lat first; a page of PageNo when paged, else all. No venue: the text "null",
	 * which the screens take for an empty list. Type (the day) doesn't change the list.
	 */
	static Object venues(Backend.Request r, String city, String sport, String region, boolean paged)
			throws JSONException {
		double lng = number(r.param("User_long")), lat = number(r.param("User_lat"));
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < venues.length(); i++) {
			JSONObject v = venues.getJSONObject(i);
			if ((city.isEmpty() || v.getString("city").equals(city)) && (region.equals(ALL) || v.getString("region").equals(region))
					&& (sport.equals(ALL) || contains(v.getJSONArray("leixing"), sport)))
				list.add(item(v, lng, lat));
		}
		Collections.sort(list, (a, b) -> Double.compare(a.optDouble("Facility_distant"), b.optDouble("Facility_distant")));
		int from = paged ? (Math.max(r.intParam("PageNo", 1), 1) - 1) * PAGE_SIZE : 0;
		int to = paged ? Math.min(from + PAGE_SIZE, list.size()) : list.size();
		if (from >= to)
			return "null";
		JSONArray answer = new JSONArray();
		for (int i = from; i < to; i++)
			answer.put(list.get(i));
		return answer;
	}

	private static JSONObject item(JSONObject v, double lng, double lat) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] { "Id", "Facility_Id", "Facility_Name", "Facility_Img" })
			item.put(key, v.getString(key));
		return item.put("Facility_Type", v.getInt("Facility_Type")).put("Facility_re_day", v.getInt("Facility_re_day"))
				.put("Facility_Longitude", v.getDouble("Facility_Longitude"))
				.put("Facility_Latitude", v.getDouble("Facility_Latitude"))
				.put("Facility_distant", Math.round(km(lat, lng, v.getDouble("Facility_Latitude"),
						v.getDouble("Facility_Longitude")) * 10) / 10.0);
	}

	/** coach&coach pageno: [{coach_id, nickname, gym_id (the club's name, shown), zan, coachimg, coachheadimg, msg_name}]. */
	static Object coaches(Backend.Request r) throws JSONException {
		int from = (Math.max(r.intParam("pageno", 1), 1) - 1) * PAGE_SIZE;
		JSONArray answer = new JSONArray();
		for (int i = from; i < coaches.length() && i < from + PAGE_SIZE; i++) {
			JSONObject c = coaches.getJSONObject(i);
			String id = c.getString("coach_id");
			JSONObject user = AccountApi.user(id);
			JSONObject item = new JSONObject().put("coach_id", id).put("gym_id", club(c))
					.put("zan", String.valueOf(zanCount(c))).put("coachimg", c.getString("coachimg"));
			synchronized (AccountApi.class) {
				item.put("nickname", user == null ? "" : user.optString("UserNickName"))
						.put("coachheadimg", user == null ? "" : user.optString("UserHeadImg"))
						.put("msg_name", user == null ? "" : user.optString("IMSDKUserId"));
			}
			answer.put(item);
		}
		return answer;
	}

	/**
	 * coach&coach_list coach_id, user_id: [{coach_zan, coach_show (posts), coach_jianjie,
	 * coach_ClubName, coach_IsApproving ("1" the user likes the coach, else "-1"), amount (photos),
	 * shows and photos (the lists behind the two counts, for the coach page's tabs)}]; [] for no such coach.
	 */
	static Object coach(Backend.Request r) throws JSONException {
		JSONObject c = coachById(r.param("coach_id"));
		if (c == null)
			return new JSONArray();
		JSONArray shows = c.getJSONArray("shows"), photos = c.getJSONArray("photos");
		boolean liked;
		synchronized (RingApi.class) {
			liked = likes.get(c.getString("coach_id")).contains(r.param("user_id"));
		}
		return new JSONArray().put(new JSONObject().put("coach_zan", String.valueOf(zanCount(c)))
				.put("coach_show", String.valueOf(shows.length())).put("coach_jianjie", c.getString("jianjie"))
				.put("coach_ClubName", club(c)).put("coach_IsApproving", liked ? "1" : "-1")
				.put("amount", String.valueOf(photos.length())).put("shows", new JSONArray(shows.toString()))
				.put("photos", new JSONArray(photos.toString())));
	}

	/** coach&zan coach_id, user_id: the user likes the coach, or takes the like back. [{Result "1000"}], "1001" for no such coach or user. */
	static Object zan(Backend.Request r) throws JSONException {
		JSONObject c = coachById(r.param("coach_id"));
		String user = r.param("user_id");
		if (c == null || AccountApi.user(user) == null)
			return new JSONArray().put(new JSONObject().put("Result", "1001"));
		synchronized (RingApi.class) {
			Set<String> liked = likes.get(c.getString("coach_id"));
			if (!liked.remove(user))
				liked.add(user);
		}
		return new JSONArray().put(new JSONObject().put("Result", "1000"));
	}

	/**
	 * activity&activity_new UserId, PageNo, Type, city: the city's activities, newest first, 10 a
	 * page: [{Activity_Id, Activity_Name, Activity_Img, Activity_PNum, Activity_RegStartTime,
	 * Activity_RegEndTime, Activity_Money, Activity_State, IS_Join, Activity_Timed/H/i (days,
	 * hours, minutes until it ends; all "0" once ended)}].
	 */
	static Object activityList(Backend.Request r) throws JSONException {
		String city = r.param("city");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < activities.length(); i++) {
			JSONObject a = activities.getJSONObject(i);
			if ((city.isEmpty() || a.getString("city").equals(city)) && details.containsKey(a.getString("Activity_Id")))
				list.add(a);
		}
		list.sort((x, y) -> Integer.parseInt(y.optString("Activity_Id")) - Integer.parseInt(x.optString("Activity_Id")));
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * PAGE_SIZE;
		LocalDateTime now = LocalDateTime.now();
		JSONArray answer = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
			JSONObject a = list.get(i), d = details.get(a.getString("Activity_Id"));
			LocalDateTime end = time(a.getString("end"));
			String state = now.isBefore(time(d.getString("RegStart"))) ? "0"
					: now.isBefore(time(d.getString("RegEnd"))) ? "1"
							: now.isBefore(time(d.getString("start"))) ? "2" : now.isBefore(end) ? "3" : "4";
			long minutes = Math.max(0, Duration.between(now, end).toMinutes());
			answer.put(new JSONObject().put("Activity_Id", a.getString("Activity_Id"))
					.put("Activity_Name", a.getString("Activity_Name")).put("Activity_Img", a.getString("Activity_Img"))
					.put("Activity_PNum", d.getString("PNum")).put("Activity_RegStartTime", d.getString("RegStart"))
					.put("Activity_RegEndTime", d.getString("RegEnd")).put("Activity_Money", d.getString("Money"))
					.put("Activity_State", state).put("IS_Join", PublishApi.joined(r.param("UserId"), a.getString("Activity_Id")) ? "1" : "0")
					.put("Activity_Timed", String.valueOf(minutes / (24 * 60)))
					.put("Activity_TimeH", String.valueOf(minutes / 60 % 24))
					.put("Activity_Timei", String.valueOf(minutes % 60)));
		}
		return answer;
	}

	private static JSONObject coachById(String id) throws JSONException {
		for (int i = 0; i < coaches.length(); i++)
			if (coaches.getJSONObject(i).getString("coach_id").equals(id))
				return coaches.getJSONObject(i);
		return null;
	}

	private static int zanCount(JSONObject coach) throws JSONException {
		synchronized (RingApi.class) {
			return coach.getInt("zan") + likes.get(coach.getString("coach_id")).size();
		}
	}

	/** The name of the coach's club (venue). */
	private static String club(JSONObject coach) throws JSONException {
		for (int i = 0; i < venues.length(); i++)
			if (venues.getJSONObject(i).getString("Facility_Id").equals(coach.getString("gym")))
				return venues.getJSONObject(i).getString("Facility_Name");
		return "";
	}

	private static boolean contains(JSONArray list, String value) {
		for (int i = 0; i < list.length(); i++)
			if (list.optString(i).equals(value))
				return true;
		return false;
	}

	private static LocalDateTime time(String text) {
		return LocalDateTime.parse(text, TIME);
	}

	/** A coordinate the app sent; 0 when it sent none ("null", ""). */
	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
