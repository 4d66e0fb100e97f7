/*
 * Settings screen that shows the stored user's avatar and nickname, sends each row tap to the
 * matching screen or action, clears caches, logs out and runs an app update. On create, a Volley
 * POST with action=checkNewestVersion stores the raw reply in versonJoson and parses verName and
 * verCode into m_newVerName and m_newVerCode. Tapping check-updates then compares m_newVerCode
 * with the installed version code, so the result depends on that earlier reply having arrived.
 * When the server version is newer, the APK is downloaded on a worker thread with m_progressDlg
 * showing progress. The worker then posts back through m_mainHandler, where the file's signature
 * is checked before it is handed to the package installer.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.util.DataCleanUtils;
import com.example.tjgym.view.find.liaotian.Common;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every row and button, and onClick dispatches on the view
 * id.
 */
public class SystemSet extends Activity implements OnClickListener {

	private FrameLayout modifypassword, accountbinding, clearcache, aboutwork,
			checkupdates,about_super;
	private CircularImage cover_user_photo;
	private TextView user_name, finish_btn;
	private ImageButton go_back;
	/**
	 * UserId comes from the local user record in onCreate and stays null when no user is stored,
	 * which makes account binding ask the user to log in. UserHeadImg and UserNickName are written
	 * by getUserInfo's response listener and read by handler.
	 */
	private String res, UserHeadImg, UserNickName, UserId, user_phone;
	private ToggleButton newstogg;
	private UserService service;
	private MsgService service2;

	/** 新版本号 **/
	long m_newVerCode;
	/** 新版本名称 **/
	String m_newVerName;
	// 服务器地址
	public static final String SERVER_ADDRESS = "http://gym-server.example/static/index.php";
	// 服务器更新apk地址
	public static final String UPDATESOFTADDRESS = "http://gym-server.example/static/apk/tjGym.apk";
	// 服务器根地址
	public static final String SERVER_IP = "http://gym-server.example/static/";
	/**
	 * Raw reply to the version POST, null until a non-null reply arrives; onPostExecute treats
	 * null as a failed request.
	 */
	String versonJoson;

	/**
	 * Created only when a stored user exists; any message it receives redraws the avatar and name
	 * from the current field values, and the message content is ignored.
	 */
	private Handler handler;
	/**
	 * Incremented on each check-update tap that passes the network check; the download loop
	 * declares its own local count, which shadows this field.
	 */
	private int count;

	StringBuilder Stringbuilder;

