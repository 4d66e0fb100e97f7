/*
 * Overrides GTiyan's hooks: state "1", and a time line built from the card's UseTime field.
 */
package com.example.tjgym.fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的体验卡：已使用
 */
public class STiyan extends GTiyan {

	@Override
	protected String state() {
		return "1";
	}

	@Override
	protected String time(JSONObject card) throws JSONException {
		return "使用时间：" + card.getString("UseTime");
	}
}
