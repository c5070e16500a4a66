/*
 * Immutable pair of an order id and a product id, fixed at construction.
 */
package com.selrifen.v5.model;

public class GMOPaymentResult {
    private final String orderId;
    private final String productId;

    public GMOPaymentResult(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }
}
