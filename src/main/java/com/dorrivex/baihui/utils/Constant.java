/*
 * Holds the server endpoint URLs, grouped as user, payment and order, store, address and account.
 * Each is SERVICE_URL plus a path, and SERVICE_URL is HttpHelper.HOST with "/app" appended. All
 * values are therefore fixed from HOST's value when this class initialises. Most paths end in "/",
 * which callers rely on when forming requests to them.
 */
package com.dorrivex.baihui.utils;

import com.dorrivex.baihui.helper.HttpHelper;

/**
 * 接口地址
 */
public class Constant {

	/** 接口根地址 **/
	public static final String SERVICE_URL = HttpHelper.HOST + "/app";

	// 用户
	public static final String USER_LOGIN = SERVICE_URL + "/appuser/login/";// 登录
	public static final String USER_REGISTER = SERVICE_URL + "/appuser/register/";// 注册
	/**
	 * Unlike the neighbouring endpoints, this path has no trailing slash.
	 */
	public static final String GET_VERIFY = SERVICE_URL + "/common/getVerify";// 找回密码验证码
	public static final String GET_VERIFY2 = SERVICE_URL + "/common/getVerify2/";// 注册验证码
	public static final String FIND_BACK_PASSWORD = SERVICE_URL + "/appuser/findBackPassword/";// 找回密码
	public static final String UPDATE_PASSWORD = SERVICE_URL + "/appuser/updatePassword/";// 修改密码
	public static final String USERCOMPLAINT = SERVICE_URL + "/userinfo/userComplaint/";// 投诉、报错

	// 支付、订单
	public static final String FRONTCONSUMER = SERVICE_URL + "/AppPay/frontConsumer/";// 支付
	public static final String GETORDERINFO = SERVICE_URL + "/store/getOrderInfo/";// 订单详情
	public static final String GETORDERTOTAL = SERVICE_URL + "/store/getOrderTotal/";// 订单总价
	public static final String SAVEORDER = SERVICE_URL + "/store/saveOrder/";// 下单
	public static final String UPDATEORDER = SERVICE_URL + "/store/updateOrder/";// 修改订单

	// 商家
	public static final String PRODUCT_URL = SERVICE_URL + "/store/getProduct/";// 商品
	public static final String STORE_URL = SERVICE_URL + "/store/storeList/";// 商家列表
	public static final String STOREFILTER_URL = SERVICE_URL + "/store/getStoreFilter/";// 筛选
	public static final String STORESORT_URL = SERVICE_URL + "/store/getStoreSort/";// 排序
	public static final String STORECLASS_URL = SERVICE_URL + "/store/getStoreClass/";// 分类

	// 地址
	public static final String GET_ADDRESS = SERVICE_URL + "/userinfo/getAddress/";
	/**
	 * Save, update and delete sit beside GET_ADDRESS under the same /userinfo/ prefix.
	 */
	public static final String SAVE_ADDRESS = SERVICE_URL + "/userinfo/saveAddress/";
	public static final String UPDATE_ADDRESS = SERVICE_URL + "/userinfo/updateAddress/";
	public static final String DELETE_ADDRESS = SERVICE_URL + "/userinfo/deleteAddress/";

	// 账户
	public static final String USER_BALANCE = SERVICE_URL + "/userinfo/getBalance/";// 余额
	/**
	 * The getVoucher path is separate from getVoucherList, which VoucherListProtocol uses.
	 */
	public static final String MY_DVOUCHER = SERVICE_URL + "/userinfo/getVoucher/";// 代金券
}
