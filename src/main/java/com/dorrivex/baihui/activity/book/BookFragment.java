/*
 * Shows a pull-to-refresh list of stores, a banner carousel, and three drop-down filters for area,
 * cuisine and sort order; tapping a store opens BookDetailsActivity with that store's fields as
 * extras. initialize builds the area names from the cached city, wires the listeners, and starts
 * the cuisine and banner requests. updateData, updateDataFiltered and updateDataSorted each send a
 * fresh StoreProtocal request, and the reply replaces storeList and the list adapter. Each header
 * label or arrow toggles one popup through the isSwitch flags and the static PopupWindow fields,
 * and opening one popup dismisses the other two. Picking a row in a popup reloads the stores and
 * then calls the same open method again, which closes that popup.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.takeout.BannerView;
import com.dorrivex.baihui.activity.takeout.TakeoutFragment;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.adapter.BookAdapter;
import com.dorrivex.baihui.adapter.ChildAdapter;
import com.dorrivex.baihui.adapter.GroupAdapter;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseFragment;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.dao.StoreStyleInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.GetBannerProtocol;
import com.dorrivex.baihui.protocol.GetStoreStyleProtocol;
import com.dorrivex.baihui.protocol.StoreProtocal;
import com.dorrivex.baihui.utils.AddressHelper;
import com.dorrivex.baihui.utils.CacheUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.HabitListView;
import com.dorrivex.baihui.widget.HorizontalScrollPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements OnClickListener so the three header labels and their three arrows share one onClick
 * dispatcher.
 */
