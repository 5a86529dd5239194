/*
 * Application subclass that records itself in a static field on creation and initialises the
 * request manager, the map SDK and the push service there. It also keeps a list of activities that
 * callers add and remove, so closeApplication can finish them all.
 */
package com.dorrivex.baihui.base;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.android.http.RequestManager;
import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存全局上下文，管理打开的Activity
 */
public class BaseApplication extends Application {

	/** 登录用户id，不为空时随请求发送 **/
	public static String uid;

	/**
	 * Set in onCreate, so getApplication returns null until that has run.
	 */
	private static BaseApplication application;

	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		RequestManager.getInstance().init(this);
		SDKInitializer.initialize(this);
		JPushInterface.init(this);
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity，退出应用
	 */
	public void closeApplication() {
		// Iterates over a copy because finishing an activity may lead to removeActivity, which
		// would change the list during the loop.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			activity.finish();
		}
	}
}
