// Part of the backend stand-in: the posts (m=show: show_list, praise, comment_list, tocomment)
// and the people around them (m=user: praise, nexus, friend). It owns the posts, their likes and
// comments, and the friendships; other areas add posts through addPost and read friendships
// through areFriends / friendsOf. user&user stays AccountApi's: PostApi keeps the post and
// friend counts of AccountApi's records (UserDynamicNum, UserFriendNum) up to date. All its state
// is guarded by AccountApi.class, the lock that guards the users, so that no two locks cross.
package com.example.tjgym.backend;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class PostApi {
	private static final int PAGE_SIZE = 10;

	/** The posts, newest first, as stored (see addPost). */
	private static final List<JSONObject> POSTS = new ArrayList<>();
	/** Who liked each post (by post id), in the order they liked it. */
	private static final Map<String, List<String>> LIKES = new HashMap<>();
	/** The comments and replies, oldest first: ID, Xiu_id, PL_UserId, PL_Content, PL_Time, R_Id. */
	private static final List<JSONObject> COMMENTS = new ArrayList<>();
	/** Each user's friends by user Id; a friendship is always stored both ways. */
	private static final Map<String, Set<String>> FRIENDS = new HashMap<>();
	private static int lastPostId;
	private static int lastCommentId;

	private PostApi() {
	}

	public static void register(Backend b) {
		synchronized (AccountApi.class) {
			load();
		}
		b.on("show", "show_list", locked(PostApi::showList));
		b.on("show", "praise", locked(PostApi::praise));
		b.on("show", "comment_list", locked(PostApi::commentList));
		b.on("show", "tocomment", locked(PostApi::toComment));
		b.on("user", "praise", locked(PostApi::likers));
		b.on("user", "nexus", locked(PostApi::nexus));
		b.on("user", "friend", locked(PostApi::friends));
		b.on("user", "tag_user", locked(PostApi::tagUsers));
	}

	private static Backend.Endpoint locked(Backend.Endpoint endpoint) {
		return r -> {
			synchronized (AccountApi.class) {
				return endpoint.handle(r);
			}
		};
	}

	private static void load() {
		JSONObject seed = Seed.load("post");
		JSONArray posts = Seed.array(seed, "posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = Seed.copy(posts.optJSONObject(i));
			POSTS.add(post);
			lastPostId = Math.max(lastPostId, Integer.parseInt(post.optString("Xiu_D_Id")));
		}
		Collections.sort(POSTS, (p, q) -> q.optString("Xiu_D_SendDate").compareTo(p.optString("Xiu_D_SendDate")));
		JSONArray likes = Seed.array(seed, "likes");
		for (int i = 0; i < likes.length(); i++)
			likersOf(likes.optJSONObject(i).optString("Xiu_id")).add(likes.optJSONObject(i).optString("UserId"));
		JSONArray comments = Seed.array(seed, "comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject comment = Seed.copy(comments.optJSONObject(i));
			COMMENTS.add(comment);
			lastCommentId = Math.max(lastCommentId, Integer.parseInt(comment.optString("ID")));
		}
		JSONArray friends = Seed.array(seed, "friends");
		for (int i = 0; i < friends.length(); i++)
			befriend(friends.optJSONArray(i).optString(0), friends.optJSONArray(i).optString(1));
		for (String id : userIds())
			counts(id);
	}

	// ---- helpers for the other areas and the tests ----

	/**
	 * Adds a post, which then heads show_list. Keys: UserId (the author's Id), Xiu_D_Content,
	 * Xiu_D_PicUrl (JSONArray of image URLs), Xiu_D_VideoUrl ("" for none), Xiu_D_FitLabel
	 * (JSONArray of fitness label names), Xiu_D_ClubName (optional), Topic (a topic id, optional),
	 * Jump ("1" for a flea-market item, with Xiu_D_price, Xiu_D_Contact_name, Xiu_D_Contact_tel).
	 * Xiu_D_Id and Xiu_D_SendDate are filled in. Returns the new post's Xiu_D_Id.
	 */
	public static String addPost(JSONObject post) {
		synchronized (AccountApi.class) {
			return add(post);
		}
	}

	private static String add(JSONObject post) {
		JSONObject stored = Seed.copy(post);
		String id = String.valueOf(++lastPostId);
		try {
			stored.put("Xiu_D_Id", id);
			stored.put("Xiu_D_SendDate", now());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		POSTS.add(0, stored);
		counts(stored.optString("UserId"));
		return id;
	}

	/** Whether the two users are friends. */
	public static boolean areFriends(String userId, String otherId) {
		synchronized (AccountApi.class) {
			Set<String> friends = FRIENDS.get(userId);
			return friends != null && friends.contains(otherId);
		}
	}

	/** The Ids of a user's friends, in the order they became friends. */
	public static List<String> friendsOf(String userId) {
		synchronized (AccountApi.class) {
			Set<String> friends = FRIENDS.get(userId);
			return friends == null ? new ArrayList<>() : new ArrayList<>(friends);
		}
	}

	// ---- endpoints ----

	/**
	 * PageNo (from 1), Type (0 all, 2 the posts of UserId's friends, 3 the posts of PersonId),
	 * UserId (who looks), Topic (only that topic's posts), Jump (1: only flea-market items; without
	 * it, no flea-market items) → [POST], newest first, ten a page.
	 */
	private static Object showList(Backend.Request r) throws JSONException {
		String viewer = r.param("UserId");
		int type = r.intParam("Type", 0);
		String topic = r.param("Topic");
		boolean market = r.param("Jump").equals("1");
		List<JSONObject> chosen = new ArrayList<>();
		for (JSONObject post : POSTS) {
			String author = post.optString("UserId");
			if (type == 2 && !areFriends(viewer, author))
				continue;
			if (type == 3 && !author.equals(r.param("PersonId")))
				continue;
			if (!topic.isEmpty() && !topic.equals(post.optString("Topic")))
				continue;
			if (market != post.optString("Jump").equals("1"))
				continue;
			chosen.add(post);
		}
		JSONArray page = new JSONArray();
		for (JSONObject post : page(chosen, r))
			page.put(answer(post, viewer));
		return page;
	}

	/** UserId, Id → [{Result "6000" liked / "6001" liked before / "6002" no such post or user}]. */
	private static Object praise(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		String result;
		if (post(r.param("Id")) == null || AccountApi.user(user) == null)
			result = "6002";
		else if (likersOf(r.param("Id")).contains(user))
			result = "6001";
		else {
			likersOf(r.param("Id")).add(user);
			result = "6000";
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/**
	 * Xiu_id, UserId, PageNo → [{ID, PL_UserId, PL_UserName, PL_UserHeadImg, PL_Content, PL_Time,
	 * State ("0" a comment, "1" a reply), PL_R_UserID, PL_R_UserName}], newest first, ten a page.
	 */
	private static Object commentList(Backend.Request r) throws JSONException {
		List<JSONObject> chosen = new ArrayList<>();
		for (JSONObject comment : COMMENTS)
			if (comment.optString("Xiu_id").equals(r.param("Xiu_id")))
				chosen.add(0, comment);
		JSONArray page = new JSONArray();
		for (JSONObject comment : page(chosen, r)) {
			JSONObject author = AccountApi.user(comment.optString("PL_UserId"));
			JSONObject replied = comment(comment.optString("R_Id"));
			String repliedTo = replied == null ? "" : replied.optString("PL_UserId");
			JSONObject item = new JSONObject().put("ID", comment.optString("ID"))
					.put("PL_UserId", comment.optString("PL_UserId"))
					.put("PL_UserName", field(author, "UserNickName"))
					.put("PL_UserHeadImg", field(author, "UserHeadImg"))
					.put("PL_Content", comment.optString("PL_Content"))
					.put("PL_Time", comment.optString("PL_Time"))
					.put("State", replied == null ? "0" : "1")
					.put("PL_R_UserID", repliedTo)
					.put("PL_R_UserName", field(AccountApi.user(repliedTo), "UserNickName"));
			page.put(item);
		}
		return page;
	}

	/**
	 * UserId, Id (the post), R_Id ("0", or the comment replied to), PL_Content → [{Result "7000"
	 * / "7001" (no such post, user or comment, or no text)}].
	 */
	private static Object toComment(Backend.Request r) throws JSONException {
		String postId = r.param("Id");
		String replyTo = r.param("R_Id").isEmpty() ? "0" : r.param("R_Id");
		JSONObject replied = comment(replyTo);
		boolean ok = post(postId) != null && AccountApi.user(r.param("UserId")) != null
				&& !r.param("PL_Content").trim().isEmpty()
				&& (replyTo.equals("0") || replied != null && replied.optString("Xiu_id").equals(postId));
		if (ok)
			COMMENTS.add(new JSONObject().put("ID", String.valueOf(++lastCommentId)).put("Xiu_id", postId)
					.put("PL_UserId", r.param("UserId")).put("PL_Content", r.param("PL_Content"))
					.put("PL_Time", now()).put("R_Id", replyTo));
		return new JSONArray().put(new JSONObject().put("Result", ok ? "7000" : "7001"));
	}

	/**
	 * Xiu_id, UserId, PageNo → who liked the post, the latest first, ten a page: [{ID, UserHeadImg,
	 * UserNickName, UserIntro, State ("1" a friend of UserId, else "0"), IMSDKUserId}].
	 */
	private static Object likers(Backend.Request r) throws JSONException {
		List<String> likers = new ArrayList<>(likersOf(r.param("Xiu_id")));
		Collections.reverse(likers);
		JSONArray page = new JSONArray();
		for (String id : page(likers, r)) {
			JSONObject user = AccountApi.user(id);
			page.put(new JSONObject().put("ID", id).put("UserHeadImg", field(user, "UserHeadImg"))
					.put("UserNickName", field(user, "UserNickName"))
					.put("UserIntro", field(user, "UserSynopsis"))
					.put("State", areFriends(r.param("UserId"), id) ? "1" : "0")
					.put("IMSDKUserId", field(user, "IMSDKUserId")));
		}
		return page;
	}

	/**
	 * Type (0 add, 1 remove), UserId, UserImsdkId → [{Result "8000" done / "8001" already friends
	 * / "8002" not done (no such user, oneself, or removing someone who is no friend)}].
	 */
	private static Object nexus(Backend.Request r) throws JSONException {
		String user = r.param("UserId");
		JSONObject other = AccountApi.userByIm(r.param("UserImsdkId"));
		String otherId = other == null ? null : other.optString("Id");
		String result;
		if (AccountApi.user(user) == null || otherId == null || otherId.equals(user))
			result = "8002";
		else if (r.intParam("Type", 0) == 1) {
			result = areFriends(user, otherId) ? "8000" : "8002";
			if (result.equals("8000")) {
				FRIENDS.get(user).remove(otherId);
				FRIENDS.get(otherId).remove(user);
			}
		} else if (areFriends(user, otherId))
			result = "8001";
		else {
			befriend(user, otherId);
			result = "8000";
		}
		if (result.equals("8000")) {
			counts(user);
			counts(otherId);
		}
		return new JSONArray().put(new JSONObject().put("Result", result));
	}

	/**
	 * UserId, PersonId → PersonId's friends by the first letter of their name's pinyin, A-Z and
	 * then "#": [{letter, friend: [{ID, UserNickName, UserHeadImg, IMSDKUserId, UserSynopsis}]}].
	 */
	private static Object friends(Backend.Request r) throws JSONException {
		TreeMap<String, TreeMap<String, JSONObject>> groups = new TreeMap<>(
				(a, b) -> a.equals(b) ? 0 : a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
		for (String id : friendsOf(r.param("PersonId"))) {
			JSONObject user = AccountApi.user(id);
			String name = field(user, "UserNickName");
			String pinyin = pinyin(name);
			String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
			if (!letter.matches("[A-Z]"))
				letter = "#";
			if (!groups.containsKey(letter))
				groups.put(letter, new TreeMap<>());
			groups.get(letter).put(pinyin + "\u0000" + id,
					new JSONObject().put("ID", id).put("UserNickName", name)
							.put("UserHeadImg", field(user, "UserHeadImg"))
							.put("IMSDKUserId", field(user, "IMSDKUserId"))
							.put("UserSynopsis", field(user, "UserSynopsis")));
		}
		JSONArray answer = new JSONArray();
		for (Map.Entry<String, TreeMap<String, JSONObject>> group : groups.entrySet())
			answer.put(new JSONObject().put("letter", group.getKey())
					.put("friend", new JSONArray(group.getValue().values())));
		return answer;
	}

	// ---- state helpers ----

	/** A post as show_list answers it to the viewer. */
	private static JSONObject answer(JSONObject post, String viewer) throws JSONException {
		String author = post.optString("UserId");
		JSONObject user = AccountApi.user(author);
		List<String> likers = new ArrayList<>(likersOf(post.optString("Xiu_D_Id")));
		Collections.reverse(likers);
		JSONArray people = new JSONArray();
		for (String id : likers) {
			JSONObject liker = AccountApi.user(id);
			people.put(new JSONObject().put("ID", id).put("UserNickName", field(liker, "UserNickName"))
					.put("UserHeadImg", field(liker, "UserHeadImg")).put("IMSDKUserId", field(liker, "IMSDKUserId")));
		}
		int comments = 0;
		for (JSONObject comment : COMMENTS)
			if (comment.optString("Xiu_id").equals(post.optString("Xiu_D_Id")))
				comments++;
		JSONObject item = new JSONObject().put("Xiu_D_Id", post.optString("Xiu_D_Id"))
				.put("Xiu_D_UserName", field(user, "UserNickName"))
				.put("Xiu_D_SendDate", post.optString("Xiu_D_SendDate"))
				.put("Xiu_D_UserHeadImg", field(user, "UserHeadImg"))
				.put("Xiu_D_ClubName", post.isNull("Xiu_D_ClubName") ? JSONObject.NULL : post.optString("Xiu_D_ClubName"))
				.put("Xiu_D_FitLabel", array(post, "Xiu_D_FitLabel"))
				.put("Xiu_D_Content", post.optString("Xiu_D_Content"))
				.put("Xiu_D_PicUrl", array(post, "Xiu_D_PicUrl"))
				.put("Xiu_D_VideoUrl", post.optString("Xiu_D_VideoUrl"))
				.put("Xiu_D_Approving", String.valueOf(likers.size()))
				.put("Xiu_D_Commentary", String.valueOf(comments))
				.put("Xiu_D_FriendNum", String.valueOf(friendsOf(author).size()))
				.put("Xiu_D_Approving_People", people)
				.put("Xiu_D_IsApproving", likers.contains(viewer) ? 1 : 0)
				.put("Xiu_D_IMSDKUserId", field(user, "IMSDKUserId"))
				.put("Xiu_D_IsFriend", areFriends(viewer, author) ? 1 : 0)
				.put("Xiu_D_Coach", user == null ? "0" : user.optString("UserCoach", "0"));
		if (post.optString("Jump").equals("1"))
			item.put("Xiu_D_price", post.optString("Xiu_D_price"))
					.put("Xiu_D_Contact_name", post.optString("Xiu_D_Contact_name"))
					.put("Xiu_D_Contact_tel", post.optString("Xiu_D_Contact_tel"))
					.put("Xiu_D_UserPhone", field(user, "UserPhone"));
		return item;
	}

	/**
	 * FitnessId, UserId, PageNo → the other users with that fitness tag: [{FriendHeadImg,
	 * FriendName, FriendId, IMSDKUserId, IsFriend ("1" / "0"), FriendCoach}].
	 */
	private static Object tagUsers(Backend.Request r) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject user : AccountApi.users())
			if (!user.optString("Id").equals(r.param("UserId"))
					&& Arrays.asList(user.optString("FitnessIds").split(",")).contains(r.param("FitnessId")))
				found.add(user);
		JSONArray answer = new JSONArray();
		for (JSONObject user : page(found, r)) {
			Set<String> friends = FRIENDS.get(r.param("UserId"));
			answer.put(new JSONObject().put("FriendHeadImg", user.optString("UserHeadImg"))
					.put("FriendName", user.optString("UserNickName")).put("FriendId", user.optString("Id"))
					.put("IMSDKUserId", user.optString("IMSDKUserId"))
					.put("IsFriend", friends != null && friends.contains(user.optString("Id")) ? "1" : "0")
					.put("FriendCoach", user.optString("UserCoach", "0")));
		}
		return answer;
	}

	/** The page that PageNo (from 1) names, ten a page. */
	private static <T> List<T> page(List<T> all, Backend.Request r) {
		int from = (Math.max(1, r.intParam("PageNo", 1)) - 1) * PAGE_SIZE;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static JSONObject post(String id) {
		for (JSONObject post : POSTS)
			if (post.optString("Xiu_D_Id").equals(id))
				return post;
		return null;
	}

	private static JSONObject comment(String id) {
		for (JSONObject comment : COMMENTS)
			if (comment.optString("ID").equals(id))
				return comment;
		return null;
	}

	private static List<String> likersOf(String postId) {
		if (!LIKES.containsKey(postId))
			LIKES.put(postId, new ArrayList<>());
		return LIKES.get(postId);
	}

	private static void befriend(String a, String b) {
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			if (!FRIENDS.containsKey(pair[0]))
				FRIENDS.put(pair[0], new LinkedHashSet<>());
			FRIENDS.get(pair[0]).add(pair[1]);
		}
	}

	/** The users that the seed names (authors, likers, commenters, friends). */
	private static Set<String> userIds() {
		Set<String> ids = new LinkedHashSet<>(FRIENDS.keySet());
		for (JSONObject post : POSTS)
			ids.add(post.optString("UserId"));
		return ids;
	}

	/** Writes a user's post and friend counts into AccountApi's record. */
	private static void counts(String userId) {
		JSONObject user = AccountApi.user(userId);
		if (user == null)
			return;
		int posts = 0;
		for (JSONObject post : POSTS)
			if (post.optString("UserId").equals(userId))
				posts++;
		try {
			user.put("UserDynamicNum", String.valueOf(posts));
			user.put("UserFriendNum", String.valueOf(friendsOf(userId).size()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String field(JSONObject user, String key) {
		return user == null ? "" : user.optString(key);
	}

	private static JSONArray array(JSONObject post, String key) {
		JSONArray list = post.optJSONArray(key);
		return list == null ? new JSONArray() : list;
	}

	/** The name in pinyin (lower case, no tones); other characters stay as they are. */
	private static String pinyin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder out = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] spelled = null;
			try {
				spelled = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			out.append(spelled != null && spelled.length > 0 ? spelled[0] : String.valueOf(c));
		}
		return out.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