	/**
	 * Created in onCreate before initView, because the thread started there calls getUserInfo,
	 * which adds to this queue; initData and getJonString each replace it with a new queue.
	 */
	private RequestQueue myRequestQueue;
	private CheckNetworkInfoUtils checkUtils;
	/** 显示下载进度 **/
	ProgressDialog m_progressDlg;
	/** 主Handler,用来在新线程中更新ＵＩ **/
	Handler m_mainHandler;
	/** App的名字 **/
	String m_appNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set);
		UserService service = new UserDao(this);
		String uid = "1";
		String[] uidArray = { uid };
		// Looks up the locally stored user under key "1"; when no user is stored, the get below
		// yields null and UserId stays null.
		Map<String, Object> user_message = service.vewUser(uidArray);
		UserId = (String) user_message.get("UserID");
		myRequestQueue = Volley.newRequestQueue(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明狀態欄
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明導航欄
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this);
		/** 设置进度条风格，风格为长形，有刻度的 **/
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIcon(R.drawable.log_72); // 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
		/** 设置ProgressDialog 的进度条是否不明确 **/
		m_progressDlg.setIndeterminate(false);
		/** 设置ProgressDialog 不能通过返回键取消 **/
		m_progressDlg.setCancelable(false);
		/** 设置点击旁边 ProgressDialog 外面的区域也不会让 ProgressDialog 消失 **/
		m_progressDlg.setCanceledOnTouchOutside(false);
		// The two placeholders are filled with the current progress and the maximum, which
		// downFile sets in kilobytes.
		m_progressDlg.setProgressNumberFormat("%1d KB/%2d KB");
		// Name of the downloaded APK in the external storage root, shared by deletFile, downFile
		// and update.
		m_appNameStr = "51gym.apk";

		initView();

		
		initData();

	}

	/**
	 * Sends the version-check POST when the screen opens and parses the reply here, so
	 * m_newVerCode is already set by the time the user taps check-updates.
	 */
	private void initData() {

		final List<NameValuePair> vps = new ArrayList<NameValuePair>();
		vps.add(new BasicNameValuePair("action", "checkNewestVersion"));

		myRequestQueue = Volley.newRequestQueue(this);
		// 第一个请求参数：指定请求的方式，必须是Request.Method中的某个值
		// 第二个请求参数：请求的路径
		final StringRequest tokenRequest = new StringRequest(Method.POST,
				SERVER_ADDRESS, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.e("arg0hehe", arg0 + "");

						if (arg0 != null) {

							versonJoson = arg0;
							Log.e("www", "很气" + arg0);
							
							JSONArray data;
							try {
								data = new JSONArray(versonJoson);
								// Only the first array element counts, and only when its id is 1;
								// otherwise m_newVerName and m_newVerCode keep their defaults
								// (null and 0).
								if (data.length() > 0
										&& data.getJSONObject(0).getInt("id") == 1) {
									m_newVerName = data.getJSONObject(0)
											.getString("verName");
									m_newVerCode = data.getJSONObject(0)
											.getLong("verCode");
									
									Log.e("newVerName", m_newVerName);
									Log.e("m_newVerCode", "" + m_newVerCode);

								}

							} catch (JSONException e) {
								// A malformed reply still leaves versonJoson set while
								// m_newVerCode stays 0, so a later check reports the
								// latest-version dialog whenever the installed code is 0 or more.
								e.printStackTrace();
							}

						} else {
							Toast.makeText(SystemSet.this, "连接服务请求有误...", Toast.LENGTH_SHORT)
									.show();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					// Network errors leave versonJoson null, which the check-update task reports
					// as a connection error.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				})
		// post请求的参数传递
		{
			// 指定post请求方式参数的方法为getParams
			@Override
			protected Map<String, String> getParams()

			{
				// Volley form-encodes this map as the POST body; only the first pair in vps is
				// sent.
				Map<String, String> map = new HashMap<String, String>();
				map.put(vps.get(0).getName(), vps.get(0).getValue());

				return map;
			}

		};

		// 将某个请求加入请求队列
		myRequestQueue.add(tokenRequest);
	}

	/**
	 * Binds the views and registers this activity as their click listener. For a stored user it
	 * starts the profile fetch; otherwise it shows the not-logged-in state and makes the login row
	 * clickable.
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		service = new UserDao(this);
		String UserID = "1";
		String[] uidArray = { UserID };
		Map<String, Object> userUrl = service.vewUser(uidArray);

		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		user_name = (TextView) findViewById(R.id.user_name);
		modifypassword = (FrameLayout) findViewById(R.id.modifypassword);
		accountbinding = (FrameLayout) findViewById(R.id.accountbinding);
		clearcache = (FrameLayout) findViewById(R.id.clearcache);
		aboutwork = (FrameLayout) findViewById(R.id.aboutwork);
		checkupdates = (FrameLayout) findViewById(R.id.checkupdates);
		about_super = (FrameLayout) findViewById(R.id.about_super);
		finish_btn = (TextView) findViewById(R.id.finish_btn);
		go_back = (ImageButton) findViewById(R.id.go_back);

		modifypassword.setOnClickListener(this);
		accountbinding.setOnClickListener(this);
		clearcache.setOnClickListener(this);
		aboutwork.setOnClickListener(this);
		checkupdates.setOnClickListener(this);
		about_super.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
		go_back.setOnClickListener(this);

		// An empty map means no user is stored locally.
		if (!userUrl.isEmpty()) {
			user_phone = (String) userUrl.get("UserPhone");

			// getUserInfo's answer fills UserHeadImg and UserNickName, then has the UI updated.
			new Thread() {
				public void run() {
					super.run();
					getUserInfo();
				}
			}.start();

			handler = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					ImageLoader.getInstance().displayImage(UserHeadImg,
							cover_user_photo);
					user_name.setText(UserNickName);

				}
			};
		} else {
			// The login row gets a listener only on this branch, so the R.id.login case in onClick
			// is reachable only when no user is stored.
			String mynames="未登录";
			user_name.setText(mynames);
			cover_user_photo.setImageResource(R.drawable.default_face);
			LinearLayout login = (LinearLayout) findViewById(R.id.login);
			login.setOnClickListener(this);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.login:
			Intent intentlogin = new Intent(this, MainActivity.class);
			startActivity(intentlogin);
			break;
		case R.id.modifypassword:
			Intent intent = new Intent(this, BackPassword.class);
			intent.putExtra("BP", "SetP");
			startActivity(intent);
			break;
		case R.id.accountbinding:
			// UserId is null when onCreate found no stored user.
			if (UserId != null) {
				Intent intentaccount = new Intent(this, SetAccount.class);
				startActivity(intentaccount);
			} else {
				go_login();
			}

			break;
		case R.id.clearcache:
			com.example.tjgym.widget.AlertDialog dialog = new com.example.tjgym.widget.AlertDialog(
					this);
			dialog.builder()
					.setCancelable(false)
					.setMsg("是否清除缓存")
					.setPositiveButton("清除", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Fixed path of the image loader's cache; only files directly inside
							// it are removed.
							File f = new File("/mnt/sdcard/imageloader/cache");
							deleteFilesByDirectory(f);
							cleanExternalCache(getApplicationContext());
							DataCleanUtils
									.cleanInternalCache(getApplicationContext());
							DataCleanUtils.cleanFiles(getApplicationContext());
							// The success dialog is shown without checking the results of any of
							// the deletions above.
							com.example.tjgym.widget.AlertDialog Dialog = new com.example.tjgym.widget.AlertDialog(
									SystemSet.this);
							Dialog.builder()
									.setTitle("提示")
									.setMsg("清除成功")
									.setCancelable(false)
									.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.aboutwork:
			Intent Introduction1 = new Intent(this, Introduction.class);
			startActivity(Introduction1);
			break;
		case R.id.about_super:
			Intent intent1 = new Intent(this, ActivityAboutSupper.class);
			startActivity(intent1);
			break;
		case R.id.checkupdates:
			checkUtils = new CheckNetworkInfoUtils(this);
			// The version task is started only when a network connection is reported.
			if (checkUtils.checkNetworkInfo()) {
				count++;
				new checkNewestVersionAsyncTask().execute();
			} else {
				Toast.makeText(this, "请检查你的网络哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.finish_btn:
			// Logout deletes the local user and message records, then restarts MainActivity in a
			// fresh task; CLEAR_TASK drops every earlier activity so Back cannot return to this
			// logged-in screen.
			service = new UserDao(this);
			service2 = new MsgDao(this);
			service.delUser_1();
			service2.delMsg_1();
			Intent main = new Intent(this, MainActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(main);
			finish();
			break;
		}
	}

	private void cleanFiles() {
	}

	/**
	 * Deletes only the direct children of directory, and a subdirectory only if it is already
	 * empty, since File.delete fails on non-empty folders. A true result only means the directory
	 * existed, not that every delete succeeded.
	 */
	private boolean deleteFilesByDirectory(File directory) {
		boolean flag = false;
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * The external cache is cleared only while external storage is mounted.
	 */
	public void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.e("ExternalCache", context.getExternalCacheDir() + "");
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	// 获取用户信息，行为
	private void getUserInfo() {
		// The phone number is URL-encoded with Uri.encode before it is placed in the query string.
		String url = "http://gym-server.example/index.php?g=home&m=user&a=user&UserNum="
				+ Uri.encode(user_phone) + "&Type=" + "0";
		StringRequest request = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray data1 = new JSONArray(response);
							// The reply must be a JSON array; an empty array throws JSONException,
							// which is caught below, so the avatar and name are left unset and no
							// UI message is sent.
							JSONObject jobj = (JSONObject) data1.get(0);
							UserHeadImg = jobj.getString("UserHeadImg");
							UserNickName = jobj.getString("UserNickName");
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		myRequestQueue.add(request);

	}

	// 请求服务器发来的json数据
	public void getJonString(final List<NameValuePair> vps) {
		myRequestQueue = Volley.newRequestQueue(this);
		// 第一个请求参数：指定请求的方式，必须是Request.Method中的某个值
		// 第二个请求参数：请求的路径
		final StringRequest tokenRequest = new StringRequest(Method.POST,
				SERVER_ADDRESS, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.e("arg0hehe", arg0 + "");

						if (arg0 != null) {

							versonJoson = arg0;
							Log.e("www", "很气" + arg0);
						} else {
							Toast.makeText(SystemSet.this, "连接服务请求有误...", Toast.LENGTH_SHORT)
									.show();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				})
		// post请求的参数传递
		{
			// 指定post请求方式参数的方法为getParams
			@Override
			protected Map<String, String> getParams()

			{
				Map<String, String> map = new HashMap<String, String>();
				map.put(vps.get(0).getName(), vps.get(0).getValue());

				return map;
			}

		};

		// 将某个请求加入请求队列
		myRequestQueue.add(tokenRequest);

	}

	/**
	 * 解析已获取的版本json数据，读取新版本名称和版本号。
	 * 
	 * @return Boolean类型，true表示读取成功，false表示读取失败
	 */
	private Boolean postCheckNewestVersionCommand2Server() {

		try {
			if (versonJoson != null) {
				Log.e("msg", Stringbuilder.toString());
				JSONArray data = new JSONArray(versonJoson);
				if (data.length() > 0 && data.getJSONObject(0).getInt("id") == 1) {
					m_newVerName = data.getJSONObject(0).getString("verName");
					m_newVerCode = data.getJSONObject(0).getLong("verCode");
					Log.e("newVerName", m_newVerName);
					Log.e("m_newVerCode", "" + m_newVerCode);

					return true;
				}

			}

			return false;

		} catch (Exception e) {

			Log.e("msg", e.getMessage());
			m_newVerName = "";
			m_newVerCode = -1;
			return false;
		}

	}

	/**
	 * doInBackground only compares version codes; onPostExecute runs on the UI thread and chooses
	 * which dialog to show.
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.e("verson张三", versonJoson + "呵呵");
			// Example: reply verCode 12 and installed code 10 gives true, which opens the update
			// dialog; equal codes of 10 give false, which shows the latest-version dialog.
			int vercode = Common.getVerCode(getApplicationContext());
			// m_newVerCode is filled in by the response to the request sent from initData. Until
			// that response arrives it stays 0; onPostExecute then reports the failed request.
			return (m_newVerCode > vercode) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (versonJoson == null) {// 版本请求失败或尚无回应，不报“已是最新版本”
				Toast.makeText(SystemSet.this, "连接服务请求有误...", Toast.LENGTH_SHORT).show();
			} else if (result) {
				doNewVersionUpdate();
			} else {
				notNewVersionDlgShow();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/******************************* 新版本更新UI界面控制 start *******************************/
	private void doNewVersionUpdate() {
		int verCode = Common.getVerCode(getApplicationContext());
		String verName = Common.getVerName(getApplicationContext());
		String str = "当前版本：" + verName + " Code：" + verCode + "\n发现新版本："
				+ m_newVerName + " Code：" + m_newVerCode + "\n是否更新？";
		com.example.tjgym.widget.AlertDialog dialog = new com.example.tjgym.widget.AlertDialog(
				SystemSet.this);
		dialog.builder()
				.setTitle("软件更新")
				.setCancelable(false)
				.setMsg(str)
				.setPositiveButton("更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download starts when an earlier file with this name was removed or
						// does not exist.
						boolean flag = deletFile();
						// If an old file exists and cannot be deleted, deletFile returns false
						// while the file still exists, so the tap does nothing.
						if (flag || !new File(Environment.getExternalStorageDirectory(),
								m_appNameStr).exists()) {
							m_progressDlg.setTitle("正在下载");
							m_progressDlg.setMessage("请稍候...");
							downFile(UPDATESOFTADDRESS);
						}
					}
				}).setNegativeButton("暂不更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

	}

	/**
	 * Returns true only when a regular file with the APK name existed and was deleted; an absent
	 * file returns false.
	 */
	private boolean deletFile() {
		File file = new File(Environment.getExternalStorageDirectory(),
				m_appNameStr);
		boolean flag = false;
		if ((file.exists()) && (file.isFile())) {
			flag = file.delete();
		}
		return flag;

	}

	private void notNewVersionDlgShow() {
		int verCode = Common.getVerCode(this);
		String verName = Common.getVerName(this);
		String str = "当前版本：" + verName + " Code：" + verCode + "\n已是最新版本，无需更新！";
		com.example.tjgym.widget.AlertDialog dialog = new com.example.tjgym.widget.AlertDialog(
				SystemSet.this);
		dialog.builder().setTitle("软件更新").setMsg(str)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Shows the progress dialog on the calling thread, then streams the APK over HTTP on a new
	 * thread and writes it to external storage.
	 */
	private void downFile(final String url) {

		m_progressDlg.show();

		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);

				HttpResponse response;

				try {

					response = client.execute(get);

					HttpEntity entity = response.getEntity();

					// Content length is converted to kilobytes so it matches the progress unit.
					// Example: 2,560,000 bytes gives a maximum of 2500, and after 1,024,000 bytes
					// have been read the progress is 1000. An unknown length of -1 gives 0, and
					// the check below then skips every progress update.
					long length = entity.getContentLength() / 1024; // 把Byte 转成
																	// KB，与下面 每次
																	// 读取的信息
																	// byte大小相同

					m_progressDlg.setMax((int) length);// 设置进度最大值

					InputStream is = entity.getContent();

					FileOutputStream fileOutputStream = null;

					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								m_appNameStr);

						fileOutputStream = new FileOutputStream(file);

						// Reads in 1 KB chunks; count holds the total bytes so far and is divided
						// by 1024 for the progress value.
						byte[] buf = new byte[1024];

						int ch = -1;

						int count = 0;

						while ((ch = is.read(buf)) != -1) {

							fileOutputStream.write(buf, 0, ch);

							count += ch;

							if (length > 0) {

								m_progressDlg.setProgress(count / 1024);

							}

						}

					}

					fileOutputStream.flush();

					if (fileOutputStream != null) {

						fileOutputStream.close();

					}

					// Reached only after the file has been written and closed; the install step is
					// posted to the main thread.
					down();

				} catch (ClientProtocolException e) {

					e.printStackTrace();
					// Protocol and I/O failures both close the dialog and show a toast through
					// downFailed.
					downFailed();

				} catch (IOException e) {

					e.printStackTrace();
					downFailed();

				}

			}

		}.start();

	}

	private void downFailed() {
		// Posted to the main thread because the dialog and Toast are touched here while the caller
		// is the download thread.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				Toast.makeText(SystemSet.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void down() {

		m_mainHandler.post(new Runnable() {

			public void run() {

				m_progressDlg.cancel();

				update();

			}

		});

	}

	void update() {

		File apk = new File(Environment.getExternalStorageDirectory(),
				m_appNameStr);
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			Toast.makeText(this, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");

		startActivity(intent);

	}

	/**
	 * Rejects an archive that cannot be parsed, has no signatures or declares a different package
	 * name. Arrays.equals then requires the same number of signatures, in the same order, each
	 * equal to the installed app's.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/******************************* 新版本更新UI界面控制 end *******************************/
	public void go_login() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// 设置对话框的消息
		builder.setMessage("是否登录");
		// 添加"Yes"按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(SystemSet.this,
						MainActivity.class);
				startActivity(intent_login);
				finish();
			}
		});
		// 添加取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		// 创建对话框
		android.app.AlertDialog Captchabuilder = builder.create();
		// 显示对话框
		Captchabuilder.show();
	}
}
