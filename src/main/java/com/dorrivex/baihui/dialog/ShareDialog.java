/*
 * Bottom-anchored dialog that fills the screen width and shows a grid of share targets built by
 * getAdapter. xUtils' ViewUtils.inject fills the annotated gridview field and wires onClick and
 * onItemClick, so it has to run in onActivityCreated before the grid is touched. Picking a grid
 * item passes its position to the DialogInterface listener as the which argument and then
 * dismisses; the cancel text only dismisses.
 */
package com.dorrivex.baihui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends DialogFragment {

	@ViewInject(R.id.gridview)
	private GridView gridview;
	private DialogInterface.OnClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.view_share, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width becomes the full display width in pixels, and the height argument reuses the
		// window's current height, so only the width changes.
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

		// gridview is null until this call, so setting the adapter before it would throw.
		ViewUtils.inject(this, getView());

		gridview.setAdapter(getAdapter());

	}

	/**
	 * SimpleAdapter matches each map key in from to the view id in to at the same index, so the
	 * icon goes into image_icon and the title text into text_title of each view_share_item.
	 */
	protected ListAdapter getAdapter() {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		String[] from = {"icon", "title"};
		int[] to = {R.id.image_icon, R.id.text_title};

		int[] icon = {R.drawable.ic_launcher, R.drawable.ic_launcher};
		int[] title = {R.string.dialog_network_error, R.string.dialog_network_error};

		// The bound 2 matches the length of icon and title; adding a target means growing both
		// arrays and this count together.
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(from[0], icon[i]);
			map.put(from[1], getActivity().getString(title[i]));

			data.add(map);
		}

		return new SimpleAdapter(getActivity(), data, R.layout.view_share_item, from, to);
	}

	@OnClick(R.id.text_cancel)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_cancel:
				dismiss();
				break;
		}
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// The grid position, 0 or 1 here, arrives as which.
			listener.onClick(getDialog(), position);
		}
		dismiss();
	}

	public static ShareDialog show(BaseActivity activity, String message) {
		ShareDialog dialog = new ShareDialog();
		dialog.listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};

		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		dialog.show(transaction, null);

		return dialog;
	}

	public static ShareDialog show(BaseActivity activity) {
		return show(activity, null);
	}

}
