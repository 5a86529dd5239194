/*
 * Builds a fixed list of time strings in onActivityCreated, one every 900000 ms, and shows them in
 * a list where each row has a check box. The row check boxes write the chosen string into cTime
 * and the box into cSelect, and the row listeners use these to keep at most one box checked. The
 * confirm button toasts cTime, hands it to the listener set through show or
 * setOnReturnTimeListener, and then dismisses; cancel only dismisses. The views exist only after
 * onCreateView, so every lookup and listener setup waits for onActivityCreated.
 */
package com.dorrivex.baihui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.adapter.BaseListAdapter;
import com.dorrivex.baihui.base.BaseActivity;
import com.dorrivex.baihui.utils.UIUtils;
import com.dorrivex.baihui.utils.VeDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-up list of 15-minute slots, one of them checked at a time. The confirm button reports
 * the checked slot, or null if none is.
 */
public class SelectTimeDialog extends DialogFragment {

    private ListView lv_time_content;
    private String[] time;
    private TextView tv_confirm;
    private TextView tv_cancel;
    /**
     * Same strings as time, in the same order; this list is what the adapter shows.
     */
    private List<String> times;
    /**
     * Text of the checked slot; it stays null until a row is checked and goes back to null when
     * that row is unchecked.
     */
    String cTime;
    CheckBox cSelect;// the checked slot's box

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return UIUtils.inflate(R.layout.view_select_time_dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        // A ColorDrawable with no color is transparent, so the window shows only the inflated
        // layout's own background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        lv_time_content = (ListView) getView().findViewById(R.id.lv_time_content);
        tv_confirm = (TextView) getView().findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);

        //add data
        times = new ArrayList<>();
        long zaoshangjiu = 14400000;
        long wanshangjiu = 50400000;
        // The span is 50400000 − 14400000 = 36000000 ms, and dividing by the 900000 ms step gives
        // 40 slots; the end value itself never becomes a slot.
        int count = (int) ((wanshangjiu - zaoshangjiu) / 900000);

        time = new String[count];

        // one entry every 15 minutes
        for (int i = 0; i < count; i++) {
            // i * 900000 is int arithmetic, but at most 39 × 900000 = 35100000 it stays well
            // inside the int range before widening to long, so the last slot is 14400000 +
            // 35100000 = 49500000.
            long t = zaoshangjiu + i * 900000;
            time[i] = VeDate.getStringDate8(t);
            times.add(time[i]);
        }

        //listener
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns a null cTime into the text "null" in the toast, while
                // the listener itself receives the real null.
                Toast.makeText(UIUtils.getContext(), "" + cTime, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onTime(cTime);
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //set Adapter
        lv_time_content.setAdapter(new TimeAdapter(times));

    }

    class TimeAdapter extends BaseListAdapter<String> {

        public TimeAdapter(List<String> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so a row's check box starts
            // unchecked whenever the list rebuilds it.
            View view = UIUtils.inflate(R.layout.view_select_time_item);

            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            CheckBox cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            tv_time.setText(data.get(position));

            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking one row unchecks the one checked before, so cTime is the
                        // only checked slot.
                        if (cSelect != null && cSelect != buttonView) {
                            cSelect.setChecked(false);
                        }
                        // These assignments must come after setChecked(false) above: that call
                        // re-enters this listener for the old box with isChecked false, and
                        // because cSelect still points at the old box, it clears cTime and
                        // cSelect; assigning first would let that callback wipe the new selection.
                        cTime = data.get(position);
                        cSelect = (CheckBox) buttonView;
                    } else if (buttonView == cSelect) {
                        cTime = null;
                        cSelect = null;
                    }
                }
            });
            return view;
        }
    }

    public interface OnReturnTimeListener {
        void onTime(String time);
    }

    /**
     * Public so show can assign it directly; null means confirm only toasts and dismisses.
     */
    public OnReturnTimeListener listener;

    public void setOnReturnTimeListener(OnReturnTimeListener listener) {
        this.listener = listener;
    }


    public static SelectTimeDialog show(BaseActivity activity,OnReturnTimeListener listener) {
        SelectTimeDialog dialog = new SelectTimeDialog();
        dialog.listener = listener;
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // With a null tag the dialog cannot later be looked up by tag through the FragmentManager.
        dialog.show(transaction, null);

        return dialog;

    }

}
