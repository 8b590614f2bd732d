/*
 * Builds an untitled, centered dialog from dialog_pay_result that is five sixths of the screen
 * wide, and passes clicks on its three buttons to a caller-set PayListener. The constructor stores
 * the inflater before calling init, because init inflates the layout with it. Window setup runs
 * before setContentView.
 */
package com.ixneren.pay_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ixneren.R;
import com.ixneren.utils.QxqUtils;

public class PayResultDialog extends Dialog {

	private Context activity = null;
	private LayoutInflater layoutInflater = null;
	public static PayResultDialog instance;
	private PayListener listener;

	public PayResultDialog(Context context) {
		super(context);

		activity = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	/**
	 * 窗口变圆角---设置Drawable
	 */
	private void initWindow(){
		// requestWindowFeature must run before setContentView in init, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		//隐藏状态栏
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a 1080-pixel-wide screen gives 1080 * 5 / 6 = 900 pixels, and integer
		// division rounds down.
		lp.width = QxqUtils.getWidth(getContext()) * 5 / 6; // 宽度
		dialogWindow.setAttributes(lp);
	}

	private void init(){
		initWindow();
		View view = layoutInflater.inflate(R.layout.dialog_pay_result, null);
		setContentView(view);
		ButterKnife.bind(this , view);

		view.findViewById(R.id.cancel_btn).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.ok_btn).setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.custom_btn).setOnClickListener(new MyOnClickListener());
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Only cancel dismisses the dialog itself; ok and custom leave it open for the
			// listener to close.
			if (viewId == R.id.cancel_btn) {
				dismiss();
				if (listener != null){
					listener.cancle();
				}
			} else if (viewId == R.id.ok_btn) {
				if (listener != null){
					listener.onOk();
				}
			} else if (viewId == R.id.custom_btn) {
				if (listener != null){
					listener.onCustom();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Replaces Dialog's key-press handling and reports every key as not handled.
		return false;
	}

	public void setPayListener(PayListener payListener){
		this.listener = payListener;
	}

	public interface PayListener{
		void cancle();
		void onOk();
		void onCustom();
	}

}
