/*
 * Lets the user set the quantity, portion size and condiments for one CommodityInfo passed in the
 * launching intent, then returns the edited object as the activity result. initialize reads the
 * object and wires the views, and onCheckedChanged and onClick share the share, state and sum
 * fields. The state field chooses which unit price the plus and minus buttons add or subtract. The
 * grid adapter toggles each RelishInfo's select flag and calls refresh, which rebuilds the list
 * adapter from the selected entries. That list adapter edits the same RelishInfo objects, so
 * condiment numbers travel back inside the returned info.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ChooseMoneyActivity extends TitleBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	@ViewInject(R.id.rg_group)
	private RadioGroup rg_group;
	@ViewInject(R.id.ll_fenliang_layout)
	private LinearLayout ll_fenliang_layout;
	@ViewInject(R.id.iv_jian)
	private ImageView iv_jian;
	@ViewInject(R.id.iv_jia)
	private ImageView iv_jia;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;
	@ViewInject(R.id.gv_tiaoliao)
	private MyGridView gv_tiaoliao;
	@ViewInject(R.id.ll_jiajian_layout)
	private LinearLayout ll_jiajian_layout;
	@ViewInject(R.id.lv_jialiao)
	private NoSlideListView lv_jialiao;
	@ViewInject(R.id.bt_jiaru_gouwuche)
	private Button bt_jiaru_gouwuche;
	@ViewInject(R.id.tv_shangping_number)
	private TextView tv_shangping_number;
	@ViewInject(R.id.tv_qian)
	private TextView tv_qian;
	/**
	 * Running total, moved by one unit price on each plus or minus press, using the price that
	 * state picks.
	 */
	private double sum;
	/**
	 * 0, 1 and 2 pick the tiny, middle and much price; 3 marks an optional item, for which onClick
	 * changes only the count.
	 */
	private int state = 0;
	private CommodityInfo info;
	private TiaoLiaoListAdapter tiaoLiaoListAdapter;
	/**
	 * Portion code copied into info.share on add to cart: 1, 2 or 3 for the three sizes, left at 0
	 * for optional items so their price is kept as delivered.
	 */
	private int share = 0;

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_details;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// The caller must put a CommodityInfo under this key, because every later step
		// dereferences info.
		info = (CommodityInfo) getIntent().getSerializableExtra("commodityInfo");
		setTitle(info.goods_name);
		// Back also returns info with RESULT_OK, so count and condiment changes made here are kept
		// even without pressing add to cart.
		setBackButton(R.drawable.botton_back, new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("commodityInfo", info);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		if (!info.isOptional) {
			share = 1;
			tv_qian.setText("￥" + info.tiny_price);
			tv_number.setText(info.count + "");
			rg_group.setOnCheckedChangeListener(this);
			// When this changes the checked button, onCheckedChanged runs and resets info.count to
			// 0.
			rg_group.check(R.id.rb_xiaofen);
		} else {
			tv_qian.setText("￥" + info.price);
			tv_number.setText(info.count + "");
			ll_fenliang_layout.setVisibility(View.GONE);
			// Optional items hide the size choices, and state 3 matches no price branch in
			// onClick.
			state = 3;
		}
		iv_jia.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		tv_desc.setText(info.desc);
		// Grid of every condiment in info.relish; its getView calls refresh to fill lv_jialiao.
		gv_tiaoliao.setAdapter(new TiaoLiaoGridAdapter(info.relish));
		bt_jiaru_gouwuche.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Maps the chosen portion to its price, e.g. share 2 copies middle_price into
				// info.price; share 0 leaves price unchanged.
				info.share = share;
				if (info.share == 1) {
					info.price = info.tiny_price;
				} else if (info.share == 2) {
					info.price = info.middle_price;
				} else if (info.share == 3) {
					info.price = info.much_price;
				}
				Intent intent = new Intent();
				intent.putExtra("commodityInfo", info);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any size change restarts the quantity at zero, and sum restarts at one unit of the new
		// size.
		info.count = 0;
		switch (checkedId) {
		case R.id.rb_xiaofen:
			share = 1;
			sum = info.tiny_price;
			state = 0;
			tv_qian.setText("￥" + info.tiny_price);
			break;
		case R.id.rb_zhongfen:
			share = 2;
			sum = info.middle_price;
			state = 1;
			tv_qian.setText("￥" + info.middle_price);
			break;
		case R.id.rb_dafen:
			share = 3;
			sum = info.much_price;
			state = 2;
			tv_qian.setText("￥" + info.much_price);
			break;
		default:
			break;
		}
		tv_number.setText(info.count + "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jian:
			// Count never goes below zero, and a press at zero does nothing. Example: with state
			// 1, count 2 and middle_price 12, the count becomes 1 and sum drops by 12.
			if (info.count != 0) {
				info.count--;
				if (state == 0) {
					sum -= info.tiny_price;
				} else if (state == 1) {
					sum -= info.middle_price;
				} else if (state == 2) {
					sum -= info.much_price;
				}
				tv_number.setText(info.count + "");
			}
			break;
		case R.id.iv_jia:
			// No upper bound; with state 3 only the count changes.
			info.count++;
			if (state == 0) {
				sum += info.tiny_price;
			} else if (state == 1) {
				sum += info.middle_price;
			} else if (state == 2) {
				sum += info.much_price;
			}
			tv_number.setText(info.count + "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新调料选项
	 * @param list
	 */
	public void refresh(List<CommodityInfo.RelishInfo> list) {
		// Holds the same RelishInfo objects, not copies, so numbers edited in lv_jialiao land on
		// the entries in info.relish.
		List<CommodityInfo.RelishInfo> lists = new ArrayList<CommodityInfo.RelishInfo>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).select) {
				lists.add(list.get(i));
			}
		}
		// A fresh adapter on each call replaces the old one, so rows appear and disappear as boxes
		// are checked.
		tiaoLiaoListAdapter = new TiaoLiaoListAdapter(lists);
		lv_jialiao.setAdapter(tiaoLiaoListAdapter);
	}
	
	/**
	 * Shows one check box per condiment and keeps each entry's select flag in step with its box.
	 */
	public class TiaoLiaoGridAdapter extends BaseAdapter {
		private List<CommodityInfo.RelishInfo> list;

		public TiaoLiaoGridAdapter(List<CommodityInfo.RelishInfo> list) {
			super();
			this.list = list;
		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHelp viewHelp;
			// A recycled row carries its holder in the tag, which avoids repeating the
			// findViewById lookup.
			if (convertView == null) {
				viewHelp = new ViewHelp();
				convertView = UIUtils.inflate(R.layout.takeout_tiaoliao_item);
				viewHelp.checkBox = (CheckBox) convertView.findViewById(R.id.cb_tiaoliao);
				convertView.setTag(viewHelp);
			} else {
				viewHelp = (ViewHelp) convertView.getTag();
			}
			viewHelp.checkBox.setText(list.get(position).name);
			if (list.get(position).select) {
				viewHelp.checkBox.setChecked(true);
				// Each selected row that is drawn rebuilds lv_jialiao, so condiments that arrive
				// pre-selected show there without a click.
				refresh(list);
			} else {
				viewHelp.checkBox.setChecked(false);
			}
			// A new listener is set on every bind so that position matches the row being shown.
			viewHelp.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					if (checkBox.isChecked()) {
						Toast.makeText(UIUtils.getContext(), "选中：" + checkBox.getText().toString(), Toast.LENGTH_SHORT).show();
						list.get(position).select = true;
					} else {
						Toast.makeText(UIUtils.getContext(), "取消选中：" + checkBox.getText().toString(), Toast.LENGTH_SHORT).show();
						list.get(position).select = false;
					}
					// Rebuilds the selected list after both checking and unchecking.
					refresh(list);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Lists the selected condiments, each with a count and a line total; plus and minus change
	 * RelishInfo.number in place and redraw.
	 */
	public class TiaoLiaoListAdapter extends BaseAdapter {
		private List<CommodityInfo.RelishInfo> list;

		public TiaoLiaoListAdapter(List<CommodityInfo.RelishInfo> list) {
			super();
			this.list = list;
		}

		public List<CommodityInfo.RelishInfo> getObject() {
			return list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final CommodityInfo.RelishInfo info = list.get(position);
			ViewListHelp help;
			if (convertView == null) {
				help = new ViewListHelp();
				convertView = UIUtils.inflate(R.layout.takeout_tiaoliao_number_item);
				help.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				help.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				help.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				help.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
				help.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
				convertView.setTag(help);
			} else {
				help = (ViewListHelp) convertView.getTag();
			}
			help.tv_name.setText(info.name);
			help.tv_number.setText(info.number + "");
			// Line total is number times unit price, e.g. a number of 3 and a price of 2 show 6.
			help.tv_money.setText(info.number * info.price + "");
			help.iv_jian.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Stops at zero; the row stays listed because select is unchanged.
					if (info.number > 0) {
						info.number--;
						notifyDataSetChanged();
					}
				}
			});
			help.iv_jia.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					info.number++;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Row holder cached in a grid row's tag.
	 */
	public class ViewHelp {
		public CheckBox checkBox;
	}
	
	/**
	 * Row holder cached in a list row's tag.
	 */
	public class ViewListHelp {
		public TextView tv_name, tv_money, tv_number;
		public ImageView iv_jian, iv_jia;
	}
}
