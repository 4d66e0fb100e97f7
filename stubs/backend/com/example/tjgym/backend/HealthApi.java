// Part of the backend stand-in: the health bracelet and scale (m=bracelet: information, data,
// add_data, foot_step). Body data and past readings come from stubs/seed/health.json (readings
// dated by days_ago, counted back from the day the stand-in starts); readings the app uploads and
// step goals it sets are kept here. Readings are kept by day and user: an upload fills in the
// fields it sends on today's record.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class HealthApi {
	/** The readings a day's record holds: bracelet&data's canshu values. */
	private static final String[] CANSHU = { "steps", "step_calorie", "distance", "heart_rate", "weight" };
	/** bracelet&data answers this many days, today first. */
	private static final int DAYS = 7;

	/** Body data by user id: weight, height, sex, age, birth, name. */
	private static final Map<String, JSONObject> INFORMATION = new HashMap<>();
	/** Readings by user id, then by day (yyyy-MM-dd). */
	private static final Map<String, TreeMap<String, JSONObject>> READINGS = new HashMap<>();
	/** Step goals by user id. */
	private static final Map<String, String> GOALS = new HashMap<>();

	private HealthApi() {
	}

	public static void register(Backend b) {
		load();
		b.on("bracelet", "information", HealthApi::information);
		b.on("bracelet", "data", HealthApi::data);
		b.on("bracelet", "add_data", HealthApi::addData);
		b.on("bracelet", "foot_step", HealthApi::footStep);
	}

	private static synchronized void load() {
		JSONObject seed = Seed.load("health");
		JSONArray information = Seed.array(seed, "information");
		for (int i = 0; i < information.length(); i++) {
			JSONObject record = Seed.copy(information.optJSONObject(i));
			INFORMATION.put((String) record.remove("user_id"), record);
		}
		JSONArray readings = Seed.array(seed, "readings");
		LocalDate today = LocalDate.now();
		for (int i = 0; i < readings.length(); i++) {
			JSONObject record = Seed.copy(readings.optJSONObject(i));
			String userId = (String) record.remove("user_id");
			String day = today.minusDays(((Number) record.remove("days_ago")).longValue()).toString();
			days(userId).put(day, record);
		}
	}

	private static TreeMap<String, JSONObject> days(String userId) {
		TreeMap<String, JSONObject> days = READINGS.get(userId);
		if (days == null) {
			days = new TreeMap<>();
			READINGS.put(userId, days);
		}
		return days;
	}

	/**
	 * user_id → {weight, height, sex, age, birth, name}, all strings. Name, sex and age follow the
	 * account when it has them (sex "null" when unknown); weight is the latest one recorded.
	 */
	static synchronized Object information(Backend.Request r) throws JSONException {
		String userId = r.param("user_id");
		JSONObject seed = INFORMATION.get(userId);
		JSONObject answer = seed != null ? Seed.copy(seed)
				: new JSONObject().put("weight", "0").put("height", "0").put("sex", "null").put("age", "0")
						.put("birth", "").put("name", "");
		JSONObject user = AccountApi.user(userId);
		if (user != null) {
			synchronized (AccountApi.class) {
				copy(user, "UserNickName", answer, "name");
				copy(user, "UserSex", answer, "sex");
				copy(user, "UserAge", answer, "age");
			}
		}
		for (JSONObject day : days(userId).descendingMap().values()) {
			if (day.has("weight")) {
				answer.put("weight", day.getString("weight"));
				break;
			}
		}
		return answer;
	}

	private static void copy(JSONObject from, String key, JSONObject to, String toKey) throws JSONException {
		String value = from.optString(key);
		if (!value.isEmpty())
			to.put(toKey, value);
	}

	/** user_id, canshu → the last seven days, today first: [{canshu: value}], "null" for a day without it. */
	static synchronized Object data(Backend.Request r) throws JSONException {
		String canshu = r.param("canshu");
		TreeMap<String, JSONObject> days = days(r.param("user_id"));
		LocalDate today = LocalDate.now();
		JSONArray answer = new JSONArray();
		for (int i = 0; i < DAYS; i++) {
			JSONObject day = days.get(today.minusDays(i).toString());
			answer.put(new JSONObject().put(canshu, day == null ? "null" : day.optString(canshu, "null")));
		}
		return answer;
	}

	/** user_id and any of steps, step_calorie, distance, heart_rate, weight → today's record takes them; {result "1"}. */
	static synchronized Object addData(Backend.Request r) throws JSONException {
		TreeMap<String, JSONObject> days = days(r.param("user_id"));
		String today = LocalDate.now().toString();
		JSONObject day = days.get(today);
		if (day == null) {
			day = new JSONObject();
			days.put(today, day);
		}
		for (String canshu : CANSHU) {
			if (r.params.containsKey(canshu))
				day.put(canshu, r.param(canshu));
		}
		return new JSONObject().put("result", "1");
	}

	/** user_id, foot_step → the user's step goal is kept; {result "1", foot_step}. */
	static synchronized Object footStep(Backend.Request r) throws JSONException {
		GOALS.put(r.param("user_id"), r.param("foot_step"));
		return new JSONObject().put("result", "1").put("foot_step", r.param("foot_step"));
	}
}
