/*
 * Shows a titled message box that can hide its cancel button, show a text field, and mask that
 * field as a password. Every static show, showPrompt and showEdit overload funnels into the
 * nine-argument show, which copies its arguments into fields of a new instance and commits it.
 * onActivityCreated then reads those fields to configure the views. The listener receives the
 * dialog itself and the button that was pressed, so it can call getEditContent before the dialog
 * is dismissed.
 */
package com.dorrivex.baihui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;

public class PromptDialog extends DialogFragment {

	private int titleResId;
	private String message;
	private OnClickListener listener;
	private TextView text_message;
	private TextView text_title;
	private String defaultValue;
	private String hintValue;
	private EditText edit_context;
	private boolean isPrompt;
	private boolean isEdit;
	private boolean isPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_prompt_dialog, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = getView();
		
		text_title = (TextView) view.findViewById(R.id.text_title);
		// titleResId is a string resource id, which the int overload of setText resolves.
		text_title.setText(titleResId);
		
		text_message = (TextView) view.findViewById(R.id.text_message);
		// A null or empty message hides the message line entirely instead of leaving a blank gap.
		text_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		text_message.setText(message);
		
		edit_context = (EditText) view.findViewById(R.id.edit_context);
		if (isPassword) {
			edit_context.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		edit_context.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		edit_context.setText(defaultValue);
		// Places the cursor after any default text. A null default leaves the field empty with the
		// cursor at 0.
		edit_context.setSelection(defaultValue == null ? 0 : defaultValue.length());
		edit_context.setHint(hintValue);
		
		// Prompt mode hides the whole cancel area, leaving only the OK button.
		view.findViewById(R.id.layout_cancel).setVisibility(isPrompt ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Cancel reports BUTTON_NEGATIVE to the listener, if one is set, and then
					// closes the dialog.
					listener.onClick(PromptDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
				PromptDialog.this.dismiss();
			}
		});
		
		view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the text field is shown and left empty, an error toast appears and the
				// dialog stays open. Otherwise BUTTON_POSITIVE is reported before dismiss, so
				// getEditContent still works inside the callback.
				if (isEdit && TextUtils.isEmpty(getEditContent())) {
					ToastDialog.showError((BaseActivity) getActivity(), R.string.toast_content_space);
				} else {
					if (listener != null) {
						listener.onClick(PromptDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
					PromptDialog.this.dismiss();
				}
			}
		});
	}

	public interface OnClickListener {
		public void onClick(PromptDialog dialog, int which);
	}

	/**
	 * The plain variants show the cancel button and no text field. The resource-id variants
	 * resolve the message through the activity first.
	 */
	public static void show(BaseActivity activity, int titleResId, int messageResId, OnClickListener listener) {
		show(activity, titleResId, activity.getString(messageResId), false, false, null, null, false, listener);
	}

	public static void show(BaseActivity activity, int titleResId, String message, OnClickListener listener) {
		show(activity, titleResId, message, false, false, null, null, false, listener);
	}
	
	/**
	 * The prompt variants pass prompt as true, so only the OK button is shown.
	 */
	public static void showPrompt(BaseActivity activity, int titleResId, int messageResId, OnClickListener listener) {
		show(activity, titleResId, activity.getString(messageResId), true, false, null, null, false, listener);
	}

	public static void showPrompt(BaseActivity activity, int titleResId, String message, OnClickListener listener) {
		show(activity, titleResId, message, true, false, null, null, false, listener);
	}

	/**
	 * The edit variants show the text field in prompt mode, with no cancel button. A null
	 * defaultValue and hintValue leave the field empty and without a hint.
	 */
	public static void showEdit(BaseActivity activity, int titleResId, boolean password, OnClickListener listener) {
		show(activity, titleResId, null, true, true, null, null, password, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, OnClickListener listener) {
		show(activity, titleResId, null, true, true, null, null, false, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String message, boolean password, OnClickListener listener) {
		show(activity, titleResId, message, true, true, null, null, password, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String message, OnClickListener listener) {
		show(activity, titleResId, message, true, true, null, null, false, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String defaultValue, String hintValue, OnClickListener listener) {
		show(activity, titleResId, null, true, true, defaultValue, hintValue, false, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String defaultValue, String hintValue, boolean password, OnClickListener listener) {
		show(activity, titleResId, null, true, true, defaultValue, hintValue, password, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String message, String defaultValue, String hintValue, boolean password, OnClickListener listener) {
		show(activity, titleResId, message, true, true, defaultValue, hintValue, password, listener);
	}

	public static void showEdit(BaseActivity activity, int titleResId, String message, String defaultValue, String hintValue, OnClickListener listener) {
		show(activity, titleResId, message, true, true, defaultValue, hintValue, false, listener);
	}

	/**
	 * Unlike the other edit variants, this one passes prompt as false, so the cancel button stays
	 * visible. The message and hint are loaded from string resources.
	 */
	public static void showEdit(BaseActivity activity, int titleReId, int messageResId, String defaultValue, int hintResId, boolean password, OnClickListener listener) {
		String message = activity.getString(messageResId);
		String hint= activity.getString(hintResId);
		show(activity, titleReId, message, false, true, defaultValue, hint, password, listener);
	}
	
	public static void show(BaseActivity activity, int titleResId, String message, boolean prompt,boolean edit, String defaultValue, String hintValue, boolean password, OnClickListener listener) {
		PromptDialog dialog = new PromptDialog();
		dialog.titleResId = titleResId;
		dialog.message = message;
		dialog.listener = listener;
		dialog.isPrompt = prompt;
		dialog.isEdit = edit;
		dialog.defaultValue = defaultValue;
		dialog.hintValue = hintValue;
		dialog.isPassword = password;

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		dialog.show(fragmentTransaction, null);
	}
	
	/**
	 * Reads the live text of the field. It works only after onActivityCreated has looked the field
	 * up, which is always true inside listener callbacks.
	 */
	public String getEditContent(){
		return edit_context.getText().toString();
	}
}
