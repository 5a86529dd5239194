/*
 * Shows a store's ratings and comments: initView fills three score rows from the StoreInfo it was
 * given and finds the list, and loadData asks for this store's comments and fills that list when
 * they arrive.
 */
package com.dorrivex.baihui.activity.pager;

import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.CommentAdapter;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.UserCommentProtocal;

import java.util.List;

import org.json.JSONException;

public class CommentPager extends BasePager {
	private BaseActivity activity;
	private RatingBar send_ratingbar;
	private RatingBar food_ratingbar;
	private RatingBar all_ratingbar;
	private TextView send_number_text;
	private TextView food_number_text;
	private TextView all_number_text;
	private CommentAdapter commentAdapter;
	private ListView mlistView;
	private int storeId;
	private StoreInfo storeInfo;

	public CommentPager(BaseActivity activity, int layoutId, int storeId,
			StoreInfo storeInfo) {
		super(layoutId);
		this.activity = activity;
		this.storeId = storeId;
		this.storeInfo = storeInfo;
	}

	@Override
	public void initView() {
		send_ratingbar = (RatingBar) findViewById(R.id.send_ratingbar);
		food_ratingbar = (RatingBar) findViewById(R.id.food_ratingbar);
		all_ratingbar = (RatingBar) findViewById(R.id.all_ratingbar);
		send_number_text = (TextView) findViewById(R.id.send_number_text);
		food_number_text = (TextView) findViewById(R.id.food_number_text);
		all_number_text = (TextView) findViewById(R.id.all_number_text);

		mlistView = (ListView) findViewById(R.id.lv_center_listview);
		mlistView.setDividerHeight(0);

		// Without a StoreInfo the score texts and bars keep whatever the layout gives them.
		if (storeInfo != null) {
			// Each score appears twice: as text, and cast to float as the rating of its bar.
			send_number_text.setText(storeInfo.room_serve + "");
			food_number_text.setText(storeInfo.quality + "");
			all_number_text.setText(storeInfo.whole + "");

			send_ratingbar.setRating((float) storeInfo.room_serve);
			food_ratingbar.setRating((float) storeInfo.quality);
			all_ratingbar.setRating((float) storeInfo.whole);
		}
	}

	public void loadData() {
		// Asks for comments of type 1 for this store; if putting a parameter throws, httpLoad is
		// skipped and no request goes out.
		UserCommentProtocal protocal = new UserCommentProtocal(activity, 1);
		try {
			protocal.put("id", storeId);
			protocal.put("type", 1);
			protocal.httpLoad();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// refreshUI builds a fresh adapter from each delivered list and uses mlistView, so
		// initView must have run before the result arrives.
		protocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<UserCommentInfo>>() {

					@Override
					public void refreshUI(List<UserCommentInfo> data) {
						commentAdapter = new CommentAdapter(data);
						mlistView.setAdapter(commentAdapter);
						commentAdapter.notifyDataSetChanged();
					}
				});
	}
}
