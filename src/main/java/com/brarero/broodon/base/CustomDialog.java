/*
 * Dialog assembled by its Builder: the builder stores a title, a content view and up to two
 * labelled buttons with listeners, and create() lays them out as a vertical column, with the
 * content above a row of buttons. Each button passes its click to its listener together with the
 * dialog and the matching button constant.
 */
package com.brarero.broodon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 自定义内容的对话框；按钮点击后是否关闭由监听决定
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The content view gets a new parent here, so it must not already have one; calling create
         * twice with the same view fails at the second addView.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (contentView != null) {
                root.addView(contentView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout buttons = new LinearLayout(context);
            // Positive is added first, so it sits on the left. A button whose text is null is
            // skipped, which gives zero, one or two buttons.
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with text but no listener is shown and does nothing when tapped.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the buttons present.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
