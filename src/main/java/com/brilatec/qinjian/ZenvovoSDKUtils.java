/*
 * Helpers that drive an object by reflection from JSON, plus enums that wrap strings for result
 * codes, callback types, request types and data types. ParseJsonAndRunMethod parses a JSON object
 * and passes each key and its value as text to CallMethod. CallMethod finds a public one-argument
 * method of that name and invokes it. ParseJsonToParamsContainer converts JSON text into a
 * ParamsContainer and adds a usermark entry.
 */
package com.brilatec.qinjian;

import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.util.JsonObjectCoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvovoSDKUtils {
	/**
	 * Each constant wraps a string equal to its own constant name, so toString gives the same text
	 * as name(). equalsName compares case-sensitively and returns false for null. The three enums
	 * below follow the same pattern.
	 */
	public enum ResultCode{
		Success("Success"),
		Fail("Fail"),
		Cancel("Cancel"),
		Unknown("Unknown");
		
		private final String name;
		private ResultCode(String name){
			this.name = name;
		}
		public boolean equalsName(String otherName){
			return(otherName == null)? false: name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
	}
	
	public enum CallbackType{
		InitCallback("InitCallback"),
		LoginCallback("LoginCallback"),
		LogoutCallback("LogoutCallback"),
		SwitchAccountCallback("SwitchAccountCallback"),
		ExitCallback("ExitCallback"),
		PayCallback("PayCallback"),
		EveDataCallback("EveDataCallback"),
		PayListCallback("PayListCallback"),
		NoticeListCallback("NoticeListCallback"),
		ClientIDCallback("ClientIDCallback"),
		CallFunctionCallback("CallFunctionCallback");
		
		private final String name;
		private CallbackType(String name){
			this.name = name;
		}
		public boolean equalsName(String otherName){
			return(otherName == null)? false: name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
	}
	
	public enum RequestOptType{
		ReqLogin("ReqLogin"),
		ReqLogout("ReqLogout"),
		ReqExit("ReqExit"),
		ReqPay("ReqPay"),
		ReqEveData("ReqEveData"),
		ReqPayList("ReqPayList"),
		ReqNoticeList("ReqNoticeList"),
		ReqCallFunction("ReqCallFunction");
		
		private final String name;
		private RequestOptType(String name){
			this.name = name;
		}
		public boolean equalsName(String otherName){
			return(otherName == null)? false: name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
	}
	
	public enum DataTypes{
		DATA_LOGIN("DATA_LOGIN"),
		DATA_CREATE_ROLE("DATA_CREATE_ROLE"),
		DATA_ROLE_LEVELUP("DATA_ROLE_LEVELUP"),
		DATA_SERVER_ROLE_INFO("DATA_SERVER_ROLE_INFO");
		
		private final String name;
		private DataTypes(String name){
			this.name = name;
		}
		public boolean equalsName(String otherName){
			return (otherName == null)? false  : name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
	}
	
	/**
	 * 通过反射，为字符串对应的方法传递参数并调用
	 * @param obj 包含方法的对象
	 * @param methodName 方法名
	 * @param param 传入的字符串参数，根据找到的方法的参数类型转换成int或者string
	 */
	public static void CallMethod( Object obj, String methodName, String param ){
		// Bit 0x1 set means the String overload is used. It is cleared only when the lookup falls
		// back to the Integer overload.
		int paramType = 0x1;
		Method method;
		try {
			method = obj.getClass().getMethod(methodName, String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			//若字符串解析成string方法失败，那么尝试转化成数字
			try{
				// This matches only a parameter declared as boxed Integer. A method taking
				// primitive int is not found, and nothing runs.
				method = obj.getClass().getMethod(methodName, Integer.class);
				paramType = 0x0;
			}catch (NoSuchMethodException e1) {
				e1.printStackTrace();
				method = null;
			}
		}
		if(method != null){
			//运行方法
			try {
				// For an Integer method, a param such as "42" is parsed and boxed to 42. Text such
				// as "4.2" throws NumberFormatException, which extends IllegalArgumentException
				// and is caught below, so the method never runs. Exceptions thrown inside the
				// invoked method arrive wrapped in InvocationTargetException and are only printed.
				if((paramType&0x1) == 0x1){
					//param String
					method.invoke(obj, param);
				}else{
					//param int
					method.invoke(obj, Integer.parseInt(param));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
	}
	

	/**
	 * 将json对象转成ParamsContainer对象
	 * @param jsonData json字符串
	 * @param usermark 写入"usermark"字段的值
	 * @return 转换后的ParamsContainer
	 */
	public static ParamsContainer ParseJsonToParamsContainer(String jsonData, String usermark){
		ParamsContainer pc = null;
		pc = JsonObjectCoder.jsonToParamsContainer(jsonData, null);
		pc.putString("usermark", usermark);
		return pc;
	}
	
	/**
	 * 解析Json格式的头字段，并运行对应的方法
	 * @param obj 对象
	 * @param jsonData 方法与参数对应的json数据
	 */
	public static void ParseJsonAndRunMethod( Object obj, String jsonData ){
		try {
			// Invalid JSON throws here, before any method is called. getString turns a non-string
			// value into text, so {"SetLevel":5} leads to CallMethod(obj, "SetLevel", "5").
			// Failures inside CallMethod are only printed, so the loop still reaches later keys.
			JSONObject json = new JSONObject(jsonData);
			//获取所有字段
			@SuppressWarnings("unchecked")
			Iterator<String> keys = json.keys();
			//开始遍历字段，依次取出对应的值
			while( keys.hasNext() ){
				//取出相应的字段
				String field = keys.next();
				//获得对应的值
				String value = json.getString(field);
				//调用对应方法
				CallMethod( obj, field, value );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
