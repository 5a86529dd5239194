/*
 * Second step of changing the payment password: the user re-enters the new value in six
 * single-character boxes, and the entry is compared with the value passed in. Each of the first
 * five boxes passes focus forward when it fills and keeps focus when it is emptied. The sixth
 * box's watcher joins all six boxes. Once six characters are present, it either sends the change
 * request with the old and new values or reports a mismatch. Every outcome closes the screen.
 */
package com.dorrivex.baihui.activity.my;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.AlterPayPassword;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.utils.Comm;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

/**
 * 修改确认支付密码
 * */
public class AlterAffirmNewPayActivity extends TitleBaseActivity {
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
	 * Old password, received under the intent extra "password" and sent as oldPassword.
	 */
	public String password;
	/**
	 * New password typed on the previous screen, received under "password2"; the entry here must
	 * equal it.
	 */
	public String password2;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_affirm_new_pay;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改支付密码");
		// Both extras are read once. If "password2" is absent it is null, and
		// password3.equals(null) is false, so the mismatch branch runs.
		password=getIntent().getStringExtra("password");
		password2=getIntent().getStringExtra("password2");
		
		// Boxes one to five share one pattern: after each edit, updateEditViewStatus receives this
		// box, the next box and the new length.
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
				// Joins the boxes in order; for example, "1","2","3","4","5","6" gives "123456".
				String password3=et_number1.getText().toString();
				password3+=et_number2.getText().toString();
				password3+=et_number3.getText().toString();
				password3+=et_number4.getText().toString();
				password3+=et_number5.getText().toString();
				password3+=et_number6.getText().toString();
				// This runs on every edit of the sixth box, including clearing it. Five filled
				// boxes and an empty sixth give "12345", length 5, so nothing is compared or sent
				// until all six hold text.
				if (password3.length() < 6) return;
				/*二次密码校正*/
				if(password3.equals(password2)){
					//修改数据
							AlterPayPassword alterPayPassword=new AlterPayPassword(getActivity());
							
							// The request body holds the user id from MyFragment.userInfo, the
							// confirmed new value and the old value from the intent. A
							// JSONException is only printed, and the request is still sent.
							try {
								alterPayPassword.put("id", MyFragment.userInfo.id);
								alterPayPassword.put("newPassword", password2);
								alterPayPassword.put("oldPassword", password);
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
							
							alterPayPassword.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
								@Override
								public void refreshUI(Integer result) {
										// The server result is an integer code: 1 means changed, 0
										// means the old password was rejected, and any other value
										// is reported as a busy system. Every branch closes the
										// screen, so no retry happens here.
										if(result==1){
											Toast.makeText(UIUtils.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
											finish();
										}else if(result==0){
											Toast.makeText(UIUtils.getContext(), "原始密码错误", Toast.LENGTH_SHORT).show();
											finish();
										}else{
											Toast.makeText(UIUtils.getContext(), "系统繁忙,修改失败", Toast.LENGTH_SHORT).show();
											finish();
										}
								}
							});
							// Starts the request; refreshUI above receives its integer result.
							alterPayPassword.httpLoad();
					
				}else{
					// On a mismatch the screen closes without sending anything.
					Toast.makeText(UIUtils.getContext(), "修改密码不一致", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
		});
	}
	/**
	 * 修改输入框状态
	 */
	public void updateEditViewStatus(EditText et1, EditText et2, int length) {
		// et1 is the box that changed and et2 the box after it. With length 1, et2 is enabled and
		// focused and the keyboard opens for it. With length 0, focus stays on et1 so it can be
		// refilled. Any other length, such as two pasted characters, changes nothing.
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
		// Runs for touches that no view consumed, hiding the keyboard for each of the six boxes
		// before the default handling.
		Comm.closeKeybord(et_number1, UIUtils.getContext());
		Comm.closeKeybord(et_number2, UIUtils.getContext());
		Comm.closeKeybord(et_number3, UIUtils.getContext());
		Comm.closeKeybord(et_number4, UIUtils.getContext());
		Comm.closeKeybord(et_number5, UIUtils.getContext());
		Comm.closeKeybord(et_number6, UIUtils.getContext());
		return super.onTouchEvent(event);
	}
	

}
