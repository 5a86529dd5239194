package com.dorrivex.baihui.helper;

import android.view.View;

/**
 * Inflates its view once and binds data of type T to it.
 *
 * @param <T> type of the bound data
 */

public abstract class BaseHolder<T> {

    protected View mRootView;
    protected T mData;


    /**
     * Calls the subclass's initView before the subclass's own field initializers have run. Fields
     * set there must not also have initializers.
     */
    public BaseHolder() {
        mRootView = initView();

        // The holder is stored as the view's tag so a recycled view can find it again.
        mRootView.setTag(this);
    }

    public void setData(T data) {
        mData = data;
        refreshUI(mData);
    }

    public View getRootView() {
        return mRootView;
    }

    protected abstract View initView();

    protected abstract void refreshUI(T data);
}
