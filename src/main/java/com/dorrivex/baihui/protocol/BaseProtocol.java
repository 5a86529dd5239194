/*
 * Shared request pipeline for the endpoint classes. A caller creates a subclass with an activity,
 * adds fields with put, registers a NetWorkListener, then calls load or httpLoad. Both methods
 * serialize the stored JSON, sign it with its MD5 digest, and POST it to the subclass's getKey URL
 * as the form fields "data" and "sign". On success the subclass's parseFromJson turns the reply
 * text into Data, which is stored and handed to refreshUI. The JSON body is kept across calls, so
 * repeated loads send the earlier fields again.
 */
package com.dorrivex.baihui.protocol;

import com.android.http.RequestMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol<Data> {

	public static final String SERVICE_URL = Constant.SERVICE_URL;
	
	private BaseActivity activity;
	private Data data;
	private NetWorkListener listener;
	/**
	 * Request body built up by put and never cleared. A key put twice keeps only its last value,
	 * and a reused instance sends its old keys again.
	 */
	private JSONObject json;
	/**
	 * One HttpUtils per instance, used only by httpLoad.
	 */
	private HttpUtils httpUtils;

	public BaseProtocol(BaseActivity activity) {
		this.activity = activity;
		this.json = new JSONObject();
		httpUtils = new HttpUtils();
	}

	/**
	 * The int and long overloads keep numbers numeric in the JSON. Under org.json, putting a null
	 * Object removes the key.
	 */
	public void put(String name, Object obj) throws JSONException {
		json.put(name, obj);
	}

	public void put(String name, int obj) throws JSONException {
		json.put(name, obj);
	}

	public void put(String name, long obj) throws JSONException {
		json.put(name, obj);
	}

	public void put(String name, String obj) throws JSONException {
		json.put(name, obj);
	}

	public void load() {
		// Serialized once and used for both the signature and the "data" field, so the hash covers
		// exactly the text that is sent.
		String parameter = this.json.toString();
		LogUtils.d("发送"+json.toString());
		
		//连接服务器，传输请求数据
		String sign = MD5Util.ToMD5(parameter);
		RequestMap map = new RequestMap();
		map.put("data", parameter);
		map.put("sign", sign);
		
		HttpHelper.post(getKey(), map, new BaseCallBack(activity) {
			
			@Override
			public void onSuccess(JSONObject result) {
				LogUtils.d(result.toString());
				// The reply arrives already parsed as a JSONObject. It is turned back into text
				// because parseFromJson takes a String, so each subclass parses it again.
				BaseProtocol.this.data = parseFromJson(result.toString());
				BaseProtocol.this.refreshUI(BaseProtocol.this.data);
			}
		});
		
	}
	
	/**
	 * xutils加载方式
	 */
	public void httpLoad() {
		String parameter = this.json.toString();		
		//连接服务器，传输请求数据
		String sign = MD5Util.ToMD5(parameter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", parameter);
		params.addBodyParameter("sign", sign);
		
		
		
		httpUtils.configCurrentHttpCacheExpiry(0);//关闭xutils的缓存
		httpUtils.send(HttpRequest.HttpMethod.POST, getKey(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.e(responseInfo.result.toString());
				// Passes the raw reply string straight to parseFromJson, with no JSONObject step
				// as in load.
				BaseProtocol.this.data = parseFromJson(responseInfo.result.toString());
				BaseProtocol.this.refreshUI(BaseProtocol.this.data);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
		});
	}

	/**
	 * 回调接口，refreshUI()方法会在load()或httpLoad()中访问网络成功调用parseFromJson()返回数据后调用
	 * 刷新界面
	 */
	protected void refreshUI(Data data) {
		// With no listener set, the parsed result is still stored in the data field, but no one is
		// notified.
		if (listener != null)
			listener.refreshUI(data);
	}
	
	
	public void setOnNetWorkListener(NetWorkListener listener) {
		this.listener = listener;
	}	
	
	public interface NetWorkListener<Data> {
		void refreshUI(Data data);
	}
	
	/**
	 * @return 返回反馈数据
	 */
	protected abstract Data parseFromJson(String json);

	// return 请求地址
	protected abstract String getKey();

	
}
