/*
 * Lists goods through CommodityHolder2 and forwards each holder's count and total reports to a
 * single OnCountListener set on the adapter. The listener field is read only when a report
 * arrives, so rows bound before setOnOnCountListener still forward their reports.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.helper.CommodityHolder2;

import java.util.List;

/**
 * 商品列表适配器.
 */
public class CommodityAdapter2 extends BaseListAdapter<CommodityInfo> {
	private OnCountListener listener;
	/**
	 * Holder of the row bound last, replaced on every getView call.
	 */
	private CommodityHolder2 commoditHolder2;

	public CommodityAdapter2(List<CommodityInfo> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 对每个条目对其进行优化
		if (convertView == null) {
			commoditHolder2 = new CommodityHolder2();
		} else {
			commoditHolder2 = (CommodityHolder2) convertView.getTag();
		}

		commoditHolder2.setData(data.get(position));
		commoditHolder2.setOnOnCountListener(new CommodityHolder2.OnCountListener() {
			
			@Override
			public void onCount(int count, double sum) {
				// If no listener is set, the report is dropped.
				if(listener != null)
					listener.onCount(count, sum);
			}
		});
		return commoditHolder2.getRootView();
	}

	public void setOnOnCountListener(OnCountListener listener){
		this.listener = listener;
	}
	
	public interface OnCountListener {
		public void onCount(int count, double sum);
	}
}
