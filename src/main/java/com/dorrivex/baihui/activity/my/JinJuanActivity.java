/*
 * Loads the signed-in user's vouchers from the server on start, sorts them by status into three
 * lists, and shows one list at a time in a list view picked by a three-button radio group.
 * initialize selects the first tab before registering the listener. updateData then posts a
 * request, and its success callback fills the lists and replays onCheckedChanged so the selected
 * tab gets an adapter. Each tab switch builds a fresh JinJuanAdapter over the matching list, and
 * each row shows the shop and voucher names with the end time and a status label.
 */
package com.dorrivex.baihui.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.http.RequestMap;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseCallBack;
import com.dorrivex.baihui.base.TitleBaseActivity;
import com.dorrivex.baihui.dao.DaiJinJuanInfo;
import com.dorrivex.baihui.helper.HttpHelper;
import com.dorrivex.baihui.utils.Constant;
import com.dorrivex.baihui.utils.JsonUtils;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.MD5Util;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;
import com.dorrivex.baihui.widget.HabitListView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JinJuanActivity extends TitleBaseActivity implements RadioGroup.OnCheckedChangeListener{

    @ViewInject(R.id.rg_jinjuan)
    private RadioGroup rg_jinjuan;
    @ViewInject(R.id.lv_jinjuan_listview)
    private HabitListView listView;
    private List<DaiJinJuanInfo> list;
    /**
     * Buckets filled by updateData: status 0 goes to keyongList, 1 to yiyongList and 2 to
     * guoqiList; null entries and any other status are dropped.
     */
    private List<DaiJinJuanInfo> keyongList = new ArrayList<DaiJinJuanInfo>();
    private List<DaiJinJuanInfo> yiyongList = new ArrayList<DaiJinJuanInfo>();
    private List<DaiJinJuanInfo> guoqiList = new ArrayList<DaiJinJuanInfo>();

    @Override
    protected int getContentView() {
        return R.layout.act_my_jin_juan;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("我的代金卷");
        // Checking the tab before the listener is attached means no callback fires here, so the
        // list view has no adapter until the request succeeds.
        rg_jinjuan.check(R.id.tv_keyong);
        rg_jinjuan.setOnCheckedChangeListener(this);
        updateData();

    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId){
            case R.id.tv_keyong:
                // RadioGroup.check ignores an id that is already checked, so this call does not
                // re-enter the listener.
                rg_jinjuan.check(R.id.tv_keyong);
                listView.setAdapter(new JinJuanAdapter(keyongList));
                break;
            case R.id.tv_yiyong:
                rg_jinjuan.check(R.id.tv_yiyong);
                listView.setAdapter(new JinJuanAdapter(yiyongList));
                break;
            case R.id.tv_guoqi:
                rg_jinjuan.check(R.id.tv_guoqi);
                listView.setAdapter(new JinJuanAdapter(guoqiList));
                break;
        }
    }

    private void updateData() {
        // With no signed-in user no request is sent and all three lists stay empty.
        if(MyFragment.userInfo!=null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", MyFragment.userInfo.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = json.toString();
            // The sign is computed over the exact string sent as data, so both come from the same
            // JSON text, for example an object holding only the user id.
            String sign = MD5Util.ToMD5(data);
            LogUtils.d(data);
            LogUtils.d(sign);
            RequestMap map = new RequestMap();
            map.put("data", data);
            map.put("sign", sign);
            HttpHelper.post(Constant.MY_DVOUCHER, map, new BaseCallBack(getActivity()) {
                @Override
                public void onSuccess(JSONObject result) {
                    list = JsonUtils.getDaiJinJuanInfoList(result.toString());
                    // A null parse result leaves the lists untouched and sets no adapter.
                    if (list != null) {
                        ListIterator<DaiJinJuanInfo> iterator = list.listIterator();
                        while (iterator.hasNext()) {
                            DaiJinJuanInfo daiJinJuanInfo = iterator.next();
                            if (daiJinJuanInfo != null) {
                                if (daiJinJuanInfo.status == 0) {
                                    keyongList.add(daiJinJuanInfo);
                                } else if (daiJinJuanInfo.status == 1) {
                                    yiyongList.add(daiJinJuanInfo);
                                } else if (daiJinJuanInfo.status == 2) {
                                    guoqiList.add(daiJinJuanInfo);
                                }
                            }
                        }
                        // Replaying the handler with the current selection attaches an adapter
                        // over the now-filled list, which is the 可用 tab if the user has not
                        // switched.
                        onCheckedChanged(rg_jinjuan, rg_jinjuan.getCheckedRadioButtonId());
                    }
                }
            });
        }
    }
    /**
     * Adapter over one status list; getItem and getItemId both return the position, so callers get
     * an index rather than the voucher.
     */
    public class JinJuanAdapter extends BaseAdapter {
        private List<DaiJinJuanInfo> statusList;
        public JinJuanAdapter(List<DaiJinJuanInfo> statusList) {
            this.statusList = statusList;
        }
        @Override
        public int getCount() {
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolp viewHolp;
            // Rows are recycled: a row is inflated and its views are cached in a ViewHolp tag only
            // when convertView is null.
            if (convertView == null) {
                viewHolp = new ViewHolp();
                convertView = View.inflate(UIUtils.getContext(), R.layout.my_jinjuan_item, null);
                viewHolp.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolp.tv_jinjuan_title = (TextView) convertView.findViewById(R.id.tv_jinjuan_title);
                viewHolp.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolp);
            } else {
                viewHolp = (ViewHolp) convertView.getTag();
            }
            viewHolp.tv_jinjuan_title.setText(statusList.get(position).shopname+"   "+statusList.get(position).name);
            // Only statuses 0 to 2 reach these lists, so one branch always sets the time text: the
            // end time formatted by VeDate.getStringDate, followed by 可用, 已用 or 过期.
            if (statusList.get(position).status == 0) {
                viewHolp.tv_time.setText(VeDate.getStringDate(statusList.get(position).etime) + "   可用");
            } else if (statusList.get(position).status == 1) {
                viewHolp.tv_time.setText(VeDate.getStringDate(statusList.get(position).etime) + "   已用");
            } else if (statusList.get(position).status == 2) {
                viewHolp.tv_time.setText(VeDate.getStringDate(statusList.get(position).etime) + "   过期");
            }
            return convertView;
        }

        class ViewHolp {
            public ImageView iv_icon;
            public TextView tv_jinjuan_title, tv_time;
        }
    }
}
