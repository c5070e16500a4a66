// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.plugin.analytics;

public enum ZenvovoAnalyticsEventKey {
    create_role,
    login,
    level_achieved,
    level,
    level_score,
    purchase_success,
    purchase_revenue,
    purchase_content_type,
    purchase_content_id,
    purchase_currency,
    purchase_order_id
}
