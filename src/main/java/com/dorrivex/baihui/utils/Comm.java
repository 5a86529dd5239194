/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager system service.
 */
package com.dorrivex.baihui.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class Comm {

	/** 打开软键盘 **/
	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as implicit rather than one the user forced.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 关闭软键盘 **/
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's window token, so the view must be attached to a window. Flags 0 adds
		// no extra conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
