/*
 * Lists files for the user to pick from, one row per File, filling each row's binding with a type
 * icon, name, modification time, size and a label for the app folder the file came from. Every
 * position uses the same view type. Each row's click hands its adapter position to the listener
 * set through setOnItemClickListener.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.databinding.ItemChooseFileBinding;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.List;

public class ChooseFileAdapter extends QxqBaseRecyclerView2Adapter<File> {
    public final static int ITEM_TYPE_CONTENT_JHS = 1;
    private Activity mContext;
    private int image_w = 100;
    private OnItemClickListener mOnItemClickListener;

    public ChooseFileAdapter(Activity context) {
        super(context);
        this.mContext = context;
        // Icon width is a tenth of what QxqUtils.getWidth returns for the activity; 1080 becomes
        // 108, applied to every row in bindData.
        image_w = QxqUtils.getWidth(context) / 10;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        ItemChooseFileBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(mContext),
                R.layout.item_choose_file, parent, false);
        return new MyHolder(binding);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Rows are rebound only for a full bind; a bind that carries payloads leaves the row as it
        // is.
        if (payloads.isEmpty() && (holder instanceof MyHolder)) {
            ((MyHolder) holder).bindData(getItem(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemType(int position) {
        return ITEM_TYPE_CONTENT_JHS;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ItemChooseFileBinding mBinding;

        public MyHolder(ItemChooseFileBinding binding) {
            super(binding.getRoot());
            mBinding = binding;

        }

        public void bindData(File mFile) {
            mBinding.imageView.getLayoutParams().width = image_w;
            String filePath = mFile.getAbsolutePath();
            // The path is lowercased before each test, so "A.PDF" and "a.pdf" both get the PDF
            // icon; an extension not listed here sets no icon at all.
            if (filePath.toLowerCase().endsWith(".pdf")) {//pdf
                mBinding.setImage(R.mipmap.icon_pdf);
            } else if (filePath.toLowerCase().endsWith(".doc") || filePath.toLowerCase().endsWith(".docx")) {//word
                mBinding.setImage(R.mipmap.icon_word);
            } else if (filePath.toLowerCase().endsWith(".ppt") || filePath.toLowerCase().endsWith(".pptx")) {//ppt
                mBinding.setImage(R.mipmap.icon_ppt);
            } else if (filePath.toLowerCase().endsWith(".xls") || filePath.toLowerCase().endsWith(".xlsx")) {//excel
                mBinding.setImage(R.mipmap.icon_excel);
            } else if (filePath.toLowerCase().endsWith(".png") || filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".bmp")) {//图片
                mBinding.setImage(R.mipmap.icon_image);
            }
            mBinding.setName(mFile.getName());
            // lastModified gives milliseconds; it is divided by 1000 before being passed to
            // longToTime with a minute-precision pattern.
            mBinding.setTime(QxqUtils.longToTime(mFile.lastModified() / 1000, "yyyy-MM-dd HH:mm"));
            mBinding.setSize(getFileSize(mFile));
            //来自微信
            if (filePath.indexOf("/Android/data/com.tencent.mm/") != -1) {
                // The source label comes from a case-sensitive substring test on the absolute
                // path: one app's data folder gives this label, a second app's folder the next,
                // and any other path the third.
                mBinding.setFrom("来自：微信");
            } else if (filePath.indexOf("/Android/data/com.tencent.mobileqq/") != -1) {
                mBinding.setFrom("来自：QQ");
            }else{
                mBinding.setFrom("来自：其他");
            }

            // The listener is called without a null check, so it has to be set before rows can be
            // clicked; the position is read at click time, not bind time.
            mBinding.setClick(v -> {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Integer division at each step. 5,000,000 bytes → 4882 KB → 4 MB. Files of 1024 MB or more
     * are given in GB.
     */
    private String getFileSize(File mFile) {
        long size = mFile.length() / 1024;
        if (size < 1024) {
            return size + "KB";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return size + "MB";
        }
        return size / 1024 + "GB";
    }
}
