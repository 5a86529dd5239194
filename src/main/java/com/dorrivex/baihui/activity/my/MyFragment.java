/*
 * Profile tab that shows either a logged-in header with phone number and head picture, or a login
 * prompt, and routes taps on its menu rows to other screens. The logged-in user lives in the
 * static userInfo, which other screens in this package read to get the user id. It is set from the
 * "userInfo" extra when a RESULT_OK result arrives. Whenever a user is known at initialize or
 * after login, the user id is registered as the JPush alias. onStart repeats the header switch so
 * the header matches the current userInfo each time the fragment starts.
 */
package com.dorrivex.baihui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.dao.UserInfo;
import com.dorrivex.baihui.helper.ImageLoaderHelper;
import com.dorrivex.baihui.utils.LogUtils;

import java.util.Set;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.rl_my_money)
	private RelativeLayout myMoney;
	@ViewInject(R.id.rl_my_shoucang)
	private RelativeLayout myShoucang;
	@ViewInject(R.id.rl_my_gengduo)
	private RelativeLayout myGengduo;
	@ViewInject(R.id.rl_my_jikediancanicon)
	private RelativeLayout myJikediancanicon;
	@ViewInject(R.id.rl_address_manage)
	private RelativeLayout addressManage;
	@ViewInject(R.id.rl_my_recommend)
	private RelativeLayout myRecommend;
	@ViewInject(R.id.rl_my_xiaoxi)
	private RelativeLayout myxiaoxi;
	/** 基础资料 **/
	@ViewInject(R.id.rl_base_data)
	private RelativeLayout baseData;
	@ViewInject(R.id.tv_user_name)
	private TextView userName;
	@ViewInject(R.id.iv_head_picture)
	private NetworkImageView headPicture;
	@ViewInject(R.id.iv_empty_picture)
	private ImageView ivEmptyPicture;
	@ViewInject(R.id.tv_login)
	private TextView tvLogin;

	/**
	 * Shared across screens for the life of the process; null means no one is logged in.
	 */
	public static UserInfo userInfo;

	@Override
	public int getContentView() {
		return R.layout.fra_my;
	}

	@Override
	public void updateData() {
	}

	/** 初始化View **/
	@Override
	protected void initialize() {
		super.initialize();
		// Only the logged-in branch runs here; the logged-out layout is set by onStart, which
		// follows.
		if (userInfo != null) {
			ivEmptyPicture.setVisibility(View.GONE);
			tvLogin.setVisibility(View.GONE);
			headPicture.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			userName.setText(userInfo.phone);
			headPicture.setImageUrl(userInfo.header_pic, ImageLoaderHelper.getInstance());
			//极光推送
			JPushInterface.setAlias(getActivity(), ""+userInfo.id,new TagAliasCallback(){
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					LogUtils.d(responseCode+"结果");
				}
			});


		}

		tvLogin.setOnClickListener(this);
		headPicture.setOnClickListener(this);
		userName.setOnClickListener(this);
		baseData.setOnClickListener(this);
		addressManage.setOnClickListener(this);
		myJikediancanicon.setOnClickListener(this);
		myMoney.setOnClickListener(this);
		myRecommend.setOnClickListener(this);
		myShoucang.setOnClickListener(this);
		myxiaoxi.setOnClickListener(this);
		myGengduo.setOnClickListener(this);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Both branches set all four header views, so the header is correct whether the user
		// logged in or out while another screen was on top.
		if(userInfo!=null) {
			ivEmptyPicture.setVisibility(View.GONE);
			tvLogin.setVisibility(View.GONE);
			headPicture.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			userName.setText(userInfo.phone);
			headPicture.setImageUrl(userInfo.header_pic, ImageLoaderHelper.getInstance());
		}else{
			ivEmptyPicture.setVisibility(View.VISIBLE);
			tvLogin.setVisibility(View.VISIBLE);
			headPicture.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any RESULT_OK result is read
		// as a login and must carry a serializable UserInfo under "userInfo".
		switch (resultCode) {
			case Activity.RESULT_OK:
				ivEmptyPicture.setVisibility(View.GONE);
				tvLogin.setVisibility(View.GONE);
				headPicture.setVisibility(View.VISIBLE);
				userName.setVisibility(View.VISIBLE);

				// Storing into the static field makes the new user visible to the other screens
				// and to the next onStart.
				userInfo = (UserInfo) data.getSerializableExtra("userInfo");
				userName.setText(userInfo.phone);

				headPicture.setImageUrl(userInfo.header_pic, ImageLoaderHelper.getInstance());

				JPushInterface.setAlias(getActivity(), ""+userInfo.id,new TagAliasCallback(){
					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						LogUtils.d(responseCode + "结果");
					}
				});
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// 跳转到具体页面
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_base_data:// 基础资料
			intent.setClass(getActivity(), DataActivity.class);
			break;
		case R.id.tv_login:
			intent.setClass(getActivity(), LoginActivity.class);
			int requestCode = 1;
			getActivity().startActivityForResult(intent, requestCode);//用activity的startActivityForResult跳转以获取返回数据
			return;

		// Tapping the head picture or the name does nothing; returning early skips startActivity.
		case R.id.iv_head_picture:
		case R.id.tv_user_name:
			return;
		case R.id.rl_address_manage:// 收货地址
			intent.setClass(getActivity(), AddressActivity.class);
			break;
		case R.id.rl_my_money:// 我的钱包
			intent.setClass(getActivity(), MoneyActivity.class);
			break;
		case R.id.rl_my_shoucang://收藏
			intent.setClass(getActivity(), CollectActivity.class);
			break;
		case R.id.rl_my_recommend://推荐
			intent.setClass(getActivity(), RecommendActivity.class);
			break;
		case R.id.rl_my_jikediancanicon://代金卷
			intent.setClass(getActivity(), JinJuanActivity.class);
			break;
		case R.id.rl_my_xiaoxi://消息
			intent.setClass(getActivity(), NewsActivity.class);
			break;
		case R.id.rl_my_gengduo://更多
			intent.setClass(getActivity(), MoreActivity.class);
			break;
		}
		// Each case that breaks has set a target class first; the login case has already returned
		// after starting its own activity.
		startActivity(intent);
	}
}
