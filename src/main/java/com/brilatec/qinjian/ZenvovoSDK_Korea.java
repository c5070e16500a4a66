/*
 * Turns game events, given as JSON objects, into calls on the SDK's analytics, push, forum and
 * general-function singletons, always passing UnityPlayerActivity.thisClass as the activity. Most
 * event methods send the "eventName" value twice: once as a firstTimeExperience function call with
 * an "eventname" parameter, and once through logEvent. Reading a missing key throws JSONException,
 * which is caught and printed. The remaining calls in that method are then skipped, so an event
 * can be sent partly or not at all.
 */
package com.brilatec.qinjian;

import android.util.Log;

import com.zenvovo.platform.android.ZenvovoGameSdkProxy;
import com.zenvovo.platform.android.game.proxy.ZenvovoException;
import com.zenvovo.platform.android.game.proxy.IZenvovoCallBack;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.plugin.ZenvovoSDKAnalytics;
import com.zenvovo.platform.android.plugin.ZenvovoSDKForum;
import com.zenvovo.platform.android.plugin.ZenvovoSDKPush;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventKey;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvovoSDK_Korea {

	private static final String logTag = "Korea";


	/**
	 * Reads "eventName" before anything is sent, so a JSON object without it produces no call. The
	 * value is logged under the create_role analytics key, then forwarded as firstTimeExperience.
	 */
	public static void CreateRole(JSONObject json) {
		try {
			ParamsContainer data = new ParamsContainer();
			data.put(ZenvovoAnalyticsEventKey.create_role.toString(), json.getString("eventName"));
			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", "create_role", data);

			ParamsContainer params = new ParamsContainer();
			params.put("eventname", json.getString("eventName"));
			// Converts the container into the JSONObject that callFunction expects.
			JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);
			Log.v(logTag, "CreateRole Event");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as CreateRole, but the value is filed under the login analytics key and the
	 * "login" event.
	 */
	public static void Login(JSONObject json) {
		try {
			ParamsContainer data = new ParamsContainer();
			data.put(ZenvovoAnalyticsEventKey.login.toString(), json.getString("eventName"));
			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", "login", data);

			ParamsContainer params = new ParamsContainer();
			params.put("eventname", json.getString("eventName"));
			JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			Log.v(logTag, "Login Event");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects "eventName", "level" and "level_score". getString also accepts numbers, so
	 * {"eventName":"lv","level":10,"level_score":300} sends "10" and "300" as text.
	 */
	public static void RoleLevelUp(JSONObject json) {
		try {
			ParamsContainer data = new ParamsContainer();
			data.put(ZenvovoAnalyticsEventKey.level_achieved.toString(), json.getString("eventName"));
			data.put(ZenvovoAnalyticsEventKey.level.toString(), json.getString("level"));
			data.put(ZenvovoAnalyticsEventKey.level_score.toString(), json.getString("level_score"));
			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", "level_achieved", data);

			ParamsContainer params = new ParamsContainer();
			params.put("eventname", json.getString("eventName"));
			JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);
			Log.v(logTag, "RoleLevelUp Event");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void PurchaseSuccess(JSONObject json) {
		try {
			ParamsContainer data = new ParamsContainer();
			// When both fields come back, every purchase field is taken from the JSON. Otherwise
			// the else branch fills them from the static purchase fields kept on
			// UnityPlayerActivity.
			if(json.getString("purchase_content_id") != null && json.getString("purchase_currency") != null)
			{
				data.put(ZenvovoAnalyticsEventKey.purchase_success.toString(), json.getString("purchase_content_id"));
				data.put(ZenvovoAnalyticsEventKey.purchase_revenue.toString(), json.getString("purchase_revenue"));
				data.put(ZenvovoAnalyticsEventKey.purchase_content_type.toString(), json.getString("purchase_content_type"));
				data.put(ZenvovoAnalyticsEventKey.purchase_content_id.toString(), json.getString("purchase_content_id"));
				data.put(ZenvovoAnalyticsEventKey.purchase_currency.toString(), json.getString("purchase_currency"));
			}
			else
			{
				Log.e("s_last_pay_data", "s_last_pay_data = null!");
				data.put(ZenvovoAnalyticsEventKey.purchase_success.toString(), UnityPlayerActivity.purchase_content_id);
				data.put(ZenvovoAnalyticsEventKey.purchase_revenue.toString(), UnityPlayerActivity.priceAmount);
				data.put(ZenvovoAnalyticsEventKey.purchase_content_type.toString(), UnityPlayerActivity.purchase_content_type);
				data.put(ZenvovoAnalyticsEventKey.purchase_content_id.toString(), UnityPlayerActivity.purchase_content_id);
				data.put(ZenvovoAnalyticsEventKey.purchase_currency.toString(), UnityPlayerActivity.purchase_currency);
			}

			// The order id always comes from the JSON, whichever branch ran. If it is missing, the
			// throw happens after data is filled, and neither logEvent call runs.
			data.put(ZenvovoAnalyticsEventKey.purchase_order_id.toString(), json.getString("purchase_order_id"));

			// The same container is logged to both channels under the fixed event name
			// "purchase_success".
			ZenvovoSDKAnalytics.getInstance().logEvent("igaworks", "purchase_success", data);
			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", "purchase_success", data);
			Log.v(logTag, "PurchaseSuccess Event");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the methods above, the logged event name is the eventName value itself. The container
	 * holding "eventname" is reused as the event data for both calls.
	 */
	public static void PermissionsComplete(JSONObject json) {
		try{
		   	ParamsContainer params = new ParamsContainer();
		   	params.put("eventname", json.getString("eventName"));
		   	JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), params);
	   		
	   	}catch(JSONException e){
	   		e.printStackTrace();
	   	}
	}

	/**
	 * Same two calls and event naming as PermissionsComplete.
	 */
	public static void ResourcesComplete(JSONObject json) {
		try{
		   	ParamsContainer params = new ParamsContainer();
		   	params.put("eventname", json.getString("eventName"));
		   	JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), params);

	   	}catch(JSONException e){
	   		e.printStackTrace();
	   	}
	}

	/**
	 * Same two calls and event naming as PermissionsComplete.
	 */
	public static void VipLevelUp(JSONObject json) {
		try{
		   	ParamsContainer params = new ParamsContainer();
		   	params.put("eventname", json.getString("eventName"));
		   	JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), params);

		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as PermissionsComplete, with a log line once both calls have been made.
	 */
	public static void AccountComple(JSONObject json) {
		try{
		   	ParamsContainer params = new ParamsContainer();
		   	params.put("eventname", json.getString("eventName"));
		   	JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), params);
			Log.v(logTag, "AccountComple Event");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends no firstTimeExperience call and no parameters. Only the eventName value is logged,
	 * with an empty container, to both channels.
	 */
	public static void RolelevelClear(JSONObject json) {
		try{
			ParamsContainer data = new ParamsContainer();
			ZenvovoSDKAnalytics.getInstance().logEvent("igaworks", json.getString("eventName"), data);
			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), data);
			Log.v(logTag, "RolelevelClear Event");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as AccountComple.
	 */
	public static void AgreeComplete(JSONObject json) {
		try{
			ParamsContainer params = new ParamsContainer();
			params.put("eventname", json.getString("eventName"));
			JSONObject paramJson = new JSONObject(params);
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "firstTimeExperience", paramJson);

			ZenvovoSDKAnalytics.getInstance().logEvent("appsflyer", json.getString("eventName"), params);
			Log.v(logTag, "AgreeComplete Event");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public static void OpenServiceView(JSONObject json) {
		Log.i("showHelpdesk", "showHelpdesk start");
		try {
			// The whole JSON object is forwarded before any key is read. A missing role_id,
			// role_name or serverno therefore only cuts the log lines short, after the helpdesk
			// call is made. The end log below the try still runs.
			ZenvovoGameSdkProxy.getInstance().callFunction(UnityPlayerActivity.thisClass, "showHelpdesk", json);
			Log.i("showHelpdesk", "role_id = " + json.getString("role_id"));
			Log.i("showHelpdesk", "role_name = " + json.getString("role_name"));
			Log.i("showHelpdesk", "serverno = " + json.getString("serverno"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.i("showHelpdesk", "showHelpdesk end");
	}

	public static void StartIgaPush(JSONObject json) {
		// The advertising id arrives asynchronously through the callback, so push starts only
		// after this method has returned. If fetching fails, onError only logs, and push is never
		// started.
		UnityPlayerActivity.GetAdvertisingId(UnityPlayerActivity.thisClass, new IZenvovoCallBack<String>() {
			@Override
			public void onError(ZenvovoException e) {
				Log.i("Google ADID", "Get Google ADID Faile");
			}

			@Override
			public void onSuccess(String data) {
				ParamsContainer params = new ParamsContainer();
				// A null or empty id still starts push, just without a senderId parameter.
				if (data != null && data.length() > 0) {
					params.put("senderId", data);
				}
				JSONObject paramJson = new JSONObject(params);
				ZenvovoSDKPush.getInstance().startPush(UnityPlayerActivity.thisClass, "igaworks", paramJson);
			}
		});

	}

	public static void ShowIgaNotice(JSONObject json) {
		// Forwards the caller's JSON to showPopUp unchanged.
		ZenvovoSDKPush.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "showPopUp", json);
	}

	public static void IgaAcceptPush(JSONObject json) {
		try {
			JSONObject paramJson = new JSONObject();
			// Only the exact text "true" enables the service. A JSON boolean true also reads as
			// "true", while "TRUE" or "1" disables it. A missing "flag" throws, and no call is
			// made.
			if ("true".equals(json.getString("flag"))) {
				paramJson.put("flag", true);
			} else {
				paramJson.put("flag", false);
			}

			ZenvovoSDKPush.getInstance().callFunction(UnityPlayerActivity.thisClass, "igaworks", "enableIGAService", paramJson);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public static void OpenForum(JSONObject json) {
		try{
			// Opens the forum, with empty parameters, only when "open_forum" equals "cafe". Any
			// other value does nothing.
			if(json.getString("open_forum").equals("cafe")) {
				ParamsContainer params = new ParamsContainer();
				ZenvovoSDKForum.getInstance().showForum(UnityPlayerActivity.thisClass, "cafe", params);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public static void SetAppsFlyerDebugModel(){
        try {
            JSONObject enableDebug = new JSONObject();
            // The flag is stored as the string "true", not as a JSON boolean.
            enableDebug.put("debug", "true");
			ZenvovoSDKAnalytics.getInstance().callFunction(UnityPlayerActivity.thisClass, "appsflyer", "setDebugLog", enableDebug);
            Log.v(logTag, "SetAppsFlyerDebugModel True");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
