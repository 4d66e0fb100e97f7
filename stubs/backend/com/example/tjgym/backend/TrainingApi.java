// Part of the backend stand-in: training programmes (find&train_*), fitness articles
// (find&practice_new, find&p_article) and three-minute tips (find&threemin, find&index).
// Seed: stubs/seed/training.json. Read counters live in the records below and go up when the app
// calls train_type_read, train_content_read, threemin_read, or opens an article page (p_article).
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrainingApi {
	private static final String[] TYPE_FIELDS = { "id", "name", "img", "read", "target" };
	private static final String[] CONTENT_FIELDS = { "id", "name", "img", "train", "min", "calorie", "read" };
	private static final String[] ARTICLE_FIELDS = { "P_img", "P_id", "P_name", "P_height", "P_width", "P_read", "P_url" };
	private static final String[] TIP_FIELDS = { "T_id", "T_img", "T_title", "T_introduce", "T_add_time", "T_read", "T_praise" };

	/** Live records: programmes (with coach and days), exercises, articles, tips. */
	private static JSONArray programmes, contents, articles, tips;

	private TrainingApi() {
	}

	public static void register(Backend b) {
		JSONObject seed = Seed.load("training");
		programmes = copy(Seed.array(seed, "programmes"));
		contents = copy(Seed.array(seed, "contents"));
		articles = copy(Seed.array(seed, "articles"));
		tips = copy(Seed.array(seed, "tips"));

		b.on("find", "train_type", r -> pick(programmes, null, null, TYPE_FIELDS));
		b.on("find", "train_type_read", r -> countRead(programmes, "id", r.param("id"), "read"));
		b.on("find", "train_coach", r -> {
			JSONObject programme = find(programmes, "id", r.param("type_id"));
			return programme == null ? new JSONObject() : Seed.copy(programme.getJSONObject("coach"));
		});
		// ActivityXunlianXmm sends an empty type_id: no filter, so the first programme's plan
		b.on("find", "train_seven", r -> {
			String typeId = r.param("type_id");
			JSONObject programme = typeId.isEmpty() ? programmes.optJSONObject(0) : find(programmes, "id", typeId);
			return programme == null ? new JSONArray() : copy(programme.getJSONArray("days"));
		});
		b.on("find", "train_content", r -> {
			JSONArray day = new JSONArray();
			synchronized (TrainingApi.class) {
				for (int i = 0; i < contents.length(); i++) {
					JSONObject c = contents.getJSONObject(i);
					if (c.getString("type_id").equals(r.param("type_id")) && c.getString("seven_id").equals(r.param("seven_id")))
						day.put(fields(c, CONTENT_FIELDS));
				}
			}
			return day;
		});
		b.on("find", "train_content_read", r -> countRead(contents, "id", r.param("content_id"), "read"));
		b.on("find", "train_png", r -> {
			JSONObject c = find(contents, "id", r.param("content_id"));
			return c == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("img", c.getString("png")));
		});
		b.on("find", "train_mpg", r -> {
			JSONObject c = find(contents, "id", r.param("content_id"));
			return c == null ? new JSONArray()
					: new JSONArray().put(new JSONObject().put("mpg", c.getString("mpg")).put("name", c.getString("name")));
		});
		// four lists: 演示 (动作要领), 呼吸, 感觉, 思考; the first line of each is its heading
		b.on("find", "train_img", r -> {
			JSONObject c = find(contents, "id", r.param("content_id"));
			return c == null ? new JSONArray() : copy(c.getJSONArray("tips"));
		});

		// name is a category; the app may send nothing or the text "null": then every article
		b.on("find", "practice_new", r -> {
			String name = r.param("name");
			boolean all = name.isEmpty() || name.equals("null");
			return pick(articles, all ? null : "category", name, ARTICLE_FIELDS);
		});
		// the article page (NetConfig.SHIJAINZHE_XQ_STAR + id + SHIJAINZHE_XQ_END); opening it counts a read
		b.on("find", "p_article", r -> {
			countRead(articles, "P_id", r.param("id"), "P_read");
			JSONObject a = find(articles, "P_id", r.param("id"));
			return a == null ? page("文章不存在", null, null, null)
					: page(a.getString("P_name"), a.getString("P_img"), a.getJSONArray("content"), "阅读 " + a.getString("P_read"));
		});
		b.on("find", "threemin", r -> pick(tips, null, null, TIP_FIELDS));
		b.on("find", "threemin_read", r -> countRead(tips, "T_id", r.param("id"), "T_read"));
		// the tip page (NetConfig.MESSAGE_INFORMATION + T_id); threemin_read has counted the read
		b.on("find", "index", r -> {
			JSONObject t = find(tips, "T_id", r.param("id"));
			return t == null ? page("文章不存在", null, null, null)
					: page(t.getString("T_title"), t.getString("T_img"), t.getJSONArray("content"),
							t.getString("T_add_time") + "　浏览 " + t.getString("T_read"));
		});
	}

	/** The articles as they are now (P_read counts the pages opened), for other areas' lists. */
	public static synchronized JSONArray articles() {
		return copy(articles);
	}

	/** The records whose key equals value (all when key is null), with only the given fields. */
	private static JSONArray pick(JSONArray records, String key, String value, String[] names) throws JSONException {
		JSONArray list = new JSONArray();
		synchronized (TrainingApi.class) {
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (key == null || record.getString(key).equals(value))
					list.put(fields(record, names));
			}
		}
		return list;
	}

	private static JSONObject fields(JSONObject record, String[] names) throws JSONException {
		JSONObject item = new JSONObject();
		for (String name : names)
			item.put(name, record.get(name));
		return item;
	}

	private static JSONObject find(JSONArray records, String key, String value) throws JSONException {
		synchronized (TrainingApi.class) {
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (String.valueOf(record.get(key)).equals(value))
					return record;
			}
		}
		return null;
	}

	/** Adds one to the record's counter (kept as a string of an int); answers {Result, read}. */
	private static JSONObject countRead(JSONArray records, String key, String value, String counter) throws JSONException {
		synchronized (TrainingApi.class) {
			JSONObject record = find(records, key, value);
			if (record == null)
				return new JSONObject().put("Result", "1001");
			int read = Integer.parseInt(record.getString(counter)) + 1;
			record.put(counter, String.valueOf(read));
			return new JSONObject().put("Result", "1000").put("read", String.valueOf(read));
		}
	}

	private static String page(String title, String img, JSONArray paragraphs, String footer) throws JSONException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(escape(title))
				.append("</title></head><body><h2>").append(escape(title)).append("</h2>");
		if (img != null)
			html.append("<img style=\"width:100%\" src=\"").append(escape(img)).append("\">");
		if (paragraphs != null)
			for (int i = 0; i < paragraphs.length(); i++)
				html.append("<p>").append(escape(paragraphs.getString(i))).append("</p>");
		if (footer != null)
			html.append("<p style=\"color:#888\">").append(escape(footer)).append("</p>");
		return html.append("</body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JSONArray copy(JSONArray array) {
		try {
			return new JSONArray(array.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
