/*
 * Binds a dish to a list row and keeps its ordered quantity in step with DBDao, keyed by a name
 * given at construction. refreshUI shows stock, price and either plus and minus controls or a
 * checkbox, and reloads the item's count from the database. onClick keeps mData.count between 0
 * and the remaining stock, stores it, reports each step to OnCountListener and prints the number
 * again. Image taps go to OnImageListener with the last bound item.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.utils.UIUtils;

public class CommodityHolder3 extends BaseHolder<CommodityInfo> implements View.OnClickListener {
	private BitmapUtils bitmapUtils;
	private ImageView iv_icon, iv_jian, iv_jia;
	private TextView tv_name, tv_xiaoshou_number, tv_tuijian_number,
			tv_money, tv_number;
	// 组添加布局
	private CheckBox cb_select;
	private LinearLayout ll_jia_jian_layout;
	private DBDao db;
	private RelativeLayout not_goods_view;
	/**
	 * Passed as the first argument to every DBDao call here, so each query and write is keyed by
	 * it as well as by goods_name.
	 */
	private String name;

	public interface OnCountListener {
		/**
		 * Called with +1 or -1 and the unsigned unit price; the receiver applies the sign.
		 */
		void onCount(int count, double money);
	}

	private OnCountListener listener;

	public void setOnCountListener(OnCountListener listener) {
		this.listener = listener;
	}

	public CommodityHolder3(String name) {
		this.name = name;
	}

	@Override
	protected View initView() {
		db = new DBDao(UIUtils.getContext());
		bitmapUtils = new BitmapUtils(UIUtils.getContext());
		View view = UIUtils.inflate(R.layout.takeout_left_synthesis_item);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		not_goods_view = (RelativeLayout) view
				.findViewById(R.id.not_goods_view);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_xiaoshou_number = (TextView) view
				.findViewById(R.id.tv_xiaoshou_number);
		tv_tuijian_number = (TextView) view
				.findViewById(R.id.tv_tuijian_number);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		// 组添加布局
		iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		cb_select = (CheckBox) view.findViewById(R.id.cb_select);
		ll_jia_jian_layout = (LinearLayout) view
				.findViewById(R.id.ll_jia_jian_layout);
		// 添加点击事件
		iv_jian.setOnClickListener(this);
		iv_jia.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		return view;
	}

	/**
	 * Last item given to refreshUI; the image click hands it on, while the plus and minus cases
	 * work on mData.
	 */
	public CommodityInfo data;

	@Override
	protected void refreshUI(CommodityInfo data) {
		this.data = data;
		bitmapUtils.display(iv_icon, data.goodsimage == null ? null : data.goodsimage.get(0));
		tv_name.setText(data.goods_name);
		tv_money.setText("￥" + data.price + "元");
		// Remaining stock is goods_number minus sell_number. With 10 stocked and 10 sold it is 0,
		// so the sold-out overlay covers the row and the quantity controls are hidden.
		if (data.goods_number - data.sell_number <= 0) {
			not_goods_view.setVisibility(View.VISIBLE);
			not_goods_view.getBackground().setAlpha(100);// 0~255透明度值
			tv_tuijian_number.setVisibility(View.GONE);
			iv_jian.setVisibility(View.GONE);
			tv_number.setVisibility(View.GONE);
			iv_jia.setVisibility(View.GONE);
		} else {
			not_goods_view.setVisibility(View.GONE);
			tv_tuijian_number.setVisibility(View.VISIBLE);
			iv_jian.setVisibility(View.VISIBLE);
			tv_number.setVisibility(View.VISIBLE);
			iv_jia.setVisibility(View.VISIBLE);
			// A zero price swaps the plus and minus group for a checkbox.
			if (data.price != 0) {
				cb_select.setVisibility(View.GONE);
				ll_jia_jian_layout.setVisibility(View.VISIBLE);
			} else {
				cb_select.setVisibility(View.VISIBLE);
				ll_jia_jian_layout.setVisibility(View.GONE);
			}
		}
		tv_xiaoshou_number.setText("总销" + data.month_total + "份");
		tv_tuijian_number.setText("推荐" + data.recommend);
		// The count is reloaded from the database on every bind, overwriting whatever the item
		// held.
		data.count = db.queryCommodityCount(name, data.goods_name, "0");
		tv_number.setText(data.count + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			// 通知图片被点击
			if (imageListener != null) {
				imageListener.setImageListener(data);
			}
			break;
		case R.id.iv_jian:
			// 判断数量是否大于0
			if (mData.count > 0) {
				// 数量减一
				mData.count--;
				db.updateCommodity(name, mData.goods_name, "0", mData.count);
				// 如果数量是0，就是删除数据
				if (mData.count == 0) {
					db.deleteCommodity(name, mData.goods_name, "0");
				}
				// 计算价格
				if (listener != null) {
					listener.onCount(-1, mData.price);
				}
			}
			break;
		case R.id.iv_jia:
			// 判断数量没有超出库存
			if (mData.count < (mData.goods_number - mData.sell_number)) {
				// 数量加一
				if (mData.count == 0) {
					// The first unit inserts a row, and the prefix ++ stores it as 1; later taps
					// update that row.
					db.addCommodity(mData.id, name, mData.goods_name, 0,
							mData.price, ++mData.count, 0);
				} else {
					// 更新数据
					db.updateCommodity(name, mData.goods_name, "0",
							++mData.count);
				}
				// 计算价格
				if (listener != null) {
					listener.onCount(1, mData.price);
				}
			} else {
				Toast.makeText(UIUtils.getContext(), "没有库存了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		// 显示数字
		tv_number.setText(mData.count + "");
	}

	public void setImageListener(OnImageListener listener) {
		this.imageListener = listener;
	}

	private OnImageListener imageListener;

	public interface OnImageListener {
		void setImageListener(CommodityInfo data);
	}
}
