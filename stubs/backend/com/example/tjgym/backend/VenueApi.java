// Part of the backend stand-in: venues, their bookings and comments (m=reservation, m=gym,
// combo&times, combo&usercard). Cities, venues, comments and the users' cards come from
// stubs/seed/venue.json; bookings and new comments are kept here. A venue has
// Facility_YueLimit places a day (0 = no limit); a booking that isn't cancelled takes one place
// of its day. A cancelled booking stays in my bookings with state "2" (the app shows any state
// but 0 and 1 as 旷课) and the content "已取消".
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class VenueApi {
	private static final int PAGE_SIZE = 10;
	/** Bookable days: today and the next six (VenueBookInfortation offers these seven). */
	private static final int DAYS = 7;
	private static final String CANCELLED = "2";

	private static JSONArray venues;
	private static JSONArray cards;
	/** Comments, oldest first: Id, Club_Id, UserId, Com_Type, Com_SendDate, Com_Content, Com_Commentary. */
	private static final List<JSONObject> comments = new ArrayList<>();
	/** Bookings, oldest first: Reservation_Id, UserId, venue (Facility_Id), RegId, date, Type, CardId, name, tel, state. */
	private static final List<JSONObject> bookings = new ArrayList<>();
	private static int lastCommentId;
	private static int lastBookingId;

	private VenueApi() {
	}

	public static void register(Backend b) {
		JSONObject seed = Seed.load("venue");
		venues = Seed.array(seed, "venues");
		cards = Seed.array(seed, "cards");
		JSONArray list = Seed.array(seed, "comments");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = Seed.copy(list.optJSONObject(i));
			comments.add(c);
			lastCommentId = Math.max(lastCommentId, Integer.parseInt(c.optString("Id")));
		}
		b.on("reservation", "search_new", VenueApi::search);
		b.on("gym", "info", VenueApi::info);
		b.on("gym", "comment", VenueApi::comments);
		b.on("gym", "tocomment", VenueApi::toComment);
		b.on("gym", "reg", VenueApi::places);
		b.on("reservation", "lastname", VenueApi::lastName);
		b.on("combo", "usercard", VenueApi::userCards);
		b.on("combo", "times", VenueApi::times);
		b.on("reservation", "reservation", VenueApi::book);
		b.on("reservation", "user", VenueApi::myBookings);
		b.on("reservation", "cancel", VenueApi::cancel);
	}

	/** reservation&search_new User_long, User_lat, PageNo, sousuo, city: the city's venues whose name holds the word. */
	static Object search(Backend.Request r) throws JSONException {
		String word = r.param("sousuo").trim(), city = r.param("city");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < venues.length(); i++) {
			JSONObject v = venues.getJSONObject(i);
			if (v.getString("Facility_Name").contains(word) && (city.isEmpty() || v.getString("city").equals(city)))
				list.add(item(v, number(r.param("User_long")), number(r.param("User_lat"))));
		}
		return page(list, r.intParam("PageNo", 1));
	}

	/** A VENUE item of the lists: its fields and its distance in km from the position the app sent. */
	static JSONObject item(JSONObject v, double lng, double lat) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] { "Id", "Facility_Id", "Facility_Name", "Facility_Img" })
			item.put(key, v.getString(key));
		item.put("Facility_Type", v.getInt("Facility_Type")).put("Facility_re_day", v.getInt("Facility_re_day"))
				.put("Facility_Longitude", v.getDouble("Facility_Longitude"))
				.put("Facility_Latitude", v.getDouble("Facility_Latitude"))
				.put("Facility_distant", Math.round(km(lat, lng, v.getDouble("Facility_Latitude"),
						v.getDouble("Facility_Longitude")) * 10) / 10.0);
		return item;
	}

	/** gym&info Id (Facility_Id), Type, user_id: [{the venue's details, counts of comments and bookings}]. */
	static Object info(Backend.Request r) throws JSONException {
		JSONObject v = venue(r.param("Id"));
		if (v == null)
			return new JSONArray();
		JSONObject d = new JSONObject();
		for (String key : new String[] { "Facility_Name", "Facility_Address", "Facility_Content", "Facility_tel",
				"Facility_schedule", "Facility_schedule1", "Facility_rest", "Facility_info" })
			d.put(key, v.getString(key));
		for (String key : new String[] { "Facility_wifi", "Facility_bath", "Facility_sliper", "Facility_bicycle",
				"Facility_room", "Facility_parking", "Facility_swim", "Facility_swimsuit", "Facility_lock" })
			d.put(key, v.getInt(key));
		d.put("Facility_PhotoAblum", v.getJSONArray("Facility_PhotoAblum").toString());
		String id = v.getString("Facility_Id");
		synchronized (VenueApi.class) {
			int all = 0, good = 0, bad = 0;
			for (JSONObject c : comments)
				if (c.getString("Club_Id").equals(id)) {
					all++;
					good += c.getString("Com_Type").equals("1") ? 1 : 0;
					bad += c.getString("Com_Type").equals("2") ? 1 : 0;
				}
			d.put("Facility_ComNum", String.valueOf(all)).put("Facility_GComNum", String.valueOf(good))
					.put("Facility_BComNum", String.valueOf(bad));
			d.put("Facility_YueNum", String.valueOf(v.getInt("Facility_YueNum") + count(null, id, null, null)));
			d.put("CardUsedNum", String.valueOf(count(r.param("user_id"), id, null, null)));
		}
		return new JSONArray().put(d);
	}

	/** gym&comment Id (Facility_Id), PageNo, Type (0 all, 1 good, 2 bad): the comments, newest first. */
	static Object comments(Backend.Request r) throws JSONException {
		String id = r.param("Id"), type = r.param("Type");
		boolean ofType = type.equals("1") || type.equals("2");
		List<JSONObject> list = new ArrayList<>();
		synchronized (VenueApi.class) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				if (!c.getString("Club_Id").equals(id) || ofType && !c.getString("Com_Type").equals(type))
					continue;
				JSONObject user = AccountApi.user(c.getString("UserId"));
				JSONObject item = new JSONObject().put("Id", c.getString("Id"));
				synchronized (AccountApi.class) {
					item.put("Com_UserHeadImg", user == null ? "" : user.optString("UserHeadImg"))
							.put("Com_UserName", user == null ? "" : user.optString("UserNickName"));
				}
				for (String key : new String[] { "Com_Type", "Com_SendDate", "Com_Content", "Com_Commentary" })
					item.put(key, c.getString(key));
				list.add(item);
			}
		}
		return page(list, r.intParam("PageNo", 1));
	}

	/**
	 * gym&tocomment (POST) UserId, Club_Id, R_Id, R_UserId, R_Type, Content: a comment on the venue.
	 * R_Type 2 is a good comment (Com_Type 1), 1 a bad one (Com_Type 2), 0 neither. Result "1000",
	 * or "1001" for an unknown user or venue or no text.
	 */
	static Object toComment(Backend.Request r) throws JSONException {
		String result = "1001";
		if (AccountApi.user(r.param("UserId")) != null && venue(r.param("Club_Id")) != null
				&& !r.param("Content").trim().isEmpty()) {
			String type = r.param("R_Type").equals("2") ? "1" : r.param("R_Type").equals("1") ? "2" : "0";
			synchronized (VenueApi.class) {
				comments.add(new JSONObject().put("Id", String.valueOf(++lastCommentId)).put("Club_Id", r.param("Club_Id"))
						.put("UserId", r.param("UserId")).put("Com_Type", type)
						.put("Com_SendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
						.put("Com_Content", r.param("Content")).put("Com_Commentary", ""));
			}
			result = "1000";
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** gym&reg Id (Facility_Id), Type (0 today, else tomorrow): [{places left that day, places a day}]. */
	static Object places(Backend.Request r) throws JSONException {
		JSONObject v = venue(r.param("Id"));
		if (v == null)
			return new JSONArray();
		LocalDate day = r.param("Type").equals("0") ? LocalDate.now() : LocalDate.now().plusDays(1);
		int limit = v.getInt("Facility_YueLimit");
		int taken;
		synchronized (VenueApi.class) {
			taken = count(null, v.getString("Facility_Id"), day.toString(), null);
		}
		return new JSONArray().put(new JSONObject().put("Facility_YueCount", Math.max(limit - taken, 0))
				.put("Facility_YueLimit", limit));
	}

	/** reservation&lastname user_id, qufen: [{name ("0" = none) and tel of my last booking, else my phone}]. */
	static Object lastName(Backend.Request r) throws JSONException {
		String userId = r.param("user_id");
		synchronized (VenueApi.class) {
			for (int i = bookings.size() - 1; i >= 0; i--)
				if (bookings.get(i).getString("UserId").equals(userId))
					return new JSONArray().put(new JSONObject().put("name", bookings.get(i).getString("name"))
							.put("tel", bookings.get(i).getString("tel")));
		}
		JSONObject user = AccountApi.user(userId);
		String tel;
		synchronized (AccountApi.class) {
			tel = user == null ? "" : user.optString("UserPhone");
		}
		return new JSONArray().put(new JSONObject().put("name", "0").put("tel", tel));
	}

	/** combo&usercard UserId, Id (Facility_Id), urlstate (combo / card): my cards of that kind usable there today. */
	static Object userCards(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		String kind = r.param("urlstate").equals("combo") ? "combo" : "card";
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.getJSONObject(i);
			if (usable(c, r.param("UserId"), kind, r.param("Id"), LocalDate.now().toString()))
				answer.put(new JSONObject().put("T_Id", c.getString("T_Id")).put("T_Name", c.getString("T_Name"))
						.put("T_EndTime", c.getString("T_EndTime")));
		}
		return answer;
	}

	/** combo&times ClubId (Facility_Id), UserId, CardId: [{my visits there with the card, visits a card allows}]. */
	static Object times(Backend.Request r) throws JSONException {
		JSONObject v = venue(r.param("ClubId"));
		int num;
		synchronized (VenueApi.class) {
			num = count(r.param("UserId"), r.param("ClubId"), null, r.param("CardId"));
		}
		return new JSONArray().put(new JSONObject().put("YuYueNum", num)
				.put("re_day", v == null ? 0 : v.getInt("Facility_re_day")));
	}

	/**
	 * reservation&reservation (POST) UserId, RUserName, RPhone, RTime (yyyy-MM-dd), Type (card kind:
	 * 0 combo, 1 card), CardId, ArenaId (Facility_Id), RegId, RPrivate, yycs. Result "1000" booked;
	 * "1001" no user or venue; "1003" a day that can't be booked; "1004" the card can't be used
	 * there then; "1005" I already booked the venue that day; "1002" no place left that day;
	 * "1006" the card's visits there are used up.
	 */
	static Object book(Backend.Request r) throws JSONException {
		String userId = r.param("UserId"), venueId = r.param("ArenaId"), cardId = r.param("CardId");
		JSONObject v = venue(venueId);
		String date = r.param("RTime").trim(), result;
		synchronized (VenueApi.class) {
			if (userId.isEmpty() || AccountApi.user(userId) == null || v == null) {
				result = "1001";
			} else if (!bookable(date)) {
				result = "1003";
			} else if (!usable(card(cardId), userId, r.param("Type").equals("0") ? "combo" : "card", venueId, date)) {
				result = "1004";
			} else if (count(userId, venueId, date, null) > 0) {
				result = "1005";
			} else if (v.getInt("Facility_YueLimit") != 0 && count(null, venueId, date, null) >= v.getInt("Facility_YueLimit")) {
				result = "1002";
			} else if (r.param("Type").equals("0") && count(userId, venueId, null, cardId) >= v.getInt("Facility_re_day")) {
				result = "1006";
			} else {
				bookings.add(new JSONObject().put("Reservation_Id", String.valueOf(++lastBookingId)).put("UserId", userId)
						.put("venue", venueId).put("RegId", r.param("RegId")).put("date", date).put("Type", r.param("Type"))
						.put("CardId", cardId).put("name", r.param("RUserName")).put("tel", r.param("RPhone"))
						.put("state", "0"));
				result = "1000";
			}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** reservation&user UserId, PageNo: my bookings, newest first, with their venue. */
	static Object myBookings(Backend.Request r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		synchronized (VenueApi.class) {
			for (int i = bookings.size() - 1; i >= 0; i--) {
				JSONObject o = bookings.get(i);
				if (!o.getString("UserId").equals(r.param("UserId")))
					continue;
				JSONObject v = venue(o.getString("venue"));
				String id = o.getString("Reservation_Id"), code = String.valueOf(880000 + Integer.parseInt(id));
				list.add(new JSONObject().put("Reservation_Id", id).put("Reservation_ClubName", v.getString("Facility_Name"))
						.put("Reservation_ToTime", o.getString("date"))
						.put("Reservation_Content", o.getString("state").equals(CANCELLED) ? "已取消" : v.getString("Facility_Content"))
						.put("Reservation_ClubImg", v.getString("Facility_Img")).put("Reservation_State", o.getString("state"))
						.put("Reservation_CodeNum", code)
						.put("Reservation_CodePic", "http://gym-api.example/img/code" + code + ".png")
						.put("Reservation_ClubAddress", v.getString("Facility_Address"))
						.put("Reservation_ClubTel", v.getString("Facility_tel")));
			}
		}
		return page(list, r.intParam("PageNo", 1));
	}

	/** reservation&cancel id: cancels a booking still waiting to be used. Result 1000, or 1001. */
	static Object cancel(Backend.Request r) throws JSONException {
		int result = 1001;
		synchronized (VenueApi.class) {
			for (JSONObject o : bookings)
				if (o.getString("Reservation_Id").equals(r.param("id")) && o.getString("state").equals("0")) {
					o.put("state", CANCELLED);
					result = 1000;
				}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** Bookings not cancelled, of the user, venue, day and card given (null = any). Hold VenueApi.class. */
	private static int count(String userId, String venueId, String date, String cardId) throws JSONException {
		int n = 0;
		for (JSONObject o : bookings)
			if (!o.getString("state").equals(CANCELLED) && (userId == null || o.getString("UserId").equals(userId))
					&& (venueId == null || o.getString("venue").equals(venueId))
					&& (date == null || o.getString("date").equals(date))
					&& (cardId == null || o.getString("CardId").equals(cardId)))
				n++;
		return n;
	}

	private static boolean bookable(String date) {
		try {
			LocalDate day = LocalDate.parse(date), today = LocalDate.now();
			return !day.isBefore(today) && day.isBefore(today.plusDays(DAYS));
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	/** Whether the card is the user's, of that kind, for that venue and still valid on that day. */
	private static boolean usable(JSONObject card, String userId, String kind, String venueId, String date)
			throws JSONException {
		if (card == null || !card.getString("UserId").equals(userId) || !card.getString("kind").equals(kind)
				|| card.getString("T_EndTime").compareTo(date) < 0)
			return false;
		JSONArray gyms = card.getJSONArray("gyms");
		for (int i = 0; i < gyms.length(); i++)
			if (gyms.getString(i).equals(venueId))
				return true;
		return false;
	}

	private static JSONObject card(String id) throws JSONException {
		for (int i = 0; i < cards.length(); i++)
			if (cards.getJSONObject(i).getString("T_Id").equals(id))
				return cards.getJSONObject(i);
		return null;
	}

	/** The venue with this Facility_Id, or null. */
	static JSONObject venue(String facilityId) throws JSONException {
		for (int i = 0; i < venues.length(); i++)
			if (venues.getJSONObject(i).getString("Facility_Id").equals(facilityId))
				return venues.getJSONObject(i);
		return null;
	}

	/** One page of PAGE_SIZE; VENUE items nearest first. */
	private static JSONArray page(List<JSONObject> list, int pageNo) {
		if (list.size() > 0 && list.get(0).has("Facility_distant"))
			Collections.sort(list, (a, b) -> Double.compare(a.optDouble("Facility_distant"), b.optDouble("Facility_distant")));
		int from = (Math.max(pageNo, 1) - 1) * PAGE_SIZE;
		JSONArray answer = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++)
			answer.put(list.get(i));
		return answer;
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
