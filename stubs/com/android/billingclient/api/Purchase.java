// Stand-in for the store billing library (not served, not rebuilt): a bought product.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final String originalJson;
    private final String signature;

    public Purchase(String productId, String originalJson, String signature) {
        this.sku = productId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
