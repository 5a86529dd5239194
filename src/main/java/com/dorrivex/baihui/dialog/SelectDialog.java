/*
 * Offers two pickers: a single-choice list shown as a dialog fragment, and a date picker. Each
 * list show overload ends in the show taking a String array and a default position, which stores
 * the title, items, default position and listener on a new instance. onActivityCreated then
 * injects the views and builds the adapter from the items with the default row marked. A tap marks
 * that row, reports its index to the listener and closes the dialog. showDate works separately and
 * opens the platform DatePickerDialog directly.
 */
package com.dorrivex.baihui.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.dorrivex.baihui.R;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.base.BaseListAdapter;
import com.dorrivex.baihui.base.BaseViewHolder;
import com.dorrivex.baihui.dao.SelectItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectDialog extends DialogFragment {

    private int titleResId;
    private DialogInterface.OnClickListener listener;
    private String[] items;
    private SelectDialogAdpater mAdapter;
    /**
     * -1 means no row starts selected, since no list index equals it.
     */
    private int defaultPosition = -1;

    @ViewInject(R.id.text_title)
    private TextView text_title;

    @ViewInject(R.id.list_item)
    private ListView list_item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_select_dialog, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        // xUtils injection fills the @ViewInject fields and binds onItemClick to the inflated
        // view, so it must run before text_title or list_item are used.
        ViewUtils.inject(this, getView());
        text_title.setText(titleResId);
        mAdapter = getAdater(items);
        list_item.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.list_item)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSelected(position);
        // The listener is called without a null check, so every show call needs a non-null
        // listener. It receives the fragment's Dialog and the tapped index.
        listener.onClick(getDialog(), position);
        dismiss();
    }

    private SelectDialogAdpater getAdater(String[] items) {
        ArrayList<SelectItem> data = new ArrayList<SelectItem>();
        // Null items give an empty list. A row starts selected only when its index equals
        // defaultPosition; for example, three items with defaultPosition 1 select just the second
        // row.
        int length = items == null ? 0 : items.length;
        for (int i = 0; i < length; i++) {
            data.add(new SelectItem(items[i], defaultPosition == i));
        }
        return new SelectDialogAdpater((BaseActivity) getActivity(), data);
    }

    private class SelectDialogAdpater extends BaseListAdapter<SelectItem, SelectDialogAdpater.ViewHolder> {

        public class ViewHolder extends BaseViewHolder {
            @ViewInject(R.id.text_content)
            public TextView text_content;

            public ViewHolder(BaseActivity activity, int resId) {
                super(activity, resId);
            }
        }

        public SelectDialogAdpater(BaseActivity activity) {
            super(activity);
        }

        public SelectDialogAdpater(BaseActivity activity, ArrayList<SelectItem> data) {
            super(activity, data);
        }

        @Override
        public ViewHolder onCreateViewHolder() {
            return new ViewHolder(getActivity(), R.layout.view_select_dialog_item);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            SelectItem item = getItem(i);
            viewHolder.text_content.setText(item.content);
            // The row's selected state drives its highlighted look, so rebinding reflects changes
            // made by setSelected.
            viewHolder.text_content.setSelected(item.isSelected);
        }

        /**
         * Keeps a single selection: every row is reset and only the row at position is set.
         * notifyDataSetChanged then rebinds the rows so onBindViewHolder applies the new states.
         * Null items are skipped.
         */
        public void setSelected(int position) {
            int length = getCount();
            for (int i = 0; i < length; i++) {
                SelectItem item = getItem(i);
                if (item != null) {
                    item.isSelected = i == position;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Overloads without a title use dialog_title_select, and those without a default position pass
     * -1. An int item argument is a string-array resource id.
     */
    public static void show(BaseActivity activity, int itemResId, DialogInterface.OnClickListener listener) {
        String[] items = activity.getResources().getStringArray(itemResId);
        show(activity, R.string.dialog_title_select, items, -1, listener);
    }

    public static void show(BaseActivity activity, String[] items, DialogInterface.OnClickListener listener) {
        show(activity, R.string.dialog_title_select, items, -1, listener);
    }

    public static void show(BaseActivity activity, int titleResId, int itemResId, DialogInterface.OnClickListener listener) {
        String[] items = activity.getResources().getStringArray(itemResId);
        show(activity, titleResId, items, -1, listener);
    }

    public static void show(BaseActivity activity, int titleResId, String[] items, DialogInterface.OnClickListener listener) {
        show(activity, titleResId, items, -1, listener);
    }

    public static void show(BaseActivity activity, int titleResId, int itemResId, int defaultPosition, DialogInterface.OnClickListener listener) {
        String[] items = activity.getResources().getStringArray(itemResId);
        show(activity, titleResId, items, defaultPosition, listener);
    }

    public static void show(BaseActivity activity, int titleResId, String[] items, int defaultPosition, DialogInterface.OnClickListener listener) {
        SelectDialog dialog = new SelectDialog();
        dialog.titleResId = titleResId;
        dialog.items = items;
        dialog.listener = listener;
        dialog.defaultPosition = defaultPosition;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        dialog.show(fragmentTransaction, null);
    }

    public static void showDate(BaseActivity activity, String defaultDate, DatePickerDialog.OnDateSetListener listener) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // An empty or unparsable default leaves the calendar at the current date, because the
            // parse exception is swallowed. Input is expected as year, month and day separated by
            // dashes.
            if (!TextUtils.isEmpty(defaultDate)) {
                calendar.setTime(format.parse(defaultDate));
            }
        } catch (Exception e) {
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // This runs after show so that the window exists. It asks for the soft keyboard to stay
        // hidden when the picker opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
