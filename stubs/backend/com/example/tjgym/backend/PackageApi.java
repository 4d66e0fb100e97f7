// Part of the backend stand-in: packages, year cards, trial cards and codes (m=combo: cate_new,
// combo, year, buy, user, pay; m=yearcard: cards, card_content, pay; m=tiyan: cate, user, pay;
// m=coin: pay; m=discount: discount, discount_tw, discount_thr, discard, sign, addsign, discardp,
// have, used). What is for sale comes from stubs/seed/package.json. The users' cards start as
// venue.json's cards (the ones booking takes), with what package.json adds to them, and grow with
// what is bought or redeemed. The *&pay endpoints record a purchase that the app's payment (or a
// coin&consume of CourseApi) has settled. A code or a discount works once.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PackageApi {
	private static final int PAGE_SIZE = 10;

	private static String directions;
	private static JSONArray packages;
	private static JSONArray yearKinds;
	private static JSONArray tiyanKinds;
	private static JSONArray coinPacks;
	/**
	 * The users' cards, oldest first: T_Id, UserId, kind ("combo" / "card"), T_Type, T_Name, T_Img,
	 * T_StartTime, T_EndTime, gyms; a combo card T_CId; a year card yearcard, N_yearcard, N_state,
	 * N_add_time, N_name.
	 */
	private static final List<JSONObject> cards = new ArrayList<>();
	/** Trial cards owned: Own_Id, UserId, Id (kind), State (0 unused / 1 used), BuyTime, UseTime. */
	private static final List<JSONObject> tiyans = new ArrayList<>();
	/** Package codes: code, package, end, used_by. */
	private static final List<JSONObject> codes = new ArrayList<>();
	/** Discounts: discount, price, end, owner, used_by, used_time. */
	private static final List<JSONObject> discounts = new ArrayList<>();
	private static int lastCardId;
	private static int lastTiyanId;

	private PackageApi() {
	}

	public static void register(Backend b) throws JSONException {
		load();
		b.on("combo", "cate_new", PackageApi::packages);
		b.on("combo", "combo", PackageApi::myCombos);
		b.on("combo", "year", PackageApi::myYearCards);
		b.on("combo", "buy", PackageApi::bought);
		b.on("combo", "user", PackageApi::combosAt);
		b.on("combo", "pay", PackageApi::payCombo);
		b.on("yearcard", "cards", PackageApi::yearKinds);
		b.on("yearcard", "card_content", PackageApi::yearCard);
		b.on("yearcard", "pay", PackageApi::payYearCard);
		b.on("tiyan", "cate", r -> tiyanKinds);
		b.on("tiyan", "user", PackageApi::myTiyans);
		b.on("tiyan", "pay", PackageApi::payTiyan);
		b.on("coin", "pay", PackageApi::payCoins);
		b.on("discount", "discount", r -> redeem(r, 8));
		b.on("discount", "discount_tw", r -> redeem(r, 9));
		b.on("discount", "discount_thr", r -> redeem(r, 7));
		b.on("discount", "discard", PackageApi::discard);
		b.on("discount", "sign", PackageApi::sign);
		b.on("discount", "addsign", PackageApi::addSign);
		b.on("discount", "discardp", PackageApi::discountGold);
		b.on("discount", "have", r -> myDiscounts(r, false));
		b.on("discount", "used", r -> myDiscounts(r, true));
	}

	private static synchronized void load() throws JSONException {
		JSONObject seed = Seed.load("package");
		directions = seed.optString("directions");
		packages = Seed.array(seed, "packages");
		yearKinds = Seed.array(seed, "yearcards");
		tiyanKinds = Seed.array(seed, "tiyans");
		coinPacks = Seed.array(Seed.load("course"), "coins");
		JSONArray venueCards = Seed.array(Seed.load("venue"), "cards");
		JSONArray extras = Seed.array(seed, "cards");
		for (int i = 0; i < venueCards.length(); i++) {
			JSONObject card = Seed.copy(venueCards.getJSONObject(i));
			card.remove("T_State");
			for (int j = 0; j < extras.length(); j++) {
				JSONObject extra = extras.getJSONObject(j);
				if (extra.getString("T_Id").equals(card.getString("T_Id")))
					for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext();) {
						String key = keys.next();
						card.put(key, extra.get(key));
					}
			}
			cards.add(card);
			lastCardId = Math.max(lastCardId, Integer.parseInt(card.getString("T_Id")));
		}
		addAll(tiyans, Seed.array(seed, "tiyan_owned"));
		for (JSONObject t : tiyans)
			lastTiyanId = Math.max(lastTiyanId, Integer.parseInt(t.getString("Own_Id")));
		addAll(codes, Seed.array(seed, "codes"));
		addAll(discounts, Seed.array(seed, "discounts"));
	}

	// ---- packages ----

	/** city, user_id, PageNo → [{T_Directions, T_PackageArray: the city's packages (page 1 only)}]. */
	private static synchronized Object packages(Backend.Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < packages.length() && r.intParam("PageNo", 1) <= 1; i++) {
			JSONObject p = packages.getJSONObject(i);
			if (!p.getString("city").equals(r.param("city")))
				continue;
			JSONObject item = new JSONObject();
			for (String key : new String[] { "T_Id", "T_Type", "T_Name", "T_Img", "T_Money", "T_a", "T_down", "T_UseState",
					"T_Time", "T_Use", "T_show", "T_yifen" })
				item.put(key, p.getString(key));
			item.put("T_Info", new JSONArray(p.getJSONArray("T_Info").toString()));
			list.put(item);
		}
		return new JSONArray().put(new JSONObject().put("T_Directions", directions).put("T_PackageArray", list));
	}

	/** UserId, PageNo → my combo cards, newest first. T_State 0 正常 / 2 到期. */
	private static synchronized Object myCombos(Backend.Request r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : mine(r.param("UserId"), "combo")) {
			JSONObject p = pack(c.optString("T_CId"));
			list.add(new JSONObject().put("T_Id", c.getString("T_Id")).put("T_Type", c.getString("T_Type"))
					.put("T_Name", c.getString("T_Name")).put("T_Img", c.getString("T_Img"))
					.put("T_StartTime", c.getString("T_StartTime")).put("T_EndTime", c.getString("T_EndTime"))
					.put("T_State", state(c)).put("T_UseState", p == null ? "" : p.getString("T_UseState"))
					.put("T_Count", "0").put("T_CCount", String.valueOf(p == null ? 0 : p.optInt("times")))
					.put("T_CId", c.optString("T_CId")));
		}
		return page(list, r);
	}

	/** TId (a package), UserId → [{my newest card of it: T_Name, T_Money, UserMoney (coins), T_EndState, Directions}]. */
	private static synchronized Object bought(Backend.Request r) throws JSONException {
		JSONObject p = pack(r.param("TId"));
		JSONArray answer = new JSONArray();
		for (JSONObject c : mine(r.param("UserId"), "combo"))
			if (p != null && c.optString("T_CId").equals(p.getString("T_Id")))
				return answer.put(new JSONObject().put("T_Name", p.getString("T_Name")).put("T_Money", p.getString("T_Money"))
						.put("UserMoney", coins(r.param("UserId"))).put("T_EndState", c.getString("T_EndTime"))
						.put("Directions", p.getString("Directions")));
		return answer;
	}

	/** ClubId (Facility_Id), UserId → my combo cards usable there today. */
	private static synchronized Object combosAt(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject c : mine(r.param("UserId"), "combo"))
			if (state(c).equals("0") && contains(c.getJSONArray("gyms"), r.param("ClubId")))
				answer.put(new JSONObject().put("T_Id", c.getString("T_Id")).put("T_Name", c.getString("T_Name"))
						.put("T_EndTime", c.getString("T_EndTime")));
		return answer;
	}

	/** UserId, TId, PayPrice, YouHuiMa: a package paid for → [{Result 1000 / 1001, T_Id of the new card}]. */
	private static synchronized Object payCombo(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		JSONObject p = pack(r.param("TId"));
		if (AccountApi.user(user) == null || p == null)
			return result("1001", null);
		useDiscount(r.param("YouHuiMa"), user);
		return result("1000", addCombo(user, p).getString("T_Id"));
	}

	// ---- year cards ----

	/** PageNo, UserId → my year cards, newest first: T_Img, T_Name, T_long (years), T_State, T_yearcard (code). */
	private static synchronized Object myYearCards(Backend.Request r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : mine(r.param("UserId"), "card")) {
			JSONObject kind = yearKind("T_Id", c.optString("yearcard"));
			list.add(new JSONObject().put("T_Img", c.getString("T_Img")).put("T_Name", c.getString("T_Name"))
					.put("T_long", kind == null ? "1" : kind.getString("T_long")).put("T_State", state(c))
					.put("T_yearcard", c.getString("N_yearcard")));
		}
		return page(list, r);
	}

	/**
	 * No parameters → all year cards for sale [{T_Id, gym_name, nprice, T_Img, T_Money, gym_id,
	 * T_Name}]; gym_id= → the one of that gym {T_Id ("null" = none), T_Name, T_Money, nprice}.
	 */
	private static synchronized Object yearKinds(Backend.Request r) throws JSONException {
		if (!r.params.containsKey("gym_id"))
			return yearKinds;
		JSONObject kind = yearKind("gym_id", r.param("gym_id"));
		if (kind == null)
			return new JSONObject().put("T_Id", "null").put("T_Name", "").put("T_Money", "0").put("nprice", "0");
		return new JSONObject().put("T_Id", kind.getString("T_Id")).put("T_Name", kind.getString("T_Name"))
				.put("T_Money", kind.getString("T_Money")).put("nprice", kind.getString("nprice"));
	}

	/** yearcard (its code) → [{N_id, N_yearcard, N_state, N_add_time, N_name, N_gymname, N_yearname}]. */
	private static synchronized Object yearCard(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONObject c = yearCardByCode(r.param("yearcard"));
		if (c == null)
			return answer;
		JSONObject kind = yearKind("T_Id", c.optString("yearcard"));
		return answer.put(new JSONObject().put("N_id", c.getString("T_Id")).put("N_yearcard", c.getString("N_yearcard"))
				.put("N_state", c.getString("N_state")).put("N_add_time", c.getLong("N_add_time"))
				.put("N_name", c.getString("N_name")).put("N_gymname", kind == null ? "" : kind.getString("gym_name"))
				.put("N_yearname", c.getString("T_Name")));
	}

	/**
	 * UserId, T_Id (year card for sale), buy_name, PayPrice, YouHuiMa: a year card paid for →
	 * {result 1000 / 1001, yearcard (the new card's code)}.
	 */
	private static synchronized Object payYearCard(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		JSONObject kind = yearKind("T_Id", r.param("T_Id"));
		if (AccountApi.user(user) == null || kind == null)
			return new JSONObject().put("result", 1001);
		useDiscount(r.param("YouHuiMa"), user);
		LocalDate today = LocalDate.now();
		String id = String.valueOf(++lastCardId);
		JSONObject card = new JSONObject().put("T_Id", id).put("UserId", user).put("kind", "card").put("T_Type", "1")
				.put("T_Name", kind.getString("T_Name")).put("T_Img", kind.getString("T_Img"))
				.put("T_StartTime", today.toString())
				.put("T_EndTime", today.plusYears(Integer.parseInt(kind.getString("T_long"))).toString())
				.put("gyms", new JSONArray().put(kind.getString("gym_id"))).put("yearcard", kind.getString("T_Id"))
				.put("N_yearcard", String.format(Locale.ROOT, "3%07d", Integer.parseInt(id))).put("N_state", "0")
				.put("N_add_time", System.currentTimeMillis() / 1000).put("N_name", r.param("buy_name"));
		cards.add(card);
		return new JSONObject().put("result", 1000).put("yearcard", card.getString("N_yearcard"));
	}

	// ---- trial cards ----

	/** UserId, State (0 unused / 1 used) → my trial cards, newest first: Own_Id, Id, CardName, CardImg, CardPrice, CardIntro, BuyTime, UseTime. */
	private static synchronized Object myTiyans(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		for (int i = tiyans.size() - 1; i >= 0; i--) {
			JSONObject t = tiyans.get(i);
			JSONObject kind = tiyanKind(t.getString("Id"));
			if (!t.getString("UserId").equals(r.param("UserId")) || !t.getString("State").equals(r.param("State")) || kind == null)
				continue;
			JSONObject item = Seed.copy(kind).put("Own_Id", t.getString("Own_Id")).put("BuyTime", t.getString("BuyTime"))
					.put("UseTime", t.getString("UseTime"));
			answer.put(item);
		}
		return answer;
	}

	/** UserId, Id (trial card for sale), PayPrice, YouHuiMa: a trial card paid for → [{Result 1000 / 1001}]. */
	private static synchronized Object payTiyan(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		if (AccountApi.user(user) == null || tiyanKind(r.param("Id")) == null)
			return result("1001", null);
		useDiscount(r.param("YouHuiMa"), user);
		tiyans.add(new JSONObject().put("Own_Id", String.valueOf(++lastTiyanId)).put("UserId", user).put("Id", r.param("Id"))
				.put("State", "0").put("BuyTime", now()).put("UseTime", ""));
		return result("1000", null);
	}

	// ---- coins ----

	/** UserId, CoinId: a coin pack paid for → [{Result 1000 / 1001, UserGoldNum}]: its CoinAmount is added. */
	private static synchronized Object payCoins(Backend.Request r) throws JSONException {
		JSONObject user = AccountApi.user(r.param("UserId"));
		JSONObject coinPack = null;
		for (int i = 0; i < coinPacks.length(); i++)
			if (coinPacks.getJSONObject(i).getString("CoinId").equals(r.param("CoinId")))
				coinPack = coinPacks.getJSONObject(i);
		if (user == null || coinPack == null)
			return new JSONArray().put(new JSONObject().put("Result", "1001"));
		String balance;
		synchronized (AccountApi.class) {
			balance = String.valueOf(Integer.parseInt(user.optString("UserGoldNum", "0"))
					+ Integer.parseInt(coinPack.getString("CoinAmount")));
			user.put("UserGoldNum", balance);
		}
		return new JSONArray().put(new JSONObject().put("Result", "1000").put("UserGoldNum", balance));
	}

	// ---- codes ----

	/**
	 * user_id, discount_card: a code of that length (8, 9 or 7 digits) → {result: 1000 redeemed
	 * (the package joins my cards; an 8-digit year card code marks the card 已兑换 and makes it the
	 * user's), 1001 unknown, 1002 used, 1003 expired, 1004 a 7-digit code redeemed before}.
	 */
	private static synchronized Object redeem(Backend.Request r, int length) throws JSONException {
		String user = r.param("user_id"), code = r.param("discount_card");
		if (AccountApi.user(user) == null || code.length() != length)
			return redeemed(1001);
		JSONObject yearCard = length == 8 ? yearCardByCode(code) : null;
		if (yearCard != null) {
			if (!yearCard.getString("N_state").equals("0"))
				return redeemed(1002);
			yearCard.put("N_state", "1").put("UserId", user);
			return redeemed(1000);
		}
		JSONObject c = null;
		for (JSONObject each : codes)
			if (each.getString("code").equals(code))
				c = each;
		if (c == null)
			return redeemed(1001);
		if (!c.getString("used_by").isEmpty())
			return redeemed(1002);
		if (c.getString("end").compareTo(LocalDate.now().toString()) < 0)
			return redeemed(1003);
		if (length == 7)
			for (JSONObject each : codes)
				if (each.getString("code").length() == 7 && each.getString("used_by").equals(user))
					return redeemed(1004);
		c.put("used_by", user);
		addCombo(user, pack(c.getString("package")));
		return redeemed(1000);
	}

	/** user_id, discount → {result 2000 usable / 2001 unknown, used or expired}. */
	private static synchronized Object discard(Backend.Request r) throws JSONException {
		return new JSONObject().put("result", usable(r.param("discount")) == null ? 2001 : 2000);
	}

	/** user_id → [{sign: 1 when the user has bound a discount (addsign), else 0}]. */
	private static synchronized Object sign(Backend.Request r) throws JSONException {
		int sign = 0;
		for (JSONObject d : discounts)
			if (d.getString("owner").equals(r.param("user_id")))
				sign = 1;
		return new JSONArray().put(new JSONObject().put("sign", sign));
	}

	/** user_id, discount_card → {result 1000 bound to the user / 1001 unusable or someone else's}. */
	private static synchronized Object addSign(Backend.Request r) throws JSONException {
		String user = r.param("user_id");
		JSONObject d = usable(r.param("discount_card"));
		if (AccountApi.user(user) == null || d == null || !(d.getString("owner").isEmpty() || d.getString("owner").equals(user)))
			return new JSONObject().put("result", 1001);
		d.put("owner", user);
		return new JSONObject().put("result", 1000);
	}

	/** user_id, discount → [{discount_gold: what it takes off a price; 0 when unusable}]. */
	private static synchronized Object discountGold(Backend.Request r) throws JSONException {
		JSONObject d = usable(r.param("discount"));
		return new JSONArray().put(new JSONObject().put("discount_gold", d == null ? 0 : d.getInt("price")));
	}

	/** user_id → my discounts, unused and valid (have) or used by me (used): [{discount, price, endTime (seconds)}]. */
	private static synchronized Object myDiscounts(Backend.Request r, boolean used) throws JSONException {
		String user = r.param("user_id");
		JSONArray answer = new JSONArray();
		for (JSONObject d : discounts) {
			boolean mine = used ? d.getString("used_by").equals(user)
					: d.getString("owner").equals(user) && usable(d.getString("discount")) != null;
			if (mine)
				answer.put(new JSONObject().put("discount", d.getString("discount")).put("price", d.getString("price"))
						.put("endTime", LocalDate.parse(d.getString("end")).plusDays(1).toEpochDay() * 86400 - 8 * 3600));
		}
		return answer;
	}

	// ---- helpers ----

	/** The user's cards of that kind, newest first. */
	private static List<JSONObject> mine(String user, String kind) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = cards.size() - 1; i >= 0; i--)
			if (cards.get(i).getString("UserId").equals(user) && cards.get(i).getString("kind").equals(kind))
				list.add(cards.get(i));
		return list;
	}

	/** A new combo card of package p for the user, valid from today for the package's T_UseState days. */
	private static JSONObject addCombo(String user, JSONObject p) throws JSONException {
		LocalDate today = LocalDate.now();
		JSONObject card = new JSONObject().put("T_Id", String.valueOf(++lastCardId)).put("UserId", user).put("kind", "combo")
				.put("T_Type", p.getString("T_Type")).put("T_Name", p.getString("T_Name")).put("T_Img", p.getString("T_Img"))
				.put("T_StartTime", today.toString())
				.put("T_EndTime", today.plusDays(Integer.parseInt(p.getString("T_UseState"))).toString())
				.put("gyms", new JSONArray(p.getJSONArray("gyms").toString())).put("T_CId", p.getString("T_Id"));
		cards.add(card);
		return card;
	}

	/** "0" 正常 while the card's last day hasn't passed, then "2" 到期. */
	private static String state(JSONObject card) throws JSONException {
		return card.getString("T_EndTime").compareTo(LocalDate.now().toString()) < 0 ? "2" : "0";
	}

	private static JSONObject pack(String id) throws JSONException {
		for (int i = 0; i < packages.length(); i++)
			if (packages.getJSONObject(i).getString("T_Id").equals(id))
				return packages.getJSONObject(i);
		return null;
	}

	private static JSONObject yearKind(String key, String value) throws JSONException {
		for (int i = 0; i < yearKinds.length(); i++)
			if (yearKinds.getJSONObject(i).getString(key).equals(value))
				return yearKinds.getJSONObject(i);
		return null;
	}

	private static JSONObject yearCardByCode(String code) throws JSONException {
		for (JSONObject c : cards)
			if (c.getString("kind").equals("card") && c.optString("N_yearcard").equals(code))
				return c;
		return null;
	}

	private static JSONObject tiyanKind(String id) throws JSONException {
		for (int i = 0; i < tiyanKinds.length(); i++)
			if (tiyanKinds.getJSONObject(i).getString("Id").equals(id))
				return tiyanKinds.getJSONObject(i);
		return null;
	}

	/** The discount, if not used and not expired. */
	private static JSONObject usable(String code) throws JSONException {
		for (JSONObject d : discounts)
			if (d.getString("discount").equals(code) && d.getString("used_by").isEmpty()
					&& d.getString("end").compareTo(LocalDate.now().toString()) >= 0)
				return d;
		return null;
	}

	/** A purchase paid with a discount uses it up. */
	private static void useDiscount(String code, String user) throws JSONException {
		JSONObject d = usable(code);
		if (d != null) {
			if (d.getString("owner").isEmpty())
				d.put("owner", user);
			d.put("used_by", user).put("used_time", now());
		}
	}

	private static String coins(String userId) {
		JSONObject user = AccountApi.user(userId);
		if (user == null)
			return "0";
		synchronized (AccountApi.class) {
			return user.optString("UserGoldNum", "0");
		}
	}

	private static boolean contains(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getString(i).equals(value))
				return true;
		return false;
	}

	private static JSONArray result(String result, String cardId) throws JSONException {
		JSONObject o = new JSONObject().put("Result", result);
		if (cardId != null)
			o.put("T_Id", cardId);
		return new JSONArray().put(o);
	}

	private static JSONObject redeemed(int result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	private static JSONArray page(List<JSONObject> list, Backend.Request r) {
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * PAGE_SIZE;
		JSONArray answer = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++)
			answer.put(list.get(i));
		return answer;
	}

	private static void addAll(List<JSONObject> into, JSONArray from) {
		for (int i = 0; i < from.length(); i++)
			into.add(Seed.copy(from.optJSONObject(i)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
