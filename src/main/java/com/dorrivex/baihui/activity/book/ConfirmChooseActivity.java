/*
 * Shows the dishes stored in the local cart database as a list whose quantities can be changed,
 * and uploads them as a dish order. initialize reads the order id and shop_id from the intent.
 * initData then fills list from DBDao's commodity cursor, and the adapter renders those rows. The
 * plus and minus buttons change Data.count in place, so getGoods, called only when the order is
 * submitted, sends the counts as they stand at that moment. On status "1" the reply opens
 * OrderGreensActivity with the new order's id and number, deletes the stored commodities and
 * relishes, and closes this screen.
 */
package com.dorrivex.baihui.activity.book;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.indent.OrderGreensActivity;
import com.dorrivex.baihui.activity.my.MyFragment;
import com.dorrivex.baihui.activity.takeout.PayModeActivity2;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.DishesOrderProtocol;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.widget.NoSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ConfirmChooseActivity
 * @Description: 点菜确定
 */
public class ConfirmChooseActivity extends TitleBaseActivity {

    @ViewInject(R.id.lv_listview)
    private NoSlideListView lv_listview;// listView
    @ViewInject(R.id.bt_pay)
    private Button bt_pay;// 提交菜单
    /**
     * Cart rows filled by initData and shared by the adapter, the clear menu and getGoods; count
     * edits live only in these objects, not in the database.
     */
    private List<Data> list;
    private Adapter adapter;
    /**
     * Order id from the starting intent, 0 when the extra is absent, sent back as "id" on submit.
     */
    private int id;
    /**
     * Held as a double; getGoods truncates it to int for the relish lookup, so 12.0 is queried as
     * "12".
     */
    private double shop_id;// store shopId


