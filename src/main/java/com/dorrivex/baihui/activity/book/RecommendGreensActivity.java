/*
 * Shows a grid of dishes received as the "commodityInfos" intent extra, each cell with the dish's
 * first image, name, popularity and price. The same list backs both the grid adapter and the item
 * click listener, so a clicked position indexes the dish that cell shows. A click opens
 * RecommendCommentActivity and hands over that dish's fields as separate extras.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

public class RecommendGreensActivity extends TitleBaseActivity{

	@ViewInject(R.id.gv_content)
	private GridView gv_content;
	/**
	 * Read once from the intent and shared by the adapter and the click listener; it may be null
	 * when the extra is absent.
	 */
	private List<CommodityInfo> commodityInfos;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected int getContentView() {
		return R.layout.act_book_recommend_greens;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("特色菜推荐");
		
		// Created before the adapter is set because every getView call loads its image through it.
		bitmapUtils = new BitmapUtils(this);
		commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("commodityInfos");
		
		gv_content.setAdapter(new GreensAdapter(commodityInfos));
		
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RecommendCommentActivity.class);
				// A dish without images (goodsimage null) passes no image.
				intent.putExtra("id", commodityInfos.get(position).id);
				intent.putExtra("shop_id", commodityInfos.get(position).shop_id);
				intent.putExtra("goods_name", commodityInfos.get(position).goods_name);
				intent.putExtra("price", commodityInfos.get(position).price);
				intent.putExtra("recommend", commodityInfos.get(position).recommend);
				// 只拿第一张
				intent.putExtra("goodsimage", commodityInfos.get(position).goodsimage == null ? null : commodityInfos.get(position).goodsimage.get(0));
				startActivity(intent);
			}
		});
	}
	
	class GreensAdapter extends BaseAdapter{

		private List<CommodityInfo> commodityInfos;

		public GreensAdapter(List<CommodityInfo> commodityInfos) {
			this.commodityInfos = commodityInfos;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero cells, so a missing extra shows an empty grid instead of
			// failing.
			return commodityInfos==null?0:commodityInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return commodityInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; the click listener works from position, not id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelp viewHelp = null;
			// Inflates and looks up the four views only for a new row, then keeps them in the tag
			// so a recycled row skips findViewById.
			if (convertView==null) {
				viewHelp=new ViewHelp();
				convertView=UIUtils.inflate(R.layout.book_recommend_greens_item);
				viewHelp.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
				viewHelp.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				viewHelp.tv_renqi=(TextView)convertView.findViewById(R.id.tv_renqi);
				viewHelp.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
				convertView.setTag(viewHelp);
			}else{
				viewHelp=(ViewHelp) convertView.getTag();
			}
			// Passes a null path when the dish has no image list.
			bitmapUtils.display(viewHelp.iv_icon, commodityInfos.get(position).goodsimage == null ? null : commodityInfos.get(position).goodsimage.get(0));
			viewHelp.tv_name.setText(commodityInfos.get(position).goods_name);
			viewHelp.tv_renqi.setText("人气:"+commodityInfos.get(position).recommend);
			viewHelp.tv_money.setText("\u00a5:"+commodityInfos.get(position).price);
			return convertView;
		}
		
		/**
		 * Holds one cell's views between reuses.
		 */
		class ViewHelp{
			private ImageView iv_icon;
			private TextView tv_name;
			private TextView tv_renqi;
			private TextView tv_money;
		}
	}
	
}
