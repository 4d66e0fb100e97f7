/*
 * Topic publishing screen: it uses the topic title and sends the application's current topic ID as
 * the Topic field.
 */
package com.example.tjgym.view.find.xiuchang;

import com.example.tjgym.R;

import java.util.Map;

/**
 * 话题页（ActivityHuati、ActivityHuatiXq）里发布：动态归入当前话题 MyApplication.ShouyeID。
 */
public class publish_dynamicHoudong extends PublishBase {
	@Override
	protected int titleId() {
		return R.string.publish_title_topic;
	}

	@Override
	protected void putFields(Map<String, String> params) {
		params.put("Topic", topic());
	}
}
