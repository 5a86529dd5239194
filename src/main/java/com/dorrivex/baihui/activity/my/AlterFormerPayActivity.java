/*
 * First step of changing the payment password. It collects the current password, without checking
 * it here, and forwards it to AlterNewPayActivity in the "password" extra. It then closes itself,
 * so going back from the next screen skips this step.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 修改支付密码：原密码（新密码页一起提交给服务器校验）
 */
public class AlterFormerPayActivity extends TitleBaseActivity {
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_next)
	private Button bt_next;

	@Override
	protected int getContentView() {
		return R.layout.act_my_money_former_pay;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改支付密码");
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				// Only the length is tested here, and the text is not trimmed, so any six
				// characters pass, spaces included.
				if (password.length() != 6) {
					Toast.makeText(UIUtils.getContext(), "必须6位数字密码", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(getActivity(), AlterNewPayActivity.class);
				intent.putExtra("password", password);
				startActivity(intent);
				finish();
			}
		});
	}
}
