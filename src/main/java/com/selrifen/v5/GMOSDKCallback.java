/*
 * Callback contract through which the results of login, payment, phone-number, sharing, fan-page,
 * group, rating and logout actions, and the closing of the login and payment views, reach the
 * implementer.
 */
package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

public interface GMOSDKCallback {
    public void onUserLoginSuccess(GMOUserLoginResult result);
    public void onUpdatePhonenumber(String result);
    public void onPaymentSuccess(GMOPaymentResult result, String payload);
    public void onShareFacebookSuccess(GMOUserLoginResult result);
    public void onShareFacebookFail(GMOUserLoginResult result);
    public void onGetPhonenumber(String result);
    public void onOpenFanpage();
    public void onOpenGroup();
    public void onRatingSuccess();
    public void onUserLogout(String result);
    public void onCloseLoginView();
    public void onClosePaymentView();
    /**
     * The only method that returns a value: the implementer supplies a state string for the given
     * order id.
     */
    public String getPaymentState(String gmoOrderId);
}
