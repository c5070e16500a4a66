/*
 * Callbacks that report a payment's confirmation, completion or failure.
 */
package com.selrifen.v5.listener;

public interface OnMakePaymentListener {
    void onPaymentConfirm();
    void onPaymentCompleted();
    void onPaymentFailed();
}
