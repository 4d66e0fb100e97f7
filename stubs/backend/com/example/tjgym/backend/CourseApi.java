// Part of the backend stand-in: lessons and coins (m=course: cate, course, detail, comment,
// tocomment, user, recommend; m=user: course; m=coin: cate, consume, record). Categories,
// courses, recommendations and coin packs come from stubs/seed/course.json; bought courses,
// comments and the recharge and consumption records start from it and grow with what the app
// sends. Coin balances are the UserGoldNum of AccountApi's user records.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CourseApi {
	private static final int PAGE_SIZE = 10;
	/** Project_Type of a course in coin&consume (0 package card, 1 trial card, as BuyInfo sends). */
	private static final String COURSE = "2";

	private static JSONArray cates;
	private static JSONArray courses;
	private static JSONArray recommend;
	private static JSONArray coins;
	/** Comments, oldest first: Comment_Id, Subject_Id, UserId, Comment_SendTime, Comment_Content[, Return]. */
	private static final List<JSONObject> comments = new ArrayList<>();
	/** Purchases, oldest first: UserId, Subject_Id, Buy_Time. */
	private static final List<JSONObject> bought = new ArrayList<>();
	/** Recharge_Coin, Recharge_Money, Recharge_Time, Recharge_State of each UserId. */
	private static final List<JSONObject> recharges = new ArrayList<>();
	/** Project_Id, Project_Name, PayPrice, Project_Type, Project_Amount, Consume_Time of each UserId. */
	private static final List<JSONObject> consumptions = new ArrayList<>();
	private static int lastCommentId;

	private CourseApi() {
	}

	public static void register(Backend b) {
		load();
		b.on("course", "cate", CourseApi::cates);
		b.on("course", "course", CourseApi::courses);
		b.on("course", "detail", CourseApi::detail);
		b.on("course", "comment", CourseApi::comments);
		b.on("course", "tocomment", CourseApi::toComment);
		b.on("course", "user", CourseApi::userCourses);
		b.on("course", "recommend", CourseApi::recommend);
		b.on("user", "course", CourseApi::userInfo);
		b.on("coin", "cate", r -> coins);
		b.on("coin", "consume", CourseApi::consume);
		b.on("coin", "record", CourseApi::records);
	}

	private static synchronized void load() {
		JSONObject seed = Seed.load("course");
		cates = Seed.array(seed, "cates");
		courses = Seed.array(seed, "courses");
		recommend = Seed.array(seed, "recommend");
		coins = Seed.array(seed, "coins");
		addAll(comments, Seed.array(seed, "comments"));
		addAll(bought, Seed.array(seed, "bought"));
		addAll(recharges, Seed.array(seed, "recharges"));
		addAll(consumptions, Seed.array(seed, "consumptions"));
		for (JSONObject c : comments)
			lastCommentId = Math.max(lastCommentId, Integer.parseInt(c.optString("Comment_Id")));
		for (JSONObject b : bought)
			countClasses(b.optString("UserId"));
	}

	// ---- for the other areas ----

	/**
	 * Records a coin top-up (for the payment stand-in once it adds coins): it shows in coin&record
	 * Type=0 with Recharge_State "1" done or "0" failed. The balance itself is the user record's.
	 */
	public static synchronized void recordRecharge(String userId, String coins, String money, String state) {
		try {
			recharges.add(new JSONObject().put("UserId", userId).put("Recharge_Coin", coins).put("Recharge_Money", money)
					.put("Recharge_Time", now("yyyy-MM-dd HH:mm:ss")).put("Recharge_State", state));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- endpoints ----

	/** Type=0, PageNo → [{Class_Id, Class_Name, Class_Img}]. */
	private static synchronized Object cates(Backend.Request r) {
		List<JSONObject> all = new ArrayList<>();
		for (int i = 0; i < cates.length(); i++)
			all.add(Seed.copy(cates.optJSONObject(i)));
		return page(all, r);
	}

	/**
	 * The courses of category ClassId, a page at a time: Type=0 all of them (course list), Type=2
	 * those beside SubjectId (related courses); IsBuy for UserId when it is sent.
	 */
	private static synchronized Object courses(Backend.Request r) throws JSONException {
		String cate = r.param("ClassId");
		String except = r.intParam("Type", 0) == 2 ? r.param("SubjectId") : null;
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < courses.length(); i++) {
			JSONObject course = courses.optJSONObject(i);
			if (course.optString("Subject_Cate").equals(cate) && !course.optString("Subject_Id").equals(except))
				list.add(courseItem(course, r.param("UserId")));
		}
		return page(list, r);
	}

	/** SubjectId → [{Subject_Intro, Subject_Coach:[{Coach_Id, Coach_Name, Coach_Img}], Subject_Coach_State, Subject_Sport}]. */
	private static synchronized Object detail(Backend.Request r) throws JSONException {
		JSONObject course = course(r.param("SubjectId"));
		JSONArray answer = new JSONArray();
		if (course == null)
			return answer;
		JSONArray coaches = new JSONArray();
		JSONArray ids = course.optJSONArray("Subject_Coach");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject coach = AccountApi.user(ids.optString(i));
			if (coach != null)
				synchronized (AccountApi.class) {
					coaches.put(new JSONObject().put("Coach_Id", ids.optString(i))
							.put("Coach_Name", coach.optString("UserNickName"))
							.put("Coach_Img", coach.optString("UserHeadImg")));
				}
		}
		return answer.put(new JSONObject().put("Subject_Intro", course.optString("Subject_Intro"))
				.put("Subject_Coach", coaches)
				.put("Subject_Coach_State", course.optString("Subject_Coach_State"))
				.put("Subject_Sport", new JSONArray(course.optJSONArray("Subject_Sport").toString())));
	}

	/**
	 * SubjectId, PageNo → newest first [{Comment_Id, Comment_UserName, Comment_Img,
	 * Comment_SendTime, Comment_Content, IS_Return[, Return_Content:{Comment_UserName,
	 * Comment_SendTime, Comment_Content}]}].
	 */
	private static synchronized Object comments(Backend.Request r) throws JSONException {
		String subject = r.param("SubjectId");
		List<JSONObject> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JSONObject c = comments.get(i);
			if (!c.optString("Subject_Id").equals(subject))
				continue;
			JSONObject item = new JSONObject().put("Comment_Id", c.optString("Comment_Id"))
					.put("Comment_UserName", userField(c.optString("UserId"), "UserNickName"))
					.put("Comment_Img", userField(c.optString("UserId"), "UserHeadImg"))
					.put("Comment_SendTime", c.optString("Comment_SendTime"))
					.put("Comment_Content", c.optString("Comment_Content"));
			JSONObject reply = c.optJSONObject("Return");
			item.put("IS_Return", reply == null ? "0" : "1");
			if (reply != null)
				item.put("Return_Content", new JSONObject()
						.put("Comment_UserName", userField(reply.optString("UserId"), "UserNickName"))
						.put("Comment_SendTime", reply.optString("Comment_SendTime"))
						.put("Comment_Content", reply.optString("Comment_Content")));
			list.add(item);
		}
		return page(list, r);
	}

	/** POST Class_Id (a Subject_Id), UserId, Content → [{Result 1000 / 1001 failed / 1002 not bought}]. */
	private static synchronized Object toComment(Backend.Request r) throws JSONException {
		String subject = r.param("Class_Id");
		String user = r.param("UserId");
		String content = r.param("Content").trim();
		String result;
		if (AccountApi.user(user) == null || course(subject) == null || content.isEmpty()) {
			result = "1001";
		} else if (!isBought(user, subject)) {
			result = "1002";
		} else {
			comments.add(new JSONObject().put("Comment_Id", String.valueOf(++lastCommentId))
					.put("Subject_Id", subject).put("UserId", user)
					.put("Comment_SendTime", now("yyyy-MM-dd HH:mm")).put("Comment_Content", content));
			result = "1000";
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/** UserId, PageNo → the courses bought, newest first, as Class_* fields. */
	private static synchronized Object userCourses(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		List<JSONObject> list = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (int i = bought.size() - 1; i >= 0; i--) {
			JSONObject b = bought.get(i);
			JSONObject course = course(b.optString("Subject_Id"));
			if (!b.optString("UserId").equals(user) || course == null || seen.contains(b.optString("Subject_Id")))
				continue;
			seen.add(b.optString("Subject_Id"));
			list.add(new JSONObject().put("Class_Id", course.optString("Subject_Id"))
					.put("Class_Name", course.optString("Subject_Name"))
					.put("Class_Content", course.optString("Subject_Content"))
					.put("Class_Cycle", course.optString("Subject_Cycle"))
					.put("Class_OtherImg", course.optString("Subject_OtherImg"))
					.put("Class_Img", course.optString("Subject_Img"))
					.put("Class_VideoPath", course.optString("Subject_VideoPath")));
		}
		return page(list, r);
	}

	/** The recommended courses: the recommendation fields and the course's (IsBuy for UserId if sent). */
	private static synchronized Object recommend(Backend.Request r) throws JSONException {
		JSONArray answer = new JSONArray();
		for (int i = 0; i < recommend.length(); i++) {
			JSONObject rec = recommend.optJSONObject(i);
			JSONObject course = course(rec.optString("Subject_Id"));
			if (course == null)
				continue;
			JSONObject item = courseItem(course, r.param("UserId"));
			item.put("ID", rec.optString("ID")).put("ClassName", rec.optString("ClassName"))
					.put("ClassSection", rec.optString("ClassSection"))
					.put("ClassLesson", rec.optString("ClassLesson"))
					.put("ClassPrice", course.optString("Subject_Money") + "金币")
					.put("ClassKcal", rec.optString("ClassKcal"))
					.put("Subject_Intro", course.optString("Subject_Intro"));
			answer.put(item);
		}
		return answer;
	}

	/**
	 * UserId → [{UserName, UserSex ("0" 男 / "1" 女), UserHeadImg, UserMoney (coins),
	 * UserClassNum, UserSignature (null when empty), UserCommentNum, UserCoach}].
	 */
	private static synchronized Object userInfo(Backend.Request r) throws JSONException {
		String id = r.param("UserId");
		JSONObject user = AccountApi.user(id);
		JSONArray answer = new JSONArray();
		if (user == null)
			return answer;
		int commentNum = 0;
		for (JSONObject c : comments)
			if (c.optString("UserId").equals(id))
				commentNum++;
		synchronized (AccountApi.class) {
			String signature = user.optString("UserSynopsis");
			return answer.put(new JSONObject().put("UserName", user.optString("UserNickName"))
					.put("UserSex", "女".equals(user.optString("UserSex")) ? "1" : "0")
					.put("UserHeadImg", user.optString("UserHeadImg"))
					.put("UserMoney", user.optString("UserGoldNum", "0"))
					.put("UserClassNum", String.valueOf(boughtCount(id)))
					.put("UserSignature", signature.isEmpty() ? JSONObject.NULL : signature)
					.put("UserCommentNum", String.valueOf(commentNum))
					.put("UserCoach", user.optString("UserCoach", "0")));
		}
	}

	/**
	 * POST UserId, Project_Id, Project_Name, PayPrice, Project_Type, Project_Amount → [{Result
	 * 1000 paid / 1001 failed / 1002 balance short}]. Takes PayPrice × Project_Amount coins from the
	 * balance and records the consumption; a course (Project_Type 2) is then bought.
	 */
	private static synchronized Object consume(Backend.Request r) throws JSONException {
		String id = r.param("UserId");
		JSONObject user = AccountApi.user(id);
		int price = r.intParam("PayPrice", -1);
		int amount = r.intParam("Project_Amount", 1);
		String result;
		if (user == null || price < 0) {
			result = "1001";
		} else {
			synchronized (AccountApi.class) {
				int balance = Integer.parseInt(user.optString("UserGoldNum", "0"));
				if (balance < price * amount) {
					result = "1002";
				} else {
					user.put("UserGoldNum", String.valueOf(balance - price * amount));
					result = "1000";
				}
			}
		}
		if (result.equals("1000")) {
			String time = now("yyyy-MM-dd HH:mm:ss");
			consumptions.add(new JSONObject().put("UserId", id).put("Project_Id", r.param("Project_Id"))
					.put("Project_Name", r.param("Project_Name")).put("PayPrice", String.valueOf(price * amount))
					.put("Project_Type", r.param("Project_Type")).put("Project_Amount", String.valueOf(amount))
					.put("Consume_Time", time));
			if (r.param("Project_Type").equals(COURSE) && course(r.param("Project_Id")) != null) {
				bought.add(new JSONObject().put("UserId", id).put("Subject_Id", r.param("Project_Id")).put("Buy_Time", time));
				countClasses(id);
			}
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/**
	 * UserId, Type → newest first: Type=0 the recharges [{Recharge_Coin, Recharge_Money,
	 * Recharge_Time, Recharge_State}], Type=1 the coin payments [{Project_Id, Project_Name,
	 * PayPrice, Project_Type, Project_Amount, Consume_Time}].
	 */
	private static synchronized Object records(Backend.Request r) {
		String id = r.param("UserId");
		List<JSONObject> source = r.intParam("Type", 0) == 1 ? consumptions : recharges;
		List<JSONObject> list = new ArrayList<>();
		for (int i = source.size() - 1; i >= 0; i--)
			if (source.get(i).optString("UserId").equals(id)) {
				JSONObject item = Seed.copy(source.get(i));
				item.remove("UserId");
				list.add(item);
			}
		return page(list, r);
	}

	// ---- helpers ----

	/** A course as the course lists answer it. */
	private static JSONObject courseItem(JSONObject course, String userId) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] { "Subject_Id", "Subject_Cate", "Subject_Name", "Subject_Img", "Subject_Money",
				"Subject_Content", "Subject_Cycle", "Subject_VideoPath" })
			item.put(key, course.optString(key));
		int n = 0;
		for (JSONObject c : comments)
			if (c.optString("Subject_Id").equals(course.optString("Subject_Id")))
				n++;
		item.put("Subject_ComNum", String.valueOf(n));
		item.put("IsBuy", isBought(userId, course.optString("Subject_Id")) ? "1" : "0");
		return item;
	}

	private static JSONObject course(String id) {
		for (int i = 0; i < courses.length(); i++)
			if (courses.optJSONObject(i).optString("Subject_Id").equals(id))
				return courses.optJSONObject(i);
		return null;
	}

	private static boolean isBought(String userId, String subjectId) {
		for (JSONObject b : bought)
			if (b.optString("UserId").equals(userId) && b.optString("Subject_Id").equals(subjectId))
				return true;
		return false;
	}

	/** How many different courses the user bought. */
	private static int boughtCount(String userId) {
		List<String> seen = new ArrayList<>();
		for (JSONObject b : bought)
			if (b.optString("UserId").equals(userId) && !seen.contains(b.optString("Subject_Id")))
				seen.add(b.optString("Subject_Id"));
		return seen.size();
	}

	/** Keeps the user record's UserClassNum (what user&user answers) to the courses bought. */
	private static void countClasses(String userId) {
		JSONObject user = AccountApi.user(userId);
		if (user == null)
			return;
		synchronized (AccountApi.class) {
			try {
				user.put("UserClassNum", String.valueOf(boughtCount(userId)));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String userField(String userId, String key) {
		JSONObject user = AccountApi.user(userId);
		if (user == null)
			return "";
		synchronized (AccountApi.class) {
			return user.optString(key);
		}
	}

	/** Page PageNo (from 1) of PAGE_SIZE records. */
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

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
