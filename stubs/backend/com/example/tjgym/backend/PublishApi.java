// Part of the backend stand-in: publishing posts and the activity pages. show&upload_video
// (multipart, file field uploadedfile) keeps the video's bytes and answers its stored name as
// plain text; show&publish (multipart: UserId, Content, VideoName, Topic, Jump, Price,
// Contact_name, Contact_tel and photo files photo0, photo1…) keeps the photos and hands the post
// to PostApi.addPost, so that it heads show_list. Uploaded files are served under /upload/.
// activity&detail is an activity's web page (ActivityWebview) with its join link
// (activity&join); activity&my_activity lists the activities a user joined. The activities are
// the home seed's (stubs/seed/home.json, HomeApi's); who joined what starts from
// stubs/seed/publish.json.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PublishApi {
	private static final String UPLOAD_URL = "http://gym-api.example/upload/";
	private static final DateTimeFormatter END = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** Uploaded videos and photos by stored name. */
	private static final Map<String, byte[]> FILES = new HashMap<>();
	/** Who joined which activity: UserId, Activity_Id, oldest first. */
	private static final List<JSONObject> JOINED = new ArrayList<>();
	private static JSONArray activities;
	private static int lastFile;

	private PublishApi() {
	}

	public static void register(Backend b) {
		load();
		b.on("show", "upload_video", PublishApi::uploadVideo);
		b.on("show", "publish", PublishApi::publish);
		b.on("file", "/upload/", PublishApi::file);
		b.on("activity", "detail", PublishApi::detail);
		b.on("activity", "join", PublishApi::join);
		b.on("activity", "my_activity", PublishApi::myActivities);
	}

	private static synchronized void load() {
		activities = Seed.array(Seed.load("home"), "activities");
		JSONArray joined = Seed.array(Seed.load("publish"), "joined");
		for (int i = 0; i < joined.length(); i++)
			JOINED.add(Seed.copy(joined.optJSONObject(i)));
	}

	// ---- endpoints ----

	/** multipart uploadedfile → the stored name (plain text). */
	private static synchronized Object uploadVideo(Backend.Request r) {
		Part video = parts(r).get("uploadedfile");
		return video == null ? "" : store(video);
	}

	/**
	 * multipart UserId, Content, VideoName (an uploaded video's name, optional), Topic (optional),
	 * Jump ("1" a flea-market item, with Price, Contact_name, Contact_tel), photo files →
	 * [{Result "5000" published / "5001" no such user}].
	 */
	private static Object publish(Backend.Request r) throws JSONException {
		Map<String, Part> parts;
		JSONArray photos = new JSONArray();
		String video;
		synchronized (PublishApi.class) {
			parts = parts(r);
			for (int i = 0; parts.containsKey("photo" + i); i++)
				photos.put(UPLOAD_URL + store(parts.get("photo" + i)));
			video = text(parts, "VideoName");
			video = FILES.containsKey(video) ? UPLOAD_URL + video : "";
		}
		JSONObject user = AccountApi.user(text(parts, "UserId"));
		if (user == null)
			return result("5001");
		JSONArray labels = new JSONArray();
		for (String label : user.optString("UserFitnessProject").trim().split("\\s+"))
			if (!label.isEmpty())
				labels.put(label);
		JSONObject post = new JSONObject().put("UserId", text(parts, "UserId"))
				.put("Xiu_D_Content", text(parts, "Content")).put("Xiu_D_PicUrl", photos)
				.put("Xiu_D_VideoUrl", video).put("Xiu_D_FitLabel", labels)
				.put("Topic", text(parts, "Topic"))
				.put("Jump", text(parts, "Jump").equals("1") ? "1" : "0");
		if (text(parts, "Jump").equals("1"))
			post.put("Xiu_D_price", text(parts, "Price")).put("Xiu_D_Contact_name", text(parts, "Contact_name"))
					.put("Xiu_D_Contact_tel", text(parts, "Contact_tel"));
		PostApi.addPost(post);
		return result("5000");
	}

	/** /upload/NAME: the stored file. */
	private static synchronized Object file(Backend.Request r) {
		String path = r.exchange.getRequestURI().getPath();
		byte[] bytes = FILES.get(path.substring(path.lastIndexOf('/') + 1));
		return bytes == null ? new byte[0] : bytes;
	}

	/** Activity_Id, UserId → the activity's page (HTML), with a join link while one can join. */
	private static synchronized Object detail(Backend.Request r) throws JSONException {
		JSONObject a = activity(r.param("Activity_Id"));
		if (a == null)
			return "<html><body><p>活动不存在</p></body></html>";
		String user = r.param("UserId");
		String action;
		if (joined(user, a.getString("Activity_Id")))
			action = "<p>已报名</p>";
		else if (minutesLeft(a) == 0)
			action = "<p>活动已结束</p>";
		else
			action = "<p><a href=\"index.php?g=home&m=activity&a=join&Activity_Id=" + a.getString("Activity_Id")
					+ "&UserId=" + user + "\">立即报名</a></p>";
		return "<html><head><meta charset=\"utf-8\"><title>" + a.getString("Activity_Name") + "</title></head><body><h2>"
				+ a.getString("Activity_Name") + "</h2><img src=\"" + a.getString("Activity_Img") + "\" width=\"100%\"><p>"
				+ a.getString("city") + "，" + a.getString("end") + " 结束</p>" + action + "</body></html>";
	}

	/** Activity_Id, UserId: joins a running activity, then answers its page. */
	private static Object join(Backend.Request r) throws JSONException {
		synchronized (PublishApi.class) {
			JSONObject a = activity(r.param("Activity_Id"));
			String user = r.param("UserId");
			if (a != null && AccountApi.user(user) != null && minutesLeft(a) > 0 && !joined(user, a.getString("Activity_Id")))
				JOINED.add(new JSONObject().put("UserId", user).put("Activity_Id", a.getString("Activity_Id")));
		}
		return detail(r);
	}

	/**
	 * UserId, PageNo → the activities the user joined, the latest joined first, 10 a page:
	 * [{Activity_Id, Activity_Name, Activity_Img, Activity_State ("3" running, "4" ended),
	 * Activity_Timed, Activity_TimeH, Activity_Timei (days, hours, minutes left)}].
	 */
	private static synchronized Object myActivities(Backend.Request r) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject j : JOINED)
			if (j.getString("UserId").equals(r.param("UserId")) && activity(j.getString("Activity_Id")) != null)
				mine.add(0, activity(j.getString("Activity_Id")));
		int from = (Math.max(r.intParam("PageNo", 1), 1) - 1) * 10;
		JSONArray list = new JSONArray();
		for (int i = from; i < mine.size() && i < from + 10; i++) {
			JSONObject a = mine.get(i);
			long minutes = minutesLeft(a);
			list.put(new JSONObject().put("Activity_Id", a.getString("Activity_Id"))
					.put("Activity_Name", a.getString("Activity_Name"))
					.put("Activity_Img", a.getString("Activity_Img"))
					.put("Activity_State", minutes > 0 ? "3" : "4")
					.put("Activity_Timed", String.valueOf(minutes / (24 * 60)))
					.put("Activity_TimeH", String.valueOf(minutes / 60 % 24))
					.put("Activity_Timei", String.valueOf(minutes % 60)));
		}
		return list;
	}

	// ---- helpers ----

	private static JSONObject activity(String id) {
		for (int i = 0; i < activities.length(); i++)
			if (activities.optJSONObject(i).optString("Activity_Id").equals(id))
				return activities.optJSONObject(i);
		return null;
	}

	/** Whether the user has joined the activity (activity&activity_new's IS_Join too). */
	static synchronized boolean joined(String user, String activityId) throws JSONException {
		for (JSONObject j : JOINED)
			if (j.getString("UserId").equals(user) && j.getString("Activity_Id").equals(activityId))
				return true;
		return false;
	}

	private static long minutesLeft(JSONObject activity) throws JSONException {
		LocalDateTime end = LocalDateTime.parse(activity.getString("end"), END);
		return Math.max(0, Duration.between(LocalDateTime.now(), end).toMinutes());
	}

	private static JSONArray result(String code) throws JSONException {
		return new JSONArray().put(new JSONObject().put("Result", code));
	}

	/** Keeps an uploaded file under a new name (its own extension kept) and returns the name. */
	private static String store(Part part) {
		int dot = part.fileName.lastIndexOf('.');
		String name = "u" + (++lastFile) + (dot < 0 ? "" : part.fileName.substring(dot));
		FILES.put(name, part.data);
		return name;
	}

	private static String text(Map<String, Part> parts, String name) {
		Part part = parts.get(name);
		return part == null ? "" : new String(part.data, StandardCharsets.UTF_8);
	}

	/** One part of a multipart/form-data body. */
	private static final class Part {
		String fileName;
		byte[] data;
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, Part> parts(Backend.Request r) {
		Map<String, Part> parts = new LinkedHashMap<>();
		String type = r.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0)
			return parts;
		String boundary = "--" + type.substring(at + "boundary=".length());
		// ISO-8859-1 maps each byte to one char, so the text's positions are the body's.
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = chunk.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = chunk.substring(0, headEnd);
			String name = attribute(head, "name");
			if (name == null)
				continue;
			Part part = new Part();
			part.fileName = attribute(head, "filename");
			String content = chunk.substring(headEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			part.data = content.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(name, part);
		}
		return parts;
	}

	private static String attribute(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}
}
