/*
 * Shows the signed-in user's bank cards and opens the card-adding flow. initialize sends a
 * card-list request keyed by the user's id and phone. Its callback copies a class-level
 * pay-password flag into MyFragment.userInfo and fills the list with BankAdapter. onClick later
 * reads that flag to choose the next screen, so what it sees depends on whether the list response
 * has arrived. Each row's bank name, card type and icon come from a separate per-card request made
 * inside getView.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.BankCardTypeInfo;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.BankCardInfo;
import com.dorrivex.baihui.protocol.BankCardListProtocol;
import com.dorrivex.baihui.protocol.BankCardTypeProtocol;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.List;

import org.json.JSONException;

/**
 * 我的银行卡
 */
public class BankActivity extends TitleBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_add_bank)
	private ImageView          iv_add_bank;
	@ViewInject(R.id.blv_listview)
	private HabitListView blv_listview;
	@Override
	protected int getContentView() {
		return R.layout.act_my_money_bao_bank;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("我的银行卡");
		
		iv_add_bank.setOnClickListener(this);
		
		// Without a logged-in user no request is sent, the list stays empty, and the add button
		// only shows a toast.
		if (MyFragment.userInfo != null) {
			BankCardListProtocol bankCardListProtocol = new BankCardListProtocol(BankActivity.this);
			try {
				bankCardListProtocol.put("id", MyFragment.userInfo.id);
				bankCardListProtocol.put("phone", MyFragment.userInfo.phone);
				bankCardListProtocol.put("type", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bankCardListProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<BankCardInfo>>() {
				@Override
				public void refreshUI(List<BankCardInfo> data) {
					// The flag is read from a static on BankCardInfo rather than from one card,
					// and copied here so onClick can route by it.
					MyFragment.userInfo.paypassword = BankCardInfo.paypassword;
					blv_listview.setAdapter(new BankAdapter(data));
				}
			});
			bankCardListProtocol.load();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_add_bank:
				if (MyFragment.userInfo == null) {
					Toast.makeText(UIUtils.getContext(), "用户未登陆", Toast.LENGTH_SHORT).show();
				} else {
					// A flag of 1 leads to the card-number entry screen; any other value leads to
					// the pay-password setup screen.
					if (MyFragment.userInfo.paypassword == 1) {
						intent.setClass(getActivity(), NumberBankActivit.class);
					} else {
						intent.setClass(getActivity(), SettingPayActivity.class);
					}
					startActivity(intent);
					// Finishing removes this list from the back stack, so returning from the next
					// screen does not land here.
					finish();
				}
				break;
		}
	}
	public class BankAdapter extends BaseListAdapter<BankCardInfo> {
		
		public BankAdapter(List<BankCardInfo> data) {
			super(data);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ViewHelp viewHelp;
			
			if (convertView == null) {
				viewHelp = new ViewHelp();
				convertView = UIUtils.inflate(R.layout.my_money_bao_item1);
				
				viewHelp.tv_haoma = (TextView) convertView.findViewById(R.id.tv_haoma);
				viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHelp.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHelp.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(viewHelp);
			} else {
				viewHelp = (ViewHelp) convertView.getTag();
			}
			// Keeps all but the last four characters and appends four asterisks: 1234567890123456
			// shows as 123456789012****. A card shorter than four characters makes substring
			// throw.
			int length = data.get(position).card.length();
			String substring = data.get(position).card.substring(0, length - 4);
			substring = substring + "****";
			viewHelp.tv_haoma.setText(substring);
			
			
			// A type lookup is sent every time getView runs, including while scrolling, and its
			// callback writes into the ViewHelp captured for this call.
			BankCardTypeProtocol bankCardTypeProtocol = new BankCardTypeProtocol(BankActivity.this.getActivity());
			try {
				bankCardTypeProtocol.put("card",data.get(position).card);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bankCardTypeProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<BankCardTypeInfo>() {
				@Override
				public void refreshUI(BankCardTypeInfo bankCardTypeInfo) {
					if (bankCardTypeInfo!=null){
						viewHelp.tv_name.setText(bankCardTypeInfo.bankName);
						viewHelp.tv_type.setText(bankCardTypeInfo.cardType);
						// One exact bank name gets its own icon; every other name gets the same
						// fallback icon.
						if (bankCardTypeInfo.bankName.equals("招商银行")){
							viewHelp.iv_icon.setBackgroundResource(R.drawable.zhaoshangyinhang);
						}else{
							viewHelp.iv_icon.setBackgroundResource(R.drawable.nongyeyinhang);
						}
					}
				}
			});
			bankCardTypeProtocol.httpLoad();
			return convertView;
		}
	}
	class ViewHelp {
		public TextView tv_haoma ;
		public TextView tv_name ;
		public TextView tv_type;
		public ImageView iv_icon;
	}

}
