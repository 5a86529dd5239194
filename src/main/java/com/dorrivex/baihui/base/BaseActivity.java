/*
 * Base activity that adds itself to the application's activity list when created and removes
 * itself when destroyed. During creation it builds the screen in two steps: initContentView, then
 * initialize. A static field records the activity that is currently resumed; it is set in onResume
 * and cleared in onPause. Preferences are opened on first use and cached.
 */
package com.dorrivex.baihui.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lidroid.xutils.ViewUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Shared by all instances. It holds the activity between onResume and onPause, and is null
	 * otherwise.
	 */
	private static Activity mForegroundActivity;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) UIUtils.getContext()).addActivity(this);
		// The content must be set before initialize runs, so that ViewUtils.inject finds the views
		// of the inflated layout.
		initContentView();

		initialize();

	}

	protected void initContentView() {

		// The theme is applied before setContentView so that it affects the inflated views.
		// Subclasses override this method to change the theme or the layout.
		setTheme(R.style.theme_NoTitleBar);
		setContentView(getContentView());

	}

	protected abstract int getContentView();

	protected void initialize() {
		ViewUtils.inject(this);
	}

	public SharedPreferences savePreferences(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
		return preferences;
	}

	public SharedPreferences savePreferences(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
		return preferences;
	}

	/**
	 * The preferences are opened once and cached. Both save methods call this getter first, so the
	 * field they return is never null.
	 */
	public SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = getSharedPreferences("brearly.xml", Activity.MODE_PRIVATE);
		}
		return preferences;
	}

	public BaseActivity getActivity() {
		return this;
	}

	public boolean checkLogin() {
		// The user counts as logged in when BaseApplication.uid is neither null nor empty.
		return !TextUtils.isEmpty(BaseApplication.uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) UIUtils.getContext()).removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mForegroundActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mForegroundActivity = null;
	}

	public static Activity getForegroundActivity() {
		return mForegroundActivity;
	}

}
