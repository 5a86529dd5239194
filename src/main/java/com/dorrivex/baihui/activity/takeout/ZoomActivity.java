/*
 * A search screen for stores. Every change to the search field in the title bar posts the current
 * text with the saved coordinates, and the returned store list replaces the list view's adapter.
 * Tapping a row opens SynthesisActivity with that store's fields as extras, plus the whole
 * StoreInfo under "data". storeList is shared between the request callback and the click listener.
 * Clicks therefore read the list from the latest response that was accepted.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.StoreAdapter2;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面.
 * 
 */
public class ZoomActivity extends TitleBaseActivity {

	private StoreAdapter2 storeAdapter2;
	private HttpUtils httpUtils;
	private ListView lv_list;

	/**
	 * Set only in onSuccess and null until the first accepted response. Row positions in the click
	 * listener index into it.
	 */
	private List<StoreInfo> storeList;

	@Override
	protected int getContentView() {
		return R.layout.act_zoom;
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		// Shows the search bar in place of the normal title; rt_text is the field in that bar.
		rl_search_layout.setVisibility(View.VISIBLE);
		rl_titlebar_title.setVisibility(View.GONE);

		httpUtils = new HttpUtils();
		rt_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged and afterTextChanged both send a request for the same text, so one
				// keystroke normally produces two requests.
				LogUtils.d("onTextChanged:" + s.toString());
				updateData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d("afterTextChanged:" + s.toString());
				updateData(s.toString());
			}
		});

		// 初始化界面.
		lv_list = (ListView) findViewById(R.id.lv_list);
		
		// 监听是哪个选项被选.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						SynthesisActivity.class);
				// position matches storeList because the adapter was built directly from that
				// list.
				intent.putExtra("id", storeList.get(position).id);// 商家id.
				intent.putExtra("errand", storeList.get(position).errand);// 配送费.
				intent.putExtra("box_fee", storeList.get(position).box_fee);
				intent.putExtra("name", storeList.get(position).name);// 商家名称.
				intent.putExtra("price", storeList.get(position).price);// 起送费
				intent.putExtra("shopimage", storeList.get(position).shopimage);// 商家图片

				intent.putExtra("data", storeList.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据关键字搜索店铺
	 */
	public void updateData(final String key) {
		JSONObject json = new JSONObject();
		RequestParams params = null;
		try {
			json.put("longitude", TakeoutFragment.longitude2);
			json.put("latitude", TakeoutFragment.latitude2);
			// offset is 0 on every call, so each search asks for the same starting point.
			json.put("offset", 0);// 起始位.
			json.put("type", 1);// 搜索类型
			json.put("shopkey", key);// 搜索店铺.
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = json.toString();
		// sign is derived from this exact data string, so the two are built in this order and sent
		// together.
		String md5 = MD5Util.ToMD5(data);
		params = new RequestParams();
		params.addBodyParameter("data", data);
		params.addBodyParameter("sign", md5);

		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.STORE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 晚到的旧关键字结果不再盖住当前关键字的结果
						if (!key.equals(rt_text.getText().toString())) {
							return;
						}
						// storeList is replaced only here, so a stale result that was dropped
						// leaves both the list and the adapter untouched. Example: typing "ab"
						// sends "a" and then "ab"; if the "a" reply arrives while the field
						// already reads "ab", it is dropped.
						storeList = JsonUtils.getStoreInfoList(responseInfo.result
								.toString());// 解析json数据.

						// 设置适配器.
						storeAdapter2 = new StoreAdapter2(storeList);
						// A new adapter is created for each accepted response rather than
						// refilling the old one.
						lv_list.setAdapter(storeAdapter2);
						storeAdapter2.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});

	}

}
