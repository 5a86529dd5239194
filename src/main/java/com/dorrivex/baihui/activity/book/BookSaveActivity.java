/*
 * Lets the user pick dishes for a booked order before confirming it. The dish list for shop_id
 * comes from CommodityProtocol and is shown through CommodityAdapter2, whose count callbacks add
 * to the running sum and total. The starting figures, and the figures after an edit, are read from
 * the local DBDao store instead. A popup built from the dishes' classify values filters the list,
 * replacing the adapter each time. Tapping a dish opens RelishActivity for a result, tv_save
 * passes id, shop_id and order_sn to ConfirmChooseActivity, and leaving by back clears the stored
 * commodity and relish rows.
 */
package com.dorrivex.baihui.activity.book;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.ClassStringAdapter;
import com.dorrivex.baihui.adapter.CommodityAdapter2;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.CommodityProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.HabitListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class BookSaveActivity extends TitleBaseActivity {

    @ViewInject(R.id.lv_listview)
    private ListView lv_listview;
    @ViewInject(R.id.rl_popu_layout)
    private RelativeLayout rl_popu_layout;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;
    @ViewInject(R.id.all_text)
    private TextView all_text;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;


    /**
     * Full unfiltered list from the server. Filtered views are built from it, and position 0 of
     * the popup restores it.
     */
    private List<CommodityInfo> commodityInfos;
    private CommodityAdapter2 commodityAdapter2;
    /**
     * Category labels for the popup: the 全部 entry at index 0, followed by each distinct classify
     * in first-seen order. It is built only once, on the first response.
     */
    private List<String> list;
    private PopupWindow popupWindow;
    private ClassStringAdapter adapter;
    /**
     * Index into list of the chosen category. It is passed to ClassStringAdapter to mark the
     * current row and decides which dishes are shown.
     */
    private int currentP;
    private int id;
    /**
     * Read, sent and forwarded as a double, matching how the extra is passed on to
     * ConfirmChooseActivity.
     */
    private double shop_id;
    private String order_sn;
    private DBDao db;

    /**
     * Running dish count and price shown at the bottom. They are seeded from the database, changed
     * by adapter callbacks and read again from the database after RelishActivity returns.
     */
    private int sum;
    private double total;

    @Override
    protected int getContentView() {
        return R.layout.act_book_save_menu;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("预约点菜");

        id = getIntent().getIntExtra("id", 0);
        shop_id = getIntent().getDoubleExtra("shop_id", 0);
        order_sn = getIntent().getStringExtra("order_sn");

        db = new DBDao(UIUtils.getContext());
        sum = db.queryCommoditySum();
        tv_num.setText("" + sum);
        // With nothing stored, total stays 0 and the price view keeps its layout text.
        if (sum > 0) {
            total = db.queryCommodityTotal();
            tv_price.setText("¥" + total);
        }

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RelishActivity.class);
                // The dish of the row shown, which a category filter may have narrowed.
                intent.putExtra("info", (Serializable) commodityAdapter2.getItem(position));
                // Request code 0. onActivityResult refreshes regardless of the request or result
                // code.
                startActivityForResult(intent, 0);
            }
        });

        CommodityProtocol protocol = new CommodityProtocol(getActivity());
        try {
            protocol.put("id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<CommodityInfo>>() {

            @Override
            public void refreshUI(List<CommodityInfo> commodityInfos) {
                BookSaveActivity.this.commodityInfos = commodityInfos;
                // The count listener belongs to this adapter instance, so every place that builds
                // a new CommodityAdapter2 attaches the same listener again.
                commodityAdapter2 = new CommodityAdapter2(commodityInfos);
                lv_listview.setAdapter(commodityAdapter2);


                commodityAdapter2.setOnOnCountListener(new CommodityAdapter2.OnCountListener() {

                    @Override
                    public void onCount(int number, double price) {
                        // number and price are added rather than assigned, so the display reflects
                        // every count event since the last database read.
                        sum += number;
                        total += price;
                        tv_num.setText("" + sum);
                        tv_price.setText("¥" + total);
                    }
                });


                // Example: classify values A, B, A give 全部, A, B, A. The HashSet pass then keeps
                // only the first occurrence of each label, leaving 全部, A, B in their original
                // order.
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add("全部");
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        list.add(commodityInfos.get(i).classify);
                    }
                    if (null != commodityInfos) {
                        Set set = new HashSet();
                        List newList = new ArrayList();
                        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                            Object element = iter.next();
                            if (set.add(element)) newList.add(element);
                        }
                        list.clear();
                        list.addAll(newList);
                    }
                }

            }
        });
        protocol.load();

        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish runs right after the confirm screen starts, so back there does not return
                // here. This path skips onBackPressed and leaves the database rows in place.
                Intent intent = new Intent(getActivity(), ConfirmChooseActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("order_sn", order_sn);
                startActivity(intent);
                finish();
            }
        });

        setBackButton(R.drawable.botton_back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the stored selections before leaving; onBackPressed clears them again
                // before delegating.
                db.deleteCommodityAll();
                db.deleteRelishAll();
                onBackPressed();
                finish();
            }
        });

        rl_popu_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HabitListView listView = new HabitListView(BookSaveActivity.this);
                // A new list view, adapter and popup are built on every tap, with currentP marking
                // the category chosen last.
                adapter = new ClassStringAdapter(list, currentP);
                listView.setAdapter(adapter);


                popupWindow = new PopupWindow(listView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                // 要为popWindow设置一个背景才有效

                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                // Together with the background set above, a touch outside the popup dismisses it.
                popupWindow.setOutsideTouchable(true);

                // 显示在rl_popu_layout正下方
                popupWindow.showAsDropDown(rl_popu_layout);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        currentP = position;

                        adapter.setCurrentPosition(currentP);
                        adapter.notifyDataSetChanged();
                        popupWindow.dismiss();

                        // Index 0 is the 全部 entry, which restores the full list. Any other index
                        // keeps only dishes whose classify equals that label exactly.
                        if (currentP == 0) {
                            all_text.setText("全部");
                            commodityAdapter2 = new CommodityAdapter2(commodityInfos);
                            lv_listview.setAdapter(commodityAdapter2);

                            commodityAdapter2.setOnOnCountListener(new CommodityAdapter2.OnCountListener() {

                                @Override
                                public void onCount(int number, double price) {
                                    sum += number;
                                    total += price;
                                    tv_num.setText("" + sum);
                                    tv_price.setText("¥" + total);
                                }
                            });

                        } else {
                            all_text.setText("" + list.get(currentP));
                            List<CommodityInfo> temp = new ArrayList<CommodityInfo>();
                            for (int i = 0; i < commodityInfos.size(); i++) {
                                if (commodityInfos.get(i).classify.equals(list.get(currentP))) {
                                    temp.add(commodityInfos.get(i));
                                }
                            }
                            commodityAdapter2 = new CommodityAdapter2(temp);
                            lv_listview.setAdapter(commodityAdapter2);

                            commodityAdapter2.setOnOnCountListener(new CommodityAdapter2.OnCountListener() {

                                @Override
                                public void onCount(int number, double price) {
                                    sum += number;
                                    total += price;
                                    tv_num.setText("" + sum);
                                    tv_price.setText("¥" + total);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the adapter currently shown, whether filtered or not.
        commodityAdapter2.notifyDataSetChanged();
        // The database count replaces the sum accumulated from adapter callbacks.
        sum = db.queryCommoditySum();
        tv_num.setText("" + sum);
        if (sum > 0) {
            total = db.queryCommodityTotal();
            tv_price.setText("¥" + total);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing both tables here means a later visit starts with a count of 0.
        db.deleteCommodityAll();
        db.deleteRelishAll();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
