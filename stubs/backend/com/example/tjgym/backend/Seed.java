// Part of the backend stand-in: reads the seed records in stubs/seed/<area>.json.
package com.example.tjgym.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Seed {
	private Seed() {
	}

	/** stubs/seed/NAME.json as an object; its top-level keys name lists of records. */
	public static JSONObject load(String name) {
		Path file = Paths.get(System.getProperty("tjgym.seed", "stubs/seed"), name + ".json");
		try {
			return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed " + file, e);
		}
	}

	/** A fresh copy of a record, so that answers never share state with the seed. */
	public static JSONObject copy(JSONObject record) {
		try {
			return new JSONObject(record.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONArray array(JSONObject seed, String key) {
		JSONArray list = seed.optJSONArray(key);
		return list == null ? new JSONArray() : list;
	}
}
