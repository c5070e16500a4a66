/*
 * Starts in-app purchases through the SelriFen SDK and keeps the params of the latest pay call.
 * The payment callbacks in ZenvovoActivityStubImpl read those params back to report the order id,
 * extras and the bundle's ORDER_STRING. Only the three-argument pay does anything: it stores the
 * params, logs the item, then on the UI thread sets the buying role and starts the purchase by
 * item id.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoChargerManager;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.selrifen.v5.SelriFen;

public class ZenvovoChargerImpl implements IZenvovoChargerManager {
    private static ZenvovoChargerImpl mInstance;
    private String TAG=getClass().getName();
    /**
     * Null until the first three-argument pay call; GetPayParams returns it as it is.
     */
    private ZenvovoPayParams mParams;
    public static ZenvovoChargerImpl getInstance(){
        if (mInstance == null) {
            synchronized (ZenvovoChargerImpl.class) {
                if (mInstance == null) {
                    mInstance = new ZenvovoChargerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void pay(final Context context, ZenvovoPayParams params) {

    }

    @Override
    public void pay(Activity mainActivity, final ZenvovoPayParams params, IZenvovoPayCallBack callBack) {
        // Each pay call overwrites this, so if a second pay starts before the first result
        // arrives, the first purchase's callbacks report the second call's order.
        mParams=params;
        // A null bundle makes this throw before any SDK call is made.
        String order = mParams.getmBundle().getString("ORDER_STRING");
        final String itemID = mParams.getmItemId();
        final String itemName = mParams.getmItemName();
        int itemNum = mParams.getmItemCount();
        Log.i(TAG,"itemID = " + itemID + " , order = " + order + " , itemName = " + itemName + " , itemNum = " + itemNum);
        // The role is set before the payment starts, from this call's params even if a later pay
        // call has replaced mParams by the time this runs.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置购买角色的信息
                String roleName = params.getmRoleInfo().getRoleName();
                String roleId = params.getmRoleInfo().getRoleId();
                String serverName = params.getmRoleInfo().getServerName();
                String serverId = params.getmRoleInfo().getServerId();
                SelriFen.getInstance().setRoleWithRoleName(roleName,roleId,serverName,serverId);
                // The purchase is started only after the role is set, in the same runnable, so the
                // SDK has the buyer's role and server when the payment begins.
                SelriFen.getInstance().makePaymentWithProductId(itemID); //itemID是购买的道具id
            }
        });

    }

    @Override
    public ZenvovoPayParams GetPayParams() {
        return mParams;
    }
}
