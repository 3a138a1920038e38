/*
 * Wraps the dialog_confirm layout and routes its two buttons to one ConfirmListener set later
 * through setConfirmListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hx.easy.chat.R;

/**
 * 确认框：标题、内容、确定与取消按钮；cancelDismiss 为 true 时取消按钮同时关闭对话框
 */
public class ConfirmDialog extends Dialog {

    private final boolean cancelDismiss;
    /**
     * Protected; AgreementDialog reaches messageTv directly to make its links clickable.
     */
    protected TextView titleTv, messageTv, confirmTv, cancelTv;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, boolean cancelDismiss) {
        super(context);
        this.cancelDismiss = cancelDismiss;
        setContentView(R.layout.dialog_confirm);
        titleTv = (TextView) findViewById(R.id.dlg_title_tv);
        messageTv = (TextView) findViewById(R.id.dlg_message_tv);
        confirmTv = (TextView) findViewById(R.id.dlg_confirm_tv);
        cancelTv = (TextView) findViewById(R.id.dlg_cancel_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never dismisses on its own; the listener has to close the dialog when
                // needed.
                if (listener != null) listener.onConfirm();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before any dismiss, and a null listener is skipped, so the
                // buttons work before one is set.
                if (listener != null) listener.onCancel();
                if (ConfirmDialog.this.cancelDismiss) dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setMessageText(CharSequence message) {
        messageTv.setText(message);
    }

    public void setConfirmText(String text) {
        confirmTv.setText(text);
    }

    public void setCancelText(String text) {
        cancelTv.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        // Replaces any earlier listener; with null, confirm does nothing and cancel only dismisses
        // when cancelDismiss is true.
        this.listener = listener;
    }
}