public class BookFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_quyu)
    private TextView tvQuyu;//区域textView

    @ViewInject(R.id.tv_caixi)
    private TextView tvCaixi;//菜系textView

    @ViewInject(R.id.tv_tuijian)
    private TextView tvTuijian;//推荐textview

    @ViewInject(R.id.iv_quyu)
    private ImageView ivQuyu;//区域textView的箭头

    @ViewInject(R.id.iv_caixi)
    private ImageView ivCaixi;//菜系textView的箭头

    @ViewInject(R.id.iv_tuijian)
    private ImageView ivTuijian;//推荐textview的箭头

    @ViewInject(R.id.viewpager)
    private HorizontalScrollPager bannerViewPager;

    @ViewInject(R.id.point_group)
    private LinearLayout pointGroup;//广告轮播条中的小圆点

    /**
     * The store rows live in the inner ListView held in actualListView; the item click treats
     * position 1 as the first store, so row 0 is never a store.
     */
    @ViewInject(R.id.lv_book_listview)
    private PullToRefreshListView mPullToRefresh;

    /**
     * Both are found inside popupLayout in initialize; initAdapter gives them a GroupAdapter and a
     * ChildAdapter.
     */
    private ListView groupListView;
    private ListView childListView;
    private ListView actualListView;
    private HabitListView quyuListView; // 行政区域的Listview
    private HabitListView CaiXiListView; // 菜系的listview
    private HabitListView recommendListView; // 推荐的listView

    /**
     * Set by the cuisine callback to the same list that caiXiAdapter shows, so a row position in
     * the cuisine popup indexes the matching entry here.
     */
    private List<StoreStyleInfo> storeStyleInfos;//菜系的集合

    /**
     * Inflated once in initialize; openSortWindow and openSelectWindow read it only as a non-null
     * check before they build their adapters.
     */
    private View popupLayout;

    /**
     * Is false only until the first setUserVisibleHint call, because any call that does not take
     * the close branch sets it true.
     */
    private boolean isShow = false; //是否已显示过

    /**
     * Replaced by every store reply; the store click handler reads entry position - 1 from
     * whichever list arrived last.
     */
    private List<StoreInfo> storeList;//商家集合

    private GroupAdapter groupAdapter;
    private ChildAdapter childAdapter;
    private CaiXiAdapter caiXiAdapter; //菜系的adapter
    private RecommendAdapter recommendAdapter; //推荐的listview的adapter
    /**
     * Package-private and rebuilt in setUserVisibleHint, so a new instance starts with row 0
     * checked again.
     */
    RecommendAdapter areaAdapter; // 区域的listview的adapter

    // 区域的选项
    public static String[] GroupNameArray = new String[]{"全部区域", "附近","海珠区", "白云区", "越秀区",
            "天河区", "萝岗区"};

    /**
     * Row i holds the child options for group row i, and initAdapter indexes it with the group
     * position; only row 1 has entries.
     */
    String[][] childNameArray = new String[][]{new String[]{},
            new String[]{"500米", "1千米", "2千米", "3千米", "4千米"}, new String[]{}, new String[]{},
            new String[]{}, new String[]{}, new String[]{}};//子的二维list

    /**
     * A row index here is passed unchanged as the sortCode to updateDataSorted, e.g. row 4 "人均价格"
     * becomes sortCode 4 and sends preson_price=1.
     */
    private String[] recommend = new String[]{"不限", "销售量", "服务", "环境", "人均价格", "口味"};

    /**
     * Each open method sets its own flag true and the other two false, or sets only its own flag
     * false, so at most one of the three flags is true at any time.
     */
    private boolean isSwitchQuyu = false; //区域是否点击过的标记，默认未点击过
    private boolean isSwitchCaixi = false; //菜系是否点击过的标记，默认未点击过
    private boolean isSwitchTuijian = false; //推荐是否点击过的标记，默认未点击过

    /**
     * Each open method builds a new PopupWindow and stores it in one of these fields, and the
     * other two open methods dismiss it through that field; as statics they are shared by every
     * instance of this fragment.
     */
    public static PopupWindow popupKindWindow;

    public static PopupWindow popupSortWindow;

    public static PopupWindow popupSelectWindow;

    @Override
    public int getContentView() {
        return R.layout.fra_book;
    }

    //初始化操作
    @Override
    protected void initialize() {
        super.initialize();
        // Only the first two characters of the cached city name are passed to AddressHelper, e.g.
        // the default "广州" stays "广州"; a cached name shorter than two characters makes substring
        // throw.
        String cityName = CacheUtils.getString("city", "广州").substring(0, 2);
        ArrayList<String> areaName = AddressHelper.getInstance().getAreaNames(cityName);
        // When AddressHelper returns null, GroupNameArray keeps its current value, which is the
        // default seven names or whatever an earlier call built.
        if(areaName != null){
            // Two fixed rows come first, then the area names in order; with three names the array
            // has length 5 and indices 2 to 4 hold names 0 to 2.
            GroupNameArray = new String[areaName.size()+2];
            for(int i = 0; i < areaName.size()+2; i++){
                if(i == 0){
                    GroupNameArray[0] = "全部区域";
                }else
                if(i == 1){
                    GroupNameArray[1] = "附近";
                }else{
                    GroupNameArray[i] = areaName.get(i-2);
                    LogUtils.d(areaName.get(i-2));
                }
            }
        }

        // Pulling down reloads the list through updateData, which drops any area, cuisine or sort
        // choice.
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                updateData();
            }
        });

        // 滑到最后一项的监听
        mPullToRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        //刷新的模式是下拉刷新
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The inner ListView receives every BookAdapter and the store click listener.
        actualListView = mPullToRefresh.getRefreshableView();

        // Inflated with a null parent, so the root's layout parameters from the XML are ignored.
        popupLayout = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.book_popup_layout, null);
        groupListView = (ListView) popupLayout.findViewById(R.id.listView1);
        childListView = (ListView) popupLayout.findViewById(R.id.listView2);

        // Created once and reused: each opening wraps the same list view in a new PopupWindow.
        quyuListView = new HabitListView(getActivity());
        CaiXiListView = new HabitListView(getActivity());
        recommendListView = new HabitListView(getActivity());

        // Built once, so the checked sort row survives closing and reopening the popup.
        recommendAdapter = new RecommendAdapter(recommend);
        // areaAdapter holds the GroupNameArray reference built above, so it must be created
        // after the array is replaced; setUserVisibleHint rebuilds it for the same reason.
        areaAdapter = new RecommendAdapter(GroupNameArray);
        quyuListView.setAdapter(areaAdapter);

        // Dividers are turned off on all three lists, so any row separation comes from the row
        // layouts.
        actualListView.setDividerHeight(0);
        groupListView.setDividerHeight(0);
        childListView.setDividerHeight(0);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position - 1 maps the clicked row to storeList, e.g. a tap on row 1 opens
                // storeList.get(0); the extras are copied field by field from that StoreInfo.
                Intent intent = new Intent(getActivity(),
                        BookDetailsActivity.class);
                intent.putExtra("storeId", storeList.get(position - 1).id);
                intent.putExtra("work_btime", storeList.get(position - 1).work_btime);
                intent.putExtra("name", storeList.get(position - 1).name);
                intent.putExtra("payment", storeList.get(position - 1).payment);
                intent.putExtra("box_fee", storeList.get(position - 1).box_fee);
                intent.putExtra("price", storeList.get(position - 1).price);
                intent.putExtra("latitude", storeList.get(position - 1).latitude);
                intent.putExtra("longitude", storeList.get(position - 1).longitude);
                intent.putExtra("tatest", storeList.get(position - 1).tatest); // 口味
                intent.putExtra("envir", storeList.get(position - 1).envir); //环境
                intent.putExtra("serve", storeList.get(position - 1).serve); // 服务
                startActivity(intent);
            }
        });

        // 初始化点击监听
        ivQuyu.setOnClickListener(this);
        ivCaixi.setOnClickListener(this);
        ivTuijian.setOnClickListener(this);
        tvQuyu.setOnClickListener(this);
        tvCaixi.setOnClickListener(this);
        tvTuijian.setOnClickListener(this);

        //菜系接口
        GetStoreStyleProtocol getStoreStyleProtocol = new GetStoreStyleProtocol((BaseActivity)getActivity());
        // Until this callback runs, caiXiAdapter stays null and the cuisine popup shows an empty
        // list.
        getStoreStyleProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<StoreStyleInfo>>() {
            @Override
            public void refreshUI(List<StoreStyleInfo> datas) {
                storeStyleInfos = datas;
                caiXiAdapter = new CaiXiAdapter(datas);
            }
        });
        getStoreStyleProtocol.httpLoad();

        //广告轮播条
        GetBannerProtocol getBannerProtocol = new GetBannerProtocol((BaseActivity) getActivity());
        // The pager and the dot container are handed to BannerView, and start() begins the
        // carousel once the image list arrives.
        getBannerProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<String>>() {
            @Override
            public void refreshUI(List<String> datas) {
                BannerView bannerView = new BannerView(getActivity(), datas, bannerViewPager, pointGroup);
                bannerView.start();
            }
        });
        getBannerProtocol.httpLoad();
    }

    //加载商家
    @Override
    public void updateData() {
        // Each call builds a new request with the coordinates from TakeoutFragment, offset 0 and
        // type 2; a JSONException is only printed, and the request is still sent with whatever was
        // put before it.
        StoreProtocal storeProtocal = new StoreProtocal((BaseActivity)getActivity());
        try {
            storeProtocal.put("longitude",TakeoutFragment.longitude2);
            storeProtocal.put("latitude",TakeoutFragment.latitude2);
            storeProtocal.put("offset",0);
            storeProtocal.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeProtocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
            @Override
            public void refreshUI(Object datas) {
                // The raw reply is cast to a store list, and a fresh BookAdapter replaces the old
                // one rather than updating it.
                storeList = (List<StoreInfo>) datas;
                BookAdapter bookAdapter = new BookAdapter(storeList);
                // The null checks let the reply arrive when the list or the refresh view is null.
                if (actualListView != null){
                    actualListView.setAdapter(bookAdapter);
                }
                if (mPullToRefresh != null){
                    mPullToRefresh.onRefreshComplete();
                }
            }
        });
        storeProtocal.httpLoad();
    }

    //刷新 菜系或区域加载商家
    public void updateDataFiltered(String key, Object value) {
        // Adds exactly one extra key to the base request, so filters never combine: choosing an
        // area drops an earlier cuisine choice or sort order, and the other way round.
        StoreProtocal storeProtocal = new StoreProtocal((BaseActivity)getActivity());
        try {
            storeProtocal.put("longitude",TakeoutFragment.longitude2);
            storeProtocal.put("latitude",TakeoutFragment.latitude2);
            storeProtocal.put("offset",0);
            storeProtocal.put("type",2);
            storeProtocal.put(key,value);//菜系 style，区域 area
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeProtocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
            @Override
            public void refreshUI(Object datas) {
                storeList = (List<StoreInfo>) datas;
                BookAdapter bookAdapter = new BookAdapter(storeList);
                if (actualListView != null){
                    actualListView.setAdapter(bookAdapter);
                }
                mPullToRefresh.onRefreshComplete();
            }
        });
        storeProtocal.httpLoad();
    }

    //刷新推荐，加载商家
    public void updateDataSorted(int sortCode) {
        // Like updateDataFiltered, the request is built from scratch, so a sort drops any area or
        // cuisine filter chosen before it.
        StoreProtocal storeProtocal = new StoreProtocal((BaseActivity)getActivity());
        try {
            storeProtocal.put("longitude",TakeoutFragment.longitude2);
            storeProtocal.put("latitude",TakeoutFragment.latitude2);
            storeProtocal.put("offset",0);
            storeProtocal.put("type",2);
            // sortCode selects one sort key, each sent with the value 1: 1 sales, 2 service, 3
            // environment, 4 per-person price, 5 taste. Code 0 ("不限") and any other value add no
            // key.
            if(sortCode == 1){
                storeProtocal.put("total",1);//销售量
            }else if(sortCode == 2){
                storeProtocal.put("serve",1);//服务
            }else if(sortCode == 3){
                storeProtocal.put("envir",1);//环境
            }else if(sortCode == 4){
                storeProtocal.put("preson_price",1);//人均价格
            }else if(sortCode == 5){
                storeProtocal.put("tatest",1);//口味
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeProtocal.setOnNetWorkListener(new BaseProtocol.NetWorkListener() {
            @Override
            public void refreshUI(Object datas) {
                storeList = (List<StoreInfo>) datas;
                BookAdapter bookAdapter = new BookAdapter(storeList);
                if (actualListView != null){
                    actualListView.setAdapter(bookAdapter);
                }
                mPullToRefresh.onRefreshComplete();
            }
        });
        storeProtocal.httpLoad();
    }

    //三个textview和箭头的点击监听
    @Override
    public void onClick(View v) {
        // A header's text and its arrow reach the same opener, and each opener toggles its popup,
        // so a second tap closes it.
        switch (v.getId()) {
            case R.id.tv_quyu:
            case R.id.iv_quyu:
                openKindWindow();
                break;
            case R.id.tv_caixi:
            case R.id.iv_caixi:
                openSortWindow();
                break;
            case R.id.tv_tuijian:
            case R.id.iv_tuijian:
                openSelectWindow();
                break;
            default:
                break;
        }
    }

    //当页面不可见时将弹出窗口消失
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("进击の海子", isVisibleToUser+"");
        // When the page becomes hidden after the first call, the open method whose flag is true
        // runs once and closes that popup through its toggle; since at most one flag is true, at
        // most one popup closes.
        if (!isVisibleToUser && isShow) {
            if(isSwitchQuyu){
                openKindWindow();
            }
            if(isSwitchCaixi){
                openSortWindow();
            }
            if(isSwitchTuijian){
                openSelectWindow();
            }
        }else{
            // This branch also runs on every visible call, so isShow stays true from the first
            // call on.
            isShow = true;
        }
        //用最新的区域重建区域adapter
        if(areaAdapter != null){
            areaAdapter = new RecommendAdapter(GroupNameArray);
            quyuListView.setAdapter(areaAdapter);
        }
    }

    //打开区域的弹出窗口
    public void openKindWindow() {
        // The first branch opens: it points this arrow up, points the other two down and clears
        // their flags. The second branch only closes this popup and leaves the other arrows as
        // they are.
        if (!isSwitchQuyu) {
            ivQuyu.setBackgroundResource(R.drawable.top_arrows);//上面箭头
            ivCaixi.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            ivTuijian.setBackgroundResource(R.drawable.down_arrows);
            isSwitchQuyu = true;
            isSwitchCaixi = false;
            isSwitchTuijian = false;
        } else {
            ivQuyu.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            isSwitchQuyu = false;
        }

        // Opening dismisses the other two popups, installs the area adapter and click handler, and
        // anchors a new full-width window below the activity's ll_layout view.
        if (isSwitchQuyu) {
            if (popupSortWindow != null){
                popupSortWindow.dismiss();
            }
            if (popupSelectWindow != null){
                popupSelectWindow.dismiss();
            }
            if (quyuListView != null){
                quyuAdapter();
            }
            popupKindWindow = new PopupWindow(quyuListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View layout = getActivity().findViewById(R.id.ll_layout);
            // 让popupWindow在view的下方显示
            popupKindWindow.showAsDropDown(layout);
        } else {
            // isSwitchQuyu was true only because an earlier call created popupKindWindow, so this
            // field is set whenever the close path runs.
            popupKindWindow.dismiss();
        }
    }

    //打开菜系的弹出窗口
    public void openSortWindow() {
        // Same toggle as openKindWindow, applied to the cuisine arrow and flag.
        if (!isSwitchCaixi) {
            ivCaixi.setBackgroundResource(R.drawable.top_arrows);//上面箭头
            ivQuyu.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            ivTuijian.setBackgroundResource(R.drawable.down_arrows);
            isSwitchCaixi = true;
            isSwitchTuijian = false;
            isSwitchQuyu = false;
        } else {
            ivCaixi.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            isSwitchCaixi = false;
        }

        if (isSwitchCaixi) {
            if (popupKindWindow != null){
                popupKindWindow.dismiss();
            }
            if (popupSelectWindow != null){
                popupSelectWindow.dismiss();
            }
            if (popupLayout != null) {
                initCaiXiAdapter();
            }
            // A new window wraps CaiXiListView on every opening; the adapter installed just before
            // it is caiXiAdapter, which may be null.
            popupSortWindow = new PopupWindow(CaiXiListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View layout = getActivity().findViewById(R.id.ll_layout);
            // 让popupWindow在view的下方显示
            popupSortWindow.showAsDropDown(layout);
        } else {
            // Reached only after an earlier opening assigned popupSortWindow, because only that
            // path sets isSwitchCaixi true.
            popupSortWindow.dismiss();
        }
    }

    //打开推荐的弹出窗口
    public void openSelectWindow() {
        // Same toggle as the other two openers, applied to the sort arrow and flag.
        if (!isSwitchTuijian) {
            ivTuijian.setBackgroundResource(R.drawable.top_arrows);//上面箭头
            ivQuyu.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            ivCaixi.setBackgroundResource(R.drawable.down_arrows);
            isSwitchTuijian = true;
            isSwitchCaixi = false;
            isSwitchQuyu = false;
        } else {
            ivTuijian.setBackgroundResource(R.drawable.down_arrows);//下面箭头
            isSwitchTuijian = false;
        }

        if (isSwitchTuijian) {
            if (popupKindWindow != null){
                popupKindWindow.dismiss();
            }
            if (popupSortWindow != null){
                popupSortWindow.dismiss();
            }
            if (popupLayout != null) {
                initTuiJianAdapter();
            }
            popupSelectWindow = new PopupWindow(recommendListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View layout = getActivity().findViewById(R.id.ll_layout);
            // 让popupWindow在view的下方显示
            popupSelectWindow.showAsDropDown(layout);
        } else {
            // Reached only after an earlier opening assigned popupSelectWindow.
            popupSelectWindow.dismiss();
        }
    }

    /**
     * Group row i selects childNameArray[i] for the child list, e.g. row 1 shows the five distance
     * options; every other row shows an empty child list.
     */
    private void initAdapter() {
        groupAdapter = new GroupAdapter(GroupNameArray);
        groupListView.setAdapter(groupAdapter);

        childAdapter = new ChildAdapter();
        childListView.setAdapter(childAdapter);
        childAdapter.setChildData(childNameArray[0]);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                groupAdapter.setSelectedPosition(position);
                childAdapter.setChildData(childNameArray[position]);
                childAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
            }
        });

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
    }

    //推荐的Adapter
    public class RecommendAdapter extends BaseAdapter {

        /**
         * The row that shows the checkmark; it starts at 0, so the first row is checked before any
         * choice is made.
         */
        private int currentPos = 0;

        String[] recommend;

        public RecommendAdapter(String[] recommend) {
            // The array reference is stored, not copied, which is why setUserVisibleHint builds a
            // new adapter when GroupNameArray is replaced.
            this.recommend = recommend;
        }

        @Override
        public int getCount() {
            return recommend.length;
        }

        @Override
        public Object getItem(int position) {
            return recommend[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TuiJianViewHelp tuiJianViewHelp = null;
            // Inflates a row only when there is no recycled view, and keeps the row's two views in
            // a holder stored as the view's tag.
            if (convertView==null){
                tuiJianViewHelp = new TuiJianViewHelp();
                convertView = UIUtils.inflate(R.layout.takeout_centre_item);
                tuiJianViewHelp.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                tuiJianViewHelp.iv_correct = (ImageView) convertView.findViewById(R.id.iv_correct);
                convertView.setTag(tuiJianViewHelp);
            }else {
                tuiJianViewHelp = (TuiJianViewHelp) convertView.getTag();
            }
            // The checkmark is hidden first because a recycled row keeps whatever visibility it
            // had before.
            tuiJianViewHelp.iv_correct.setVisibility(View.GONE);
            tuiJianViewHelp.tv_text.setText(recommend[position]);
            if (currentPos == position){
                tuiJianViewHelp.iv_correct.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Only records the index; the caller must call notifyDataSetChanged to redraw the
         * checkmark.
         */
        public void setCurrentPos(int pos){
            this.currentPos = pos;
        }
    }

    /**
     * Row holder for RecommendAdapter; getView stores it as the row view's tag and reads it back
     * on reuse.
     */
    public class TuiJianViewHelp{
        public TextView tv_text;
        public ImageView iv_correct;
    }

    //区域Adapter
    private void quyuAdapter() {
        // Sets the area list's adapter and click handler on each opening, so they always refer to
        // the current areaAdapter.
        quyuListView.setAdapter(areaAdapter);
        quyuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaAdapter.setCurrentPos(position);
                areaAdapter.notifyDataSetChanged();
                // Rows 0 (全部区域) and 1 (附近) load every store; an area row sends its name.
                if(position > 1){
                    // getItemAtPosition returns the row's string from GroupNameArray, e.g. row 2
                    // of the default array sends area "海珠区".
                    updateDataFiltered("area",parent.getItemAtPosition(position));
                }else{
                    updateData();
                }
                // isSwitchQuyu is still true at this point, so this call takes the close path.
                openKindWindow();
            }
        });

    }

    //菜系 Adapter
    public class CaiXiAdapter extends BaseListAdapter<StoreStyleInfo> {
        private int currentPos = 0; // 当前选中的位置

        /**
         * @param data 数据源
         */
        public CaiXiAdapter(List<StoreStyleInfo> data) {
            // The list is handed to BaseListAdapter, and getView reads it through the inherited
            // data field.
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CaiXiViewHelp caiXiViewHelp = null;

            if (convertView==null){
                caiXiViewHelp = new CaiXiViewHelp();
                convertView = UIUtils.inflate(R.layout.takeout_centre_item);
                caiXiViewHelp.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                caiXiViewHelp.iv_correct = (ImageView) convertView.findViewById(R.id.iv_correct);
                convertView.setTag(caiXiViewHelp);
            }else {
                caiXiViewHelp = (CaiXiViewHelp) convertView.getTag();
            }
            caiXiViewHelp.iv_correct.setVisibility(View.GONE);
            // Each row shows the name of the StoreStyleInfo at the same index.
            caiXiViewHelp.tv_text.setText(data.get(position).name);
            if (currentPos == position){
                caiXiViewHelp.iv_correct.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        // 设置当前哪个View被选中
        public void setCurrentPos(int pos){
            this.currentPos = pos;
        }

    }

    public class CaiXiViewHelp{
        public TextView tv_text;
        public ImageView iv_correct;
    }

    //菜系 CaiXiAdapter
    private void initCaiXiAdapter(){
        CaiXiListView.setAdapter(caiXiAdapter);
        CaiXiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 reloads without a cuisine filter and leaves the checkmark where it was;
                // any other row sends the id of the StoreStyleInfo at the same index as "style"
                // and moves the checkmark to that row.
                if(position != 0){
                    updateDataFiltered("style",storeStyleInfos.get(position).id);
                    caiXiAdapter.setCurrentPos(position);
                    caiXiAdapter.notifyDataSetChanged();
                }else{
                    updateData();
                }

                // isSwitchCaixi is true while this popup is open, so this call closes it.
                openSortWindow();
            }
        });
    }

    //推荐 TuiJianAdapter
    private void initTuiJianAdapter() {
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkmark moves to the tapped row, and that same row index is passed as the
                // sortCode, then openSelectWindow closes the popup.
                recommendAdapter.setCurrentPos(position);
                recommendAdapter.notifyDataSetChanged();
                //进行更新商家推荐
                updateDataSorted(position);
                openSelectWindow();
            }
        });
    }
}
