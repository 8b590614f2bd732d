/*
 * Feeds the picker grid from one list that holds both date-header beans and image beans, and
 * builds all views in code. Picks live in haveSelectedBean, which callers share by reference.
 * onBindViewHolder numbers each ticked cell by its place in that list, and onTap changes the list
 * and the bean's isSelect flag together before redrawing every row. Headers and images are told
 * apart only by mediaType, so a bean of any other type is drawn as an image.
 */
package com.ixneren.imageSlected;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braredor.scan.scanningking.bean.EventBusCode;
import com.braredor.scan.scanningking.bean.EventMessage;
import com.bumptech.glide.Glide;
import com.ixneren.imageSlected.eventbus.EventBusUtils;
import com.ixneren.utils.QxqToastUtil;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter of ImportImageRycView: date headers (mediaType 3) over a grid of images. A tap picks or
 * unpicks an image (at most maxSelectedNum; with 1 it replaces the pick), then tells the screen:
 * through the OnSelectListener when one is set, else with EventMessage(SCANIMAGE_ONCLICK).
 */
public class ImportImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of columns in the grid; ImportImageRycView uses it as the span count, and the cell
     * height is the screen width divided by it.
     */
    public static final int SPAN = 4;
    private static final int TYPE_DATE = 3;
    private static final int TYPE_IMAGE = 2;

    private final Context context;
    /**
     * Header dates use the device's locale, to the day.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private ArrayList<ImagineBean> data = new ArrayList<>();
    /**
     * Final and returned by reference, so callers see and change the same list the adapter numbers
     * from.
     */
    private final ArrayList<ImagineBean> haveSelectedBean = new ArrayList<>();
    /**
     * A value of 1 (the default) or less makes a new pick replace the old one.
     */
    private int maxSelectedNum = 1;
    private Runnable onSelectListener;

    public ImportImageAdapter(Context context) {
        this.context = context;
    }

    public void setMaxSelectedNum(int maxSelectedNum) {
        this.maxSelectedNum = maxSelectedNum;
    }

    /** The picked images, in the order they were picked. */
    public ArrayList<ImagineBean> getHaveSelectedBean() {
        return haveSelectedBean;
    }

    public void setOnSelectListener(Runnable onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setData(ArrayList<ImagineBean> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * ArrayList.get throws for a position outside data; the span lookup in ImportImageRycView
     * calls this with grid positions.
     */
    public boolean isHeader(int position) {
        return data.get(position).getMediaType() == TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_DATE : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int pad = QxqUtils.dip2px(context, 2);
        if (viewType == TYPE_DATE) {
            TextView date = new TextView(context);
            date.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            date.setPadding(pad * 6, pad * 4, pad * 6, pad * 2);
            date.setTextColor(Color.DKGRAY);
            return new RecyclerView.ViewHolder(date) {
            };
        }
        // Cells are square: on a 1080 px wide screen with 4 columns each cell is 270 px tall, and
        // the span sets the width to match.
        int side = QxqUtils.getWidth(context) / SPAN;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        cell.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(context);
        check.setGravity(Gravity.CENTER);
        check.setTextColor(Color.WHITE);
        int checkSide = QxqUtils.dip2px(context, 22);
        // The pick marker sits in the top-right corner, over the image.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(checkSide, checkSide, Gravity.TOP | Gravity.END);
        lp.setMargins(pad * 2, pad * 2, pad * 2, pad * 2);
        cell.addView(check, lp);
        return new ImageHolder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImagineBean bean = data.get(position);
        // Only header holders are plain TextViews; they show the bean's time as a date.
        if (!(holder instanceof ImageHolder)) {
            ((TextView) holder.itemView).setText(format.format(new Date(bean.getTime())));
            return;
        }
        ImageHolder h = (ImageHolder) holder;
        Glide.with(context).load(new File(bean.getFilePath())).into(h.image);
        // indexOf relies on ImagineBean's identity equality, so the marker shows only for the very
        // instances in the picked list; index 0 is shown as 1.
        int index = haveSelectedBean.indexOf(bean);
        h.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        h.check.setBackgroundColor(index >= 0 ? 0xFF3F8CFF : 0x66000000);
        // The listener captures this row's bean, so it is set again on every bind when holders are
        // reused.
        h.itemView.setOnClickListener(v -> onTap(bean));
    }

    /**
     * A tap on a picked image always unpicks it, even at the cap. Otherwise, with a cap of 1 the
     * old pick is cleared and replaced, and with a higher cap the pick is added while the count is
     * under the cap. At the cap a toast is shown and nothing changes or is reported. E.g. with cap
     * 3 and two picks, a third tap adds and a fourth shows the toast.
     */
    private void onTap(ImagineBean bean) {
        if (haveSelectedBean.contains(bean)) {
            haveSelectedBean.remove(bean);
            bean.setSelect(false);
        } else if (maxSelectedNum <= 1) {
            // Old beans are unticked too, so their isSelect flag stays in line with the list.
            for (ImagineBean old : haveSelectedBean) {
                old.setSelect(false);
            }
            haveSelectedBean.clear();
            haveSelectedBean.add(bean);
            bean.setSelect(true);
        } else if (haveSelectedBean.size() < maxSelectedNum) {
            haveSelectedBean.add(bean);
            bean.setSelect(true);
        } else {
            QxqToastUtil.showShortToast("最多选择" + maxSelectedNum + "张");
            return;
        }
        // A full refresh, because removing a pick renumbers every later marker.
        notifyDataSetChanged();
        // Exactly one channel is told: a set listener takes precedence over the event bus post.
        if (onSelectListener != null) {
            onSelectListener.run();
        } else {
            EventBusUtils.post(new EventMessage<>(EventBusCode.SCANIMAGE_ONCLICK, bean));
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        ImageHolder(View itemView, ImageView image, TextView check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
