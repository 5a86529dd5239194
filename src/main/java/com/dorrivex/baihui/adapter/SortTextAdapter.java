/*
 * Shows StoreSortInfo names as a single-choice list, with a check image visible only on the row at
 * currentP. setCurrentPosition changes the choice, and the mark moves once the list redraws;
 * getSortId returns the code string of the chosen entry rather than a numeric id.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.dao.StoreSortInfo;
import com.dorrivex.baihui.utils.UIUtils;

import java.util.List;

public class SortTextAdapter extends BaseAdapter {

    private List<StoreSortInfo> data;
    /**
     * Index of the chosen entry; it is not bounds-checked, so getSortId throws if it lies outside
     * the data.
     */
    private int currentP;

    public SortTextAdapter(List<StoreSortInfo> data,int position) {
        this.data = data;
        this.currentP = position;
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHelp viewHelp;
        // The row layout is inflated and searched once per row view and cached in its tag, so
        // recycled rows reuse the lookups.
        if (null == convertView) {
            viewHelp = new ViewHelp();
            convertView = View.inflate(UIUtils.getContext(), R.layout.takeout_centre_item, null);
            viewHelp.tv = (TextView) convertView.findViewById(R.id.tv_text);
            viewHelp.iv = (ImageView) convertView.findViewById(R.id.iv_correct);
            convertView.setTag(viewHelp);
        } else {
            viewHelp = (ViewHelp) convertView.getTag();
        }

        viewHelp.tv.setText(data.get(position).name);
        // The mark is hidden on every other row because a recycled row may still show the mark
        // from its earlier position.
        if (position == currentP) {
            viewHelp.iv.setVisibility(View.VISIBLE);
        } else {
            viewHelp.iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHelp {
        public TextView tv;
        public ImageView iv;
    }

    /**
     * With currentP 1 this returns data.get(1).code; a null list or an index outside the data
     * throws.
     */
    public String getSortId(){
        return data.get(currentP).code;
    }

    public void setCurrentPosition(int position){
        this.currentP = position;
    }

    public int getCurrentPosition(int position){
        return currentP;
    }
}
