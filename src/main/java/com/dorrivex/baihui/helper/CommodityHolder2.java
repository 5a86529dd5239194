/*
 * Binds a discounted dish to a menu row and lets the user change how many are ordered. refreshUI
 * fills the text, reads the stored quantity from DBDao and, for priced dishes, shows the plus and
 * minus controls. onClick then changes the count field, writes it back to the database and reports
 * each step to OnCountListener. move and restore animate the minus button out and back as the
 * quantity leaves or returns to zero.
 */
package com.dorrivex.baihui.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.db.DBDao;
import com.dorrivex.baihui.utils.UIUtils;

/**
 * 优惠的菜品的holder
 */
public class CommodityHolder2 extends BaseHolder<CommodityInfo> implements View.OnClickListener {
    /**
     * Gets the step and price change of each click, (1, price) on plus and (-1, -price) on minus,
     * so a listener can add both straight into running totals.
     */
    public interface OnCountListener {
        void onCount(int count, double price);
    }

    private OnCountListener listener;

    public void setOnOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    private BitmapUtils bitmapUtils;
    private ImageView iv_icon,iv_jia,iv_jian;
    private TextView tv_name,tv_price,tv_content,tv_standard,tv_count,tv_love;
    private DBDao db;
    /**
     * Quantity of the bound dish; it is loaded from the database on each bind and then changed
     * only by onClick.
     */
    private int count;

    protected View initView() {
        db = new DBDao(UIUtils.getContext());
        bitmapUtils = new BitmapUtils(UIUtils.getContext());
        View view = UIUtils.inflate(R.layout.book_save_menu_item);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
        iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_standard = (TextView) view.findViewById(R.id.tv_standard);
        tv_love = (TextView) view.findViewById(R.id.tv_love);
        return view;
    }

    @Override
    protected void refreshUI(CommodityInfo data) {
        bitmapUtils.display(iv_icon, data.goodsimage == null ? null : data.goodsimage.get(0));
        tv_name.setText(data.goods_name);
        tv_price.setText("¥" + data.price);
        tv_content.setText("总销 " + data.month_total + "份 ");
        tv_love.setText("推荐"+data.recommend);
        // Zero-priced dishes show tv_standard in place of the price and quantity controls; the
        // click listeners are only set in the other branch.
        if(data.price == 0){
            tv_standard.setVisibility(View.VISIBLE);
            iv_jia.setVisibility(View.GONE);
            iv_jian.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
        }else{
            tv_standard.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);
            iv_jia.setVisibility(View.VISIBLE);
            iv_jian.setVisibility(View.VISIBLE);
            iv_jia.setOnClickListener(this);
            iv_jian.setOnClickListener(this);
            // The stored count is looked up by mData's goods_name with the fixed "0" argument that
            // every DB call in this class passes.
            count = db.queryCommodityCount(mData.goods_name,"0");
            if (count != 0) {
                // A non-zero count slides the minus button out and shows the number, the same
                // state a first plus click leaves.
                move();
                tv_count.setText(count + "");
            } else {// 复用的条目：收回另一菜品的数量和减号
                tv_count.setVisibility(View.GONE);
                iv_jian.setTranslationX(0);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jian:
                count--;
                db.updateCommodity(mData.goods_name,"0", count);
                if(listener != null){
                    listener.onCount(-1, -mData.price );
                }
                tv_count.setText(count + "");
                if (count == 0) {
                    db.deleteCommodity(mData.goods_name,"0");
                    restore();
                }
                break;
            case R.id.iv_jia:
                if (count == 0) {
                    // The first plus inserts a new row, and the prefix ++ makes count 1 before it
                    // is passed, so the row starts at quantity 1; move then reveals the minus
                    // button.
                    db.addCommodity(mData.id, mData.goods_name, 0, mData.price, ++count,0);
                    move();
                }else{
                    db.updateCommodity(mData.goods_name,"0", ++count);
                }
                if(listener != null){
                    listener.onCount(1, mData.price);
                }
                tv_count.setText(count + "");
                break;
        }
    }

    public void move() {
        // translationX runs from iv_jia.getX() - 100 to -100: with iv_jia at x 300 the minus
        // button starts at 200 and ends 100 px left of its layout spot, spinning ten turns (3600
        // degrees) in 150 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv_jian, "translationX",
                iv_jia.getX() - 100, -100);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_jian, "rotation", 0, 3600);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(150);
        animSet.playTogether(anim1, anim2);
        animSet.start();
        tv_count.setVisibility(View.VISIBLE);
    }

    public void restore() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv_jian, "translationX",
                iv_jian.getX() - 100, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_jian, "rotation", 0, 3600);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(150);
        animSet.playTogether(anim1, anim2);
        animSet.start();
        tv_count.setVisibility(View.GONE);
    }
}
