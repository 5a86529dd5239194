/*
 * Fills a shop list with rows built from StoreCollectInfo records, each row made from the
 * takeout_tail_item layout and bound through a cached holder. Each record's reduction value picks
 * one of three states: normal, reserve or rest. getView uses that state to choose which of the
 * rating bar, sales text, description and open/closed box are shown. It then writes the fields
 * every state shares: name, prices, delivery time, sales total, image and rating.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.StoreCollectInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

/**
 * 店铺的填充器
 */
public class StoreAdapter extends BaseAdapter {
	private List <StoreCollectInfo> storeList ;
	/**
	 * The three state values also serve as view types 0 to 2, so they must stay below the count
	 * that getViewTypeCount reports.
	 */
	private int STATE_NORMAL = 0 ;//正常状态
	private int STATE_RESERVE = 1 ;//预定状态
	private int STATE_REST = 2 ;//休息
	private BitmapUtils bitmapUtils ;
	/**
	 * The list reference is stored as given, so later changes to it show once notifyDataSetChanged
	 * is called. One BitmapUtils instance is created here and reused for every row's image.
	 */
	public StoreAdapter(List<StoreCollectInfo> storeList) {
		this.storeList = storeList ;
		bitmapUtils = new BitmapUtils(UIUtils.getContext());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return storeList == null ? 0 : storeList.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when no list was given; an index out of range still throws from
		// List.get.
		return storeList == null ? null : storeList.get(position) ; 
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}
	/**
	 * 一共多少类型的View
	 */
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type by default, so this yields three, one for each state value
		// 0, 1 and 2.
		return super.getViewTypeCount() + 2 ;
	}

	/**
	 * 得到某一类型的Item的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Any reduction other than 1 or 2 falls back to the normal state; for example 5 maps to
		// STATE_NORMAL (0).
		int type = storeList.get(position).reduction;
		return type == STATE_REST ? STATE_REST : (type == STATE_RESERVE ? STATE_RESERVE : STATE_NORMAL ) ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TakeoutViewHelp viewHelp ;
		// A new row inflates the layout once and keeps its looked-up views in a holder stored as
		// the view's tag; a reused row takes them back from the tag, skipping findViewById.
		if( convertView == null ) {
			viewHelp = new TakeoutViewHelp() ;
			convertView = View.inflate(UIUtils.getContext(), R.layout.takeout_tail_item, null) ;
			viewHelp.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon) ;
			viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name) ;
			viewHelp.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance) ;
			viewHelp.tv_state = (CheckBox) convertView.findViewById(R.id.tv_state) ;
			//说明信息
			viewHelp.tv_text = (TextView) convertView.findViewById(R.id.tv_text) ;
			viewHelp.tv_market = (TextView) convertView.findViewById(R.id.tv_market) ;
			viewHelp.rb_grade = (RatingBar) convertView.findViewById(R.id.rb_grade) ;
			viewHelp.tv_content = (TextView) convertView.findViewById(R.id.tv_content) ;
			
			convertView.setTag(viewHelp) ;
		}else {
			viewHelp = (TakeoutViewHelp) convertView.getTag() ;
		}
		//当不同布局的View都准备好了之后,就需要给布局设置数据
		//1.首先得到当前Item的类型
		if( getItemViewType(position) == STATE_REST ) {//得到的当前Item的类型为休息状态 
			// Rest rows hide the rating, description and sales text and show the box unchecked
			// with the closed label.
			viewHelp.rb_grade.setVisibility(View.GONE) ;//隐藏评分条
			viewHelp.tv_text.setVisibility(View.GONE) ;
			viewHelp.tv_market.setVisibility(View.GONE) ;
			viewHelp.tv_state.setText("店铺休息中");
			viewHelp.tv_state.setChecked(false) ;
		}else if( getItemViewType(position) == STATE_RESERVE ) {//预定状态
			//将不需要显示的控件隐藏
			viewHelp.tv_state.setVisibility(View.GONE) ;
			viewHelp.tv_text.setVisibility(View.GONE) ;
			//更改信息
			viewHelp.rb_grade.setVisibility(View.VISIBLE) ;//设置评分条为可见状态
			viewHelp.tv_market.setVisibility(View.VISIBLE) ;
		}else {
			viewHelp.rb_grade.setVisibility(View.GONE) ;
			viewHelp.tv_market.setVisibility(View.GONE) ;
			//设置正常的信息
			viewHelp.tv_text.setVisibility(View.VISIBLE) ;
			// Normal rows show the description and a checked box with the open label.
			viewHelp.tv_state.setText("店铺营业中") ;
			viewHelp.tv_state.setChecked(true) ;
		}
		//给对应得控件赋值
		viewHelp.tv_name.setText(storeList.get(position).name) ;
		// These fields are written for every state, so even hidden views hold the current shop's
		// values.
		double price = storeList.get(position).price ;
		double errand = storeList.get(position).errand ;
		String text = storeList.get(position).work_btime ;
		viewHelp.tv_market.setText("总销量" + storeList.get(position).total + "份");
		// Example: price 15.0, errand 3.0 and work_btime "30" give 起送价￥15.0   跑腿费￥3.0   30分钟送达,
		// because a double always prints with at least one decimal place.
		viewHelp.tv_content.setText("起送价￥" + price + "   跑腿费￥" + errand + "   " + text + "分钟送达");
		
		bitmapUtils.display(viewHelp.iv_icon, storeList.get(position).shopimage) ;
		viewHelp.rb_grade.setRating(storeList.get(position).whole);
		return convertView ;
	}

	/**
	 * Holds a row's views so each one is looked up only once, when its row is first inflated.
	 */
	static class TakeoutViewHelp  {
		public ImageView iv_icon;
		public TextView  tv_name,tv_distance;
		public CheckBox tv_state ;
		//营业
		public TextView tv_text ;
		//预定信息
		public TextView tv_market ;
		public RatingBar rb_grade ;
		//正文信息
		public TextView tv_content ;
	}

}
