/*
 * Binds a list of AddressInfo records to my_address_item rows. Row views are reused through a
 * ViewHelp holder kept in each view's tag. getCount and getItem treat a null list as empty.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

/**
 * 地址列表的数据适配器
 * 
 */
public class AddressAdapter extends BaseAdapter {

	private List<AddressInfo> list;

	public AddressAdapter(List<AddressInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelp viewHelp = null;
		// A row is inflated only when no recycled view is supplied; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			viewHelp = new ViewHelp();
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.my_address_item, null);
			viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHelp.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			viewHelp.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			viewHelp.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHelp);
		} else {
			viewHelp = (ViewHelp) convertView.getTag();
		}
		viewHelp.tv_name.setText(list.get(position).name);
		// sex 1 shows 先生; every other value, 0 included, shows 女士.
		if (list.get(position).sex == 1) {
			viewHelp.tv_sex.setText("先生");
		} else {
			viewHelp.tv_sex.setText("女士");
		}
		viewHelp.tv_phone.setText(list.get(position).phone);
		// The address and house number are joined on one line with a fixed run of spaces between
		// them.
		viewHelp.tv_address.setText(list.get(position).address + "         "
				+ list.get(position).house_number);
		return convertView;
	}

	/**
	 * Holds the four text views, which are looked up once per inflated row.
	 */
	public class ViewHelp {
		public TextView tv_name;
		public TextView tv_sex;
		public TextView tv_phone;
		public TextView tv_address;
	}

}
