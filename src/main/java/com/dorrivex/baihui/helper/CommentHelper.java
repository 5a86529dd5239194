/*
 * Row holder for a user comment: refreshUI fills in the name, time, taste, environment and service
 * scores and the text right away, and shows up to four picture thumbnails through BitmapUtils. It
 * also starts a background thread that fetches a rounded avatar and posts it back to the UI
 * thread. The posted step compares mData, which BaseHolder.setData sets just before refreshUI,
 * with the comment it was started for, so binding through setData is what keeps late avatars off
 * reused rows.
 */
package com.dorrivex.baihui.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.UserCommentInfo;
import com.dorrivex.baihui.utils.NetWorkingUtils;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

public class CommentHelper extends BaseHolder<UserCommentInfo> {

    private TextView tv_phone;
    private TextView tv_content;
    private TextView tv_kouwei;
    private TextView tv_huanjin;
    private TextView tv_fuwu;
    private TextView tv_time;
    private ImageView iv_touxiang;
    private ImageView iv_icon1;
    private ImageView iv_icon2;
    private ImageView iv_icon3;
    private ImageView iv_icon4;
    private CommentHelper helper;

    BitmapUtils bitmapUtils;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.book_comment_item);

        bitmapUtils = new BitmapUtils(UIUtils.getContext());

        iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
        iv_icon1 = (ImageView) view.findViewById(R.id.iv_icon1);
        iv_icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
        iv_icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
        iv_icon4 = (ImageView) view.findViewById(R.id.iv_icon4);

        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_kouwei = (TextView) view.findViewById(R.id.tv_kouwei);
        tv_huanjin = (TextView) view.findViewById(R.id.tv_huanjin);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        return view;
    }

    @Override
    protected void refreshUI(final UserCommentInfo data) {
        // load the rounded avatar off the UI thread, then show it on the UI thread
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = NetWorkingUtils.netWorkingRoundCornerBitmap(data.header_pic);
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap clears the avatar; a row reused meanwhile for another comment keeps its own.
                        if (mData == data) {
                            iv_touxiang.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
        tv_phone.setText(data.user);
        tv_time.setText(VeDate.getStringDate(data.time));
        tv_kouwei.setText("口味: " + data.tatest);
        tv_huanjin.setText("环境: " + data.envir);
        tv_fuwu.setText("服务: " + data.serve);
        // With "" in front, a null content appears as the text null.
        tv_content.setText("" + data.content);


        // Only the first four pictures are shown. Extra entries fall through the switch. A reused
        // row first hides the pictures of its earlier comment.
        iv_icon1.setVisibility(View.GONE);
        iv_icon2.setVisibility(View.GONE);
        iv_icon3.setVisibility(View.GONE);
        iv_icon4.setVisibility(View.GONE);
        // data.pic must not be null, since size() is called on it; with two pictures, iv_icon1 and
        // iv_icon2 are shown and iv_icon3 and iv_icon4 stay hidden from the reset above.
        for (int i = 0; i < data.pic.size(); i++) {
            switch (i) {
                case 0:
                    bitmapUtils.display(iv_icon1, data.pic.get(i));
                    iv_icon1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    bitmapUtils.display(iv_icon2, data.pic.get(i));
                    iv_icon2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    bitmapUtils.display(iv_icon3, data.pic.get(i));
                    iv_icon3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    bitmapUtils.display(iv_icon4, data.pic.get(i));
                    iv_icon4.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
}
