/*
 * A PublishBase screen with the topic title string. Its only extra form field is Topic, filled
 * from PublishBase's topic().
 */
package com.example.tjgym.view.find.huati;

import com.example.tjgym.R;
import com.example.tjgym.view.find.xiuchang.PublishBase;

import java.util.Map;

/**
 * 首页热门话题（ActivityShouyeXq）里发布：动态归入该话题 MyApplication.ShouyeID。
 */
public class publish_dynamic_shouye_huati1 extends PublishBase {
	@Override
	protected int titleId() {
		return R.string.publish_title_topic;
	}

	@Override
	protected void putFields(Map<String, String> params) {
		params.put("Topic", topic());
	}
}
