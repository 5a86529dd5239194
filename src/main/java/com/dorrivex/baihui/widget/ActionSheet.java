/*
 * Shows a dialog fixed to the bottom edge and built in code: a grey panel with one button per
 * option title, then a cancel button. Builder collects the titles, the outside-touch setting and
 * the listener, copies them onto a new fragment and shows it with the tag "actionSheet". Each
 * button's tag carries its option index, or null for cancel. A click records whether an option was
 * picked, reports it, then dismisses. onDismiss reports through isCancel, which starts true, so
 * any dismissal other than an option click counts as a cancel.
 */
package com.dorrivex.baihui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项菜单：一列按钮加一个取消按钮，背景变暗。
 * 点选项：onOtherButtonClick(sheet, 下标)，然后onDismiss(sheet, false)；取消、点外面、返回键：onDismiss(sheet, true)
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

	private String cancelButtonTitle;
	private String[] otherButtonTitles;
	private boolean cancelableOnTouchOutside;
	/**
	 * Receives both callbacks. It may be null, in which case both calls are skipped.
	 */
	private ActionSheetListener listener;
	/** 是否是取消关闭的 **/
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// 10dp converted to pixels: 20px at density 2.0. It pads the panel and spaces the cancel
		// button from the options.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		panel.setPadding(padding, padding, padding, padding);
		if (otherButtonTitles != null) {
			for (int i = 0; i < otherButtonTitles.length; i++) {
				panel.addView(createButton(context, otherButtonTitles[i], i));
			}
		}
		Button cancel = createButton(context, cancelButtonTitle, null);
		// createButton already set LinearLayout params, so this cast holds. The margin takes
		// effect when the button is added below.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel.getLayoutParams();
		params.topMargin = padding;
		panel.addView(cancel);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		// Touching outside dismisses only when the Builder enabled it; it is off by default.
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		Window window = dialog.getWindow();
		// A transparent window background shows only the grey panel. BOTTOM gravity with
		// MATCH_PARENT width pins it full-width to the bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/** index为null的是取消按钮 **/
	private Button createButton(Context context, String title, Integer index) {
		Button button = new Button(context);
		button.setText(title);
		// The tag is how onClick tells an option from cancel.
		button.setTag(index);
		button.setOnClickListener(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	@Override
	public void onClick(View v) {
		// isCancel is cleared before the listener runs, so the onDismiss triggered by dismiss()
		// below reports false.
		Integer index = (Integer) v.getTag();
		if (index != null) {
			isCancel = false;
			if (listener != null) {
				listener.onOtherButtonClick(this, index);
			}
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal path reaches this method: an option, cancel, an outside touch or back.
		// The flag set in onClick is what separates them.
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	/**
	 * Unset fields keep Java defaults: no titles, no outside-touch dismissal and no listener.
	 */
	public static class Builder {

		private FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		/**
		 * The order of titles fixes the index passed to onOtherButtonClick, starting at 0.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Settings are copied onto the new fragment when it is shown, so later Builder changes do
		 * not affect this sheet.
		 */
		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.cancelButtonTitle = cancelButtonTitle;
			actionSheet.otherButtonTitles = otherButtonTitles;
			actionSheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
			actionSheet.listener = listener;
			actionSheet.show(fragmentManager, "actionSheet");
			return actionSheet;
		}
	}

	public interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
