/*
 * Binds one list row to each element of a JSON array of photo albums. The constructor parses the
 * JSON text once into jsonArr, getCount reports its length, and getView reads the album at the
 * row's position each time the row is drawn. Each row loads the album's first photo URL through
 * the shared ImageLoader and shows the album's name and count. Tapping the photo passes the
 * album's whole photo array, as JSON text, to imageBiger, which opens ImagePagerActivity at index
 * 0.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuePhotoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the parsed rows; getView expects each element to be an object with a Photos array of
	 * URL strings, plus PhotoAblum_Name and PhotoAblum_Num.
	 */
	private JSONArray jsonArr;
	private Map<String, Object> list;

	public VenuePhotoAdapter(Context context, String json) {
		mContext = context;
		listContainer = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			// Text that is not a JSON array throws here, the exception is only printed, and the
			// adapter then shows zero rows.
			jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonArr.get(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// jsonArr stays null when the data could not be parsed
		if (jsonArr != null && jsonArr.length() > 0) {
			return jsonArr.length();
		} else
			return 0;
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
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs once per
		// inflated row rather than once per bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_venue_infor_photo,
					null);
			holder.venuephoto = (ImageView) convertView
					.findViewById(R.id.venuephoto);
			holder.photoname = (TextView) convertView
					.findViewById(R.id.photoname);
			holder.photonum = (TextView) convertView
					.findViewById(R.id.photonum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONArray photourl = ((JSONObject) jsonArr.get(position)).getJSONArray("Photos");
			String url=(String) photourl.get(0);
				ImageLoader.getInstance().displayImage(url, holder.venuephoto);
			// getString on an array value yields its JSON text, for example ["a.jpg","b.jpg"], and
			// that text is what ImagePagerActivity receives as image_urls.
			final String urls = ((JSONObject) jsonArr.get(position)).getString("Photos");

			holder.photoname.setText(((JSONObject) jsonArr.get(position))
					.getString("PhotoAblum_Name"));
			holder.photonum.setText(((JSONObject) jsonArr.get(position))
					.getString("PhotoAblum_Num"));
			holder.venuephoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBiger(0, urls);
				}
			});
		} catch (JSONException e) {
			// A missing key or an empty Photos array ends binding at that step; the error is only
			// printed and the row is returned as filled so far.
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView venuephoto;
		private TextView photoname;
		private TextView photonum;

	}

	/**
	 * Opens ImagePagerActivity with "image_urls" holding the JSON text and "image_index" holding
	 * the index of the photo to show first within that album.
	 */
	private void imageBiger(int position, String str) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", str);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
