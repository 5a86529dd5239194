/*
 * Shows takeout orders through TakeOutOrderHolder, which builds each row and takes the order data.
 * getView attaches fresh callbacks on every bind. Two of the four button callbacks open
 * OrderActivity or EvaluateActivity with the order's identifiers. The other two send a delete or
 * cancel request and drop the order from the list when the reply arrives. The details callback is
 * passed on to an outside listener.
 */
package com.dorrivex.baihui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.activity.indent.EvaluateActivity;
import com.dorrivex.baihui.activity.indent.OrderActivity;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.OrderInfo;
import com.dorrivex.baihui.helper.TakeOutOrderHolder;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.CancelProtocol;
import com.dorrivex.baihui.protocol.DelProtocol;
import com.dorrivex.baihui.utils.LogUtils;

import java.util.List;

import org.json.JSONException;

public class TakeOutOrderAdapter extends BaseListAdapter <OrderInfo>{
	
	/**
	 * Holds the holder bound by the latest getView call; each call overwrites it, so it refers to
	 * the current row only during that call.
	 */
	private TakeOutOrderHolder holder;
	/**
	 * Used to start screens and cast to BaseActivity for the request classes, so any other
	 * Activity type would fail with a ClassCastException on delete or cancel.
	 */
	private Activity activity;
	
	public TakeOutOrderAdapter(Activity activity, List<OrderInfo> data) {
		super(data);
		this.activity = activity;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused row keeps its holder in the view's tag; a new row gets a new holder, whose root
		// view is returned below.
		if(convertView==null){
			holder = new TakeOutOrderHolder();
		}else {
			holder = (TakeOutOrderHolder) convertView.getTag();
		}
		// The listeners read data.get(position) at click time, so they use whichever order sits at
		// this position then.
		holder.setOnClickListener(new TakeOutOrderHolder.OnClickListener() {
			//去订单查询
			@Override
			public void onFindStatusClick(View v) {
				Intent intent = new Intent(activity, OrderActivity.class);
				intent.putExtra("id", data.get(position).id);
				intent.putExtra("order_sn", data.get(position).order_sn);
				activity.startActivity(intent);
			}
			
			//删除
			@Override
			public void onDeleteClick(View v) {
				final OrderInfo order = data.get(position);
				// The request carries the order's id and order_sn; if put throws, the error is
				// printed and the request is still sent.
				DelProtocol protocol = new DelProtocol((BaseActivity) activity);
				try {
					protocol.put("id", data.get(position).id);
					protocol.put("order_sn", data.get(position).order_sn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
					@Override
					public void refreshUI(Integer t) {
						// Removes the order itself: the list may have changed before the reply arrives.
						data.remove(order);
						notifyDataSetChanged();
					}
				});
				// The list changes only when refreshUI runs, and it removes the order whatever
				// Integer it receives.
				protocol.load();
			}

			//取消
			@Override
			public void onCancelClick(View v) {
				final OrderInfo order = data.get(position);
				CancelProtocol protocol = new CancelProtocol((BaseActivity) activity);
				try {
					protocol.put("id", data.get(position).id);
					protocol.put("order_sn", data.get(position).order_sn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {
					@Override
					public void refreshUI(Integer t) {
						// As with deletion, the order captured at click time is removed and the
						// list is redrawn.
						data.remove(order);
						notifyDataSetChanged();
					}
				});
				protocol.load();

			}

			//去评价
			@Override
			public void onEvaluateClick(View v) {
				// EvaluateActivity receives the shop name, logo, time, total, id and order_sn; the
				// first four are also logged.
				Intent intent = new Intent(activity,EvaluateActivity.class);
				intent.putExtra("shopname", data.get(position).shopname);
				intent.putExtra("shoplogo", data.get(position).shoplogo);
				intent.putExtra("time", data.get(position).time);
				intent.putExtra("total", data.get(position).total);
				intent.putExtra("id", data.get(position).id);
				intent.putExtra("order_sn", data.get(position).order_sn);
				LogUtils.d(data.get(position).shopname);
				LogUtils.d(data.get(position).shoplogo);
				LogUtils.d(data.get(position).time+"");
				LogUtils.d(data.get(position).total+"");
				activity.startActivity(intent);
			}
		});

		holder.setOnDetailsListener(new TakeOutOrderHolder.OnDetailsListener() {
			//查看详情
			@Override
			public void details(int id, String order_sn) {
				// With no outside listener set, a details request does nothing.
				if(onDetailsListener != null){
					onDetailsListener.details(id, order_sn);
				}
				
				
			}
		});
		// The holder fills its views from this order, and its root view becomes the row handed
		// back to the list.
		holder.setData(data.get(position));
		return holder.getRootView();
	}

	public interface OnDetailsListener {
		void details(int id, String order_sn);
	}

	public OnDetailsListener onDetailsListener;

	/**
	 * Can be set at any time: the callbacks read this field when details fires, so a later change
	 * also reaches rows bound earlier.
	 */
	public void setOnDetailsListener(OnDetailsListener onDetailsListener) {
		this.onDetailsListener = onDetailsListener;
	}
	
	
}
