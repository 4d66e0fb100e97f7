/*
 * A list adapter for lessons, each a map of strings. getView fills a row from Subject_Img,
 * Subject_Name, Subject_Money, Subject_Content and Subject_ComNum. A click on the row copies the
 * whole map into a HashMap, adds a category and a purchase flag, and opens CourseCenter with it as
 * the "show" extra. The category comes from the host activity's own Class_Id extra, or is null if
 * that extra is absent.
 */
package com.example.tjgym.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.view.find.liaotian.CourseCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表适配器：图片、名称、金币、简介、评价数；点击进入课程详情(CourseCenter)
 */
public class LessonAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Map<String, Object>> data;
	/**
	 * Used only as the log tag when a row is clicked.
	 */
	private String from;// 调用页面

	public LessonAdapter(Activity context, List<Map<String, Object>> data, String from) {
		mContext = context;
		this.data = data;
		this.from = from;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The holder keeps the six child views on the row's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_list, null);
			vh.lesson_item = (LinearLayout) convertView.findViewById(R.id.lesson_item);
			vh.lesson_img = (ImageView) convertView.findViewById(R.id.lesson_img);
			vh.lesson_name = (TextView) convertView.findViewById(R.id.lesson_name);
			vh.lesson_money = (TextView) convertView.findViewById(R.id.lesson_money);
			vh.lesson_content = (TextView) convertView.findViewById(R.id.lesson_content);
			vh.lesson_comnum = (TextView) convertView.findViewById(R.id.lesson_comnum);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener captures this row's map. A new listener is set on every
		// bind, replacing the one from the row's earlier item.
		final Map<String, Object> item = data.get(position);
		ImageLoader.getInstance().displayImage((String) item.get("Subject_Img"), vh.lesson_img);
		vh.lesson_name.setText((String) item.get("Subject_Name"));
		// String concatenation accepts any value type, so a money value of 30 shows as "30金币".
		vh.lesson_money.setText(item.get("Subject_Money") + "金币");
		vh.lesson_content.setText((String) item.get("Subject_Content"));
		vh.lesson_comnum.setText(item.get("Subject_ComNum") + "评价");
		vh.lesson_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(from, "课程 " + item.get("Subject_Id"));
				// 课程详情需要的字段：所属分类为本页的分类，列表里没有购买信息(按未购买)
				HashMap<String, String> show = new HashMap<String, String>();
				// Each value is cast to String, so the row map may hold only strings or nulls, or
				// the click throws ClassCastException.
				for (Map.Entry<String, Object> e : item.entrySet()) {
					show.put(e.getKey(), (String) e.getValue());
				}
				// Overwrites any Subject_Cate already in the row with the host activity's Class_Id
				// extra.
				show.put("Subject_Cate", mContext.getIntent().getStringExtra("Class_Id"));
				// Rows without IsBuy default to "0", while a row that already has IsBuy keeps its
				// value.
				if (!show.containsKey("IsBuy")) {
					show.put("IsBuy", "0");
				}
				Intent intent = new Intent(mContext, CourseCenter.class);
				// HashMap is Serializable, so it is passed as a serializable extra.
				intent.putExtra("show", show);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout lesson_item;
		private ImageView lesson_img;
		private TextView lesson_name;
		private TextView lesson_money;
		private TextView lesson_content;
		private TextView lesson_comnum;
	}
}
