/*
 * Loads the logged-in user's recommendations with UserRecommendProtocol and shows them in a list;
 * the title button opens MyNeedRecommentdActivity. Each row shows the name, address and content.
 * The avatar is fetched on a new thread as a rounded-corner bitmap and posted back to the row. Up
 * to four pictures are loaded through BitmapUtils.
 */
package com.dorrivex.baihui.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.RecommendInfo;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.UserRecommendProtocol;
import com.dorrivex.baihui.utils.NetWorkingUtils;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

import org.json.JSONException;

public class RecommendActivity extends TitleBaseActivity {

    @ViewInject(R.id.lv_recommend_listview)
    private ListView lv_recommend_listview;

    @Override
    protected int getContentView() {
        return R.layout.act_my_recommend;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("我的推荐");
        showTextMenu("我要推荐", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyNeedRecommentdActivity.class);
                startActivity(intent);
            }
        });
        // With no logged-in user, no request is sent and the list stays empty.
        if (MyFragment.userInfo != null) {
            UserRecommendProtocol userRecommendProtocol = new UserRecommendProtocol(getActivity());
            try {
                userRecommendProtocol.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userRecommendProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<RecommendInfo>>() {

                @Override
                public void refreshUI(List<RecommendInfo> t) {
                    // Each response installs a new adapter built from that response's list.
                    Recommend recommend = new Recommend(t);
                    lv_recommend_listview.setAdapter(recommend);
                }
            });
            userRecommendProtocol.load();
        }

    }

    public class Recommend extends BaseListAdapter<RecommendInfo> {

        /**
         * A single BitmapUtils instance per adapter fills the four picture slots of every row.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

        public Recommend(List<RecommendInfo> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            final ViewHelp viewHelp;
            if (contentView == null) {
                viewHelp = new ViewHelp();
                contentView = UIUtils.inflate(R.layout.my_recommend_item);
                viewHelp.iv_touxiang = (ImageView) contentView.findViewById(R.id.iv_touxiang);
                viewHelp.iv_icon1 = (ImageView) contentView.findViewById(R.id.iv_icon1);
                viewHelp.iv_icon2 = (ImageView) contentView.findViewById(R.id.iv_icon2);
                viewHelp.iv_icon3 = (ImageView) contentView.findViewById(R.id.iv_icon3);
                viewHelp.iv_icon4 = (ImageView) contentView.findViewById(R.id.iv_icon4);

                viewHelp.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
                viewHelp.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                viewHelp.tv_content = (TextView) contentView.findViewById(R.id.tv_content);
                viewHelp.tv_dizhi = (TextView) contentView.findViewById(R.id.tv_dizhi);
                contentView.setTag(viewHelp);
            } else {
                viewHelp = (ViewHelp) contentView.getTag();
            }
            viewHelp.tv_name.setText(data.get(position).name);
            viewHelp.tv_dizhi.setText(data.get(position).address);
            viewHelp.tv_content.setText(data.get(position).content);
            // 头像在后台线程加载为圆角图片，再回到主线程显示（行已复用给别的条目时不显示）
            viewHelp.iv_touxiang.setTag(position);
            // A new thread is started on every bind, including each re-bind while scrolling, and
            // the same avatar is fetched again each time.
            new Thread() {
                public void run() {
                    final Bitmap bitmap = NetWorkingUtils.netWorkingRoundCornerBitmap(data.get(position).header_pic);
                    UIUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            // The tag is an Object holding a boxed Integer, so the values are
                            // compared with equals rather than ==.
                            if (Integer.valueOf(position).equals(viewHelp.iv_touxiang.getTag())) {
                                viewHelp.iv_touxiang.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }.start();

            // 图片少于四张时，空位不留上一条目的图片
            viewHelp.iv_icon1.setImageDrawable(null);
            viewHelp.iv_icon2.setImageDrawable(null);
            viewHelp.iv_icon3.setImageDrawable(null);
            viewHelp.iv_icon4.setImageDrawable(null);
            // The loop runs over all pictures, but only indexes 0 to 3 match a case. For example,
            // with six pictures, the four slots are filled and pictures 4 and 5 are ignored.
            for (int i = 0; i < data.get(position).pic.size(); i++) {
                switch (i) {
                    case 0:
                        bitmapUtils.display(viewHelp.iv_icon1, data.get(position).pic.get(0));
                        break;
                    case 1:
                        bitmapUtils.display(viewHelp.iv_icon2, data.get(position).pic.get(1));
                        break;
                    case 2:
                        bitmapUtils.display(viewHelp.iv_icon3, data.get(position).pic.get(2));
                        break;
                    case 3:
                        bitmapUtils.display(viewHelp.iv_icon4, data.get(position).pic.get(3));
                        break;
                }
            }
            return contentView;
        }
    }

    /**
     * Holds a recommendation row's views, stored in the row's tag so getView reuses them without
     * new lookups.
     */
    public class ViewHelp {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public ImageView iv_touxiang;
        public ImageView iv_icon1;
        public ImageView iv_icon2;
        public ImageView iv_icon3;
        public ImageView iv_icon4;
        public TextView tv_dizhi;
    }
}
