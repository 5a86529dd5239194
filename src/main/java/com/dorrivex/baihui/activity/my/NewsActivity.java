/*
 * Shows the logged-in user's messages in a list, and the title-bar button toggles between a claim
 * mode and a delete mode. initialize requests the messages with UserNewsProtocol using the user
 * id, and refreshUI stores the result and installs an adapter in mode 0. Each toggle builds a
 * fresh NewsAdapter in the other mode and passes it the same list field. In each row, the button
 * sends GetPrivilegeProtocol in mode 0 or DelUserNewsProtocol in mode 1. When the reply arrives,
 * that message is removed from the adapter's data and the list redraws.
 */
package com.dorrivex.baihui.activity.my;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.UserNews;
import com.dorrivex.baihui.protocol.BaseProtocol;
import com.dorrivex.baihui.protocol.DelUserNewsProtocol;
import com.dorrivex.baihui.protocol.GetPrivilegeProtocol;
import com.dorrivex.baihui.protocol.UserNewsProtocol;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

import org.json.JSONException;

public class NewsActivity extends TitleBaseActivity {

    @ViewInject(R.id.lv_news_listview)
    private ListView lv_news_listview;

    /**
     * Screen mode: 0 shows "编辑" with rows in claim mode, 1 shows "完成" with rows in delete mode.
     * Each click on the title button flips it.
     */
    private int status = 0;

    /**
     * Set only when the messages request answers; stays null if no user is logged in or no answer
     * has come yet.
     */
    private List<UserNews> list;

    @Override
    protected int getContentView() {
        return R.layout.act_my_news;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("我的消息");
        showTextMenu("编辑", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title text, the adapter's mode and this field are switched together, so the
                // row labels and the action each row sends always match the title.
                if (status == 0) {
                    getTitleMenu().setText("完成");
                    NewsAdapter newsAdapter = new NewsAdapter(1, list);
                    lv_news_listview.setAdapter(newsAdapter);
                    status = 1;
                } else {
                    getTitleMenu().setText("编辑");
                    NewsAdapter newsAdapter = new NewsAdapter(0, list);
                    lv_news_listview.setAdapter(newsAdapter);
                    status = 0;
                }

            }
        });
        // With no logged-in user, no request is made and no adapter is installed, so the list
        // stays empty.
        if (MyFragment.userInfo != null) {
            UserNewsProtocol protocol = new UserNewsProtocol(this);
            try {
                protocol.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<List<UserNews>>() {
                @Override
                public void refreshUI(List<UserNews> t) {
                    list = t;

                    NewsAdapter newsAdapter = new NewsAdapter(0, list);
                    lv_news_listview.setAdapter(newsAdapter);
                }
            });
            protocol.load();
        }
    }

    public class NewsAdapter extends BaseListAdapter<UserNews> {
        /**
         * Row mode, fixed when the adapter is built: it chooses both the button label and which
         * request the button sends.
         */
        int status = 0;

        /**
         * A single BitmapUtils instance per adapter loads each message's image into its row.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(UIUtils.getContext());

        public NewsAdapter(int status, List<UserNews> data) {
            super(data);
            this.status = status;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // Rows are recycled: the holder is created and stored in the tag only when a row is
            // first inflated, and later binds fetch it back from the tag.
            ViewHolp viewHolp;
            if (contentView == null) {
                viewHolp = new ViewHolp();
                contentView = UIUtils.inflate(R.layout.my_news_item);
                viewHolp.tv_jinjuan_title = (TextView) contentView.findViewById(R.id.tv_jinjuan_title);
                viewHolp.iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
                viewHolp.bt_status = (Button) contentView.findViewById(R.id.bt_status);
                contentView.setTag(viewHolp);
            } else {
                viewHolp = (ViewHolp) contentView.getTag();
            }
            // The label is set on every bind from the adapter's mode, so a reused row always shows
            // the current mode.
            if (status == 0) {
                viewHolp.bt_status.setText("获取");
            } else {
                viewHolp.bt_status.setText("删除");
            }
            viewHolp.tv_jinjuan_title.setText(data.get(position).content);
            bitmapUtils.display(viewHolp.iv_icon, data.get(position).img);
            // A fresh listener is attached on every bind and captures this bind's position, so a
            // recycled row acts on the item it now shows.
            viewHolp.bt_status.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回复到达前列表可能已变，按消息本身移除
                    final UserNews news = data.get(position);
                    // Reads the adapter's own mode, not the activity's field of the same name.
                    if (NewsAdapter.this.status == 0) {
                        GetPrivilegeProtocol protocol = new GetPrivilegeProtocol(getActivity());
                        try {
                            // Each request carries the user id and the message's own id.
                            protocol.put("id", MyFragment.userInfo.id);
                            protocol.put("newsId", data.get(position).id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        protocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {

                            @Override
                            public void refreshUI(Integer t) {
                                data.remove(news);
                                NewsAdapter.this.notifyDataSetChanged();

                            }
                        });
                        protocol.load();
                    } else {
                        DelUserNewsProtocol delUserNewsProtocol = new DelUserNewsProtocol(getActivity());
                        try {
                            delUserNewsProtocol.put("id", MyFragment.userInfo.id);
                            delUserNewsProtocol.put("newsId", data.get(position).id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        delUserNewsProtocol.setOnNetWorkListener(new BaseProtocol.NetWorkListener<Integer>() {

                            @Override
                            public void refreshUI(Integer t) {
                                data.remove(news);
                                NewsAdapter.this.notifyDataSetChanged();

                            }
                        });
                        delUserNewsProtocol.load();
                    }

                }
            });
            return contentView;
        }

    }

    /**
     * Holds the three views of a message row so getView does not look them up again on reuse.
     */
    public class ViewHolp {
        public TextView tv_jinjuan_title;
        public ImageView iv_icon;
        public Button bt_status;
    }

}
