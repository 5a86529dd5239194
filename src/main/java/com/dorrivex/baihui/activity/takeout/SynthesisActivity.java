/*
 * Hosts a store's three-tab screen, with ordering (CommodityPager2), comments (CommentPager) and
 * merchant info (MerchantsPager), each built from Intent extras and shown as one page of a
 * ViewPager. The RadioGroup and the pager keep each other in sync. Checking a button moves the
 * pager, and selecting a page, reported through the UnderlinePageIndicator, checks the matching
 * button, which in turn runs onCheckedChanged. Comment and merchant data load when their tab is
 * checked, while the commodity page loads in initialize. Activity results are passed on to the
 * commodity page.
 */
package com.dorrivex.baihui.activity.takeout;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.pager.CommentPager;
import com.dorrivex.baihui.activity.pager.CommodityPager2;
import com.dorrivex.baihui.activity.pager.MerchantsPager;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.dao.StoreDetailsInfo;
import com.dorrivex.baihui.dao.StoreInfo;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SynthesisActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.lv_back)
    private ImageView lv_back;
    @ViewInject(R.id.indicator)
    private UnderlinePageIndicator indicator;
    @ViewInject(R.id.rg_group)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.vp_viewpager)
    private ViewPager viewPager;
    /**
     * Insertion order fixes the page indices 0, 1 and 2 that onCheckedChanged and onPageSelected
     * map to the three radio buttons, so those switches must change with it.
     */
    private List<View> views = new ArrayList<View>();
    private CommodityPager2 commodityPager2;
    private CommentPager commentPager;
    private MerchantsPager merchantsPager;
    private int storeId;

    private int filterPager = 0;
    private String name;
    /**
     * Read from the Intent with 0 as the default when an extra is absent, then handed to
     * CommodityPager2 in the order price, errand, box_fee.
     */
    public double box_fee;
    public double errand;
    public double price;

    private String shopimage;
    private StoreInfo storeInfo = null;
    private StoreDetailsInfo storeDetailsInfo;

    @Override
    protected int getContentView() {
        return R.layout.act_takeout_synthesis;
    }

    @Override
    protected void initialize() {
        super.initialize();

        Intent intent = getIntent();
        // A missing "id" extra gives 0, which is passed on to all three pagers as the store id.
        storeId = intent.getIntExtra("id", 0);
        name = intent.getStringExtra("name");
        shopimage = intent.getStringExtra("shopimage");
        box_fee = intent.getDoubleExtra("box_fee", 0);
        errand = intent.getDoubleExtra("errand", 0);
        price = intent.getDoubleExtra("price", 0);
        storeInfo = (StoreInfo) getIntent().getSerializableExtra("data");
        storeDetailsInfo = (StoreDetailsInfo) intent.getSerializableExtra("info");
        // Each pager gets its layout and the shared store data, and initView runs before getPager
        // takes its view below.
        commodityPager2 = new CommodityPager2(getActivity(), R.layout.takeout_left_synthesis_pager, storeId, name, price, errand, box_fee, storeInfo);
        commodityPager2.initView();
        commodityPager2.loadData();
        commentPager = new CommentPager(getActivity(), R.layout.takeout_centre_synthesis_pager, storeId, storeInfo);
        commentPager.initView();
        merchantsPager = new MerchantsPager(getActivity(), R.layout.takeout_right_synthesis_pager, storeId, shopimage, storeInfo);
        merchantsPager.initView();

        views.add(commodityPager2.getPager());
        views.add(commentPager.getPager());
        views.add(merchantsPager.getPager());

        viewPager.setAdapter(new ViewPagerAdapter(views));
        indicator.setFades(false);
        // With fading off, the underline stays visible all the time instead of hiding after a
        // swipe.
        indicator.setSelectedColor(Color.parseColor("#FFFFFF"));
        indicator.setViewPager(viewPager);
        // The listener goes on the indicator, not the pager, because setViewPager makes the
        // indicator the pager's own listener and it forwards page events here.
        indicator.setOnPageChangeListener(this);
        // This runs before the change listener is attached at the next step, so it selects the
        // first tab without triggering onCheckedChanged or any load.
        mRadioGroup.check(R.id.rb_diancai);

        mRadioGroup.setOnCheckedChangeListener(this);
        lv_back.setOnClickListener(this);


        commodityPager2.loadData();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its requestCode, and the commodity page alone decides
        // which ones it handles.
        commodityPager2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_diancai:
                viewPager.setCurrentItem(0);

                break;
            case R.id.rb_pingjia:
                viewPager.setCurrentItem(1);
                // Example: swiping to page 1 goes through onPageSelected, which checks rb_pingjia
                // and lands here, so comments load on every arrival at this tab, whether by tap or
                // by swipe.
                commentPager.loadData();
                break;
            case R.id.rb_shangjia:
                viewPager.setCurrentItem(2);
                merchantsPager.loadData();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // The cases follow the order of the views list, so page 2 checks rb_shangjia, which moves
        // the pager to the page it is already on and reloads merchant data.
        switch (page) {
            case 0:
                mRadioGroup.check(R.id.rb_diancai);
                break;
            case 1:
                mRadioGroup.check(R.id.rb_pingjia);
                break;
            case 2:
                mRadioGroup.check(R.id.rb_shangjia);
                break;
            default:
                break;
        }
        filterPager = 0;

    }

    /**
     * Pages come from a fixed list of prebuilt views. instantiateItem returns the view itself as
     * the page key, which is why isViewFromObject can compare with ==. destroyItem only detaches a
     * view from the container and keeps it in the list, so a page keeps its state when shown
     * again.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
