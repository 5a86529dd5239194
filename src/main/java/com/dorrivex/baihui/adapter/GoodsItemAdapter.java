/*
 * Shows one cart line per GoodsItemBean, either a goods item with its portion size or a seasoning,
 * with its count and line total, and lets the plus and minus images change the count. Each click
 * changes the bean's count in place, writes the change through DBDao, reports the change to
 * OnCountListener and rewrites that row's count and money text directly instead of redrawing the
 * list. The bean list is therefore shared state between the adapter, the stored rows and the
 * listener's running totals.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.GoodsItemBean;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

public class GoodsItemAdapter extends BaseListAdapter<GoodsItemBean> {
    private DBDao db;
    private OnCountListener listener;
    /**
     * Passed as the first argument of every DBDao call made by the click handlers.
     */
    private String name;

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    public GoodsItemAdapter(List<GoodsItemBean> data,DBDao db,String name) {
        super(data);
        this.db = db;
        this.name = name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHelp viewHelp;
        if (null == convertView) {
            viewHelp = new ViewHelp();
            convertView = UIUtils.inflate(R.layout.takeout_goods_item);
            viewHelp.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            viewHelp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHelp.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHelp.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHelp.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
            viewHelp.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
            convertView.setTag(viewHelp);
        } else {
            viewHelp = (ViewHelp) convertView.getTag();
        }
        // Size 0 shows the bare name, and sizes 1 to 3 add the small, medium or large portion
        // prefix; any other size sets no name text.
        if (data.get(position).isGoods){
            if (data.get(position).size == 0){
                viewHelp.tv_name.setText(data.get(position).commodityName);
            }else if (data.get(position).size == 1){
                viewHelp.tv_name.setText("(小份)"+data.get(position).commodityName);
            }else if (data.get(position).size == 2){
                viewHelp.tv_name.setText("(中份)"+data.get(position).commodityName);
            }else if (data.get(position).size == 3){
                viewHelp.tv_name.setText("(大份)"+data.get(position).commodityName);
            }
        }else {
            // Seasoning rows show the flavour name instead of the commodity name.
            viewHelp.tv_name.setText("(调料)"+data.get(position).flavourName);
        }
        viewHelp.tv_count.setText(data.get(position).count + "");
        // The line total is count times unit price, e.g. 3 × 4.5 gives 13.5, shown as ¥13.5; the
        // double is printed without rounding.
        double money = data.get(position).count * data.get(position).price;
        viewHelp.tv_money.setText("¥" + money);
        viewHelp.iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).isGoods){
                    // A count of 0 means the item is not stored yet, so the first click inserts it
                    // with count 1 (the pre-increment runs before the call) and later clicks
                    // update the stored count.
                    if (data.get(position).count == 0){
                        db.addCommodity(data.get(position).id,GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size,
                                data.get(position).price,++data.get(position).count,0);
                    }else {
                        db.updateCommodity(GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size+"",
                                ++data.get(position).count);
                    }
                    // The listener gets one item and one unit price, so the owner can add to its
                    // totals without recounting.
                    if (listener != null){
                        listener.onCount(1,data.get(position).price);
                    }
                } else {
                    // Seasonings follow the same insert-or-update rule, also keyed by the flavour
                    // name.
                    if (data.get(position).count == 0){
                        db.addRelish(data.get(position).id,GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size+"",
                                data.get(position).flavourName,data.get(position).price,++data.get(position).count);
                    }else {
                        db.updateRelish(GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size+"",
                                data.get(position).flavourName,++data.get(position).count);
                    }
                    if (listener != null){
                        listener.onCount(1,data.get(position).price);
                    }
                }
                viewHelp.tv_count.setText(data.get(position).count + "");
                double money = data.get(position).count * data.get(position).price;
                viewHelp.tv_money.setText("¥" + money);
            }
        });
        viewHelp.iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taken has to be read first because the count is already lowered by the time the
                // listener runs; at count 0 the click changes nothing and reports nothing.
                boolean taken = data.get(position).count > 0;
                if (data.get(position).isGoods){
                    if (data.get(position).count > 0){
                        db.updateCommodity(GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size+"",
                                --data.get(position).count);
                    }
                    // Once the count is 0, whether from this click or already, the stored item is
                    // deleted, so the next plus click inserts it again.
                    if (data.get(position).count == 0){
                        db.deleteCommodity(GoodsItemAdapter.this.name, data.get(position).commodityName, data.get(position).size + "");
                    }
                    // Reports minus one item and the negated price only when one was taken off.
                    if (listener != null && taken){
                        listener.onCount(-1,-data.get(position).price);
                    }
                } else {
                    if (data.get(position).count > 0){
                        db.updateRelish(GoodsItemAdapter.this.name,data.get(position).commodityName,data.get(position).size+"",
                                data.get(position).flavourName,--data.get(position).count);
                    }
                    // The seasoning path deletes by the same keys plus the flavour name.
                    if (data.get(position).count == 0){
                        db.deleteRelish(GoodsItemAdapter.this.name, data.get(position).commodityName, data.get(position).size + "",
                                data.get(position).flavourName);
                    }
                    if (listener != null && taken){
                        listener.onCount(-1,-data.get(position).price);
                    }
                }
                // Only this row's texts are rewritten; other rows are left as they are.
                viewHelp.tv_count.setText(data.get(position).count + "");
                double money = data.get(position).count * data.get(position).price;
                viewHelp.tv_money.setText("¥" + money);
            }
        });

        return convertView;
    }


    public class ViewHelp {
        public LinearLayout ll_layout;
        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_count;
        public ImageView iv_jia;
        public ImageView iv_jian;
    }

    public interface OnCountListener{
        /**
         * Plus clicks pass the unit price and minus clicks its negation, both boxed into this
         * Double.
         */
        void onCount(int number,Double price);
    }

    private onRefresh onRefresh;

    public void setOnRefresh(GoodsItemAdapter.onRefresh onRefresh) {
        this.onRefresh = onRefresh;
    }

    public interface onRefresh{
        void refreshAdd(int position);
        void refreshDelete(int position);
    }
}
