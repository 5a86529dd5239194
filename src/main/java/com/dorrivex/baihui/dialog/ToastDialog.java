/*
 * Shows error messages as short toasts on the given activity. The two resource-id overloads
 * resolve the string, with optional format arguments, and pass it to the String version.
 */
package com.dorrivex.baihui.dialog;

import android.widget.Toast;

import com.dorrivex.baihui.base.BaseActivity;

/**
 * 错误提示
 */
public class ToastDialog {

	public static void showError(BaseActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void showError(BaseActivity activity, int messageResId) {
		showError(activity, activity.getString(messageResId));
	}

	public static void showError(BaseActivity activity, int messageResId, Object... formatArgs) {
		showError(activity, activity.getString(messageResId, formatArgs));
	}
}