    @Override
    protected int getContentView() {
        return R.layout.act_book_confirm_choose;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("确定选菜");
        id = getIntent().getIntExtra("id", 0);
        shop_id = getIntent().getDoubleExtra("shop_id", 0);
        adapter = new Adapter();
        // Fills list before the adapter is attached, so the first layout already shows the stored
        // rows.
        initData();
        lv_listview.setAdapter(adapter);


        // 清空操作
        showTextMenu("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list is always created by initData, but the guard keeps the clear menu from
                // throwing if that ever changes; notifyDataSetChanged then redraws an empty list.
                if (list != null) {
                    list.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 提交菜单
        bt_pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 提交菜单
                DishesOrderProtocol protocol = new DishesOrderProtocol(getActivity());
                // If any put throws, the stack trace is printed and the request still loads with
                // whatever fields were already added.
                try {
                    protocol.put("id", id);
                    // Requires a logged-in user, because MyFragment.userInfo is dereferenced here
                    // without a check.
                    protocol.put("userid", MyFragment.userInfo.id);//用户id*
                    protocol.put("shop_id", shop_id);
                    protocol.put("goods", getGoods());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<String>() {
                    @Override
                    public void refreshUI(String t) {
                        try {
                            JSONObject jsonO = new JSONObject(t);
                            // A missing status defaults to "0" and is treated as a failed upload.
                            String state = jsonO.optString("status", "0");
                            if (state.equals("1")) {
                                JSONObject jsonOb = jsonO.optJSONObject("data");//数据
                                Intent intent = new Intent(ConfirmChooseActivity.this, OrderGreensActivity.class);
                                intent.putExtra("id", jsonOb.optInt("id", 0));//订单id
                                intent.putExtra("order_sn", jsonOb.optString("order_sn", ""));//订单编号
                                startActivity(intent);
                                // The stored cart and relishes are deleted only after a successful
                                // upload, so a failed upload leaves them in place for another try.
                                DBDao dbDao = new DBDao(UIUtils.getContext());
                                dbDao.deleteCommodityAll();
                                dbDao.deleteRelishAll();
                                Toast.makeText(UIUtils.getContext(), "上传菜单成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(UIUtils.getContext(), "上传菜单失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                protocol.load();
            }

        });
    }

    /**
     * Builds one JSON object per row of list, in list order, with id, num, type (the portion
     * code), name, price and relish; an empty list yields an empty array. The relishes are queried
     * once before the loop and filtered per dish by PayModeActivity2.relish using name and size.
     * If a put throws, that row is skipped because mjsonArray.put comes last.
     */
    public JSONArray getGoods() {
        JSONArray mjsonArray = new JSONArray();
        // the cart's extras, which RelishActivity files under the store's id
        List<GoodsItemBean> relishes = new DBDao(UIUtils.getContext()).queryGoodsAll((int) shop_id + "");
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", list.get(i).id);//商品id
                object.put("num", list.get(i).count);//数目
                object.put("type", list.get(i).size);//规格
                object.put("name", list.get(i).name);//名称

                object.put("price", list.get(i).money);
                // the dish's extras as takeout sends them
                object.put("relish", PayModeActivity2.relish(relishes, list.get(i).name, list.get(i).size));
                mjsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mjsonArray;
    }

    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each row's listeners
            // are bound to the position it was built for.
            View view = UIUtils.inflate(R.layout.book_confirm_choose_item);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
            ImageView iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
            ImageView iv_jia = (ImageView) view.findViewById(R.id.iv_jia);

            String str = "";
            // Maps the portion code to a label: 0 adds nothing, 1 to 3 add the small, medium or
            // large tag, and any other value falls through with an empty suffix. For example, size
            // 2 on dish "X" shows "X(中份)".
            switch (list.get(position).size) {
                case 0:
                    str = "";
                    break;
                case 1:
                    str = "(小份)";
                    break;
                case 2:
                    str = "(中份)";
                    break;
                case 3:
                    str = "(大份)";
                    break;
            }
            tv_name.setText(list.get(position).name + str);
            tv_money.setText(list.get(position).money + "元/份");
            tv_number.setText(list.get(position).count + "");
            iv_jian.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The count stops at 0, but the row stays in list, so getGoods still sends it
                    // with num 0.
                    if (list.get(position).count > 0) {
                        list.get(position).count--; // 减数量
                        // Updates only this row's TextView instead of calling
                        // notifyDataSetChanged, which avoids rebuilding the whole list.
                        tv_number.setText(list.get(position).count + "");
                    }
                }
            });
            iv_jia.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No upper bound is applied to the count.
                    list.get(position).count++; // 加数量
                    tv_number.setText(list.get(position).count + "");
                }
            });
            return view;
        }

    }

    /**
     * Replaces list with a new one each call. Column indexes are looked up once by name, and each
     * cursor row becomes one Data. A null cursor leaves list empty.
     */
    public void initData() {
        list = new ArrayList<Data>();
        DBDao dbDao = new DBDao(UIUtils.getContext());
        Cursor cursor = dbDao.queryCpmmodityCursor();
        if (cursor != null) {
            int commodityId = cursor.getColumnIndex("commodity_id");
            int commodityName = cursor.getColumnIndex("commodity_name");
            int commodityCount = cursor.getColumnIndex("commodity_count");
            int commodityPrice = cursor.getColumnIndex("commodity_price");
            int commoditySize = cursor.getColumnIndex("commodity_price_size");
            while (cursor.moveToNext()) {
                Data data = new Data();
                data.id = cursor.getInt(commodityId);
                data.name = cursor.getString(commodityName);
                data.count = cursor.getInt(commodityCount);
                data.money = cursor.getDouble(commodityPrice);
                data.size = cursor.getInt(commoditySize);
                list.add(data);
            }
            cursor.close();
        }
    }

    /**
     * One cart row. size holds the portion code used by getView and sent as "type", and count is
     * the quantity edited in the list.
     */
    public class Data {
        public String name;// 菜品名称
        /**
         * Boxed Double; cursor.getDouble autoboxes into it, and the value is sent as "price".
         */
        public Double money;// 菜品金额
        public int count;// 菜品数量
        public int id;// goods_id
        public int size;// 规格

    }
}
