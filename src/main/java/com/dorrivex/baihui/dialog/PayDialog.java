/*
 * Asks the user to confirm a payment of a given amount by entering a password. show stores the
 * amount and listener on a new instance and commits it through the fragment manager. onCreateView
 * looks up the widgets, and onActivityCreated fills in the amount and wires the close and confirm
 * buttons.
 */
package com.dorrivex.baihui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.utils.UIUtils;

public class PayDialog extends DialogFragment {

	TextView tv_money;
	EditText et_password;
	ImageView iv_x;
	TextView tv_queren;
	String money;
	OnClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = UIUtils.inflate(R.layout.view_pay_dialog);
		iv_x = (ImageView) view.findViewById(R.id.iv_x);
		et_password = (EditText) view.findViewById(R.id.et_password);
		tv_queren = (TextView) view.findViewById(R.id.tv_queren);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		// The amount string is shown as given, with the 元 suffix appended and no further
		// formatting.
		tv_money.setText(money+"元");
		iv_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with the X dismisses the dialog without calling the listener.
				dismiss();

			}

		});
		
		tv_queren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The entered password is handed to the listener as plain text. After confirm the
				// dialog closes whether or not a listener is set.
				if(listener!=null){
					String password = et_password.getText().toString();
					listener.onClick(v,password);
				
				}
				dismiss();
				
			}
		});

	}

	public static void show(BaseActivity activity, String money,
			OnClickListener listener) {

		PayDialog dialog = new PayDialog();
		dialog.money = money;
		dialog.listener = listener;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		dialog.show(fragmentTransaction, null);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public interface OnClickListener {
		public void onClick(View v, String item);
	}
}
