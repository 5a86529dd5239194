/*
 * Drives the dish-comment flow end to end under Robolectric against the backend that setUp starts.
 * It goes from a restaurant's recommended dishes into one dish's comments, then to the comment
 * form. Submit is tried three times in order: with no user, then logged in with empty text, then
 * with text and a rating. The stored comment and the reopened list are then checked.
 */
package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.adapterRow;
import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.rows;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.type;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.login.LoginActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing a dish comment and seeing it in the dish's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class BookEvaluateTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Tests.start();
	}

	/** Opens 白切鸡 from the first restaurant's recommended dishes; waits for its comments. */
	private static RecommendCommentActivity openDish(RecommendGreensActivity greens, int comments) {
		((GridView) greens.findViewById(R.id.gv_content)).performItemClick(null, 0, 0);
		RecommendCommentActivity dish = openStarted(greens);
		// Blocks until the comment list holds this many rows, so the caller reads a loaded list: 1
		// before the new comment, 2 after it.
		rows(dish, R.id.hlv_listview, comments);
		return dish;
	}

	@Test
	public void commentOnADish() throws JSONException {
		BookDetailsActivity details = Book.openStore(1);
		// The recommended-dishes row is opened only after the details screen has filled this text,
		// that is, once the store has loaded.
		until(() -> !text(details, R.id.tv_tuijian).isEmpty());
		RecommendGreensActivity greens = open(details, R.id.rl_tuijian_layout);
		RecommendCommentActivity dish = openDish(greens, 1);

		// without a user the login screen opens
		dish.getTitleMenu().performClick();
		BookEvaluateActivity evaluate = openStarted(dish);
		evaluate.findViewById(R.id.bt_submit).performClick();
		// With no user, submit starts the login screen instead of sending anything.
		assertEquals(LoginActivity.class.getName(), shadowOf(evaluate).getNextStartedActivity().getComponent().getClassName());

		Tests.logIn(server);
		evaluate.findViewById(R.id.bt_submit).performClick();
		// Logged in but with empty content, the form refuses with this toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(evaluate, R.id.et_content, "鸡肉嫩滑，下次再点。");
		((android.widget.RatingBar) evaluate.findViewById(R.id.rb_level)).setRating(4);
		evaluate.findViewById(R.id.bt_submit).performClick();
		until(evaluate::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The RatingBar's 4 stars reach the backend as the comment's level.
		assertEquals(4, server.find("comments", "content", "鸡肉嫩滑，下次再点。").getInt("level"));

		// the dish's comments, newest first
		ListView comments = (ListView) openDish(greens, 2).findViewById(R.id.hlv_listview);
		// Row 0 holds the new comment, which shows the list is newest first.
		assertEquals("鸡肉嫩滑，下次再点。", text(adapterRow(comments, 0), R.id.tv_content));
	}
}
