/*
 * Shows a grid of PDF page thumbnails, each with a check box, for picking pages. Thumbnails are
 * drawn through PreviewUtils from the PdfiumCore, PdfDocument and name handed to the four-argument
 * update, so that call must come before rows bind. Picked pages are stored as position strings in
 * the static PdfcfActivity.chooseList, and each toggle posts ALL_CHOOSE_BTN. Non-VIP users may
 * pick only one page.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.MyApplication;
import com.jk.pdfconvert.R;
import com.jk.pdfconvert.activity.PdfcfActivity;
import com.jk.pdfconvert.databinding.ItemImage2pdfBinding;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;
import com.jk.pdfconvert.event.EventbusCode;
import com.jk.pdfconvert.utils.PreviewUtils;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.utils.QxqUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.List;

public class PdfcfAdapter extends QxqBaseRecyclerView2Adapter<String> {

    public static final int ITEM_TYPE_CONTENT1 = 1;
    private Activity mContext;
    /**
     * Starts true, so check boxes show on every row; nothing in this adapter changes it.
     */
    private boolean isEdit = true;// 是否编辑状态
    private int imgH = 0;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private String pdfName;

    public PdfcfAdapter(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        // Each thumbnail is a third of the screen width tall, e.g. 360 px on a 1080 px wide
        // screen.
        imgH = QxqUtils.getWidth(mContext) / 3;
    }

    public void update(List<String> list, String pdfName, PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        this.pdfName = pdfName;
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
        update(list);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        ItemImage2pdfBinding mBinding = DataBindingUtil.
                inflate(LayoutInflater.from(mContext), R.layout.item_image2pdf, parent, false);
        return new MyHolder(mBinding);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            if (viewHolder instanceof MyHolder) {
                ((MyHolder) viewHolder).bindData(getItem(position));
            }
        }
    }

    @Override
    public int getItemType(int position) {
        return ITEM_TYPE_CONTENT1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ItemImage2pdfBinding mBinding;

        public MyHolder(ItemImage2pdfBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }

        public void bindData(String t) {
            // The page number, the label and the selection key all come from the adapter position,
            // captured here for the click listener below.
            int position = getAdapterPosition();
            mBinding.image.getLayoutParams().height = imgH;
            PreviewUtils.getInstance().loadBitmapFromPdf(mContext, mBinding.image, pdfiumCore, pdfDocument, pdfName, getAdapterPosition());
            // Zero-padded 1-based label: position 0 shows 01, position 8 shows 09, position 9
            // shows 10.
            mBinding.index.setText(getAdapterPosition() < 9 ? ("0" + (getAdapterPosition() + 1)) : (getAdapterPosition() + 1 + ""));
            mBinding.box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            if (PdfcfActivity.chooseList.contains(position + "")) {
                mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                mBinding.bantouming.setVisibility(View.VISIBLE);
            } else {
                mBinding.box.setImageResource(R.mipmap.image_checkbox);
                mBinding.bantouming.setVisibility(View.GONE);
            }
            mBinding.box.setOnClickListener(view -> {

                // A non-VIP user who already has one page picked and taps a different page gets
                // the dialog event and no change; unticking the picked page still goes through.
                if (!MyApplication.isVip && PdfcfActivity.chooseList.size() >= 1 && !PdfcfActivity.chooseList.contains(position + "")) {
                    EventBusUtils.post(new EventMessage<>(EventbusCode.PDFCF_NOTVIP_DIALOG, null));
                    return;
                }

                if (!PdfcfActivity.chooseList.contains(position + "")) {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                    // Keys are position strings such as "3", the same form the bind check above
                    // looks up.
                    PdfcfActivity.chooseList.add(position + "");
                    mBinding.bantouming.setVisibility(View.VISIBLE);
                } else {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox);
                    PdfcfActivity.chooseList.remove(position + "");
                    mBinding.bantouming.setVisibility(View.GONE);
                }
                // The event carries a null payload, so unlike the merge list it passes no
                // select-all flag.
                EventBusUtils.post(new EventMessage<>(EventbusCode.ALL_CHOOSE_BTN, null));
            });
        }
    }
}
