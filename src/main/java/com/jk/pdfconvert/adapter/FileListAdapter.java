/*
 * Shows a file list with a type icon, name, category name and a date-and-size line per row, in one
 * of two modes chosen at construction. In normal mode each row shows more and share buttons. In
 * edit mode those are hidden, and a checkbox toggles the file's absolute path in the static
 * FileListEditActivity.chooseFileList, which is also read on every bind so checks survive row
 * recycling. Row, more and share clicks all report the adapter position to one listener.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.activity.FileListEditActivity;
import com.jk.pdfconvert.databinding.ItemFilelistBinding;
import com.jk.pdfconvert.utils.Constants;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.List;

public class FileListAdapter extends QxqBaseRecyclerView2Adapter<File> {
    public final static int ITEM_TYPE_CONTENT_JHS = 1;
    private Activity mContext;
    private int image_w = 100;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Fixed for the adapter's life: only the two-argument constructor sets it, and nothing else
     * changes it.
     */
    private boolean isEdit = false;//true为编辑模式

    public FileListAdapter(Activity context) {
        super(context);
        this.mContext = context;
        // Icon width is a tenth of QxqUtils.getWidth for the activity; for example 1080 gives 108.
        image_w = QxqUtils.getWidth(context) / 10;
    }

    public FileListAdapter(Activity context, boolean isEdit) {
        super(context);
        this.isEdit = isEdit;
        this.mContext = context;
        image_w = QxqUtils.getWidth(context) / 10;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        ItemFilelistBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(mContext),
                R.layout.item_filelist, parent, false);
        return new MyHolder(binding);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only full binds redraw a row; binds with payloads leave it untouched.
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
        private ItemFilelistBinding mBinding;
        public LinearLayout layout;

        public MyHolder(ItemFilelistBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            layout = mBinding.llItem;
        }

        public void bindData(File mFile) {
            mBinding.imageView.getLayoutParams().width = image_w;
            if (isEdit) {
                mBinding.chooseImage.setVisibility(View.VISIBLE);
                String filePath = mFile.getAbsolutePath();
                // Checked state is read from the shared list on each bind, not kept in the holder,
                // so a recycled row shows the state of the file now bound to it.
                if (FileListEditActivity.chooseFileList.contains(filePath)) {
                    mBinding.chooseImage.setImageResource(R.mipmap.image_checkbox_pressed);
                } else {
                    mBinding.chooseImage.setImageResource(R.mipmap.image_checkbox);
                }
                // Tapping adds the path if absent and removes it if present, so this toggle never
                // puts the same path in the list twice.
                mBinding.chooseImage.setOnClickListener(v -> {
                    if (!FileListEditActivity.chooseFileList.contains(filePath)) {
                        mBinding.chooseImage.setImageResource(R.mipmap.image_checkbox_pressed);
                        FileListEditActivity.chooseFileList.add(filePath);
                    } else {
                        mBinding.chooseImage.setImageResource(R.mipmap.image_checkbox);
                        FileListEditActivity.chooseFileList.remove(filePath);
                    }
                });
                // INVISIBLE keeps the buttons' space, so row width stays the same in both modes,
                // while the checkbox in normal mode is GONE.
                mBinding.moreBtn.setVisibility(View.INVISIBLE);
                mBinding.shareBtn.setVisibility(View.INVISIBLE);
            } else {
                mBinding.chooseImage.setVisibility(View.GONE);
                mBinding.moreBtn.setVisibility(View.VISIBLE);
                mBinding.shareBtn.setVisibility(View.VISIBLE);
            }
            String filePath = mFile.getAbsolutePath();
            // Matching is case-sensitive here, unlike ChooseFileAdapter. ".PDF" and unlisted
            // extensions get no icon, so a recycled row does not keep the previous file's icon.
            if (filePath.endsWith(".pdf")) {//pdf
                mBinding.setImage(R.mipmap.icon_pdf);
            } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {//word
                mBinding.setImage(R.mipmap.icon_word);
            } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {//ppt
                mBinding.setImage(R.mipmap.icon_ppt);
            } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {//excel
                mBinding.setImage(R.mipmap.icon_excel);
            } else if (filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".bmp")) {//图片
                mBinding.setImage(R.mipmap.icon_image);
            } else if (filePath.endsWith(".zip") || filePath.endsWith(".rar")) {
                mBinding.setImage(R.mipmap.icon_zip);
            } else if (filePath.endsWith(".txt")) {
                mBinding.setImage(R.mipmap.icon_txt);
            } else {
                mBinding.setImage(0);
            }
            mBinding.setName(mFile.getName());

            // The category comes from the name of the file's grandparent folder; for
            // /root/word/out/a.doc that is "word". A file with fewer than two parent folders makes
            // getParentFile return null and this line throw.
            String typeName = Constants.getTypeName(mFile.getParentFile().getParentFile().getName());
            mBinding.setType(typeName);
            // lastModified is divided by 1000 before formatting, and the line reads as the
            // formatted time, two spaces, then the size such as 12KB.
            mBinding.setDes(QxqUtils.longToTime(mFile.lastModified() / 1000, "yyyy-MM-dd HH:mm") + "  " + getFileSize(mFile));
            // All three handlers call the listener without a null check, so setOnItemClickListener
            // must come before any click.
            mBinding.setClick(v -> {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            });
            mBinding.setMoreClick(v -> {
                mOnItemClickListener.onMoreClick(getAdapterPosition());
            });
            mBinding.setShareClick(v -> {
                mOnItemClickListener.onShareClick(getAdapterPosition());
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position);

        void onShareClick(int position);
    }

    /**
     * Integer division at each step: 2,000,000 bytes is 1953 KB, shown as 1 MB. Files of 1024 MB
     * or more give an empty string.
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
        return "";
    }
}
