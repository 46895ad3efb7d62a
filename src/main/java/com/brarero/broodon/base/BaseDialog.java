/*
 * AlertDialog factory for a message dialog with one positive button, or a positive and a negative
 * button, plus an optional background resource for the positive button that is applied when the
 * dialog is shown.
 */
package com.brarero.broodon.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：一个或两个按钮
 */
public class BaseDialog extends AlertDialog {

    private int button1Background;

    protected BaseDialog(Context context) {
        super(context);
    }

    public static BaseDialog getDialog(Context context, String title, String msg, String btn1Text,
                                       DialogInterface.OnClickListener btn1Listener) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(BUTTON_POSITIVE, btn1Text, btn1Listener);
        return dialog;
    }

    public static BaseDialog getDialog(Context context, String title, String msg, String btn1Text,
                                       DialogInterface.OnClickListener btn1Listener, String btn2Text,
                                       DialogInterface.OnClickListener btn2Listener) {
        // The two-button form reuses the one-button form and only adds the negative button.
        BaseDialog dialog = getDialog(context, title, msg, btn1Text, btn1Listener);
        dialog.setButton(BUTTON_NEGATIVE, btn2Text, btn2Listener);
        return dialog;
    }

    /**
     * Takes effect only if set before show(); 0 keeps the default background.
     */
    public void setButton1Background(int resId) {
        button1Background = resId;
    }

    @Override
    public void show() {
        // getButton returns the button only once the dialog has been shown, so the background is
        // set after super.show().
        super.show();
        if (button1Background != 0) {
            getButton(BUTTON_POSITIVE).setBackgroundResource(button1Background);
        }
    }
}
