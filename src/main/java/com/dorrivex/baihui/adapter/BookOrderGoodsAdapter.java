/*
 * Lists ordered goods, one row each showing the name, the quantity followed by 份, and the price
 * prefixed with ￥. The list is supplied after construction through setList. With no list set, the
 * count is 0 and no rows are shown.
 */
package com.dorrivex.baihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BookOrderGoodsBean;

import java.util.ArrayList;

public class BookOrderGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BookOrderGoodsBean> list;
	
	public BookOrderGoodsAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Only replaces the reference; a list already on screen needs notifyDataSetChanged to redraw.
	 */
	public void setList(ArrayList<BookOrderGoodsBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup viewGroup) {
		Holder holder = null;
		// the row view is always inflated anew
		if (true) {
			holder = new Holder();
			
			view = LayoutInflater.from(context).inflate(R.layout.act_book_order_item_layout, null);
			holder.name_text = (TextView) view.findViewById(R.id.name_text);
			holder.number_text = (TextView) view.findViewById(R.id.number_text);
			holder.money_text = (TextView) view.findViewById(R.id.money_text);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		// Number and price are shown as the bean returns them, with only the suffix and prefix
		// added. For example, number 2 and a money value of 15.5 show "2份" and "￥15.5".
		holder.name_text.setText(list.get(postion).getName());
		holder.number_text.setText((list.get(postion).getNumber() + "份"));
		holder.money_text.setText("￥" + list.get(postion).getMoneyg());
		 
		return view;
	}

	/**
	 * Holds the three text views of a row and is stored as the view's tag.
	 */
	private class Holder{
		private TextView name_text;
		private TextView number_text;
		private TextView money_text;
	}
}
