/*
 * Feeds a grid of photos from a JSON array of image URLs. The constructor parses the string into
 * one map per element, stored under the key "url", and getView hands each URL to the shared
 * ImageLoader for the cell's ImageView.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tjgym.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoAdapter extends BaseAdapter {
	private Context mContext;
	
    private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
    /**
     * Scratch slot reused while the constructor builds its maps; every row still gets its own new
     * HashMap.
     */
    private Map<String, Object> map;
	private LayoutInflater listContainer;
	
	public PhotoAdapter(Context mContext, String data) {
		super();
		this.mContext = mContext;
        try {
			String json = data;
			// A string that is not a JSON array throws here, so the adapter keeps zero rows;
			// '["a.jpg","b.jpg"]' gives two rows.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				map = new HashMap<String, Object>();
				map.put("url", (Object) arr.get(i));
				listItems2.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listContainer=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems2.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new cell is inflated and tagged with its holder; a recycled cell returns the same
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_mygridview, null);
			holder.show_photo = (ImageView) convertView
					.findViewById(R.id.show_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage((String)listItems2.get(position).get("url"), holder.show_photo);
		holder.show_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		return convertView;
	}

	public final class ViewHolder {
		private ImageView show_photo;
	}
}
