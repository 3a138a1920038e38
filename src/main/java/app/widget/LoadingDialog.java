/*
 * Loading dialog made through its nested Builder. The builder collects a message and two cancel
 * flags, then create builds the dialog, writes the message into dlg_loading_tv and applies the
 * flags. Both flags default to true, so without the setters the dialog closes on back and on an
 * outside touch.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.hx.easy.chat.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The layout is set here in the constructor, so create can find the message view before
        // the dialog is ever shown.
        setContentView(R.layout.dialog_loading);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * If this is never called, message stays null and is passed to setText as null.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            ((TextView) dialog.findViewById(R.id.dlg_loading_tv)).setText(message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
