/*
 * A PublishBase screen for a market listing. It reveals the market_row inputs and adds Jump=1 plus
 * the price and contact fields to the published form.
 */
package com.example.tjgym.view.find.huati;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.tjgym.R;
import com.example.tjgym.view.find.xiuchang.PublishBase;

import java.util.Map;

/**
 * 跳蚤市场发布二手物品：文字、照片，加上价格和联系人（show_list 的 Jump=1 列表里显示）。
 */
public class publish_dynamic_tiaozao extends PublishBase {
	private EditText price, contact_name, contact_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.market_row).setVisibility(View.VISIBLE);
		price = (EditText) findViewById(R.id.price);
		contact_name = (EditText) findViewById(R.id.contact_name);
		contact_tel = (EditText) findViewById(R.id.contact_tel);
	}

	@Override
	protected int titleId() {
		return R.string.publish_title_market;
	}

	@Override
	protected void putFields(Map<String, String> params) {
		params.put("Jump", "1");
		// Values are sent exactly as typed, with no trimming or checks, so an empty field sends an
		// empty string.
		params.put("Price", price.getText().toString());
		params.put("Contact_name", contact_name.getText().toString());
		params.put("Contact_tel", contact_tel.getText().toString());
	}
}
