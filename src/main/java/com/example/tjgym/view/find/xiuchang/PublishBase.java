/*
 * Shared publishing screen: it collects the text in the content field and any number of gallery
 * photos, then sends everything in one multipart POST. Subclasses set the title through titleId,
 * add form fields through putFields and react to acceptance through published. Picked photo paths
 * build up in photos, and their order decides the numbered file field names at publish time. The
 * user ID is read once in onCreate from the local user record and sent as UserId with every
 * request.
 */
package com.example.tjgym.view.find.xiuchang;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.MultiPartStack;
import com.example.tjgym.util.MultiPartStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布动态的共用页面：文字和照片，照片随发布请求一起上传（show&publish，multipart，
 * 文件字段 photo0、photo1…）。秀场、话题、首页话题和跳蚤市场的发布页各自补充字段。
 */
public abstract class PublishBase extends Activity implements OnClickListener {
	/**
	 * Request code for the gallery pick; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int PICK_PHOTO = 1;
	private static final String URL_PUBLISH = "http://gym-api.example/index.php?g=home&m=show&a=publish";

	/**
	 * Filled in onCreate from the local user record, so subclasses can rely on it only after
	 * super.onCreate has run.
	 */
	protected String UserID;
	private EditText content;
	private LinearLayout photo_list;
	/**
	 * Local file paths in pick order; the index of a path becomes the N in its photoN field name.
	 * The list is only ever appended to.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_dynamic);

		UserService service = new UserDao(this);
		// Looks up the user record keyed by "1" and takes its UserID entry; the cast expects that
		// entry to be a String.
		UserID = (String) service.vewUser(new String[] { "1" }).get("UserID");

		((TextView) findViewById(R.id.top_title)).setText(titleId());
		content = (EditText) findViewById(R.id.content);
		photo_list = (LinearLayout) findViewById(R.id.photo_list);
		findViewById(R.id.go_back).setOnClickListener(this);
		findViewById(R.id.publish).setOnClickListener(this);
		findViewById(R.id.add_photo).setOnClickListener(this);
	}

	/** 页面标题 */
	protected abstract int titleId();

	/** 子类加上自己的字段（视频名、话题、价格和联系人） */
	protected void putFields(Map<String, String> params) {
	}

	/** 当前话题（话题页选中的 MyApplication.ShouyeID） */
	protected String topic() {
		// Read when publish runs, so it gives whatever topic ID the application object holds at
		// the moment the user taps publish.
		return ((MyApplication) getApplication()).ShouyeID;
	}

	/** 发布成功后 */
	protected void published() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.add_photo:
			// Opens the system gallery; the chosen image comes back through onActivityResult with
			// request code PICK_PHOTO.
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.publish:
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, foreign request codes and results without a URI return early and leave
		// the photo list unchanged.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		String path = pathOf(data.getData());
		if (path == null)
			return;
		photos.add(path);
		ImageView photo = new ImageView(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height (one sixteenth of the pixels) for the small
		// preview; the upload still uses the full file at path.
		options.inSampleSize = 4;
		photo.setImageBitmap(BitmapFactory.decodeFile(path, options));
		int size = getResources().getDimensionPixelSize(R.dimen.publish_photo_size);
		// Inserting at childCount - 1 puts each new thumbnail just before the current last child,
		// which therefore stays last; with three children the new view lands at index 2.
		photo_list.addView(photo, photo_list.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
	}

	/** 相册返回的图片在本机上的路径 */
	private String pathOf(Uri uri) {
		// file URIs already carry the path; content URIs are resolved through the media store's
		// DATA column below.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor or an empty result yields null, which onActivityResult treats as a failed
		// pick.
		if (cursor == null)
			return null;
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	private void publish() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", UserID);
		params.put("Content", content.getText().toString());
		// Subclass fields are added after UserId and Content, so a subclass that puts either key
		// replaces the base value.
		putFields(params);
		final Map<String, File> files = new HashMap<String, File>();
		// With two picked photos the map holds photo0 for the first path and photo1 for the
		// second.
		for (int i = 0; i < photos.size(); i++)
			files.put("photo" + i, new File(photos.get(i)));

		// A new queue backed by MultiPartStack is created on every tap on publish.
		RequestQueue queue = Volley.newRequestQueue(this, new MultiPartStack());
		queue.add(new MultiPartStringRequest(Request.Method.POST, URL_PUBLISH, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Success requires a JSON array whose first object has Result equal to "5000";
					// any other value or malformed JSON falls through to the failure toast.
					if ("5000".equals(new JSONArray(response).getJSONObject(0).getString("Result"))) {
						Toast.makeText(PublishBase.this, R.string.publish_ok, Toast.LENGTH_SHORT).show();
						// published runs before finish, so a subclass resets its state only after
						// the server accepted the post.
						published();
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(PublishBase.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the activity stays open with its text and photos, so the user
				// can tap publish again.
				Toast.makeText(PublishBase.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}) {
			// The request reads its files and fields through these two overrides; both maps are
			// fully built before the request is queued.
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		});
	}
}
