/*
 * Shows one dish from the "info" intent extra and lets the user choose a portion, a quantity and
 * extras before saving them to the local cart database. The portion radio group sets size and
 * currentPrice, the plus and minus images change number, and ticking an extra in the grid adds a
 * TiaoLiao to tiaoLiaos, which the extras list then shows with its own count. The add button reads
 * these fields, adds to or updates the stored rows keyed by dish name and size, returns RESULT_OK
 * and finishes.
 */
package com.dorrivex.baihui.activity.book;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.List;

public class RelishActivity extends TitleBaseActivity {

	@ViewInject(R.id.rg_group)
	private RadioGroup rg_group;
	@ViewInject(R.id.bt_jiaru_gouwuche)
	private Button bt_jiaru_gouwuche;
	@ViewInject(R.id.gv_tiaoliao)
	private MyGridView gv_tiaoliao;
	@ViewInject(R.id.lv_jialiao)
	private NoSlideListView lv_jialiao;
	@ViewInject(R.id.iv_jia)
	private ImageView iv_jia;
	@ViewInject(R.id.iv_jian)
	private ImageView iv_jian;
	@ViewInject(R.id.tv_number)
	private TextView tv_number; // 数量
	@ViewInject(R.id.tv_shangping_number)
	private TextView tv_shangping_number;
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;
	@ViewInject(R.id.tv_qian)
	private TextView tv_qian;
	@ViewInject(R.id.ll_fenliang_layout)
	private LinearLayout ll_fenliang_layout;
	@ViewInject(R.id.ll_jiajian_layout)
	private LinearLayout ll_jiajian_layout;
	
