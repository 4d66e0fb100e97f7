/*
 * Shows one image per map in data, loaded through ImageLoader from the map's Class_OtherImg URL.
 * Tapping an image opens MyLessDetails with that map and its Class_Id. The constructor keeps the
 * caller's list reference, and getCount and getView read it on every call.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tjgym.R;
import com.example.tjgym.view.other.MyLessDetails;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class mLAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private ImageLoader mImageLoader;
	private Context mContext;

	public mLAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return null == data ? 0 : data.size();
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
		Viewlist viewlist;
		if (convertView == null) {
			viewlist = new Viewlist();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lesscenter_my, null);
			viewlist.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewlist);
		} else
			viewlist = (Viewlist) convertView.getTag();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage((String) (data.get(position)
				.get("Class_OtherImg")), viewlist.image);
		// The listener reads data when it is clicked, so it uses whatever map is at this position
		// at the time of the tap.
		viewlist.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_LessDetails = new Intent(mContext,
						MyLessDetails.class);
				intent_LessDetails
						.putExtra("class", (Serializable) data.get(position));
				intent_LessDetails.putExtra("Class_Id",
						(String) data.get(position).get("Class_Id"));
				mContext.startActivity(intent_LessDetails);
			}
		});

		return convertView;
	}

	public class Viewlist {
		private ImageView image;
	}
}
