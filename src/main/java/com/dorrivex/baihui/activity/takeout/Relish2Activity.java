/*
 * Shows one takeout item so the user can pick a size, a quantity and extra toppings, then writes
 * the choice into the local cart database and finishes with RESULT_OK. initialize reads the item
 * from the "info" extra and the user from "name", then wires the size radio group, the plus and
 * minus buttons, the topping grid and the add button. RelishAdapter turns checked grid cells into
 * TiaoLiao entries in tiaoLiaos and keeps a position-to-index map in step with that list.
 * TiaoLiaoAdapter lists those same entries and changes their counts in place. The add button reads
 * size, currentPrice, number and tiaoLiaos as they stand when it is tapped.
 */
package com.dorrivex.baihui.activity.takeout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Relish2Activity extends TitleBaseActivity {
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;// 描述

	@ViewInject(R.id.ll_fenliang_layout)
	private LinearLayout ll_fenliang_layout;// 分量布局

	@ViewInject(R.id.rg_group)
	private RadioGroup rg_group;// 分量选择

	@ViewInject(R.id.tv_number)
	private TextView tv_number;// 数量

	@ViewInject(R.id.tv_qian)
	private TextView tv_qian;// 总价

	@ViewInject(R.id.gv_tiaoliao)
	private MyGridView gv_tiaoliao;// 调料

	@ViewInject(R.id.bt_jiaru_gouwuche)
	private Button bt_jiaru_gouwuche;// 加入购物车

	@ViewInject(R.id.ll_jiajian_layout)
	private LinearLayout ll_jiajian_layout;// 加减数量布局

	@ViewInject(R.id.lv_jialiao)
	private NoSlideListView lv_jialiao;// 加料

	@ViewInject(R.id.tv_shangping_number)
	private TextView tv_shangping_number;

	@ViewInject(R.id.iv_jia)
	private ImageView iv_jia;// 加

	@ViewInject(R.id.iv_jian)
	private ImageView iv_jian;// 减

	private CommodityInfo commodityInfo;// 商品数据

	private List<TiaoLiao> tiaoLiaos;// 加料条目
	/**
	 * 0 for a single-price item, 1 to 3 for small, medium and large; it is also the size key in
	 * the cart database, mostly passed as a string.
	 */
	private int size = 0;// 商品份量
	private double currentPrice;// 当前价格
	private int rela_number;// 商品剩余数量
	private int number = 0;// 当前选择数量
	private DBDao db;
	private String name;// 用户名

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_details;
	}

	@Override
	protected void initialize() {
		super.initialize();
		commodityInfo = (CommodityInfo) getIntent().getSerializableExtra("info");
		setTitle(commodityInfo.goods_name);
		db = new DBDao(UIUtils.getContext());
		name = getIntent().getStringExtra("name");

		// Stock left is goods_number minus sell_number, e.g. 10 stocked and 3 sold gives 7, so the
		// plus button stops at 7. A stock of 0 or less, or a negative sold count, gives 0, and
		// then no unit can be added.
		if (commodityInfo.goods_number > 0 && commodityInfo.sell_number >= 0) {
			rela_number = commodityInfo.goods_number - commodityInfo.sell_number;
		} else {
			rela_number = 0;
		}

		tiaoLiaos = new ArrayList<Relish2Activity.TiaoLiao>();

		tv_desc.setText(commodityInfo.desc);

		// A price of 0 marks an item sold by size, which starts as small at tiny_price. Any other
		// price hides the size choice and leaves size at 0.
		if (commodityInfo.price == 0) {
			size = 1;
			currentPrice = commodityInfo.tiny_price;
		} else {
			ll_fenliang_layout.setVisibility(View.GONE);
			currentPrice = commodityInfo.price;
		}

		tv_qian.setText("￥" + currentPrice);

		// The check is made before the listener is set, so it does not run the listener or reset
		// the count.
		rg_group.check(R.id.rb_xiaofen);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.rb_xiaofen:
					size = 1;
					currentPrice = commodityInfo.tiny_price;
					break;

				case R.id.rb_zhongfen:
					size = 2;
					currentPrice = commodityInfo.middle_price;
					break;

				case R.id.rb_dafen:
					size = 3;
					currentPrice = commodityInfo.much_price;
					break;
				}
				// Changing size clears the chosen quantity, so the quantity always belongs to the
				// size shown.
				number = 0;
				tv_number.setText(number + "");
				tv_qian.setText("￥" + currentPrice);
			}
		});

		iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is capped at the remaining stock; with rela_number 0 every tap shows
				// the out-of-stock toast.
				if (number < rela_number) {
					tv_number.setText((++number) + "");
				} else {
					Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
				}
			}
		});

		iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (number > 0) {
					tv_number.setText((--number) + "");
				}
			}
		});

		gv_tiaoliao.setAdapter(new RelishAdapter(commodityInfo.relish));

		bt_jiaru_gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加入购物车，并写入所选加料
				int c = db.queryCommodityCount(name, commodityInfo.goods_name, size + "");
				// The chosen quantity is added to the stored one, e.g. 2 stored and 3 chosen gives
				// 5 for the update below, and number keeps that sum afterwards.
				number += c;
				if (c == 0) {
					// Size 0 means a single-price item, so its stored price is price; sized items
					// store the price of the chosen size.
					if (size == 0) {
						db.addCommodity(commodityInfo.id, name, commodityInfo.goods_name, size, commodityInfo.price, number, 0);
					} else {
						db.addCommodity(commodityInfo.id, name, commodityInfo.goods_name, size, currentPrice, number, 0);
					}
				} else
					db.updateCommodity(name, commodityInfo.goods_name, size + "", number);
				// Only entries checked in the grid are in tiaoLiaos, and an entry whose count is
				// still 0 writes nothing.
				for (int i = 0; i < tiaoLiaos.size(); i++) {
					// The inner loop runs once per unit of each extra and adds one unit on every
					// pass, on top of the count stored so far.
					for (int j = 0; j < tiaoLiaos.get(i).count; j++) {
						int count = db.queryRelishCount(name, commodityInfo.goods_name, size + "", tiaoLiaos.get(i).name);
						if (count == 0) {
							db.addRelish(tiaoLiaos.get(i).id, name, commodityInfo.goods_name, size + "", tiaoLiaos.get(i).name, tiaoLiaos.get(i).price,
									count + 1);
						} else {
							db.updateRelish(name, commodityInfo.goods_name, size + "", tiaoLiaos.get(i).name, count + 1);

							LogUtils.d("调料: " + (count + 1) + "个");
						}
					}
				}
				// The caller gets RESULT_OK with no data.
				setResult(RESULT_OK, null);
				finish();

			}
		});

	}

	/**
	 * map holds, for every checked grid position, the index of its entry in tiaoLiaos, so a reused
	 * cell can be shown checked and an unchecked one can find the entry to remove.
	 */
	public class RelishAdapter extends BaseListAdapter<CommodityInfo.RelishInfo> {

		// 条目位置 -> 在 tiaoLiaos 中的下标
		private Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();

		int mapCount = 0;

		public RelishAdapter(List<CommodityInfo.RelishInfo> data) {
			super(data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final CommodityInfo.RelishInfo rinfo = data.get(position);
			ViewHelp viewHelp;
			if (convertView == null) {

				viewHelp = new ViewHelp();

				convertView = UIUtils.inflate(R.layout.takeout_tiaoliao_item);
				viewHelp.checkBox = (CheckBox) convertView.findViewById(R.id.cb_tiaoliao);

				convertView.setTag(viewHelp);

			} else {
				viewHelp = (ViewHelp) convertView.getTag();
			}

			// A reused view shows this position's extra, checked if it is chosen.
			viewHelp.checkBox.setText(data.get(position).name);
			viewHelp.checkBox.setChecked(map.containsKey(position));

			viewHelp.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox checkBox = (CheckBox) v;

					if (checkBox.isChecked()) {// 选中加料

						// A new entry starts with count 0 and is appended, so its index is the
						// list size less one.
						TiaoLiao tiaoLiao = new TiaoLiao();
						tiaoLiao.id = rinfo.id;
						tiaoLiao.name = rinfo.name;
						tiaoLiao.price = rinfo.price;
						tiaoLiaos.add(tiaoLiao);
						map.put(position, tiaoLiaos.size() - 1);

					} else {// 取消选择加料

						// Removing index j moves every later entry down by one, so the loop below
						// lowers each stored index above j. E.g. positions 0, 2 and 5 hold indices
						// 0, 1 and 2; unchecking 2 removes index 1 and leaves 0 at 0 and 5 at 1.
						int j = map.get(position);
						tiaoLiaos.remove(j);
						map.remove(position);

						for (Map.Entry<Integer, Integer> entry : map.entrySet()) {

							System.out.println(entry.getKey() + "--->" + entry.getValue());

							if (entry.getValue() > j) {
								// put on a key already present only replaces its value, so the
								// running iteration is not disturbed.
								map.put(entry.getKey(), entry.getValue() - 1);

							}

						}

					}

					// A fresh adapter over the same list shows the change; counts live in the
					// TiaoLiao objects and survive the rebuild.
					lv_jialiao.setAdapter(new TiaoLiaoAdapter(tiaoLiaos));
				}
			});

			return convertView;
		}

	}

	public class ViewHelp {
		public CheckBox checkBox;
	}

	/**
	 * Lists the checked toppings with a count each; plus and minus change the TiaoLiao's count in
	 * place, and the add button reads it later.
	 */
	public class TiaoLiaoAdapter extends BaseListAdapter<TiaoLiao> {

		public TiaoLiaoAdapter(List<TiaoLiao> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewListHelp help;
			final TiaoLiao tiaoLiao = data.get(position);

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

			help.tv_name.setText(tiaoLiao.name);

			help.tv_money.setText(tiaoLiao.price + "");

			help.tv_number.setText(tiaoLiao.count + "");

			help.iv_jia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					help.tv_number.setText((++tiaoLiao.count) + "");
				}
			});
			help.iv_jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// count stays at 0 or above; the plus button has no upper limit.
					if (tiaoLiao.count > 0)
						help.tv_number.setText((--tiaoLiao.count) + "");
				}
			});

			return convertView;
		}

	}

	public class ViewListHelp {

		public TextView tv_name;

		public TextView tv_money;

		public ImageView iv_jian;

		public TextView tv_number;

		public ImageView iv_jia;
	}

	/**
	 * One chosen topping: id, name and price come from the item's topping data, and count from the
	 * list's buttons.
	 */
	public class TiaoLiao {
		public int id;// id
		public String name;
		public double price;
		public int count;
	}
}