	private CommodityInfo commodityInfo;
	private DBDao db;
	/**
	 * Quantity picked on this screen; starts at 0 and the minus image never takes it below 0.
	 */
	private int number=0; 			// 数量
	private double currentPrice; 	// 当前分量的价钱
	/**
	 * 0 means a fixed-price dish with no portion choice; 1, 2 and 3 are small, middle and large.
	 */
	private int size=0; 			// 菜品分量大小
	/**
	 * Extras currently ticked, in tick order; shared by both adapters and read by the add button.
	 */
	private List<TiaoLiao> tiaoLiaos; 

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_details;
	}
	

	@Override
	protected void initialize() {
		super.initialize();
		commodityInfo  = (CommodityInfo) getIntent().getSerializableExtra("info");
		setTitle(commodityInfo.goods_name);
		
		db = new DBDao(UIUtils.getContext());
		tiaoLiaos = new ArrayList<>();
		
		tv_desc.setText(commodityInfo.desc);

		// 判断该菜品是否只有一份
		if (commodityInfo.price==0) {
			// A price of 0 marks a dish sold in portions, so it starts on the small portion to
			// match the radio button checked below; otherwise the portion choice is hidden and
			// size stays 0.
			size=1;
			currentPrice = commodityInfo.tiny_price;
		}else{
			ll_fenliang_layout.setVisibility(View.GONE);
			currentPrice = commodityInfo.price;
		}
		tv_qian.setText("￥"+currentPrice);
		
		// Checked before the listener is attached, so this does not run the listener; size and
		// currentPrice keep the values set above.
		rg_group.check(R.id.rb_xiaofen);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//判断当前是大\中\小份菜
				switch (checkedId) {
				case R.id.rb_xiaofen:
					size=1;
					currentPrice = commodityInfo.tiny_price;
					break;
				case R.id.rb_zhongfen:
					size=2;
					currentPrice = commodityInfo.middle_price;
					break;
				case R.id.rb_dafen:
					size=3;
					currentPrice = commodityInfo.much_price;
					break;
				default:
					break;
				}
				tv_qian.setText("￥"+currentPrice);
			}
		});
		iv_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_number.setText(""+ (++number));
			}
		});
		iv_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (number>0) {
					tv_number.setText(""+ (--number));
				}
			}
		});
		
		gv_tiaoliao.setAdapter(new RelishAdapter(commodityInfo.relish));
		
		bt_jiaru_gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 得到数据库中当前数量
				int c = db.queryCommodityCount(commodityInfo.goods_name, size+"");
				// The saved count is the old count plus the new one: 2 in the database and 3
				// picked gives number 5, written by updateCommodity.
				number=number+c;
				
				//如果数据库已存在该数据，更新否则添加
				if (c==0) {
					// Size 0 stores the fixed price, otherwise the chosen portion price, with the dish id.
					if (size==0) {
						db.addCommodity(commodityInfo.id, commodityInfo.goods_name,size, commodityInfo.price, number,0);
					}else{
						db.addCommodity(commodityInfo.id, commodityInfo.goods_name,size, currentPrice, number,0);
					}
				}else{
					db.updateCommodity(commodityInfo.goods_name,size+"", number);
				}
				
				// Each ticked extra adds the count entered in the extras list; its rows carry the
				// extra's id and, as store, the dish's shop_id (ConfirmChooseActivity reads them back).
				for (int i = 0; i < tiaoLiaos.size(); i++) {
					// Same sum for extras: 1 stored and a count of 2 entered gives 3.
					int count = db.queryRelishCount(commodityInfo.goods_name, size+"", tiaoLiaos.get(i).name);
					if (count==0) {
						db.addRelish(tiaoLiaos.get(i).id, commodityInfo.shop_id+"", commodityInfo.goods_name, size+"", tiaoLiaos.get(i).name, tiaoLiaos.get(i).price, count+tiaoLiaos.get(i).count);
					}else{
						db.updateRelish(commodityInfo.goods_name, size+"", tiaoLiaos.get(i).name, count+tiaoLiaos.get(i).count);
					}
				}
				
				// No result data is sent, only the OK code.
				setResult(Activity.RESULT_OK,null);
				finish();
			}
		});
		
	}
	
	

	/**
	 * One ticked extra; count starts at 0 and is changed only from the extras list.
	 */
	public class TiaoLiao {
		public int id;
		public String name;
		public double price;
		public int count;
	}
	
	public class ViewHelp {
		public CheckBox checkBox;
	}
	
	public class ViewListHelp {
		public TextView tv_name;
		public TextView tv_money;
		public TextView tv_number;
		public ImageView iv_jia;
		public ImageView iv_jian;
	}
	
	/**
	 * Grid of checkboxes, one per extra of the dish.
	 */
	public class RelishAdapter extends BaseListAdapter<CommodityInfo.RelishInfo> {
		
		public RelishAdapter(List<CommodityInfo.RelishInfo> data) {
			super(data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final CommodityInfo.RelishInfo rinfo = data.get(position);
			
			ViewHelp viewHelp  = null;
			if (convertView==null) {
				viewHelp = new ViewHelp();
				convertView = UIUtils.inflate(R.layout.takeout_tiaoliao_item);
				viewHelp.checkBox = (CheckBox)convertView.findViewById(R.id.cb_tiaoliao);
				convertView.setTag(viewHelp);
			}else{
				viewHelp = (ViewHelp) convertView.getTag();
			}
			// A reused view shows this extra's name and whether it is ticked.
			viewHelp.checkBox.setText(data.get(position).name);
			// Any selected extra with the same name ticks the box, so extras are matched by name,
			// not id.
			boolean ticked = false;
			for (int i = 0; i < tiaoLiaos.size(); i++) {
				ticked |= TextUtils.equals(tiaoLiaos.get(i).name, rinfo.name);
			}
			viewHelp.checkBox.setChecked(ticked);
			
			
			// Set again on every getView so the listener captures the extra this row now shows.
			viewHelp.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox)v;
					// By the time the click listener runs the checkbox has already toggled, so
					// isChecked is the new state.
					if (checkBox.isChecked()) {
						TiaoLiao tiaoLiao = new TiaoLiao();
						tiaoLiao.id = rinfo.id;
						tiaoLiao.name = rinfo.name;
						tiaoLiao.price = rinfo.price;
						tiaoLiaos.add(tiaoLiao);
					}else{
						// 按名称移除已选的调料
						for (int i = 0; i < tiaoLiaos.size(); i++) {
							if (TextUtils.equals(tiaoLiaos.get(i).name, rinfo.name)) {
								tiaoLiaos.remove(i);
								break;
							}
						}
					}
					// Rebuilds the extras list over the same tiaoLiaos list; counts live in the
					// TiaoLiao objects, so they survive the rebuild.
					lv_jialiao.setAdapter(new TiaoLiaoAdapter(tiaoLiaos));
				}
			});
			
			return convertView;
		}
		
	}

	/**
	 * List of ticked extras, each with plus and minus images that change that extra's count.
	 */
	public class TiaoLiaoAdapter extends BaseListAdapter<TiaoLiao> {
		ViewListHelp viewHelp  = null;

		public TiaoLiaoAdapter(List<TiaoLiao> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final TiaoLiao tiaoLiao = data.get(position);
			if (convertView==null) {
				viewHelp = new ViewListHelp();
				convertView = UIUtils.inflate(R.layout.takeout_tiaoliao_number_item);
				viewHelp.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHelp.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
				viewHelp.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
				viewHelp.iv_jian = (ImageView)convertView.findViewById(R.id.iv_jian);
				viewHelp.iv_jia = (ImageView)convertView.findViewById(R.id.iv_jia);
				convertView.setTag(viewHelp);
			}else{
				viewHelp = (ViewListHelp) convertView.getTag();
			}
			// Copied to a final local because the shared viewHelp field is overwritten by later
			// getView calls, while these listeners must keep this row's views.
			final ViewListHelp holder = viewHelp;
			viewHelp.tv_name.setText(tiaoLiao.name);
			viewHelp.tv_money.setText(tiaoLiao.price+"");
			viewHelp.tv_number.setText(tiaoLiao.count+"");
			viewHelp.iv_jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changes the count on the TiaoLiao object itself, which is what the add
					// button reads.
					holder.tv_number.setText(""+ (++tiaoLiao.count));
				}
			});
			viewHelp.iv_jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops at 0, like the dish quantity.
					if (tiaoLiao.count>0) {
						holder.tv_number.setText(""+ (--tiaoLiao.count));
					}
				}
			});
			
			
			return convertView;
		}
	}

}
