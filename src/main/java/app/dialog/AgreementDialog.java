/*
 * Confirm dialog for the agreement that back or outside touch cannot dismiss, and whose message
 * links respond to taps.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.LinkMovementMethod;

/**
 * 用户协议与隐私政策，内容中的链接可点击
 */
public class AgreementDialog extends ConfirmDialog {

    public AgreementDialog(Activity activity, boolean cancelDismiss) {
        super(activity, cancelDismiss);
        setCancelable(false);
        setCancelText("不同意");
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setMessage(CharSequence message) {
        setMessageText(message);
        // Without LinkMovementMethod, clickable spans in the message would not react to touch.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setPositiveButton(String text) {
        setConfirmText(text);
    }
}
