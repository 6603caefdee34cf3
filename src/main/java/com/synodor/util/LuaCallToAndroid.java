/*
 * Dispatches a JSON request from Lua by its "api" field and always returns 0; parse errors are
 * printed, not thrown.
 */
package com.synodor.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LuaCallToAndroid {
	public static int callFromLua(String jsonStr) {
		System.out.println("LuaCallToAndroid:callFromLua: " + jsonStr);
		
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			String api = json.getString("api");
			// Only api "91" is handled: it needs orderId, coins and callback, and answers the
			// callback with a fixed string.
			if ("91".equals(api)) {
				String orderId = json.getString("orderId");
				int coins = json.getInt("coins");
				int functionID = json.getInt("callback");
				System.out.println("orderId: " + orderId + ", coins: " + coins + ", functionID: " + functionID);
				
				LuaJavaBridge.callLuaFunctionWithString(functionID, "from java!!!!");
			} else {
				System.out.println("api error: " + api);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
					
		return 0;
	}
}
