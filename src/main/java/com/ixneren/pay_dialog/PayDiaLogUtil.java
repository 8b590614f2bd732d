/*
 * Holds one static pay dialog. show builds and displays it only when none is visible, cancel
 * closes it, and Destory drops the reference.
 */
package com.ixneren.pay_dialog;

import android.content.Context;

public class PayDiaLogUtil {

	private static PayResultDialog loadingDialog  = null;


	public static void show(Context context , PayResultDialog.PayListener payListener){
		if(loadingDialog != null && loadingDialog.isShowing()){
			return;
		}else{

			if (context == null) return;

			loadingDialog = new PayResultDialog(context);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setPayListener(payListener);
			loadingDialog.show();
		}
	}

	public static void cancel(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.cancel();
		}
	}

	public static void Destory(){
		if(loadingDialog != null){
			// Releases the kept dialog and the Context it was built with; show still builds a
			// fresh dialog whenever none is showing.
			loadingDialog = null;
		}
	}
}
