/*
 * Ties the tab fragments' hooks to the fragment lifecycle and adds helpers they share: a
 * status-bar spacer, a permission check, one loading dialog and an EventBus entry point. mContext
 * is caught in onAttach, which comes before onCreateView, so every hook can use it. onDestroy
 * dismisses any dialog and unregisters from EventBus, the counterpart of a subclass registering
 * itself.
 */
package com.jk.pdfconvert.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jk.pdfconvert.R;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the tab fragments. Inflates setContentView(), then, once the view exists, runs initData,
 * initLayout and initListener. Written in Java so subclasses may declare the view parameters
 * nullable or not.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    private ProgressDialog loadingDialog;

    public abstract int setContentView();

    public abstract void initData();

    public abstract void initLayout(View view);

    public abstract void initListener(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container is still passed so that the layout's root parameters are
        // resolved against it.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These hooks run again each time the fragment's view is recreated, for example on return
        // from the back stack, so they must tolerate running more than once.
        initData();
        initLayout(view);
        initListener(view);
    }

    /** Sizes the layout's status-bar spacer to the status bar's height. */
    public void setTcView(View view) {
        View tcView = view == null ? null : view.findViewById(R.id.tcView);
        if (tcView == null) {
            return;
        }
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform does not define the dimension, the spacer collapses to height 0.
        tcView.getLayoutParams().height = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        tcView.requestLayout();
    }

    public boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false; // an interrupted request: cancelled, not granted
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showLoadingDialog(Activity activity, String msg) {
        dismissLoadingDialog();
        // A null activity still clears the old dialog but shows nothing new.
        if (activity == null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** EventBus entry point for subclasses that register; they override this method. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceiveEvent(EventMessage<?> event) {
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
