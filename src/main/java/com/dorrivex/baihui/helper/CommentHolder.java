/*
 * Row holder for a takeout comment: refreshUI shows the avatar, user name, time, content and
 * rating of one UserCommentInfo and logs the raw time value.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.utils.LogUtils;
import com.dorrivex.baihui.utils.StrUtil;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

public class CommentHolder extends BaseHolder<UserCommentInfo> {

    private TextView tv_name;

    private ImageView iv_icon;
    private TextView tv_time;
    private TextView tv_content;
    private RatingBar rb_grade;
    private TextView send_time_text;

    private BitmapUtils bitmapUtils;

    @Override
    protected View initView() {
        bitmapUtils = new BitmapUtils(UIUtils.getContext());
        View view = UIUtils.inflate(R.layout.takeout_centre_synthesis_item);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        rb_grade = (RatingBar) view.findViewById(R.id.rb_grade);
        send_time_text = (TextView) view.findViewById(R.id.send_time_text);
        return view;
    }

    @Override
    protected void refreshUI(UserCommentInfo data) {
        // BitmapUtils loads the avatar into iv_icon asynchronously, so no thread of its own is
        // started here.
        bitmapUtils.display(iv_icon, data.header_pic);
        // 11-digit user names are phone numbers and are shown masked
        if (!StrUtil.isNull(data.user) && data.user.length() == 11) {
            tv_name.setText(StrUtil.parPhone(data.user));
        } else {
            tv_name.setText(data.user);
        }
        tv_time.setText(VeDate.getStringDate(data.time));
        tv_content.setText(data.content);
        rb_grade.setRating((float) data.whole);
        // The delivery-speed line is always the fixed text of 25 minutes; nothing from data feeds
        // it.
        send_time_text.setText("送餐速度：" + "25" + "分钟");
        LogUtils.d("time:" + data.time);
    }
}
