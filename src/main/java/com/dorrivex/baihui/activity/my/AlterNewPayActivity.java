/*
 * First step of the same password change: the user types a new value into six single-character
 * boxes. Once the boxes hold six characters in total, the value is joined and passed to
 * AlterAffirmNewPayActivity together with the incoming "password" extra. Focus moves between boxes
 * as in that screen. This screen finishes as soon as it hands off, so backing out of the
 * confirmation does not return here.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.Comm;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;

public class AlterNewPayActivity extends TitleBaseActivity {
	@ViewInject(R.id.et_number1)
	private EditText et_number1;
	@ViewInject(R.id.et_number2)
	private EditText et_number2;
	@ViewInject(R.id.et_number3)
	private EditText et_number3;
	@ViewInject(R.id.et_number4)
	private EditText et_number4;
	@ViewInject(R.id.et_number5)
	private EditText et_number5;
	@ViewInject(R.id.et_number6)
	private EditText et_number6;

	/**
	 * Old password handed in under "password"; it is only forwarded, never checked here.
	 */
	private String password;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_new_pay;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改支付密码");
		password=getIntent().getStringExtra("password");
		
		// Each of the first five watchers calls updateEditViewStatus with its own box and the next
		// one, chaining focus from box one through box six.
		et_number1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			updateEditViewStatus(et_number1,et_number2,s.length());
			}
		});
		et_number2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
		     updateEditViewStatus(et_number2,et_number3,s.length());
			}
		});
		et_number3.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				updateEditViewStatus(et_number3,et_number4,s.length());						
			}
		});
		et_number4.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				updateEditViewStatus(et_number4,et_number5,s.length());
			}
		});
		et_number5.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				updateEditViewStatus(et_number5,et_number6,s.length());
			}
		});
		et_number6.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// The intent is built on every edit of the sixth box, but it is only used once the
				// joined text reaches six characters.
				Intent intent = new Intent(getActivity(), AlterAffirmNewPayActivity.class);
				String password2=et_number1.getText().toString();
				password2+=et_number2.getText().toString();
				password2+=et_number3.getText().toString();
				password2+=et_number4.getText().toString();
				password2+=et_number5.getText().toString();
				password2+=et_number6.getText().toString();
				// Clearing the sixth box or leaving an earlier box empty keeps the total under
				// six, so nothing starts. For example, "12345" with an empty sixth box stops here.
				if (password2.length() < 6) return;
				// These keys must match what AlterAffirmNewPayActivity reads: "password" for the
				// old value and "password2" for the new one.
				intent.putExtra("password", password);
				intent.putExtra("password2", password2);
				startActivity(intent);
				// Finishing removes this step from the back stack.
				finish();
			}
		});
	}

	/**
	 * 修改输入框状态
	 */
	public void updateEditViewStatus(EditText et1, EditText et2, int length) {
		// Length 1 moves focus and the keyboard to et2; length 0 refocuses et1; other lengths do
		// nothing.
		LogUtils.d("长度:" + length);
		if (length == 1) {
			et2.setEnabled(true);
			et2.setFocusable(true);
			et2.setFocusableInTouchMode(true);
			et2.requestFocus();
			et2.requestFocusFromTouch();
			Comm.openKeybord(et2, UIUtils.getContext());
		} else if (length == 0) {
			et1.setEnabled(true);
			et1.setFocusable(true);
			et1.setFocusableInTouchMode(true);
			et1.requestFocus();
			et1.requestFocusFromTouch();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard for every box on a touch no view handled, then defers to the default
		// handling.
		Comm.closeKeybord(et_number1, UIUtils.getContext());
		Comm.closeKeybord(et_number2, UIUtils.getContext());
		Comm.closeKeybord(et_number3, UIUtils.getContext());
		Comm.closeKeybord(et_number4, UIUtils.getContext());
		Comm.closeKeybord(et_number5, UIUtils.getContext());
		Comm.closeKeybord(et_number6, UIUtils.getContext());
		return super.onTouchEvent(event);
	}
}
