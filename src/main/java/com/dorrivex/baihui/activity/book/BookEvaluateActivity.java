/*
 * Lets a logged-in user rate and review the item whose id arrives in the launching intent's "id"
 * extra. Clicking submit sends the user to the login screen when MyFragment.userInfo is null and
 * rejects blank text. Otherwise it fills a SaveUserCommentProtocol with the fields and loads it,
 * and the listener's refreshUI shows a toast and closes the screen.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.login.LoginActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.SaveUserCommentProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import org.json.JSONException;

/**
 * 评论特色菜（extra id = 菜品id）
 */
public class BookEvaluateActivity extends TitleBaseActivity {

	@ViewInject(R.id.rb_level)
	private RatingBar rb_level;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.bt_submit)
	private Button bt_submit;

	@Override
	protected int getContentView() {
		return R.layout.act_book_evaluate;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("评论");
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		if (MyFragment.userInfo == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		// Trimming means text made only of spaces counts as empty and is rejected below.
		String content = et_content.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(UIUtils.getContext(), R.string.toast_content_space, Toast.LENGTH_SHORT).show();
			return;
		}
		SaveUserCommentProtocol protocol = new SaveUserCommentProtocol(getActivity());
		try {
			protocol.put("type", 3);
			protocol.put("userid", MyFragment.userInfo.id);
			// A missing extra sends goods_id 0.
			protocol.put("goods_id", getIntent().getIntExtra("id", 0));
			// The cast truncates the rating toward zero, so 3.5 stars is sent as level 3.
			protocol.put("level", (int) rb_level.getRating());
			protocol.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
			@Override
			public void refreshUI(Integer integer) {
				Toast.makeText(UIUtils.getContext(), "评论成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		protocol.load();
	}
}
