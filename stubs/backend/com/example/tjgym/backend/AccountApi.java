// Part of the backend stand-in: the account endpoints (m=user: captcha, verify_code, register,
// login, password, update_user, user; m=tag: tag_list, tel), the version check of
// static/index.php, and the images under /img/. It owns the users: other areas read and change
// them through user(id) and userByIm(imId), synchronized on AccountApi.class.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AccountApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The users by Id, with the keys that user&user answers (and "ID", the same as "Id"). */
	private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();
	/** Passwords by user Id; never part of an answer. */
	private static final Map<String, String> PASSWORDS = new HashMap<>();
	/** The SMS code last issued for each phone number. */
	private static final Map<String, String> CAPTCHAS = new HashMap<>();
	/** The image code last drawn for each session (the PHPSESSID cookie). */
	private static final Map<String, String> IMAGE_CODES = new HashMap<>();
	private static final List<JSONObject> TAGS = new ArrayList<>();
	private static String tel = "";
	private static JSONObject version = new JSONObject();
	private static int lastId;

	private AccountApi() {
	}

	public static void register(Backend b) {
		load();
		b.on("user", "captcha", AccountApi::captcha);
		b.on("user", "verify_code", AccountApi::verifyCode);
		b.on("user", "register", AccountApi::register);
		b.on("user", "login", AccountApi::login);
		b.on("user", "password", AccountApi::password);
		b.on("user", "update_user", AccountApi::updateUser);
		b.on("user", "user", AccountApi::user);
		b.on("tag", "tag_list", AccountApi::tagList);
		b.on("tag", "tel", r -> new JSONObject().put("tel", tel));
		b.on("static", "checkNewestVersion", r -> new JSONArray().put(Seed.copy(version)));
		b.on("file", "/img/", r -> png(r.exchange.getRequestURI().getPath()));
	}

	private static synchronized void load() {
		JSONObject seed = Seed.load("account");
		JSONArray tags = Seed.array(seed, "tags");
		for (int i = 0; i < tags.length(); i++)
			TAGS.add(tags.optJSONObject(i));
		JSONArray users = Seed.array(seed, "users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = Seed.copy(users.optJSONObject(i));
			String id = user.optString("Id");
			PASSWORDS.put(id, (String) user.remove("UserPassword"));
			put(user, "ID", id);
			put(user, "UserFitnessProject", tagNames(user.optString("FitnessIds")));
			USERS.put(id, user);
			lastId = Math.max(lastId, Integer.parseInt(id));
		}
		tel = seed.optString("tel");
		version = seed.optJSONObject("version");
	}

	// ---- helpers for the other areas and the tests ----

	/** The live record of a user (change it only while holding AccountApi.class), or null. */
	public static synchronized JSONObject user(String id) {
		return USERS.get(id);
	}

	/** The live records of all users. */
	public static synchronized List<JSONObject> users() {
		return new ArrayList<>(USERS.values());
	}

	/** The live record of the user with this IM id, or null. */
	public static synchronized JSONObject userByIm(String imId) {
		return find("IMSDKUserId", imId);
	}

	/** The SMS code last sent to this phone (what the user reads on the phone), or null. */
	public static synchronized String captchaFor(String phone) {
		return CAPTCHAS.get(phone);
	}

	// ---- endpoints ----

	/** UserPhone[, verify_code] → [{Result "3000" / "3001" (image code right) / "3002", Captcha}]. */
	private static synchronized Object captcha(Backend.Request r) throws JSONException {
		String session = session(r);
		String phone = r.param("UserPhone");
		JSONObject answer = new JSONObject();
		if (r.params.containsKey("verify_code")) {
			String drawn = IMAGE_CODES.remove(session);
			if (drawn == null || !drawn.equalsIgnoreCase(r.param("verify_code")))
				return new JSONArray().put(answer.put("Result", "3002").put("Captcha", ""));
			answer.put("Result", "3001");
		} else {
			answer.put("Result", "3000");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CAPTCHAS.put(phone, code);
		return new JSONArray().put(answer.put("Captcha", code));
	}

	/** The image code: a small PNG; the code is kept for the session that the cookie names. */
	private static synchronized Object verifyCode(Backend.Request r) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++)
			code.append((char) ('a' + RANDOM.nextInt(26)));
		IMAGE_CODES.put(session(r), code.toString());
		return png(code.toString());
	}

	/** UserNum, UserPassword, Type (0 phone, 1 WeChat openid) → [{Result, IMSDKUserId, IMSDKPassWord}]. */
	private static synchronized Object register(Backend.Request r) throws JSONException {
		String num = r.param("UserNum");
		String password = r.param("UserPassword");
		String key = r.intParam("Type", 0) == 1 ? "openid" : "UserPhone";
		JSONObject answer = new JSONObject();
		if (num.isEmpty() || password.isEmpty())
			return new JSONArray().put(answer.put("Result", "2002").put("IMSDKUserId", "").put("IMSDKPassWord", ""));
		if (find(key, num) != null)
			return new JSONArray().put(answer.put("Result", "2001").put("IMSDKUserId", "").put("IMSDKPassWord", ""));
		String id = String.valueOf(++lastId);
		JSONObject user = new JSONObject();
		put(user, "Id", id);
		put(user, "ID", id);
		put(user, "UserNickName", "");
		put(user, "UserPhone", key.equals("UserPhone") ? num : "");
		put(user, "openid", key.equals("openid") ? num : "");
		put(user, "UserHeadImg", "http://gym-api.example/img/head" + id + ".png");
		for (String empty : new String[] { "UserSex", "UserAge", "UserSynopsis", "UserFitnessProject", "FitnessIds" })
			put(user, empty, "");
		put(user, "IMSDKUserId", "im" + id);
		put(user, "IMSDKPassWord", Base64.getEncoder().encodeToString(("im" + id + "pw").getBytes(StandardCharsets.UTF_8)));
		for (String zero : new String[] { "UserGoldNum", "UserCardNum", "UserCoach", "UserClassNum", "UserDynamicNum",
				"UserFriendNum" })
			put(user, zero, "0");
		USERS.put(id, user);
		PASSWORDS.put(id, password);
		return new JSONArray().put(answer.put("Result", "2000").put("IMSDKUserId", user.getString("IMSDKUserId"))
				.put("IMSDKPassWord", user.getString("IMSDKPassWord")));
	}

	/** UserPhone, UserPassword → [USER with Result "1000"] or [{Result "1001"}]. */
	private static synchronized Object login(Backend.Request r) throws JSONException {
		JSONObject user = find("UserPhone", r.param("UserPhone"));
		if (user == null || !r.param("UserPassword").equals(PASSWORDS.get(user.optString("Id"))))
			return new JSONArray().put(new JSONObject().put("Result", "1001"));
		return new JSONArray().put(Seed.copy(user).put("Result", "1000"));
	}

	/** UserPhone, UserPassword → [{Result "4000" / "4001" (same as the old one) / "4002"}]. */
	private static synchronized Object password(Backend.Request r) throws JSONException {
		JSONObject user = find("UserPhone", r.param("UserPhone"));
		String password = r.param("UserPassword");
		String result;
		if (user == null || password.isEmpty())
			result = "4002";
		else if (password.equals(PASSWORDS.get(user.optString("Id"))))
			result = "4001";
		else {
			PASSWORDS.put(user.optString("Id"), password);
			result = "4000";
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/**
	 * Id and one of UserNickName, UserPhone, UserSex, UserAge, UserSynopsis, UserFitnessProject
	 * (FitnessIds joined by commas) → [{Result "5000" / "5001" (no such user) / "5002" (nickname
	 * or phone that another user has)}].
	 */
	private static synchronized Object updateUser(Backend.Request r) throws JSONException {
		JSONObject user = USERS.get(r.param("Id"));
		String result = "5000";
		if (user == null) {
			result = "5001";
		} else {
			for (String field : new String[] { "UserNickName", "UserPhone", "UserSex", "UserAge", "UserSynopsis",
					"UserFitnessProject" }) {
				if (!r.params.containsKey(field))
					continue;
				String value = r.param(field);
				if (field.equals("UserNickName") || field.equals("UserPhone")) {
					JSONObject holder = find(field, value);
					if (holder != null && holder != user) {
						result = "5002";
						break;
					}
				}
				if (field.equals("UserFitnessProject")) {
					user.put("FitnessIds", value);
					value = tagNames(value);
				}
				user.put(field, value);
				break;
			}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** UserNum, Type (0 phone, 1 WeChat openid, 2 IM id) → [USER with Result "1000"] or [{Result "1001"}]. */
	private static synchronized Object user(Backend.Request r) throws JSONException {
		int type = r.intParam("Type", 0);
		String key = type == 1 ? "openid" : type == 2 ? "IMSDKUserId" : "UserPhone";
		JSONObject user = find(key, r.param("UserNum"));
		if (user == null)
			return new JSONArray().put(new JSONObject().put("Result", "1001"));
		return new JSONArray().put(Seed.copy(user).put("Result", "1000"));
	}

	/** PageNo (from 1), PageSize → [{FitnessName, FitnessId}] of that page. */
	private static synchronized Object tagList(Backend.Request r) {
		int size = Math.max(1, r.intParam("PageSize", 10));
		int from = (Math.max(1, r.intParam("PageNo", 1)) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(TAGS.size(), from + size); i++)
			page.put(Seed.copy(TAGS.get(i)));
		return page;
	}

	// ---- state helpers ----

	private static JSONObject find(String key, String value) {
		if (value == null || value.isEmpty())
			return null;
		for (JSONObject user : USERS.values())
			if (value.equals(user.optString(key)))
				return user;
		return null;
	}

	/** The names of the tags whose ids are listed (comma-joined), each followed by a space. */
	private static String tagNames(String ids) {
		StringBuilder names = new StringBuilder();
		for (String id : ids.split(","))
			for (JSONObject tag : TAGS)
				if (tag.optString("FitnessId").equals(id.trim()))
					names.append(tag.optString("FitnessName")).append(' ');
		return names.toString();
	}

	/** The session named by the request's PHPSESSID cookie; a new one is set when there is none. */
	private static String session(Backend.Request r) {
		String cookie = r.header("Cookie");
		if (cookie != null)
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("PHPSESSID"))
					return pair[1];
			}
		String session = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		r.setHeader("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		return session;
	}

	private static void put(JSONObject record, String key, String value) {
		try {
			record.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An 8x8 PNG in one colour taken from the name, so that different images tell apart. */
	static byte[] png(String name) {
		int rgb = name.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			raw.write(0);
			for (int x = 0; x < 8; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[1024];
		int length = deflater.deflate(buffer);
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 }, 13);
		chunk(out, "IDAT", buffer, length);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int length) {
		byte[] head = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, length);
		out.write(head, 0, 4);
		out.write(data, 0, length);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data, 0, length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
