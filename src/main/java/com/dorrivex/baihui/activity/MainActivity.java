/*
 * Hosts a four-tab screen: a RadioGroup picks the page of a NoScrollViewPager backed by
 * FragmentAdapter, and each check also rewrites the title bar, its click handler and the image
 * menu. On start it tries a silent login with the cached phone and password when the cached
 * "checked" flag is true, posting MD5-signed JSON and storing a successful result in MyFragment's
 * static userInfo. A location result from SearchActivity is cached as the title and copied into
 * TakeoutFragment's static coordinates. Pop-up windows held statically by TakeoutFragment and
 * BookFragment are dismissed on every tab switch and on back.
 */
package com.dorrivex.baihui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.jpush.android.api.JPushInterface;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.book.BookFragment;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.SearchActivity;
import com.dorrivex.baihui.activity.takeout.TakeoutFragment;
import com.dorrivex.baihui.activity.takeout.ZoomActivity;
import com.dorrivex.baihui.adapter.FragmentAdapter;
import com.dorrivex.baihui.base.BaseApplication;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.UserInfo;
import com.dorrivex.baihui.factory.FragmentFactory;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.NoScrollViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TitleBaseActivity implements OnCheckedChangeListener,OnPageChangeListener, OnClickListener {


	/**
	 * 底部标签切换
	 */
	@ViewInject(R.id.rg_group)
	private RadioGroup mRadioGroup;

	/**
	 * 内容区域
	 */
	@ViewInject(R.id.vp_content)
	private NoScrollViewPager mViewPager;
	
	/**
	 * 当前ViewPager位置
	 */
	private int currentPager;

	private boolean mIsEngineInitSuccess = false;

	@Override
	public void initialize() {
		super.initialize();
		hideBackButton();
		hideImageMenu();
		hideTextMenu();

		// 绑定监听器
		mViewPager.setOnPageChangeListener(this);
		// Listeners are bound before the adapter and the default check, so checking rb_takeout
		// goes through onCheckedChanged and sets the takeout title and menu; the adapter gets one
		// page per RadioGroup child.
		mRadioGroup.setOnCheckedChangeListener(this);

		// 设置Adapter
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mRadioGroup.getChildCount()));

		// 默认选择外卖
		mRadioGroup.check(R.id.rb_takeout);
		
		// Auto-login runs only when this flag is true; an empty cached phone or password is caught
		// inside UserLogin and only logged.
		boolean checked=CacheUtils.getBoolean("checked", false);
		
		String phone=CacheUtils.getString("phone", "");
		
		String password=CacheUtils.getString("password", "");
		if(checked){
			UserLogin(phone,password);
		}
		
	}
	
	/**
	 * 检测是否自动登录
	 */
	private void UserLogin(String phone,String password){
		// Each guard logs and sends no request, and an empty phone is reported before an empty
		// password is checked.
		if(TextUtils.isEmpty(phone)){
			LogUtils.d("账号为空");
		}else if(TextUtils.isEmpty(password)){
			LogUtils.d("密码为空");
		}else{
	     	JSONObject json = new JSONObject();
				// A JSONException is only printed, and the request still goes out with whatever
				// fields were put.
				try {
					json.put("phone", phone);
					json.put("password", password);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data = json.toString();
				// The signature is computed over the exact string sent as data, so the JSON must
				// not be serialized again between these steps.
				String sign = MD5Util.ToMD5(data);
				LogUtils.d(sign);
				RequestMap params = new RequestMap();
				params.put("data", data);
				params.put("sign", sign);
				
				HttpHelper.post(Constant.USER_LOGIN, params, new BaseCallBack(
						getActivity()) {

					@Override
					public void onSuccess(JSONObject json) {
						
						// A null parse result or any status other than 1 is logged as failure and
						// leaves MyFragment.userInfo unchanged.
						UserInfo userInfo=JsonUtils.getUserInfo(json.toString());
						if(userInfo!=null){
								if(userInfo.status==1){
									  LogUtils.d("登录成功");
									  MyFragment.userInfo=userInfo;
		
									}else{
										LogUtils.d("登录失败");
									}
								}
							else{
								 LogUtils.d("登录失败");
							   }
						

					}

				});
		}
	}
	
  
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to JPush, paired with the onPause call below.
		JPushInterface.onResume(this);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);	
	}
	
	/**
	 * Returns the tab index last set in onCheckedChanged: 0 takeout, 1 book, 2 orders, 3 my.
	 */
	public int getCurrentPager() {
		return currentPager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 点击回调
		FragmentFactory.getFragment(3).onActivityResult(requestCode,resultCode,data);
		if(resultCode==SearchActivity.LOCATION_BACK_RESULT){
			// The title is cached under "title" so the takeout tab shows it again when reselected;
			// the coordinates are set before fragment 0 is notified.
			CacheUtils.putString("title", data.getStringExtra("title"));
			setTitle(data.getStringExtra("title"));
			TakeoutFragment.latitude2=data.getStringExtra("latitude");
			TakeoutFragment.longitude2=data.getStringExtra("longitude");
			FragmentFactory.getFragment(0).onActivityResult(requestCode,resultCode,data);
		}
	}
	@Override
	protected int getContentView() {
		return R.layout.act_main;
	}

	/**
	 * Every case sets currentPager, moves the pager, resets the title bar and calls clossWindow;
	 * only takeout keeps a clickable title, and only book and my call updateData.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换Pager, 从ViewPager切换Fragment
		switch (checkedId) {
		case R.id.rb_takeout: // 外卖
			currentPager = 0;
			mViewPager.setCurrentItem(0);
			// Shows the cached location title, or the locating placeholder before any location has
			// been chosen.
			setTitle(CacheUtils.getString("title", "正在定位...."));
			setTitleImage(R.drawable.icon_distance_while, R.drawable.icon_distance_while_more);
			getTitleView().setOnClickListener(this);
			// 设置切换的view
			showImageMenu(R.drawable.zoom_in, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ZoomActivity.class);
					startActivity(intent);
				}
			});
			clossWindow();
			break;
		case R.id.rb_book: // 订座
			currentPager = 1;
			setTitle("订座");
			mViewPager.setCurrentItem(1);
			// Zero resources clear the title images set by the takeout tab, and the null listener
			// stops the title from opening the search.
			setTitleImage(0, 0);
			getTitleView().setOnClickListener(null);
			FragmentFactory.getFragment(1).updateData();
			showImageMenu(R.drawable.zoom_in, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ZoomActivity.class);
					startActivity(intent);
				}
			});
			clossWindow();
			break;
		case R.id.rb_indent: // 订单
			currentPager = 2;
			setTitle("订单");
			mViewPager.setCurrentItem(2);
			setTitleImage(0, 0);
			getTitleView().setOnClickListener(null);
			hideImageMenu();
			clossWindow();
			break;
		case R.id.rb_my: // 我的
			currentPager = 3;
			mViewPager.setCurrentItem(3);
			setTitleImage(0, 0);
			getTitleView().setOnClickListener(null);
			setTitle("");
			FragmentFactory.getFragment(3).updateData(); 
			// 隐藏切换view
			hideImageMenu();
			clossWindow();
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.text_titlebar_title: // 标题条
			intent.setClass(getActivity(), SearchActivity.class);
			break;
		}
		// Request code 0 is passed on, and onActivityResult tells results apart by resultCode
		// only.
		startActivityForResult(intent,0);
	}
	
	/**
	 * Back skips the default finish: it closes pop-ups, then asks BaseApplication to close the
	 * app.
	 */
	@Override
	public void onBackPressed() {
		// 窗口消失
		clossWindow();
		((BaseApplication) UIUtils.getContext()).closeApplication();
	}
	/**
	 * 关闭弹出窗口
	 */
	public void clossWindow() {
		// 窗口消失   --------------------外卖
		if (TakeoutFragment.popupKindWindow != null) {
			// Only windows whose static reference is set are dismissed, and the references stay
			// set afterwards.
			TakeoutFragment.popupKindWindow.dismiss();
		}
		if (TakeoutFragment.popupSortWindow != null) {
			TakeoutFragment.popupSortWindow.dismiss();
		}
		if (TakeoutFragment.popupSelectWindow != null) {
			TakeoutFragment.popupSelectWindow.dismiss();
		}

		// 窗口消失  ----------------------订座
		if (BookFragment.popupKindWindow != null) {
			// The book tab's pop-ups are handled the same way, so one call clears both tabs'
			// windows whichever tab is showing.
			BookFragment.popupKindWindow.dismiss();
		}
		if (BookFragment.popupSortWindow != null) {
			BookFragment.popupSortWindow.dismiss();
		}
		if (BookFragment.popupSelectWindow != null) {
			BookFragment.popupSelectWindow.dismiss();
		}
	}
}
