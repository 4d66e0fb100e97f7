/*
 * Shows a two-page ViewPager kept in step with a two-button RadioGroup and offers a buy button
 * whose target depends on the page. Tapping a radio button moves the pager. When a page change
 * settles, onPageScrollStateChanged checks the matching radio button, sets mPackageType and
 * relabels the buy button. The buy button reads mPackageType to open BuyPackage for 0 or
 * YearCardActivity for 1.
 */
package com.example.tjgym.view.min;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tjgym.R;
import com.example.tjgym.view.find.mypackage.BuyPackage;
import com.example.tjgym.view.find.yearcard.YearCardActivity;
import com.example.tjgym.widget.MyFragmentAdapter;

public class MyPackage extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private RadioGroup rg;
	private RadioButton rbtn1;
	private RadioButton rbtn2;
	private Button mXuangouButton;
	private Intent intents;
	//页卡类型
	private int mPackageType;//0 为 套餐卡，1为年卡


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it sits on this
		// line ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_package);
		FragmentManager fm = getSupportFragmentManager();
		MyFragmentAdapter mfa = new MyFragmentAdapter(fm);
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(mfa);
		// Registering this activity is what lets onPageScrollStateChanged sync the radio buttons
		// and the buy button after swipes.
		vp.addOnPageChangeListener(this);
		// 初始化页面
		rg_content_bottom_one();
		rbtn1=(RadioButton) findViewById(R.id.radio_btn_one);
		rbtn2=(RadioButton) findViewById(R.id.radio_btn_two);
		mXuangouButton=(Button) findViewById(R.id.but_buy);
		intents=this.getIntent();
		if (intents.getStringExtra("TorW")!=null) {
		}
		//选购 
		findViewById(R.id.but_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any value other than 0 or 1 makes the click do nothing.
				if (mPackageType==0) {
					Intent intent=new Intent(MyPackage.this,BuyPackage.class);
					startActivity(intent);
				}else if (mPackageType==1) {
					Intent intent=new Intent(MyPackage.this,YearCardActivity.class);
					startActivity(intent);
				}
			}
		});
		//返回
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPackage.this.finish();
			}
		});
	}

	private void rg_content_bottom_one() {
		// 底部菜单点击切换监听
		rg= (RadioGroup) findViewById(R.id.vg);
		
		  rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId){
		                // Only the two known button ids move the pager; page indices 0 and 1 match
		                // the order of the two radio buttons.
		                switch (checkedId) {
		                    case R.id.radio_btn_one:
		                        vp.setCurrentItem(0);

		                        break;
		                    case R.id.radio_btn_two:
		                        vp.setCurrentItem(1);

		                        break;
		                }
		            }

		        });
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 2 is ViewPager's settling state; getCurrentItem already holds the page being
		// settled on, so the radio button and the label switch as the page snaps into place.
		if(state==2){
			switch (vp.getCurrentItem()) {
			case 0:
				rbtn1.setChecked(true);
				mPackageType=0;
				mXuangouButton.setText("选购套餐卡");
				break;
			case 1:
				mPackageType=1;
				rbtn2.setChecked(true);
				mXuangouButton.setText("选购年卡");
				break;
			}
		}
	}

}
