package com.ixneren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Two-button message dialogs: dialog() gives a fresh builder; button 1 is the positive button,
 * button 2 the negative one, and a button without text is not shown.
 */
public class QxqDialogUtil {

    private static final QxqDialogUtil instance = new QxqDialogUtil();

    public static QxqDialogUtil getInstance() {
        return instance;
    }

    public Builder dialog() {
        return new Builder();
    }

    public static class Builder {
        private String title;
        private String message;
        private String btn1Text;
        private String btn2Text;
        private Integer btn1Color;
        private Integer btn2Color;
        private DialogInterface.OnClickListener btn1Listener;
        private DialogInterface.OnClickListener btn2Listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBtn1Text(String text) {
            this.btn1Text = text;
            return this;
        }

        public Builder setBtn1Color(int color) {
            this.btn1Color = color;
            return this;
        }

        public Builder setBtn1Listener(DialogInterface.OnClickListener listener) {
            this.btn1Listener = listener;
            return this;
        }

        public Builder setBtn2Text(String text) {
            this.btn2Text = text;
            return this;
        }

        public Builder setBtn2Color(int color) {
            this.btn2Color = color;
            return this;
        }

        public Builder setBtn2Listener(DialogInterface.OnClickListener listener) {
            this.btn2Listener = listener;
            return this;
        }

        public AlertDialog showDialog(Context context) {
            if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                return null;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
            if (!TextUtils.isEmpty(btn1Text)) {
                b.setPositiveButton(btn1Text, btn1Listener);
            }
            if (!TextUtils.isEmpty(btn2Text)) {
                b.setNegativeButton(btn2Text, btn2Listener);
            }
            AlertDialog dialog = b.show();
            if (btn1Color != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btn1Color);
            }
            if (btn2Color != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btn2Color);
            }
            return dialog;
        }
    }
}
