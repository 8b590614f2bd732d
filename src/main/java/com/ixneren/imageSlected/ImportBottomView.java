/*
 * Builds a horizontal bar in code, with a stretching count label and an OK button, and keeps both
 * in step with two numbers: the cap from setMaxSelectedNum and the pick count from initView. Every
 * change to either goes through refresh, which rewrites the label and enables the button only when
 * at least one item is picked. A tap on OK calls the BottomListener, if one is set.
 */
package com.ixneren.imageSlected;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixneren.utils.QxqUtils;

import java.util.ArrayList;

/**
 * The picker's bottom bar: how many images are picked of the most allowed, and the OK button
 * (enabled once something is picked).
 */
public class ImportBottomView extends LinearLayout {

    private final TextView countText;
    private final TextView okBtn;
    private int maxSelectedNum = 1;
    private int selectedNum;
    private BottomListener listener;

    public ImportBottomView(Context context) {
        this(context, null);
    }

    public ImportBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12dp converted to pixels for the current density; the vertical padding is half of it.
        int pad = QxqUtils.dip2px(context, 12);
        setPadding(pad, pad / 2, pad, pad / 2);
        countText = new TextView(context);
        countText.setTextColor(Color.DKGRAY);
        // Width 0 with weight 1 lets the label take all the space the button leaves.
        addView(countText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        okBtn = new TextView(context);
        okBtn.setText("确定");
        okBtn.setTextColor(Color.WHITE);
        okBtn.setPadding(pad, pad / 2, pad, pad / 2);
        okBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOK();
            }
        });
        addView(okBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs once here so the bar shows 0/1 and a disabled button before any data arrives.
        refresh();
    }

    public int getMaxSelectedNum() {
        return maxSelectedNum;
    }

    public void setMaxSelectedNum(int maxSelectedNum) {
        this.maxSelectedNum = maxSelectedNum;
        refresh();
    }

    public void setListerner(BottomListener listener) {
        this.listener = listener;
    }

    /** Shows the current picks. */
    public void initView(ArrayList<ImagineBean> selected) {
        // Null counts as no picks.
        selectedNum = selected == null ? 0 : selected.size();
        refresh();
    }

    private void refresh() {
        countText.setText("已选 " + selectedNum + "/" + maxSelectedNum);
        okBtn.setEnabled(selectedNum > 0);
        okBtn.setBackgroundColor(selectedNum > 0 ? 0xFF3F8CFF : Color.LTGRAY);
    }

    public interface BottomListener {
        void onOK();
    }
}
