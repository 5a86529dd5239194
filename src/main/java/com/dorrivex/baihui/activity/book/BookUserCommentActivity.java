/*
 * Shows the comments for one store in a HabitListView: the store id from the "storeId" extra and
 * type 2 go into UserCommentProtocal, and the returned list is wrapped in a UserCommentAdapter.
 */
package com.dorrivex.baihui.activity.book;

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

public class BookUserCommentActivity extends TitleBaseActivity {

	@ViewInject(R.id.lv_listview)
	private HabitListView lv_listview; // 评论列表
	private int storeId; // 商家id

	@Override
	protected int getContentView() {
		return R.layout.act_book_user_comment;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle(getIntent().getStringExtra("name"));

		// Defaults to 0 when the extra is missing, and 0 is still sent as the id.
		storeId = getIntent().getIntExtra("storeId", 0);

		final UserCommentProtocal userCommentProtocal = new UserCommentProtocal(getActivity(),2);

		try {
			userCommentProtocal.put("id", storeId);
			userCommentProtocal.put("type",2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		userCommentProtocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<UserCommentInfo>>() {
					@Override
					public void refreshUI(List<UserCommentInfo> infos) {
						// Each refreshUI sets a brand new adapter, so a reload replaces the whole
						// list.
						lv_listview.setAdapter(new UserCommentAdapter(infos));
					}
		});

		userCommentProtocal.load();
	}
}
