/*
 * Shows recommended courses from a list of maps, one row each with name, price, section, length
 * and calories, and opens the course screen when a row is tapped. The row's whole map travels to
 * CourseCenter as the "show" extra, so that screen receives every key of the row.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.view.find.liaotian.CourseCenter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TjlAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Map<String, Object>> data;
	
	public TjlAdapter(Context context,List<Map<String, Object>> data){
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 :data.size();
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
	public View getView(final int p, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			// The inflater is fetched from the context for each new row; recycled rows skip this
			// through the holder tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tuijian, null);
			vh.tuijian_less = (LinearLayout) convertView.findViewById(R.id.tuijian_less);
			vh.tj_name = (TextView) convertView.findViewById(R.id.tj_name);
			vh.tj_money = (TextView) convertView.findViewById(R.id.tj_money);
			vh.tj_Section = (TextView) convertView.findViewById(R.id.tj_Section);
			vh.tj_time = (TextView) convertView.findViewById(R.id.tj_time);
			vh.tj_Kcal = (TextView) convertView.findViewById(R.id.tj_Kcal);
			convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		};
		vh.tj_name.setText((String) data.get(p).get("ClassName"));
		vh.tj_money.setText((String) data.get(p).get("ClassPrice"));
		vh.tj_Section.setText((String) data.get(p).get("ClassSection"));
		
		// Values must be Strings: a ClassLesson of "45" shows as "45分钟" and a ClassKcal of "300"
		// shows as "300千卡".
		String tj_time_str = (String) data.get(p).get("ClassLesson") + "分钟";
		vh.tj_time.setText(tj_time_str);	
		
		String tj_Kcal_str = (String) data.get(p).get("ClassKcal") + "千卡";
		vh.tj_Kcal.setText(tj_Kcal_str);

		// Set on every bind, so a recycled row opens the course at its current position p and not
		// an earlier one.
		vh.tuijian_less.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tuijian_less = new Intent(mContext, CourseCenter.class);
				// The map is cast to Serializable for the extra, so the list's maps must be
				// Serializable, which HashMap is.
				tuijian_less.putExtra("show", (Serializable) data.get(p));
				mContext.startActivity(tuijian_less);; 
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		private LinearLayout tuijian_less;
		private TextView  tj_name;
		private TextView  tj_money;
		private TextView  tj_Section;
		private TextView  tj_time;
		private TextView  tj_Kcal;
	}

}
