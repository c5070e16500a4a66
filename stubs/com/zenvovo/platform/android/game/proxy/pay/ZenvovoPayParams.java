// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.pay;

import android.os.Bundle;

public class ZenvovoPayParams {
    private final String mOrderId;
    private final String mItemId;
    private final String mItemName;
    private final int mItemCount;
    private final String mExtrasParams;
    private final RoleInfo mRoleInfo;
    private final Bundle mBundle;

    public ZenvovoPayParams(String orderId, String itemId, String itemName, int itemCount, String extrasParams, RoleInfo roleInfo, Bundle bundle) {
        mOrderId = orderId;
        mItemId = itemId;
        mItemName = itemName;
        mItemCount = itemCount;
        mExtrasParams = extrasParams;
        mRoleInfo = roleInfo;
        mBundle = bundle;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public String getmItemId() {
        return mItemId;
    }

    public String getmItemName() {
        return mItemName;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public String getmExtrasParams() {
        return mExtrasParams;
    }

    public RoleInfo getmRoleInfo() {
        return mRoleInfo;
    }

    /** Holds the SDK order id under "ORDER_STRING". */
    public Bundle getmBundle() {
        return mBundle;
    }

    public static class RoleInfo {
        private final String roleName;
        private final String roleId;
        private final String serverName;
        private final String serverId;

        public RoleInfo(String roleName, String roleId, String serverName, String serverId) {
            this.roleName = roleName;
            this.roleId = roleId;
            this.serverName = serverName;
            this.serverId = serverId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getServerName() {
            return serverName;
        }

        public String getServerId() {
            return serverId;
        }
    }
}
