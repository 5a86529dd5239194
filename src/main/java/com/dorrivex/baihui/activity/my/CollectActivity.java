/*
 * Lists the logged-in user's collected stores and opens a store's detail screen when a row is
 * tapped. A request keyed by the user id fills list and the adapter from the same data. The click
 * handler reads shopid, work_btime, coordinates and name from list at the tapped position.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.book.BookDetailsActivity;
import com.dorrivex.baihui.adapter.StoreAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.StoreCollectInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.StoreCollectListProtocol;

import java.util.List;

import org.json.JSONException;

/**
 * 我的收藏
 */
public class CollectActivity extends TitleBaseActivity {
	
	@ViewInject(R.id.lv_collect_listview)
	private ListView lv_collect_listview;
	
	@Override
	protected int getContentView() {
		return R.layout.act_my_collect;
	}
	List<StoreCollectInfo> list;
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("我的收藏");
		
		// With no logged-in user, neither the request nor the click handler is set up.
		if (MyFragment.userInfo !=null){
			StoreCollectListProtocol storeCollectListProtocol = new StoreCollectListProtocol(getActivity());
			try {
				storeCollectListProtocol.put("id",MyFragment.userInfo.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			storeCollectListProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<StoreCollectInfo>>() {
				@Override
				public void refreshUI(List<StoreCollectInfo> storeCollectInfos) {
					// A null response leaves the list view empty and list unset.
					if (storeCollectInfos !=null){
						list = storeCollectInfos;
						StoreAdapter storeAdapter = new StoreAdapter(storeCollectInfos);
						lv_collect_listview.setAdapter(storeAdapter);
					}
					
				}
			});
			storeCollectListProtocol.load();
			// Rows exist only after the callback has assigned list and the adapter from the same
			// data, so positions here always match list.
			lv_collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(),BookDetailsActivity.class);
					intent.putExtra("storeId",list.get(position).shopid);
					intent.putExtra("work_btime",list.get(position).work_btime);
					intent.putExtra("latitude",list.get(position).latitude);
					intent.putExtra("longitude",list.get(position).longitude);
					intent.putExtra("name",list.get(position).name);
					startActivity(intent);
				}
			});
		}
	}
}
