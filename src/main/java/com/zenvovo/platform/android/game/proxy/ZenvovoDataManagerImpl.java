/*
 * Routes role data reported by the game to SelriFen: setDatas picks a private handler by data
 * type, and each handler reads named entries from the ParamsContainer and makes one SelriFen call.
 * Types other than the two handled, and a null type, match no branch and do nothing.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.data.IZenvovoDataManager;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.selrifen.v5.SelriFen;

public class ZenvovoDataManagerImpl implements IZenvovoDataManager {

	private String TAG = getClass().getName();

	private static ZenvovoDataManagerImpl mInstance;

	public static ZenvovoDataManagerImpl getInstance() {
		if (mInstance == null) {
			synchronized (ZenvovoDataManagerImpl.class) {
				if (mInstance == null) {
					mInstance = new ZenvovoDataManagerImpl();
				}
			}
		}
		return mInstance;
	}

	@Override
	public void setDatas(Activity cxt, ZenvovoDataTypes optype,
			ParamsContainer params) {
		if (ZenvovoDataTypes.DATA_SERVER_ROLE_INFO == optype) {
			setServerRoleEvent(cxt, params); // 上传服务器角色信息
		} else if (ZenvovoDataTypes.DATA_ROLE_LEVELUP == optype) {
			setRoleLevelUpEvent(cxt, params); // 上传角色升级信息
		}
	}

	// 上传服务器角色信息
	private void setServerRoleEvent(final Activity cxt,
			final ParamsContainer params) {
		Log.e(TAG,"---------->调用渠道的上传角色信息和服务器信息事件,可在进入游戏主场景时调用<----------");
		Log.e(TAG,"params:" + params.toString());
		// Keys must match exactly, including "serverno" beside "server_name".
		String roleid = params.getString("role_id");
		String rolename = params.getString("role_name");
		String serverId = params.getString("serverno");
		String serverName = params.getString("server_name");

		// Argument order puts each name before its id, the reverse of the read order above.
		SelriFen.getInstance().setRoleWithRoleName(rolename, roleid, serverName, serverId);
	}

	// 上传角色升级信息
	private void setRoleLevelUpEvent(final Activity cxt,
			final ParamsContainer params) {
		Log.e(TAG,"---------->调用渠道的上传角色升级信息,可在角色升级时调用<----------");
		Log.e(TAG,"params:" + params.toString());
		// For "35" trackLevel receives 35; a value parseInt rejects, such as "35.0" or an empty
		// string, throws, and the empty catch swallows it, so no level is tracked and nothing is
		// logged.
		String roleLevel = params.getString("role_level");
		try {
			SelriFen.getInstance().trackLevel(Integer.parseInt(roleLevel));
		} catch (Exception e) { }
	}
}
