/*
 * Lists the logged-in user's dish orders so that one can be picked for a booking. When user info
 * is present, initialize sends the user id through GreensOrderProtocol, and the refreshUI callback
 * stores the returned list in infos and binds it to a SelectOrderAdapter. Tapping a row passes
 * that order's id and shop_id to BookSaveActivity and closes this screen.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.GreensOrderInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GreensOrderProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.List;

import org.json.JSONException;

/**预约选择点菜订单页面*/
public class BookSelectOrderActivity extends TitleBaseActivity {

	@ViewInject(R.id.hlv_content) private HabitListView hlv_content;
	
 	List<GreensOrderInfo> infos;

	@Override
	protected int getContentView() {
		return R.layout.act_book_select_order;
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		setTitle("预约点菜");
		
		// With no user info, no request is sent and no click listener is set, so the list stays
		// empty.
		if (MyFragment.userInfo!=null) {
			GreensOrderProtocol protocol = new GreensOrderProtocol(getActivity());
			try {
				// A JSONException here is only printed, and the request still loads without the
				// id.
				protocol.put("id", MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<GreensOrderInfo>>() {
				
				@Override
				public void refreshUI(List<GreensOrderInfo> data) {
					// The click handler indexes infos by row position, so infos must be the same
					// list the adapter shows.
					infos = data;
					hlv_content.setAdapter(new SelectOrderAdapter(data));
				}
			});
			protocol.load();

			hlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), BookSaveActivity.class);
					intent.putExtra("id", infos.get(position).id);
					intent.putExtra("shop_id", infos.get(position).shop_id);
					startActivity(intent);
					// Finishing means that going back from BookSaveActivity skips this screen.
					finish();
				}
			});
		}
	}
	
	/**
	 * Holds one row's TextViews and is stored as the row view's tag, so recycled rows reuse them
	 * instead of calling findViewById again.
	 */
	class ViewHelp{
		private TextView tv_dingdanhao;
		private TextView tv_time;
		private TextView tv_time2;
		private TextView tv_weizhi;
		private TextView tv_hao;
		private TextView tv_renzuo;
	}
	
	public class SelectOrderAdapter extends BaseListAdapter<GreensOrderInfo>{

		public SelectOrderAdapter(List<GreensOrderInfo> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHelp help;
			if (convertView==null) {
				help = new ViewHelp();
				convertView = UIUtils.inflate(R.layout.book_select_order_item);
				help.tv_dingdanhao = (TextView) convertView.findViewById(R.id.tv_dingdanhao);
				help.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				help.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
				help.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
				help.tv_hao = (TextView) convertView.findViewById(R.id.tv_hao);
				help.tv_renzuo = (TextView) convertView.findViewById(R.id.tv_renzuo);
				convertView.setTag(help);
			} else {
				help = (ViewHelp) convertView.getTag();
			}
			
			help.tv_dingdanhao.setText(data.get(position).order_sn);
			// A type of 1 shows hall and 2 shows private room; any other type sets no text here.
			if (data.get(position).type==1) {
				help.tv_weizhi.setText("大厅");
			} else if (data.get(position).type==2) {
				help.tv_weizhi.setText("包房");
			}
			// usetime is multiplied by 1000 for this helper but passed unscaled to getStringDate7
			// on the next line, so a usetime of 1500 reaches them as 1500000 and 1500.
			help.tv_time.setText(VeDate.getStringDate3(data.get(position).usetime * 1000));
			help.tv_time2.setText(VeDate.getStringDate7(data.get(position).usetime));
			help.tv_hao.setText(data.get(position).seat);
			help.tv_renzuo.setText(data.get(position).seat_num);
			
			return convertView;
		}
		
	}

}
