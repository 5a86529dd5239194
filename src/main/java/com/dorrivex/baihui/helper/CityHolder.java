/*
 * Row holder for the city list: single-character entries are drawn as index letters on the border
 * colour, longer ones on the white edit colour, and getCityName reads the bound text back from the
 * view.
 */
package com.dorrivex.baihui.helper;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.utils.UIUtils;

public class CityHolder extends BaseHolder<String> {

    private TextView tv_city_name;
    private RelativeLayout rl_bg;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.takeout_city_item);
        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        return view;
    }

    @Override
    protected void refreshUI(String data) {
        // single-character entries are index letters and get a different background
        if (data.length() == 1) {
            rl_bg.setBackgroundResource(R.color.color_border);
        } else {
            rl_bg.setBackgroundResource(R.color.color_edit_white);
        }
        tv_city_name.setText(data);

    }

    /**
     * Reads the TextView rather than mData, so it returns whatever refreshUI last wrote, index
     * letters included.
     */
    public String getCityName() {
        return tv_city_name.getText().toString();
    }
}
