/*
 * Shows the PDFs picked for merging, then one add-file row, and lets the user tick files while in
 * edit mode. getItemType makes the last list entry the add-file row, so the list passed to update
 * must end with an entry that stands for that row. Ticks are kept by bean id in the static
 * PdfMergeActivity.chooseFileList, which every file row reads on bind and changes on tap. Each
 * toggle posts ALL_CHOOSE_BTN on the event bus. The add-file row opens ChooseFileActivity for a
 * result, which the host Activity receives.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.MyApplication;
import com.jk.pdfconvert.R;
import com.jk.pdfconvert.activity.ChooseFileActivity;
import com.jk.pdfconvert.activity.PdfMergeActivity;
import com.jk.pdfconvert.bean.FileAdapterBean;
import com.jk.pdfconvert.databinding.ItemPdfMergeBinding;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;
import com.jk.pdfconvert.event.EventbusCode;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.utils.QxqToastUtil;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.List;

public class PdfMergeAdapter extends QxqBaseRecyclerView2Adapter<FileAdapterBean> {

    public static final int ITEM_TYPE_CONTENT1 = 1;
    public static final int ITEM_TYPE_CONTENT2 = 2;
    private Activity mContext;
    /**
     * While true, file rows show their check boxes and the add-file row is hidden.
     */
    private boolean isEdit = false;// 是否编辑状态

    public PdfMergeAdapter(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * @param isEdit true 切换编辑状态
     */
    public void update(boolean isEdit) {
        // Only the mode changes; rebinding every row lets check boxes and the add-file row follow
        // it without touching the data.
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * The mode is set before the list is replaced, so rows bound for the new list already use it.
     */
    public void update(boolean isEdit, List<FileAdapterBean> list) {
        this.isEdit = isEdit;
        update(list);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT1) {
            ItemPdfMergeBinding mBinding = DataBindingUtil.
                    inflate(LayoutInflater.from(mContext), R.layout.item_pdf_merge, parent, false);
            return new MyHolder(mBinding);
        }
        // Any view type other than ITEM_TYPE_CONTENT1 gets the add-file layout.
        return new AddFileHolder(LayoutInflater.from(mContext).inflate(R.layout.item_addfile, parent, false));
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // A bind that carries payloads changes nothing; only full binds fill the row. The add-file
        // row only follows edit mode: hidden while editing.
        if (payloads.isEmpty()) {
            if (viewHolder instanceof MyHolder) {
                ((MyHolder) viewHolder).bindData(getItem(position));
            } else if (viewHolder instanceof AddFileHolder) {
                viewHolder.itemView.findViewById(R.id.layout).setVisibility(isEdit ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // 最后一项为添加文件
        if (position == list.size() - 1) {
            // Only the last position is the add-file row; with a one-entry list, that single row
            // is the add-file row.
            return ITEM_TYPE_CONTENT2;
        }
        return ITEM_TYPE_CONTENT1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ItemPdfMergeBinding mBinding;

        public MyHolder(ItemPdfMergeBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }

        public void bindData(FileAdapterBean t) {
            final File file = t.getFile();
            final String id = t.getId();
            mBinding.setName(file.getName());
            // lastModified is in milliseconds and is divided by 1000 before it is formatted to the
            // minute.
            mBinding.setTime(QxqUtils.longToTime(file.lastModified() / 1000, "yyyy-MM-dd HH:mm"));
            mBinding.setSize(getFileSize(file));
            mBinding.box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // The tick state is read from the shared list on every bind, because a recycled holder
            // may still show the previous file's state.
            if (PdfMergeActivity.chooseFileList.contains(id)) {
                mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                mBinding.bantouming.setVisibility(View.VISIBLE);
            } else {
                mBinding.box.setImageResource(R.mipmap.image_checkbox);
                mBinding.bantouming.setVisibility(View.GONE);
            }
            // The listener is set again on each bind, so it captures this row's id rather than the
            // id of a file the holder showed before.
            mBinding.box.setOnClickListener(view -> {

                if (!PdfMergeActivity.chooseFileList.contains(id)) {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                    PdfMergeActivity.chooseFileList.add(id);
                    mBinding.bantouming.setVisibility(View.VISIBLE);
                } else {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox);
                    PdfMergeActivity.chooseFileList.remove(id);
                    mBinding.bantouming.setVisibility(View.GONE);
                }
                // Each toggle reports whether every file (getItemCount() less the add row) is
                // selected, so the select-all button can follow.
                EventBusUtils.post(new EventMessage<>(EventbusCode.ALL_CHOOSE_BTN, PdfMergeActivity.chooseFileList.size() == getItemCount() - 1));
            });
        }
    }

    /**
     * Integer division truncates: 5,000,000 bytes is 4882 KB, which is 1024 or more, so it becomes
     * 4 and shows 4MB. Sizes of 1024 MB and up fall through to an empty string.
     */
    private String getFileSize(File file) {
        long size = file.length() / 1024;
        if (size < 1024) {
            return size + "KB";
        } else {
            long size2 = size / 1024;
            if (size2 < 1024) {
                return size2 + "MB";
            }
        }
        return "";
    }

    public class AddFileHolder extends RecyclerView.ViewHolder {

        public AddFileHolder(View view) {
            super(view);
            // The click handler is set once, when the holder is created. Visibility follows isEdit
            // on every bind, so a row kept across update() calls shows or hides with edit mode.
            view.findViewById(R.id.layout).setOnClickListener(v -> {
                // Counting the add row, three items means two files are listed, the most a non-VIP
                // user may add; VIP users pass straight through.
                if (getItemCount() >= 3 && !MyApplication.isVip) {
                    QxqToastUtil.showLongToast("非会员限制转换2个文档！");
                    return;
                }
                // The extras ask ChooseFileActivity for pdf files in the merge flow; the picked
                // result comes back to the host Activity under request code 2001.
                Intent intent = new Intent(mContext, ChooseFileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fileSuffix", "pdf");
                bundle.putString("type", "pdfmerge");
                bundle.putString("title", "PDF合并");
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 2001);
            });
        }
    }
}
