/*
 * Receives the confirm and cancel taps from ConfirmDialog's two buttons.
 */
package app.dialog;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
