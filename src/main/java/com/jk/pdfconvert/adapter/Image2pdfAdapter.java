/*
 * Shows a list of image thumbnails with a position number, followed by a final tile that opens an
 * image picker dialog. Edit mode, switched through update, shows a checkbox on each image. Checked
 * items are stored by their bean id in the static Image2pdfActivity.chooseFileList, which each
 * bind reads and each tap edits, and each tap posts whether all images are checked. The last list
 * position is always drawn as the add tile, so whatever entry sits last is not shown as an image.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.activity.Image2pdfActivity;
import com.jk.pdfconvert.bean.FileAdapterBean;
import com.jk.pdfconvert.databinding.ItemImage2pdfBinding;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;
import com.jk.pdfconvert.event.EventbusCode;
import com.jk.pdfconvert.view.ImageChooseDialog;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.glide.utils.QxqGlideLoaderUtil;
import com.ixneren.glide.utils.QxqILoader;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.List;

public class Image2pdfAdapter extends QxqBaseRecyclerView2Adapter<FileAdapterBean> {
    private Activity mContext;
    private boolean isEdit = false;//是否是编辑模式
    private ImageChooseDialog imageChooseDialog;
    private int imgH = 0;

    public Image2pdfAdapter(Activity context) {
        super(context);
        this.mContext = context;
        // Thumbnail height is a third of QxqUtils.getWidth for the activity; 1080 gives 360, set
        // on every bind.
        imgH = QxqUtils.getWidth(mContext) / 3;
    }

    /**
     * Switching mode redraws all rows, since both the image checkboxes and the add tile read
     * isEdit during bind.
     */
    public void update(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * isEdit is set before the base class's update, so any rebinding that update causes already
     * sees the new mode.
     */
    public void update(boolean isEdit, List<FileAdapterBean> fileList) {
        this.isEdit = isEdit;
        update(fileList);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT1) {
            ItemImage2pdfBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(mContext),
                    R.layout.item_image2pdf, parent, false);
            return new MyHolder(binding);
        } else {
            return new AddFileHolder(LayoutInflater.from(mContext).inflate(R.layout.item_addimage, parent, false));
        }

    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Image rows are bound in full. The add tile only follows edit mode: hidden while editing.
        if (payloads.isEmpty() && (holder instanceof MyHolder)) {
            ((MyHolder) holder).bindData(getItem(position));
        } else if (holder instanceof AddFileHolder) {
            holder.itemView.findViewById(R.id.layout).setVisibility(isEdit ? View.GONE : View.VISIBLE);
        }
    }

    public final static int ITEM_TYPE_CONTENT1 = 1;
    public final static int ITEM_TYPE_CONTENT2 = 2;

    @Override
    public int getItemType(int position) {
        // The last position is always the add tile; for a list of 4 entries, positions 0 to 2 are
        // images and 3 is the tile.
        if (position == list.size() - 1) {
            return ITEM_TYPE_CONTENT2;
        }
        return ITEM_TYPE_CONTENT1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ItemImage2pdfBinding mBinding;

        public MyHolder(ItemImage2pdfBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public void bindData(FileAdapterBean fileAdapterBean) {
            File mFile = fileAdapterBean.getFile();
            // Selection is kept by the bean's id rather than by file path.
            String id = fileAdapterBean.getId();

            mBinding.image.getLayoutParams().height = imgH;
            QxqGlideLoaderUtil.getLoader().loadFile(mBinding.image, mFile, new QxqILoader.Options());
            // Numbers are padded to two digits up to 9: position 0 shows "01", position 8 "09",
            // position 9 "10".
            mBinding.index.setText(getAdapterPosition() < 9 ? ("0" + (getAdapterPosition() + 1)) : ((getAdapterPosition() + 1) + ""));
            mBinding.box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // Checked state and the bantouming view are set from the shared list on each bind, so
            // a recycled holder shows the state of the bean now bound, even outside edit mode when
            // the box is hidden.
            if (Image2pdfActivity.chooseFileList.contains(id)) {
                mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                mBinding.bantouming.setVisibility(View.VISIBLE);
            } else {
                mBinding.box.setImageResource(R.mipmap.image_checkbox);
                mBinding.bantouming.setVisibility(View.GONE);
            }
            mBinding.box.setOnClickListener(v -> {
                if (!Image2pdfActivity.chooseFileList.contains(id)) {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox_pressed);
                    Image2pdfActivity.chooseFileList.add(id);
                    mBinding.bantouming.setVisibility(View.VISIBLE);
                } else {
                    mBinding.box.setImageResource(R.mipmap.image_checkbox);
                    Image2pdfActivity.chooseFileList.remove(id);
                    mBinding.bantouming.setVisibility(View.GONE);
                }
                // After each toggle, posts whether every image (getItemCount() less the add tile)
                // is selected, so the "select all" button can follow.
                EventBusUtils.post(new EventMessage<>(EventbusCode.ALL_CHOOSE_BTN,
                        Image2pdfActivity.chooseFileList.size() == getItemCount() - 1));
            });
        }
    }

    public class AddFileHolder extends RecyclerView.ViewHolder {
        public AddFileHolder(View viewRoot) {
            super(viewRoot);
            // The click handler is set once, when the holder is created. Visibility follows isEdit
            // on every bind, so a tile kept across update() calls shows or hides with edit mode.
            viewRoot.findViewById(R.id.layout).setOnClickListener(v -> {
                // One dialog per adapter, created on the first tap and reused on later taps.
                if (imageChooseDialog == null) {
                    imageChooseDialog = new ImageChooseDialog(mContext);
                }
                imageChooseDialog.show();
            });
        }
    }

    /**
     * Integer division at each step: 3,000,000 bytes is 2929 KB, shown as 2 MB; 1024 MB or more
     * gives an empty string.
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
