/*
 * Shows a bottom-anchored popup holding a wheel of three fixed party-size labels and reports the
 * chosen one through a callback. The constructor inflates the layout, sizes the popup to the
 * window width, registers a dismiss listener and then calls init, which wires the wheel to a
 * private adapter and the two buttons. showPopupWindow dims the host activity window to 0.6 alpha
 * before showing; the dismiss listener sets it back to 1, so any close, through either button or
 * an outside tap, undoes the dimming. setCallPeopleNumBack has to be called before the confirm
 * button is tapped, because that click calls the callback directly.
 */
package com.zalnetec.coupe.company.app.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参加人员数量
 */
public class ParticipantSelectorView extends PopupWindow {

    private TextView tvOk;
    private TextView tvCancel;
    private View conentView;
    private WheelView mPeople = null;
    private List<String> peopleList = new ArrayList<String>();
    private PeopleNumAdapter peopleAdapter = null;
    private String[] items = {
            "我独自一人",
            "家庭两人",
            "家庭三人行",
    };


    private CallBack<Integer, String> callPeopleNumBack;
    private Activity context;

    public ParticipantSelectorView(Activity context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater
                .inflate(R.layout.choose_participant_view, null);
        this.setContentView(conentView);
        this.setWidth(DeviceUtils.getWindowWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup close it, and that
        // close still runs the dismiss listener below.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        init();
    }

    public void showPopupWindow(View parent) {
        backgroundAlpha(0.6f);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismissView() {
        dismiss();
    }

    /**
     * Changes the alpha of the host activity's window rather than the popup, so the screen behind
     * fades while the popup stays opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private void init() {
        tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        tvOk = (TextView) conentView.findViewById(R.id.tv_save);
        initPeoplePicker();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the wheel's selected index and the matching label from items. With the
                // default selection made in initPeoplePicker, this sends 1 and the second label.
                callPeopleNumBack.execute(mPeople.getSelectedItemPosition(), items[mPeople.getSelectedItemPosition()]);
                dismissView();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
    }

    private void initPeoplePicker() {
        mPeople = (WheelView) conentView.findViewById(R.id.wheel_peopleNum);
        peopleAdapter = new PeopleNumAdapter(items);

        mPeople.setScrollCycle(true);
        mPeople.setOnItemSelectedListener(mListener);
        mPeople.setUnselectedAlpha(0.5f);
        mPeople.setAdapter(peopleAdapter);
        // Starts on index 1, the middle of the three labels, so confirming without scrolling
        // reports that entry.
        mPeople.setSelection(1, true);

    }

    /**
     * Styles the selected child at size 20 in orange and its direct neighbours at size 20 in gray.
     * The neighbour index is the tag set in getView, which is the adapter position, and it is used
     * as a child index in parent. The bounds checks below keep it within 0 to count - 1, so the
     * first and last children skip the missing side.
     */
    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                                   long id) {
            ((WheelTextView) view).setTextSize(20);
            ((WheelTextView) view).setTextColor(context.getResources().getColor(R.color.orange));
            int viewPosition = Integer.parseInt(view.getTag().toString());
            int count = parent.getChildCount();
            if (viewPosition < count - 1)//设置右边的兄弟们
            {
                ((WheelTextView) parent.getChildAt(viewPosition + 1)).setTextSize(20);
                ((WheelTextView) parent.getChildAt(viewPosition + 1)).setTextColor(context.getResources().getColor(R.color.gray_text));
            }
            if (viewPosition > 0)//设置左边的兄弟们
            {
                ((WheelTextView) parent.getChildAt(viewPosition - 1)).setTextSize(20);
                ((WheelTextView) parent.getChildAt(viewPosition - 1)).setTextColor(context.getResources().getColor(R.color.gray_text));
            }
        }

        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    public void setCallPeopleNumBack(CallBack<Integer, String> callPeopleNumBack) {
        this.callPeopleNumBack = callPeopleNumBack;
    }

    private class PeopleNumAdapter extends BaseAdapter {
        /**
         * Row height of 60 dp, converted to pixels once in the constructor.
         */
        int mHeight = 60;
        String[] mData = null;

        public PeopleNumAdapter(String[] data) {
            mHeight = DeviceUtils.dp2px(context, mHeight);
            mData = data;
        }

        public int getCount() {
            return mData.length;
        }

        public Object getItem(int position) {
            return mData[position];
        }

        public long getItemId(int position) {
            // Every row reports id 0. The code here works with positions, not ids.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView text;
            // New rows get their layout, size 16, centering and black text here. A recycled row
            // keeps whatever size and color the selection listener last gave it, because only its
            // text and tag are reset below.
            if (convertView == null) {
                text = new WheelTextView(context);
                text.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                text.setTextSize(16);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.BLACK);
            } else {
                text = (WheelTextView) convertView;
            }
            String item = mData[position];
            text.setText(item);
            // onItemSelected parses this position tag to find which neighbours to restyle.
            text.setTag(position);

            return text;
        }
    }
}
