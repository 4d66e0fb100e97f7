/*
 * Lists users with a name, avatar, coach badge and friend checkbox, and turns checkbox taps into
 * friend add or remove requests. When UserID is set, a tap flips IS_Friend in the row's map and
 * starts a thread that calls inAdd. inAdd sends a Volley GET and passes the first Result value of
 * the reply to handler_add. With no UserID the rows use another layout, and a tap asks the user to
 * log in instead.
 */
package com.example.tjgym.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFTAdapter extends BaseAdapter {
	private List<Map<String, Object>> listItems;
	private LayoutInflater listContainer;
	private Context mContext;
	/**
	 * Filled with one false per row at construction, so its size matches the list at that moment.
	 */
	private List<Boolean> mchecked = new ArrayList<Boolean>();
	private String UserID;
	private	Handler handler_add;
	/**
	 * Set in the click handler just before the request thread starts, and read by inAdd when it
	 * builds the query string.
	 */
	private	String UserImsdkId = "";

	public SFTAdapter(Context context, List<Map<String, Object>> data, String UserID) {
		mContext = context;
		listItems = data;
		this.UserID = UserID;
		listContainer = LayoutInflater.from(context);
		if (data !=null) {
			for (int i = 0; i < data.size(); i++) {
				mchecked.add(false);
			};
		};

	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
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
	public View getView(final int p,View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout depends only on UserID, which is fixed for each adapter, so recycled
			// views always match.
			if (UserID!= null) {
				convertView = listContainer.inflate(R.layout.item5, null);					
			} else{
				convertView = listContainer.inflate(R.layout.item6, null);
			}
			holder.add_friend = (CheckBox) convertView.findViewById(R.id.add_friend);
			holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		};
		
		// Visibility is set both ways because a recycled row may still carry the badge state of
		// another user.
		if (((String)listItems.get(p).get("UserCoach")).equals("1")) {
			holder.coach_photo.setVisibility(View.VISIBLE);
		} else {
			holder.coach_photo.setVisibility(View.GONE);
		};	
		holder.friend_name.setText((String)listItems.get(p).get("UserName"));
		
		final String IS_friend = (String)listItems.get(p).get("IS_Friend");
		System.out.println("---！！！！IS_friend="+IS_friend);
		// The checked state is reset from the map on every bind, so a recycled checkbox shows this
		// row's value and not the last one.
		if (IS_friend.equals("1")) {
			holder.add_friend.setChecked(true);
		}else {
			holder.add_friend.setChecked(false);
		}
		
		String url = (String)listItems.get(p).get("UserHeadImg");
        ImageLoader.getInstance().displayImage(url, holder.cover_user_photo);
        
		System.out.println("---UserImsdkId="+listItems.get(p).get("IMSDKUserId"));
		// A new listener is set on each bind and captures the final p, replacing any listener left
		// from the row this view showed before.
		holder.add_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserID != null) {
					UserImsdkId = (String) listItems.get(p).get("IMSDKUserId");
					System.out.println("---UserImsdkId="+UserImsdkId);
					boolean wasFriend = "1".equals(listItems.get(p).get("IS_Friend"));
					// The map is flipped before the request, so the next bind shows the new state
					// whatever the server answers.
					listItems.get(p).put("IS_Friend", wasFriend ? "0" : "1");
					// A row that was a friend sends Type "1", and one that was not sends Type "0".
					if (wasFriend) {
						System.out.println("---IS_friend=1");
						new Thread(){
							public void run() {
								String Type = "1";
								inAdd(Type);
								System.out.println("---del");
							};
						}.start();	
					}else {
						System.out.println("---IS_friend=2");
						new Thread() {
							public void run() {
								String Type = "0";
								inAdd(Type);
								System.out.println("---add");
							};
						}.start();
					};
					// Replaced on each tap; inAdd's response listener sends to whatever handler
					// this field holds when the reply arrives.
					handler_add= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.obj == "8000") {
								System.out.println("--what=" + msg.obj);
							} else {
								System.out.println("--what=" + msg.obj);
							}
						}
					};				
				} else {
					CheckBox cb = (CheckBox) v;
					go_login(cb, p);
				};
			}
		});
		return convertView;

	}
	
	/**
	 * Builds a new Volley queue per call and queues a GET carrying Type, UserID and UserImsdkId as
	 * query parameters. The reply must be a JSON array. When it has at least one element, the
	 * first object's Result string goes to handler_add with what set to 1. Malformed JSON only
	 * prints a stack trace, and network errors are only logged.
	 */
	private void inAdd(final String Type) {
		RequestQueue mRequestQueue;
		mRequestQueue = Volley.newRequestQueue(mContext);
		String strUrl = "http://app-server.example/index.php?g=home&m=user&a=nexus"+"&Type="+Type+"&UserId="+UserID+"&UserImsdkId="+UserImsdkId;
		System.out.println("--strUrl="+strUrl);
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {					
					@Override
					public void onResponse(String response) {
						try {
							
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								String Result;
								Result = ((JSONObject) arr.get(0)).getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
								handler_add.sendMessage(msg);								
							};
						} catch (JSONException e) {
							e.printStackTrace();
						};


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败" + "StringRequest");
					}
				});
		mRequestQueue.add(stringRequest);		
	}
	
	/**
	 * Shows a confirm dialog. The positive button starts MainActivity; the negative button only
	 * prints a line and leaves the data unchanged.
	 */
	private void go_login(final CheckBox cb, int p) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_login = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent_login);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("---取消;进来啦");
            }
        });
        AlertDialog Captchabuilder = builder.create();
        Captchabuilder.show();
	}

	public final class ViewHolder {
		public CheckBox add_friend;
		public CircularImage cover_user_photo;
		public TextView friend_name;		
		private ImageView coach_photo;

	}
};
