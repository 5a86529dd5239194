/*
 * Opens 更多 from 我的 without logging in, then opens its FAQ and About screens in turn, each from the
 * same 更多 screen.
 */
package com.dorrivex.baihui.activity.my;

import static com.dorrivex.baihui.Tests.open;
import static com.dorrivex.baihui.Tests.startOnMyTab;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.Tests;
import com.dorrivex.baihui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 更多: the FAQ and About, which nothing else opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void moreOpensTheFaqAndAbout() {
		BackendServer server = Tests.start();
		MainActivity main = startOnMyTab(false);
		MoreActivity more = open(main, R.id.rl_my_gengduo);
		assertEquals("更多", text(more, R.id.text_titlebar_title));

		IssueActivity faq = open(more, R.id.rl_issue);
		assertEquals("常见问题", text(faq, R.id.text_titlebar_title));
		// The FAQ has no view ids to look up, so its text is reached through the content root's
		// first child and that child's first view.
		ViewGroup page = (ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("1. 如何订外卖？"));

		AboutActivity about = open(more, R.id.rl_about);
		assertEquals("关于我们", text(about, R.id.text_titlebar_title));
		WebView web = (WebView) about.findViewById(R.id.wv_content);
		// The About page loads `about.html` from the server host; the URL is read from the
		// WebView's shadow once the load has been issued.
		until(() -> (server.host + "/files/about.html").equals(shadowOf(web).getLastLoadedUrl()));
	}
}
