/*
 * Shows a city picker: a header with the passed-in title, a grid of hot cities, then a lettered
 * list read from the cities.xml asset. The chosen name plus 市 is returned under the "title" extra.
 * transform flattens the parsed Cities into list as each key followed by its city names, and the
 * ListView, its click handler and the slide bar all index into that list. Two header views sit
 * ahead of the list rows, so list positions are offset by two.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.CityAdapter;
import com.dorrivex.baihui.adapter.CityGridAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.Cities;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.XmlParserUtils;
import com.dorrivex.baihui.widget.MyGridView;
import com.dorrivex.baihui.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends TitleBaseActivity {

	@ViewInject(R.id.lv_city_list)
	private ListView lv_city_list;
	/**
	 * Lives in the center header view, not in the activity layout.
	 */
	private MyGridView gd_content;
	private SlideBar slideBar;
	private TextView float_letter, locationName;
	private View centerView;
	/**
	 * Flat rows for lv_city_list: a section key, then its cities, then the next key.
	 */
	private List<String> list = new ArrayList<String>();
	private List<Cities> citiesList;
	// 定义一个热门城市
	private String[] cityNames = { "广州", "上海", "北京", "深圳", "武汉", "天津", "重庆", "南京", "珠海", "成都", "厦门" };
	/**
	 * Used on click to tell section rows apart from city rows.
	 */
	private String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	@Override
	protected int getContentView() {
		return R.layout.act_takeout_city_list;
	}

	@Override
	protected void initialize() {
		super.initialize();

		// 获取从上页传递过来的信息
		String title = getIntent().getStringExtra("title");
		setTitle(title);

		slideBar = (SlideBar) findViewById(R.id.slideBar);
		float_letter = (TextView) findViewById(R.id.float_letter);
		// 获取assets资产管理器
		AssetManager aManager = getAssets();
		// 通过管理器的open方法获取Xml文件
		try {
			// On any failure the trace is printed and list keeps whatever transform had added,
			// possibly nothing, leaving only the headers.
			citiesList = XmlParserUtils.getCities(aManager.open("cities.xml"));
			transform(citiesList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加中间的布局
		centerView = UIUtils.inflate(R.layout.takeout_city_center_item);
		// Looked up inside the inflated header, not through the activity's findViewById.
		gd_content = (MyGridView) centerView.findViewById(R.id.gd_content);
		gd_content.setAdapter(new CityGridAdapter(cityNames));

		gd_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Hot city picks return the same way as list picks: the name plus 市 under title.
				intent.putExtra("title", cityNames[position] + "市");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		View topView = UIUtils.inflate(R.layout.takeout_city_top_item);
		locationName = (TextView) topView.findViewById(R.id.tv_location_name);
		locationName.setText(title);
		// Order matters: top first, hot cities second, which is why the click handler subtracts 2.
		lv_city_list.addHeaderView(topView);
		lv_city_list.addHeaderView(centerView);

		lv_city_list.setAdapter(new CityAdapter(list));
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前两项是头部布局
				if (position < 2) {
					return;
				}
				// A row equal to one of the 26 letters is a section key; it is only logged and the
				// picker stays open.
				for (int i = 0; i < letter.length; i++) {
					if (list.get(position - 2).equals(letter[i])) {
						LogUtils.d(letter[i]);
						return;
					}
				}
				LogUtils.d(list.get(position - 2));
				// Any other row is a city, and its name plus 市 goes back under title.
				Intent intent = new Intent();
				intent.putExtra("title", list.get(position - 2) + "市");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

			public void onTouchLetterChange(MotionEvent event, String s) {
				float_letter.setText(s);
				// The floating letter shows while touching and hides 100 ms after release.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					float_letter.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				default:
					// Actions other than down and move share this branch, so the letter hides
					// unless another down or move follows.
					float_letter.postDelayed(new Runnable() {

						public void run() {
							float_letter.setVisibility(View.GONE);
						}
					}, 100);
					break;
				case MotionEvent.ACTION_MOVE:
					float_letter.setVisibility(View.VISIBLE);
					break;
				}
				// The two header rows come before the rows of list; a letter without a section (-1)
				// lands on the hot cities.
				int position = list.indexOf(s);
				lv_city_list.setSelection(position + lv_city_list.getHeaderViewsCount());// 将ListView移动到选择的位置
			}
		});
	}

	/**
	 * Appends to list without clearing it, so calling it twice repeats every row.
	 */
	public void transform(List<Cities> citiesList) {
		for (Cities cities : citiesList) {
			list.add(cities.getKey());
			for (String string : cities.getList()) {
				list.add(string);
			}
		}
	}
}
