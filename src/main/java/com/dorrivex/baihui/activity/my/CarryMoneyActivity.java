/*
 * Withdraws money from the wallet to one of the user's bank cards. initialize loads the card list,
 * and tapping a row records its index in currentPos and in the adapter so that row is highlighted.
 * The extract button checks that a card is chosen and an amount entered, and it rejects amounts
 * above 5000 with a prompt. Otherwise it opens a pay dialog. The entered password is checked by a
 * request, and only on success does ExtractActivity start with the card number, amount and
 * password, after which this screen closes.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.BankCardTypeInfo;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.BankCardInfo;
import com.dorrivex.baihui.dialog.PayDialog;
import com.dorrivex.baihui.dialog.PromptDialog;
import com.dorrivex.baihui.protocol.BankCardListProtocol;
import com.dorrivex.baihui.protocol.BankCardTypeProtocol;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.CheckPayPasswordProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.List;

import org.json.JSONException;

/**
 * 我的钱包--提现到银行卡
 */

public class CarryMoneyActivity extends TitleBaseActivity {
	@ViewInject(R.id.et_money)
	EditText        et_money;
	@ViewInject(R.id.bt_extract)
	Button          bt_extract;
	@ViewInject(R.id.hb_listview)
	private HabitListView hb_listview;
	
	@Override
	protected int getContentView() {
		return R.layout.act_my_carry_money;
	}
	
	/**
	 * Created in the list callback; null until the card list arrives.
	 */
	BankAdapter bankAdapter;
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("提现到银行卡");
		if (MyFragment.userInfo != null) {
			BankCardListProtocol  bankCardListProtocol = new BankCardListProtocol(this);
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
					// infos is the list the extract flow indexes with currentPos, so both must
					// refer to the same data the adapter shows.
					infos = data;
					bankAdapter = new BankAdapter(data);
					hb_listview.setAdapter(bankAdapter);
					hb_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The activity's currentPos drives the withdrawal; the adapter's copy
							// only drives the highlight.
							currentPos = position;
							bankAdapter.setCurrentPos(position);
							// Rebinds every visible row so the old selection loses its highlight,
							// which also resends each visible row's type lookup.
							bankAdapter.notifyDataSetChanged();
						}
					});
				}
			});
			bankCardListProtocol.load();
		}
		bt_extract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 is the initial value, meaning no row has been tapped yet.
				if (currentPos == -1) {
					Toast.makeText(UIUtils.getContext(), "选择银行卡", Toast.LENGTH_SHORT).show();
					return;
				}
				final String money = et_money.getText().toString();
				
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(UIUtils.getContext(), "提现输入为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Integer.valueOf accepts only whole numbers: 5000 goes on to the pay dialog, 5001
				// gets the limit prompt, and text such as 12.5 throws NumberFormatException.
				if (Integer.valueOf(money) > 5000) {
					PromptDialog.show(getActivity(), R.string.dialog_title, "你的提现金额已超过限额或不符合要求,请调整提现金额", true, false, "", "", false, new PromptDialog.OnClickListener() {
						@Override
						public void onClick(PromptDialog promptDialog, int button) {
							promptDialog.dismiss();
						}
					});
					return;
				} else {
					PayDialog.show(getActivity(), money, new PayDialog.OnClickListener() {
						@Override
						public void onClick(View v, final String pwd) {
							// The password is stored in a field so the nested success callback can
							// pass it to ExtractActivity.
							password = pwd;
							CheckPayPasswordProtocol checkPayPasswordProtocol = new CheckPayPasswordProtocol(getActivity());
							try {
								checkPayPasswordProtocol.put("id", MyFragment.userInfo.id);
								checkPayPasswordProtocol.put("phone", MyFragment.userInfo.phone);
								checkPayPasswordProtocol.put("paypassword", pwd);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							checkPayPasswordProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
								@Override
								public void refreshUI(Object o) {
									// Reached only when the password check succeeds; the card is
									// taken from infos at currentPos as it stands when the
									// response arrives.
									Intent intent = new Intent(getActivity(), ExtractActivity.class);
									intent.putExtra("card", infos.get(currentPos).card);
									intent.putExtra("value", money);
									intent.putExtra("paypassword", password);
									startActivity(intent);
									finish();
								}
							});
							checkPayPasswordProtocol.load();
						}
					});
				}
			}
		});
	}
	
	List<BankCardInfo> infos;
	String             password;
	int currentPos = -1;
	
	
	public class BankAdapter extends BaseListAdapter<BankCardInfo> {
		
		
		/**
		 * Index of the highlighted row, -1 for none; changed only through setCurrentPos.
		 */
		private int pos = -1;
		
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
				viewHelp.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
				convertView.setTag(viewHelp);
			} else {
				viewHelp = (ViewHelp) convertView.getTag();
			}
			// Both branches set a colour because recycled rows keep the background of whatever row
			// they showed before.
			if (pos == position) {
				viewHelp.ll_layout.setBackgroundColor(Color.parseColor("#888888"));
			} else {
				viewHelp.ll_layout.setBackgroundColor(Color.parseColor("#DCE2E2"));
				
			}
			// Shows all but the last four characters followed by ****, so 1234567890123456 becomes
			// 123456789012****. A card shorter than four characters makes substring throw.
			int length = data.get(position).card.length();
			String substring = data.get(position).card.substring(0, length - 4);
			substring = substring + "****";
			viewHelp.tv_haoma.setText(substring);
			
			
			// Each bind sends its own type lookup, which fills the name, type and icon once it
			// returns.
			BankCardTypeProtocol bankCardTypeProtocol = new BankCardTypeProtocol(CarryMoneyActivity.this.getActivity());
			try {
				bankCardTypeProtocol.put("card", data.get(position).card);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bankCardTypeProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<BankCardTypeInfo>() {
				@Override
				public void refreshUI(BankCardTypeInfo bankCardTypeInfo) {
					if (bankCardTypeInfo != null) {
						viewHelp.tv_name.setText(bankCardTypeInfo.bankName);
						viewHelp.tv_type.setText(bankCardTypeInfo.cardType);
						// One bank name has its own icon; all other names share a single fallback
						// icon.
						if (bankCardTypeInfo.bankName.equals("招商银行")) {
							viewHelp.iv_icon.setBackgroundResource(R.drawable.zhaoshangyinhang);
						} else {
							viewHelp.iv_icon.setBackgroundResource(R.drawable.nongyeyinhang);
						}
					}
				}
			});
			bankCardTypeProtocol.httpLoad();
			return convertView;
		}
		
		public void setCurrentPos(int currentPos) {
			this.pos = currentPos;
		}
	}
	
	class ViewHelp {
		public TextView   tv_haoma;
		public TextView   tv_name;
		public TextView   tv_type;
		public ImageView  iv_icon;
		public LinearLayout ll_layout;
	}
}
