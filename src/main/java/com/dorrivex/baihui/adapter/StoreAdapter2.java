/*
 * Binds StoreInfo records to rows of the takeout_tail_item2 layout, each with a cached holder of
 * its views. The reduction value splits rows into open and resting types, which decides whether
 * the rating and sales area or the rest notice shows. Each record's activity list turns on
 * matching icon and text views in two strips, a short one and an expanded one, and a check box
 * switches between the two. Because rows are reused, getView first resets the box, the strips and
 * every activity view before it writes this shop's values.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

public class StoreAdapter2 extends BaseListAdapter<StoreInfo>{
	/**
	 * The two type values are 0 and 1, so both are valid view type indexes.
	 */
	private final int TYPE_REST = 0;// 店铺休息中
	private final int TYPE_BUSINESS = 1;// 店铺营业中

	/**
	 * Created once per adapter and used for every row's shop image.
	 */
	private BitmapUtils bitmapUtils;

	public StoreAdapter2(List<StoreInfo> data) {
		super(data);
		bitmapUtils = new BitmapUtils(UIUtils.getContext());
	}

	@Override
	public int getViewTypeCount() {
		// Adds one type to whatever BaseListAdapter reports, to make room for both the rest and
		// the open type.
		return super.getViewTypeCount() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only reduction 1 counts as open; 0, 2 or any other value gives the rest type.
		return data.get(position).reduction == 1 ? TYPE_BUSINESS : TYPE_REST;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolp viewHolp;
		// A new row inflates the layout and looks up every view once into the holder, which is
		// stored as the tag; a reused row takes the holder back from the tag.
		if (convertView == null) {
			viewHolp = new ViewHolp();
			convertView = UIUtils.inflate(R.layout.takeout_tail_item2);
			viewHolp.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolp.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolp.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolp.rb_schedule = (RatingBar) convertView
					.findViewById(R.id.rb_schedule);
			viewHolp.tv_market = (TextView) convertView
					.findViewById(R.id.tv_market);
			viewHolp.ll_pingfen = (LinearLayout) convertView
					.findViewById(R.id.ll_pingfen);
			viewHolp.ll_xiuxi_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_xiuxi_layout);
			viewHolp.tv_xiuxi = (TextView) convertView
					.findViewById(R.id.tv_xiuxi);

			viewHolp.tv_qisongjia = (TextView) convertView
					.findViewById(R.id.tv_qisongjia);
			viewHolp.tv_paotuifei = (TextView) convertView
					.findViewById(R.id.tv_paotuifei);
			viewHolp.tv_fenzhong = (TextView) convertView
					.findViewById(R.id.tv_fenzhong);

			viewHolp.ll_favorable_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_favorable_layout);
			viewHolp.juan = (ImageView) convertView.findViewById(R.id.juan);
			viewHolp.iv_juan = (ImageView) convertView
					.findViewById(R.id.iv_juan);
			viewHolp.jian = (ImageView) convertView.findViewById(R.id.jian);
			viewHolp.iv_jian = (ImageView) convertView
					.findViewById(R.id.iv_jian);
			viewHolp.piao = (ImageView) convertView.findViewById(R.id.piao);
			viewHolp.iv_piao = (ImageView) convertView
					.findViewById(R.id.iv_piao);
			viewHolp.xin = (ImageView) convertView.findViewById(R.id.xin);
			viewHolp.iv_xin = (ImageView) convertView.findViewById(R.id.iv_xin);
			viewHolp.zhifu = (ImageView) convertView.findViewById(R.id.zhifu);
			viewHolp.iv_zhifu = (ImageView) convertView
					.findViewById(R.id.iv_zhifu);

			viewHolp.ll_favorable_layout2 = (LinearLayout) convertView
					.findViewById(R.id.ll_favorable_layout2);
			viewHolp.tv_juan_text = (TextView) convertView
					.findViewById(R.id.tv_juan_text);
			viewHolp.tv_jian_text = (TextView) convertView
					.findViewById(R.id.tv_jian_text);
			viewHolp.tv_piao_text = (TextView) convertView
					.findViewById(R.id.tv_piao_text);
			viewHolp.tv_xin_text = (TextView) convertView
					.findViewById(R.id.tv_xin_text);
			viewHolp.tv_zhifu_text = (TextView) convertView
					.findViewById(R.id.tv_zhifu_text);
			viewHolp.cb_arrows = (CheckBox) convertView
					.findViewById(R.id.cb_arrows);
			viewHolp.favorable_two_rl = (RelativeLayout) convertView
					.findViewById(R.id.favorable_two_rl);
			convertView.setTag(viewHolp);
		} else {
			viewHolp = (ViewHolp) convertView.getTag();
		}
		// 注：在item设置一个checkbox,打开时：外边隐藏，里边显示，
		// 关闭时：外边显示，里边隐藏
		viewHolp.cb_arrows.setVisibility(View.GONE);
		viewHolp.favorable_two_rl.setVisibility(View.GONE);
		// A reused row starts closed, whatever the last shop's box was.
		viewHolp.cb_arrows.setChecked(false);
		
		// The shared BitmapUtils loads the shopimage value into the icon view.
		bitmapUtils.display(viewHolp.iv_icon, data.get(position).shopimage);
		viewHolp.tv_name.setText(data.get(position).name);
		viewHolp.tv_distance.setText(data.get(position).distance);
		viewHolp.tv_qisongjia.setText("起送价 ¥" + data.get(position).price);
		viewHolp.tv_paotuifei.setText("跑腿费 ¥" + data.get(position).errand);
		viewHolp.tv_fenzhong.setText(data.get(position).outside + "分钟送达");

		// Shown here, then possibly hidden again below, so its final state depends on the activity
		// list and the arrow box.
		viewHolp.ll_favorable_layout.setVisibility(View.VISIBLE);
		// Every activity icon and text is hidden first, so a reused row shows only this shop's
		// activities. A null or empty activity list hides both strips.
		for (View view : new View[] { viewHolp.juan, viewHolp.iv_juan, viewHolp.tv_juan_text, viewHolp.jian,
				viewHolp.iv_jian, viewHolp.tv_jian_text, viewHolp.piao, viewHolp.iv_piao, viewHolp.tv_piao_text,
				viewHolp.xin, viewHolp.iv_xin, viewHolp.tv_xin_text, viewHolp.zhifu, viewHolp.iv_zhifu, viewHolp.tv_zhifu_text }) {
			view.setVisibility(View.GONE);
		}
		if (data.get(position).act == null || data.get(position).act.size() == 0) {
			viewHolp.ll_favorable_layout.setVisibility(View.GONE);
			viewHolp.favorable_two_rl.setVisibility(View.GONE);
		} else {
			// A non-empty list shows both strips at first; the check on the arrow box further down
			// then hides one of them.
			viewHolp.favorable_two_rl.setVisibility(View.VISIBLE);
			viewHolp.ll_favorable_layout.setVisibility(View.VISIBLE);
			// Each activity turns on the two images and the text for its type. A repeated type
			// reuses the same views, so the later remark replaces the earlier one. Types outside 1
			// to 5 are skipped and do not reveal the arrow box. Example: types 3 and 4 show the
			// jian and juan views with their remarks, and the box.
			for (int i = 0; i < data.get(position).act.size(); i++) {
				switch (data.get(position).act.get(i).type) {
				case 1:// 1:支持余额支付
					viewHolp.zhifu.setVisibility(View.VISIBLE);
					viewHolp.iv_zhifu.setVisibility(View.VISIBLE);
					viewHolp.tv_zhifu_text.setVisibility(View.VISIBLE);
					viewHolp.tv_zhifu_text
							.setText(data.get(position).act.get(i).remark);
					viewHolp.cb_arrows.setVisibility(View.VISIBLE);
					break;
				case 2:// 2:感恩回馈
					viewHolp.xin.setVisibility(View.VISIBLE);
					viewHolp.iv_xin.setVisibility(View.VISIBLE);
					viewHolp.tv_xin_text.setVisibility(View.VISIBLE);
					viewHolp.tv_xin_text
							.setText(data.get(position).act.get(i).remark);
					viewHolp.cb_arrows.setVisibility(View.VISIBLE);
					break;
				case 3:// 3:减免优惠
					viewHolp.jian.setVisibility(View.VISIBLE);
					viewHolp.iv_jian.setVisibility(View.VISIBLE);
					viewHolp.tv_jian_text.setVisibility(View.VISIBLE);
					viewHolp.tv_jian_text
							.setText(data.get(position).act.get(i).remark);
					viewHolp.cb_arrows.setVisibility(View.VISIBLE);
					break;
				case 4:// 4:优惠券
					viewHolp.juan.setVisibility(View.VISIBLE);
					viewHolp.iv_juan.setVisibility(View.VISIBLE);
					viewHolp.tv_juan_text.setVisibility(View.VISIBLE);
					viewHolp.tv_juan_text
							.setText(data.get(position).act.get(i).remark);
					viewHolp.cb_arrows.setVisibility(View.VISIBLE);
					break;
				case 5:// 5:返券红包
					viewHolp.piao.setVisibility(View.VISIBLE);
					viewHolp.iv_piao.setVisibility(View.VISIBLE);
					viewHolp.tv_piao_text.setVisibility(View.VISIBLE);
					viewHolp.tv_piao_text
							.setText(data.get(position).act.get(i).remark);
					viewHolp.cb_arrows.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		}

		// The rating is set on every row, even a resting one whose rating area is hidden next.
		viewHolp.rb_schedule.setRating((float)data.get(position).whole);
		viewHolp.rb_schedule.setPressed(false);
		// getItemViewType returns only these two values, so one branch always runs, and each
		// branch sets both areas.
		if (getItemViewType(position) == TYPE_BUSINESS) {
			viewHolp.ll_pingfen.setVisibility(View.VISIBLE);
			viewHolp.ll_xiuxi_layout.setVisibility(View.GONE);
			viewHolp.tv_market.setText("总销售"+data.get(position).total+"份");
		} else if (getItemViewType(position) == TYPE_REST) {
			viewHolp.ll_pingfen.setVisibility(View.GONE);
			viewHolp.ll_xiuxi_layout.setVisibility(View.VISIBLE);
			viewHolp.tv_xiuxi.setText("店铺休息中");
		}

		// The box was reset above, so a row shows the collapsed strip until its box is checked.
		if (viewHolp.cb_arrows.isChecked()) {
			viewHolp.ll_favorable_layout2.setVisibility(View.VISIBLE);
			viewHolp.ll_favorable_layout.setVisibility(View.GONE);
		}else{
			viewHolp.ll_favorable_layout2.setVisibility(View.GONE);
			viewHolp.ll_favorable_layout.setVisibility(View.VISIBLE);
		}    
		// Both listeners act on this holder, which belongs to the row view, so they still reach
		// the right views when the row is reused for another position.
		final ViewHolp holp = viewHolp;
		// The arrow box switches the strips from the start; a click on the strip sets the same
		// listener again.
		final CompoundButton.OnCheckedChangeListener arrows = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the expanded strip and hides the short one; unchecked does the
				// reverse, matching the setup done during binding.
				if(isChecked){
					holp.ll_favorable_layout2.setVisibility(View.VISIBLE);
					holp.ll_favorable_layout.setVisibility(View.GONE);
				}else {
					holp.ll_favorable_layout2.setVisibility(View.GONE);
					holp.ll_favorable_layout.setVisibility(View.VISIBLE);
				}
			}
		};
		// Set after the box is reset to unchecked, so that reset runs any listener left from the
		// row's previous use, which acts on this same holder.
		viewHolp.cb_arrows.setOnCheckedChangeListener(arrows);
		viewHolp.favorable_two_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holp.cb_arrows
						.setOnCheckedChangeListener(arrows);
			}
		});
		return convertView;
	}


	/**
	 * Holds every view looked up in getView; one instance lives in each row view's tag for as long
	 * as that row exists.
	 */
	public class ViewHolp {
		public ImageView iv_icon;
		public TextView tv_name, tv_distance;

		public RatingBar rb_schedule;
		// 预定信息
		public TextView tv_market;
		public LinearLayout ll_pingfen, ll_xiuxi_layout, ll_favorable_layout,
				ll_favorable_layout2;

		public TextView tv_xiuxi;

		// 起送价，跑腿费，送达时间
		public TextView tv_qisongjia, tv_paotuifei, tv_fenzhong;

		/**
		 * Each activity type owns two images here plus one text below: type 1 uses zhifu, iv_zhifu
		 * and tv_zhifu_text, and so on up to type 5 with piao, iv_piao and tv_piao_text.
		 */
		public ImageView juan, iv_juan, jian, iv_jian, piao, iv_piao, xin,
				iv_xin, zhifu, iv_zhifu;

		public CheckBox cb_arrows;
		public RelativeLayout favorable_two_rl;

		public TextView tv_juan_text, tv_jian_text, tv_piao_text, tv_xin_text,
				tv_zhifu_text;

	}

}
