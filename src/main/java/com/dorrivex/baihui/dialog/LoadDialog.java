/*
 * Modal progress dialog fragment whose view is a bare ProgressBar. show creates it, makes it
 * non-cancelable, shows it under the tag "load" and returns it so the caller can dismiss it later.
 */
package com.dorrivex.baihui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorrivex.baihui.base.BaseActivity;

/**
 * 网络请求时的加载框，不可取消，由BaseCallBack关闭
 */
public class LoadDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ProgressBar(getActivity());
	}

	public static LoadDialog show(BaseActivity activity) {
		LoadDialog dialog = new LoadDialog();
		dialog.setCancelable(false);
		dialog.show(activity.getSupportFragmentManager().beginTransaction(), "load");
		return dialog;
	}
}
