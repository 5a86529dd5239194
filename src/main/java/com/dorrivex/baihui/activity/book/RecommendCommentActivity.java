/*
 * Shows one recommended dish, whose image URL, name, popularity and price arrive as intent extras,
 * and lists its user comments. initialize shows the extras, loading the image with BitmapUtils,
 * then requests the comments with UserCommentProtocal. The request carries the shop id, the dish
 * id and type 3, and each reply installs a new UserCommentAdapter. The "评论" menu opens
 * BookEvaluateActivity with the dish id.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.UserCommentAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.UserCommentProtocal;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.List;

import org.json.JSONException;

/**
 * @ClassName: RecommendCommentActivity
 * @Description: 特色菜推荐和评论
 */
public class RecommendCommentActivity extends TitleBaseActivity {

	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon; // 显示图片
	@ViewInject(R.id.hlv_listview)
	private HabitListView hlv_listview;
	/**
	 * Looked up with findViewById inside initialize instead of injected, as is tv_renqi.
	 */
	private TextView tv_shipin; // 食品名称
	private TextView tv_renqi; // 人气
	private int id; // 特色菜的id
	private int shop_id; // 店铺的id
	private int recommend; // 推荐
	private double price; // 食物的价钱
	private String goodsimage; // 图片的路径
	private String goods_name; // 食物的名字
	private UserCommentAdapter userCommentAdapter;
	
	@Override
	protected int getContentView() {
		return R.layout.act_book_recommend_comment;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("特色菜推荐");
		showTextMenu("评论", new View.OnClickListener() { // 评论
			@Override
			public void onClick(View v) {
				// Passes only the dish id; the shop id is not forwarded to the evaluation screen.
				Intent intent = new Intent(getActivity(),BookEvaluateActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		bitmapUtils = new BitmapUtils(getActivity());
		
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		shop_id = intent.getIntExtra("shop_id", 0);
		recommend = intent.getIntExtra("recommend", 0);
		price = intent.getDoubleExtra("price", 0);
		goodsimage = intent.getStringExtra("goodsimage");
		goods_name = intent.getStringExtra("goods_name");
		// Loads the image asynchronously from the goodsimage extra into iv_icon.
		bitmapUtils.display(iv_icon, goodsimage);
		tv_shipin = (TextView) findViewById(R.id.tv_shipin);
		tv_renqi = (TextView) findViewById(R.id.tv_renqi);
		tv_shipin.setText(goods_name);
		// Combines popularity and price on one line; with recommend 12 and price 8.5 it reads
		// "人气:12      ¥8.5".
		tv_renqi.setText("人气:"+recommend+"      ¥"+price);
		/** 
		 * 数据协议请求访问
		 * */
		UserCommentProtocal protocal = new UserCommentProtocal(getActivity(), 3);
		
		try {
			// The shop id goes as "id" and the dish id as "goods_id", with the same type 3 the
			// protocol was built with.
			protocal.put("id", shop_id);
			protocal.put("goods_id", id);
			protocal.put("type", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<UserCommentInfo>>() {
			@Override
			public void refreshUI(List<UserCommentInfo> t) {
				// Every reply replaces the adapter outright, and the list is passed to it exactly
				// as received.
				userCommentAdapter = new UserCommentAdapter(t);
				hlv_listview.setAdapter(userCommentAdapter);
			}
		});
		protocal.load();
	}
}
