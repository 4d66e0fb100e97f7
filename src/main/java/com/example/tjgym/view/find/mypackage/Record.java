/*
 * Shows either the recharge history or the consumption history, chosen by the "record" string
 * extra of the starting intent. initView reads that extra and sets the title text. It then commits
 * a RechargeFragment or a ConsumptionFragment into R.id.mainfragment with replace and sets state
 * to 0 or 1 to match. onCreate also loads the user row for key "1" through UserDao and reads its
 * IMSDKUserId value. The chosen page stays fixed for the life of the activity, since no control
 * here switches it.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.fragment.ConsumptionFragment;
import com.example.tjgym.fragment.RechargeFragment;
import com.example.tjgym.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class Record extends Activity implements View.OnClickListener {

	private List<Map<String, Object>> Items1 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> Items2 = new ArrayList<Map<String, Object>>();
	private Map<String, Object> list;
	private Map<String, Object> list1;
	private Map<String, Object> list2;
	private Map<String, Object> service;

	private XListView recordlist;
	private TextView tv_title;

	// 充值界面
	private Button recharge;// 充值按钮
	private Button consumption;// 消费按钮
	private Fragment newFragment;// 当前显示的Fragment
	private Handler mHandler;
	private String UserId;

	private RechargeFragment rechargefragment;// 充值
	private ConsumptionFragment consumptionfragment;// 消费

	private int state;// 0为充值界面 1为消费界面
	private ImageView go_back;
	private String recordclass;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initView();

		// Runs after initView, so the fragment transaction is already committed before the user
		// lookup.
		UserDao service = new UserDao(this);
		String[] bookId = { "1" };
		// vewUser is given the single key "1", and the returned map is read as a row whose
		// IMSDKUserId value is cast to String.
		Map<String, Object> item = service.vewUser(bookId);
		String str1 = (String) item.get("IMSDKUserId");
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
	}

	private void initView() {

		// Expected values are "recharge" or "consumption"; equals is called on this value below,
		// so the extra must be present.
		recordclass = getIntent().getStringExtra("record");

		tv_title = (TextView) findViewById(R.id.consumption);

		go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHandler = new Handler();

		// Any other value matches neither branch. The container then stays empty, newFragment
		// stays null and state keeps its default 0.
		if (recordclass.equals("recharge")) {
			tv_title.setText("充值记录");
			// 初始化第一次显示的fragment
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			rechargefragment = new RechargeFragment();
			newFragment = rechargefragment;
			transaction.replace(R.id.mainfragment, rechargefragment);
			transaction.commit();
			state = 0;
		} else if (recordclass.equals("consumption")) {
			tv_title.setText("消费记录");
			// 初始化第一次显示的fragment
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			consumptionfragment = new ConsumptionFragment();
			newFragment = consumptionfragment;
			transaction.replace(R.id.mainfragment, consumptionfragment);
			transaction.commit();
			state = 1;
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Uses the same switching rule as PreCode.addOrShowFragment: it hides the page in newFragment
	 * and then adds or shows the target, and a call with the page already shown returns without
	 * committing.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		if (newFragment == fragment)
			return;
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			transaction.hide(newFragment).add(R.id.mainfragment, fragment)
					.commit();
		} else {
			transaction.hide(newFragment).show(fragment).commit();
		}
		newFragment = fragment;
	}

}
