/*
 * Lists conversion tasks with their result file, a status label and a task ID. For each task,
 * bindData looks for a download folder derived from the task's job and id. A non-empty folder
 * means the result is on the device, and its first file is shown. Otherwise setFileDownload shows
 * a message chosen by the task status and, for finished tasks, makes a tap start a download. A
 * finished download posts REFRESH_TASKLIST on the event bus, so the list can be reloaded and the
 * row then finds the file.
 */
package com.jk.pdfconvert.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.bean.TaskBean;
import com.jk.pdfconvert.databinding.ItemTasklistBinding;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;
import com.jk.pdfconvert.event.EventbusCode;
import com.jk.pdfconvert.utils.Constants;
import com.jk.pdfconvert.utils.DownloadUtils;
import com.jk.pdfconvert.utils.FileUtils;
import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.utils.QxqUtils;

import java.io.File;
import java.util.List;

public class TaskListAdapter extends QxqBaseRecyclerView2Adapter<TaskBean> {

    public static final int ITEM_TYPE_CONTENT_JHS = 1;
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    private int image_w = 100;
    private int progressBgW = 0;
    private boolean isEdit = false;

    public TaskListAdapter(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        // With a 1080 px wide screen the icon is 108 px wide and the progress background 972 px.
        image_w = QxqUtils.getWidth(mContext) / 10;
        progressBgW = QxqUtils.getWidth(mContext) * 9 / 10;
    }

    /**
     * Same setup as the one-argument constructor, with the edit flag taken from the caller.
     */
    public TaskListAdapter(Activity mContext, boolean isEdit) {
        super(mContext);
        this.isEdit = isEdit;
        this.mContext = mContext;
        image_w = QxqUtils.getWidth(mContext) / 10;
        progressBgW = QxqUtils.getWidth(mContext) * 9 / 10;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(ViewGroup parent, int viewType) {
        ItemTasklistBinding mBinding = DataBindingUtil.
                inflate(LayoutInflater.from(mContext), R.layout.item_tasklist, parent, false);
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
        return ITEM_TYPE_CONTENT_JHS;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ItemTasklistBinding mBinding;
        public LinearLayout layout;

        public MyHolder(ItemTasklistBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
            layout = mBinding.llItem;
        }

        public void bindData(TaskBean t) {

            mBinding.imageView.getLayoutParams().width = image_w;
            String typeName = Constants.getTypeName(t.getJob());
            mBinding.setTypeName(typeName);
            // The folder depends only on the job and the task id, so a task maps to the same
            // folder on every bind.
            File downloadDir = FileUtils.getFile(mContext, t.getJob(), t.getId() + "");
            // No folder means nothing has been downloaded yet, so the row shows the status message
            // or download prompt instead of a file.
            if (!downloadDir.exists()) {
                setFileDownload(t, typeName, getAdapterPosition());
            } else {
                File[] files = downloadDir.listFiles();
                // 表示已经下载
                if (files.length > 0) {
                    // Only the first file in the folder is shown, in whatever order listFiles
                    // returns them.
                    File file = files[0];
                    mBinding.setName(file.getName());
                    // An empty click handler replaces any download handler a recycled row may
                    // still carry.
                    mBinding.setClick(v -> {

                    });
                    // Black marks a file that is on the device; setFileDownload paints the name
                    // red.
                    mBinding.name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    final String path = file.getAbsolutePath();
                    if (path.endsWith(".pdf")) {
                        // pdf
                        mBinding.setImage(R.mipmap.icon_pdf);
                    } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
                        // word
                        mBinding.setImage(R.mipmap.icon_word);
                    } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                        // ppt
                        mBinding.setImage(R.mipmap.icon_ppt);
                    } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                        // excel
                        mBinding.setImage(R.mipmap.icon_excel);
                    } else if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")) {
                        // image
                        mBinding.setImage(R.mipmap.icon_image);
                    } else if (path.endsWith(".zip") || path.endsWith(".rar")) {
                        // zip
                        mBinding.setImage(R.mipmap.icon_zip);
                    }
                } else {
                    // An empty folder counts as not downloaded: it is removed and the row falls
                    // back to the download prompt.
                    downloadDir.delete();
                    setFileDownload(t, typeName, getAdapterPosition());
                }
            }

            // Status 0 means converting, 1 done, and any other value failed. The label is set
            // apart from the file part above, so a done task without a file shows 完成 beside a red
            // download prompt.
            switch (t.getStatus()) {
                case 0: {
                    // 转换中
                    mBinding.setStatus("90%");
                    // The in-progress label is the fixed text 90%, and its background is stretched
                    // to nine tenths of the screen width.
                    mBinding.progressBg.setVisibility(View.VISIBLE);
                    mBinding.progressBg.getLayoutParams().width = progressBgW;
                    mBinding.status.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    break;
                }
                case 1: {
                    // 转换完成
                    mBinding.progressBg.setVisibility(View.GONE);
                    mBinding.setStatus("完成");
                    mBinding.status.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
                    break;
                }
                default: {
                    mBinding.progressBg.setVisibility(View.GONE);
                    mBinding.setStatus("失败");
                    mBinding.status.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    break;
                }
            }
            mBinding.setDes("任务ID:" + t.getId());
        }

        /**
         * Used when no downloaded file exists. The status picks the message and what a tap does,
         * and every case ends with a red name and the nofile icon.
         */
        private void setFileDownload(TaskBean t, String typeName, int position) {
            if (t.getStatus() == 1) {
                // 文件已经转换完成，还没有下载
                mBinding.setName("转换完成,文件未下载,点击下载");
                mBinding.setClick(v -> {
                    // A new spinner dialog is made on each tap and shown before the download
                    // starts.
                    ProgressDialog dialog = new ProgressDialog(mContext);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setTitle("提示");
                    dialog.setMessage("文件下载中...");
                    dialog.setIndeterminate(true);
                    // The dialog cannot be dismissed by the user; only complete() or fail() closes it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // downloadFile receives the zip URL, the task's file path, its job, the last
                    // part of that path as the file name, and the task id as a string.
                    new DownloadUtils(mContext)
                            .setCallback(new DownloadUtils.DownloadCallback() {
                                @Override
                                public void progress(int progress) {

                                }

                                @Override
                                public void complete(String result) {
                                    dialog.dismiss();
                                    // Only success posts a refresh; on failure the dialog closes
                                    // and the row keeps its download prompt.
                                    EventBusUtils.post(new EventMessage<>(EventbusCode.REFRESH_TASKLIST, null));
                                }

                                @Override
                                public void fail(String error) {
                                    dialog.dismiss();
                                }
                            })
                            .downloadFile(t.getZipUrl(),
                                    t.getFilePath(), t.getJob(), new File(t.getFilePath()).getName(), t.getId() + "");
                });
            } else if (t.getStatus() == 0) {
                // 表示文件还未转换完成
                mBinding.setName("转换中，请稍后查看");
                // While the task is converting, a tap does nothing.
                mBinding.setClick(v -> {

                });
            } else {
                // Failed tasks show the task's own error message, with a tap that does nothing.
                mBinding.setName(t.getError_message());
                mBinding.setClick(v -> {

                });
            }
            mBinding.name.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            mBinding.setImage(R.mipmap.icon_nofile);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
