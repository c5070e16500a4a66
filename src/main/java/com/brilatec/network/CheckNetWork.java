/*
 * Reports the device's active network as one of three codes: no connection, Wi-Fi, or any other
 * network type. It asks the connectivity system service and returns NET_NO when that service is
 * unavailable.
 */
package com.brilatec.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWork {

	final int NET_NO              = 0;
	final int NET_WIFI            = 1;
	final int NET_DATA          = 2;
	
	
	//获取手机网络状态
	public int GetNetWorkState(Context context)
	{
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		
		if(connectMgr!=null){
			NetworkInfo activeNet = connectMgr.getActiveNetworkInfo();    //获取网络状态
			// A network that is still connecting counts as connected. Any type other than Wi-Fi,
			// such as mobile, returns NET_DATA.
			if (activeNet != null && activeNet.isConnectedOrConnecting()) {
				if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
					return NET_WIFI;
				} else {
					return NET_DATA;
				}
			} else {
				return NET_NO;
			}
		}else{
			return NET_NO;
		}
	}
}
