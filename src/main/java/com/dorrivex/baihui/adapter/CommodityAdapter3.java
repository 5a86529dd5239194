/*
 * Binds each CommodityInfo row to a CommodityHolder3 built with the adapter's name, and forwards
 * the holder's image and count callbacks to the OnImageListener and OnCountListener the owner
 * registered. The forwarding listeners read the adapter fields only when a callback fires, so
 * listeners set after rows are bound still receive later events.
 */
package com.dorrivex.baihui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.helper.CommodityHolder3;

import java.util.List;

public class CommodityAdapter3 extends BaseListAdapter<CommodityInfo> {

    /**
     * Holds the holder of the row bound most recently; each getView call overwrites it.
     */
    private CommodityHolder3 commodityHolder3;
    private OnCountListener listener;
    private String name;

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    public CommodityAdapter3(String name,List<CommodityInfo> data) {
        super(data);
        this.name = name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made when there is no recycled view; otherwise the cast assumes the
        // recycled view carries a CommodityHolder3 as its tag.
        if (null == convertView) {
            commodityHolder3 = new CommodityHolder3(name);
        } else {
            commodityHolder3 = (CommodityHolder3) convertView.getTag();
        }
        commodityHolder3.setData(data.get(position));
        // New forwarding listeners are attached on every bind, so a recycled holder reports for
        // its current row.
        commodityHolder3.setImageListener(new CommodityHolder3.OnImageListener() {
            @Override
            public void setImageListener(CommodityInfo data) {
                if (imageListener != null){
                    imageListener.setImageListener(data);
                }
            }
        });
        commodityHolder3.setOnCountListener(new CommodityHolder3.OnCountListener() {
            @Override
            public void onCount(int number,double price) {
                if (listener != null) {
                    listener.onCount(number,price);
                }
            }
        });

        return commodityHolder3.getRootView();
    }

    public void setImageListener(OnImageListener imageListener) {
        this.imageListener = imageListener;
    }

    private OnImageListener imageListener;

    public interface OnImageListener{
        void setImageListener(CommodityInfo data);
    }

    public interface OnCountListener{
        void onCount(int number,double price);
    }
}
