package com.selrifen.v5;

/**
 * The version of the GMOGame SDK.
 */
public class SelriFenVersion {
    /**
     * A compile-time constant, so callers compiled against it keep the value they were built with.
     */
    public static final String BUILD = "6.1.3";
}
