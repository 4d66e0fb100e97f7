// Part of the backend stand-in: football pitches and their merchant centre (m=foot, m=footbusiness).
// Pitches and their time slots come from stubs/seed/football.json; orders and the pitches that
// merchants closed are kept here. A slot (pitch, date, time) holds "fields" pitches, numbered
// 1..fields (场次); one is taken by an order that isn't cancelled or by the merchant closing it.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FootballApi {
	private static final int PAGE_SIZE = 10;
	/** Xiu_F_distant when the app sent no position: the app shows "定位中..." above 500. */
	private static final double NO_POSITION = 1000;
	private static final String[] FIELD_KEYS = { "S_yi", "S_er", "S_san", "S_si", "S_wu", "S_liu", "S_qi" };

	private static JSONArray pitches;
	/** Orders, oldest first: F_id, foot_id, user_id, date, time, changci, price, state, add_time, contact name and tel. */
	private static final List<JSONObject> orders = new ArrayList<>();
	/** Pitches a merchant closed: foot_id|date|time|changci. */
	private static final Set<String> closed = new HashSet<>();
	private static int lastOrderId;

	private FootballApi() {
	}

	public static void register(Backend b) {
		pitches = Seed.array(Seed.load("football"), "pitches");
		b.on("foot", "foot_list", FootballApi::footList);
		b.on("foot", "time", FootballApi::times);
		b.on("foot", "reservation", FootballApi::order);
		b.on("foot", "myfoot", FootballApi::myOrders);
		b.on("footbusiness", "business", FootballApi::business);
		b.on("footbusiness", "reservation", FootballApi::pitchOrders);
		b.on("footbusiness", "confirm", FootballApi::confirm);
		b.on("footbusiness", "time", FootballApi::slotTimes);
		b.on("footbusiness", "changci", FootballApi::fields);
		b.on("footbusiness", "myedit", FootballApi::close);
	}

	/** foot&foot_list PageNo, User_long, User_lat: the pitches, nearest first. */
	static Object footList(Backend.Request r) throws JSONException {
		double lng = number(r.param("User_long")), lat = number(r.param("User_lat"));
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < pitches.length(); i++) {
			JSONObject p = pitches.getJSONObject(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "Xiu_F_Id", "Xiu_F_Name", "Xiu_F_Content", "Xiu_F_Address", "Xiu_F_Img",
					"Xiu_F_Longitude", "Xiu_F_Latitude", "Xiu_F_Reservation" })
				item.put(key, p.getString(key));
			double distance = Double.isNaN(lng) || Double.isNaN(lat) ? NO_POSITION
					: Math.round(km(lat, lng, p.getDouble("Xiu_F_Latitude"), p.getDouble("Xiu_F_Longitude")) * 100) / 100.0;
			item.put("Xiu_F_distant", distance);
			list.add(item);
		}
		Collections.sort(list, (a, b) -> Double.compare(a.optDouble("Xiu_F_distant"), b.optDouble("Xiu_F_distant")));
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * PAGE_SIZE;
		JSONArray page = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++)
			page.put(list.get(i));
		return page;
	}

	/** foot&time foot_id, date, shiduan: the period's slots with their free pitches; "null" when none. */
	static Object times(Backend.Request r) throws JSONException {
		JSONObject pitch = pitch(r.param("foot_id"));
		if (pitch == null)
			return "null";
		String date = r.param("date");
		JSONArray slots = pitch.getJSONArray("slots"), answer = new JSONArray();
		synchronized (FootballApi.class) {
			for (int i = 0; i < slots.length(); i++) {
				JSONObject slot = slots.getJSONObject(i);
				if (!slot.getString("shiduan").equals(r.param("shiduan")))
					continue;
				int fields = slot.getInt("fields"), free = 0;
				for (int n = 1; n <= fields; n++)
					if (!taken(pitch.getString("Xiu_F_Id"), date, slot.getString("T_time"), n))
						free++;
				answer.put(new JSONObject().put("time", slot.getString("T_time")).put("changci", free)
						.put("alltimes", fields).put("yutimes", free));
			}
		}
		return answer.length() == 0 ? "null" : answer;
	}

	/**
	 * foot&reservation (ChangCiSelected) foot_id, user_id, date, time, changci, contactname,
	 * contacttel: books one pitch of a slot. Result "1000" booked, "1005" already taken or
	 * closed, "1001" no such slot or pitch.
	 */
	static Object order(Backend.Request r) throws JSONException {
		String footId = r.param("foot_id"), date = r.param("date"), time = r.param("time");
		int changci = r.intParam("changci", 0);
		JSONObject slot = slot(pitch(footId), time);
		String result;
		synchronized (FootballApi.class) {
			if (slot == null || changci < 1 || changci > slot.getInt("fields") || date.length() != 8
					|| r.param("user_id").isEmpty()) {
				result = "1001";
			} else if (taken(footId, date, time, changci)) {
				result = "1005";
			} else {
				orders.add(new JSONObject().put("F_id", String.valueOf(++lastOrderId)).put("foot_id", footId)
						.put("user_id", r.param("user_id")).put("date", date).put("time", time)
						.put("changci", String.valueOf(changci)).put("price", slot.getString("price")).put("state", "0")
						.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
						.put("contactname", r.param("contactname")).put("contacttel", r.param("contacttel")));
				result = "1000";
			}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** foot&myfoot user_id: my orders, newest first, with their pitch. */
	static Object myOrders(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		synchronized (FootballApi.class) {
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject o = orders.get(i);
				if (!o.getString("user_id").equals(r.param("user_id")))
					continue;
				JSONObject pitch = pitch(o.getString("foot_id"));
				answer.put(new JSONObject().put("Reservation_Id", o.getString("F_id"))
						.put("Reservation_Time", o.getString("time")).put("Reservation_Date", o.getString("date"))
						.put("Reservation_Changci", o.getString("changci")).put("Reservation_Price", o.getString("price"))
						.put("Reservation_State", o.getString("state"))
						.put("Reservation_ClubName", pitch.getString("Xiu_F_Name"))
						.put("Reservation_ClubImg", pitch.getString("Xiu_F_Img"))
						.put("Reservation_ClubAddress", pitch.getString("Xiu_F_Address"))
						.put("Reservation_ClubTel", pitch.getString("tel")));
			}
		}
		return answer;
	}

	/** footbusiness&business user_id: [{shanghu 1 and the pitch it runs, or 0}]. */
	static Object business(Backend.Request r) throws JSONException {
		for (int i = 0; i < pitches.length(); i++) {
			JSONObject p = pitches.getJSONObject(i);
			if (!r.param("user_id").isEmpty() && p.getString("owner").equals(r.param("user_id")))
				return new JSONArray().put(new JSONObject().put("shanghu", 1).put("foot_id", p.getInt("Xiu_F_Id")));
		}
		return new JSONArray().put(new JSONObject().put("shanghu", 0).put("foot_id", 0));
	}

	/** footbusiness&reservation foot_id: the pitch's orders, newest first; "null" when none. */
	static Object pitchOrders(Backend.Request r) throws JSONException {
		JSONObject pitch = pitch(r.param("foot_id"));
		JSONArray answer = new JSONArray();
		synchronized (FootballApi.class) {
			for (int i = orders.size() - 1; i >= 0 && pitch != null; i--) {
				JSONObject o = orders.get(i);
				if (!o.getString("foot_id").equals(r.param("foot_id")))
					continue;
				answer.put(new JSONObject().put("F_id", o.getString("F_id")).put("F_name", pitch.getString("Xiu_F_Name"))
						.put("F_time", o.getString("time")).put("F_price", o.getString("price"))
						.put("F_changci", o.getString("changci")).put("F_date", o.getString("date"))
						.put("F_add_time", o.getString("add_time")).put("F_state", o.getString("state"))
						.put("F_contactname", o.getString("contactname")).put("F_contacttel", o.getString("contacttel")));
			}
		}
		return answer.length() == 0 ? "null" : answer;
	}

	/** footbusiness&confirm (MallDingdan) foot_id, F_id: the merchant confirms a waiting order. */
	static Object confirm(Backend.Request r) throws JSONException {
		String result = "1001";
		synchronized (FootballApi.class) {
			for (JSONObject o : orders)
				if (o.getString("F_id").equals(r.param("F_id")) && o.getString("foot_id").equals(r.param("foot_id"))
						&& o.getString("state").equals("0")) {
					o.put("state", "1");
					result = "1000";
				}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** footbusiness&time foot_id: [{T_time}] of all its slots; "null" when none. */
	static Object slotTimes(Backend.Request r) throws JSONException {
		JSONObject pitch = pitch(r.param("foot_id"));
		if (pitch == null || pitch.getJSONArray("slots").length() == 0)
			return "null";
		JSONArray slots = pitch.getJSONArray("slots"), answer = new JSONArray();
		for (int i = 0; i < slots.length(); i++)
			answer.put(new JSONObject().put("T_time", slots.getJSONObject(i).getString("T_time")));
		return answer;
	}

	/** footbusiness&changci foot_id, date, time: {zongchang, S_yi..: 1 taken or closed, 0 free}. */
	static Object fields(Backend.Request r) throws JSONException {
		String footId = r.param("foot_id");
		JSONObject slot = slot(pitch(footId), r.param("time"));
		if (slot == null)
			return "null";
		int fields = Math.min(slot.getInt("fields"), FIELD_KEYS.length);
		JSONObject answer = new JSONObject().put("zongchang", fields);
		synchronized (FootballApi.class) {
			for (int n = 1; n <= fields; n++)
				answer.put(FIELD_KEYS[n - 1], taken(footId, r.param("date"), r.param("time"), n) ? 1 : 0);
		}
		return answer;
	}

	/** footbusiness&myedit foot_id, time, changci, date, user_id: the merchant closes one pitch of a slot. */
	static Object close(Backend.Request r) throws JSONException {
		String footId = r.param("foot_id"), date = r.param("date"), time = r.param("time");
		int changci = r.intParam("changci", 0);
		JSONObject slot = slot(pitch(footId), time);
		String result = "1001";
		synchronized (FootballApi.class) {
			if (slot != null && changci >= 1 && changci <= slot.getInt("fields") && date.length() == 8
					&& !taken(footId, date, time, changci)) {
				closed.add(footId + "|" + date + "|" + time + "|" + changci);
				result = "1000";
			}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	private static boolean taken(String footId, String date, String time, int changci) throws JSONException {
		if (closed.contains(footId + "|" + date + "|" + time + "|" + changci))
			return true;
		for (JSONObject o : orders)
			if (o.getString("foot_id").equals(footId) && o.getString("date").equals(date) && o.getString("time").equals(time)
					&& o.getString("changci").equals(String.valueOf(changci)) && !o.getString("state").equals("3"))
				return true;
		return false;
	}

	private static JSONObject pitch(String id) throws JSONException {
		for (int i = 0; i < pitches.length(); i++)
			if (pitches.getJSONObject(i).getString("Xiu_F_Id").equals(id))
				return pitches.getJSONObject(i);
		return null;
	}

	private static JSONObject slot(JSONObject pitch, String time) throws JSONException {
		if (pitch == null)
			return null;
		JSONArray slots = pitch.getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++)
			if (slots.getJSONObject(i).getString("T_time").equals(time))
				return slots.getJSONObject(i);
		return null;
	}

	/** A coordinate the app sent, or NaN for "null" (no position). */
	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
