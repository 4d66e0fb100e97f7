/*
 * Lists system messages stored on the device through MsgDao, in the order listMsgMaps returns them
 * when given no selection. onCreate sets an empty view, so an empty list shows msg_empty instead,
 * then binds MsgAdapter. Opening the page counts as reading: the static ShowMain.if_read is set to
 * 0 as soon as the list is bound, whether or not any message exists.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.view.find.ShowMain;

import java.util.List;
import java.util.Map;

/**
 * 系统消息（消息中心进入）：首页取回存在本机的系统消息，新的在前；看过之后不再标“新”。
 */
public class SystemMsg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_msg);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		MsgService service = new MsgDao(this);
		List<Map<String, Object>> msgs = service.listMsgMaps(null, null);
		ListView list = (ListView) findViewById(R.id.msg_list);
		list.setEmptyView(findViewById(R.id.msg_empty));
		list.setAdapter(new MsgAdapter(this, msgs));
		// 已读
		ShowMain.if_read = 0;
	}

	/**
	 * Keeps the list it is given without copying it. Each row shows Msg_Content and Msg_Time, and
	 * a row is inflated only when no recycled view is passed in.
	 */
	private static class MsgAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> data;

		MsgAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_system_msg, null);
			}
			((TextView) convertView.findViewById(R.id.msg_content)).setText((String) data.get(position).get("Msg_Content"));
			((TextView) convertView.findViewById(R.id.msg_time)).setText((String) data.get(position).get("Msg_Time"));
			return convertView;
		}
	}
}
