/*
 * Adds a custom window title bar to the base activity. initContentView switches to the title
 * theme, requests the custom-title feature, sets the content, installs the title layout and then
 * looks up the bar's views. The remaining methods show, hide or rebind the back button, the title
 * text and the text or image menu. Each of them uses views found in initTitlebar, so they work
 * only once onCreate has run initContentView.
 */
package com.dorrivex.baihui.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivex.baihui.R;

/**
 * 带标题栏的基类
 */
public abstract class TitleBaseActivity extends BaseActivity {

	private TextView mTextTitle;
	private ImageView mBackButton;
	public TextView mTextMenu;
	public ImageView mImageMenu;

	public RelativeLayout rl_search_layout, rl_titlebar_title;
	public EditText rt_text;

	@Override
	protected void initContentView() {
		setTheme(R.style.theme_TitleBar);

		// requestWindowFeature must come before setContentView, and setFeatureInt after it;
		// otherwise the custom title is not installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 使用自定义标题
		setContentView(getContentView());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_title);

		// This runs after setFeatureInt because the title views exist only once view_title is
		// installed.
		initTitlebar();
	}

	public TextView getTitleView() {
		return mTextTitle;
	}

	public TextView getTitleMenu() {
		return mTextMenu;
	}

	/**
	 * 设置标题左右两边图片
	 * 
	 * @param leftImageId
	 *            左边图片
	 * @param rightImageId
	 *            右边图片
	 */
	public void setTitleImage(int leftImageId, int rightImageId) {
		Resources res = getResources();
		Drawable leftImg = null;
		// A zero id means no drawable on that side; for example, setTitleImage(0, id) shows only a
		// right image. setBounds is needed because setCompoundDrawables draws each drawable with
		// its current bounds.
		if (leftImageId != 0) {
			leftImg = res.getDrawable(leftImageId);
			leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
		}

		Drawable rightImg = null;
		if (rightImageId != 0) {
			rightImg = res.getDrawable(rightImageId);
			rightImg.setBounds(0, 0, rightImg.getMinimumWidth(), rightImg.getMinimumHeight());
		}
		mTextTitle.setCompoundDrawables(leftImg, null, rightImg, null);
	}

	private void initTitlebar() {
		mBackButton = (ImageView) findViewById(R.id.image_titlebar_back_button);
		mBackButton.setOnClickListener(getBackListener());
		setShowBackButton(true);

		mTextTitle = (TextView) findViewById(R.id.text_titlebar_title);
		// The "title" intent extra holds a string resource id. When it is absent the default is
		// -1, and the activity's own title is used instead.
		int titleId = getIntent().getIntExtra("title", -1);
		mTextTitle.setText(titleId != -1 ? getString(titleId) : getTitle());

		mTextMenu = (TextView) findViewById(R.id.text_titlebar_menu);
		mImageMenu = (ImageView) findViewById(R.id.image_titlebar_menu);

		rl_search_layout = (RelativeLayout) findViewById(R.id.rl_search_layout);
		rl_titlebar_title = (RelativeLayout) findViewById(R.id.rl_titlebar_title);
		rt_text = (EditText) findViewById(R.id.rt_text);
	}

	private OnClickListener getBackListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				// finish is called after onBackPressed, so the activity closes even when a
				// subclass overrides onBackPressed without finishing.
				finish();
			}
		};
	}

	public void setShowBackButton(boolean isShow) {
		// INVISIBLE keeps the button's space in the layout, so the title does not shift when the
		// button is hidden.
		mBackButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBackButton(int resId, OnClickListener listener) {
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setImageResource(resId);
		// This replaces the default listener, so pressing the button no longer goes back and
		// finishes unless the new listener does so itself.
		mBackButton.setOnClickListener(listener);
	}

	/**
	 * 显示文本菜单
	 */
	public void showTextMenu(int contentResId, OnClickListener listener) {
		showTextMenu(getString(contentResId), listener);
	}

	/**
	 * 显示文本菜单
	 */
	public void showTextMenu(CharSequence content, OnClickListener listener) {
		// The image menu is set to GONE while the text menu is shown. showImageMenu does not hide
		// the text menu in return.
		mImageMenu.setVisibility(View.GONE);
		mTextMenu.setVisibility(View.VISIBLE);
		mTextMenu.setText(content);
		mTextMenu.setOnClickListener(listener);
	}

	/**
	 * 显示图片菜单
	 */
	public void showImageMenu(int imageResource, OnClickListener listener) {
		mImageMenu.setVisibility(View.VISIBLE);
		mImageMenu.setImageResource(imageResource);
		mImageMenu.setOnClickListener(listener);
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideBackButton() {
		mBackButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏文本菜单
	 */
	public void hideTextMenu() {
		mTextMenu.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏图片菜单
	 */
	public void hideImageMenu() {
		mImageMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Keeps the window title and the custom bar's text in step. The int overload resolves its
		// resource and delegates here.
		mTextTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}
}
