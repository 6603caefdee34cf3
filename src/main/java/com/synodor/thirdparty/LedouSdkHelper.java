/*
 * Connects Lua scripts to the Skynet SDK for login, payment, logout and the floating view. Login,
 * pay and logout parse a JSON request, store its "callback" id, do their SDK work on the UI thread
 * and return 0 at once. Results arrive later through SDK callbacks, which build string lists and
 * pass them to callToLua. callToLua posts to the GL thread and calls whichever Lua id
 * m_callbackHandler holds at that moment.
 */
package com.synodor.thirdparty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.synodor.util.LuaJavaBridge;
import com.dornero.android.Skynet;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LedouSdkHelper {

	/**
	 * Stays null until setCocos2dxActivityIntance runs, which LuaHelper.onCreate does; every entry
	 * method dereferences it.
	 */
	private static Cocos2dxActivity cocos2dxActivityIntance = null;
	public static boolean isAppForeground = true;
	/**
	 * One slot shared by all requests: each login, pay or logout overwrites it, so any later
	 * result goes to the most recent handler.
	 */
	static int m_callbackHandler = 0;

	private static ProgressDialog progressDialog;
	/**
	 * Creates a new dialog on each call and overwrites progressDialog, so hideLoading cancels only
	 * the latest one; must run on the UI thread.
	 */
	protected static void showLoading() {
		progressDialog = new ProgressDialog(cocos2dxActivityIntance);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();				
	}
	
	protected static void showLoading(String tips) {
		progressDialog = new ProgressDialog(cocos2dxActivityIntance);
		progressDialog.setMessage(tips);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();				
	}
	
	protected static void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * The bridge decrements the id's retain count after every call, so once that count reaches
	 * zero, further results for the same id are dropped.
	 */
	static void callToLua(final List<String> args) {
		cocos2dxActivityIntance.runOnGLThread(new Runnable() {
			public void run() {
				LuaJavaBridge.callLuaFunctionWithStringArgs(m_callbackHandler, args);
			}
		});
	}
	
	public static void setCocos2dxActivityIntance(Cocos2dxActivity activity) {
		cocos2dxActivityIntance = activity;
	}
	/**
	 * The request must be a JSON object with an integer "callback"; a parse error is only printed,
	 * and Lua is never answered.
	 */
	public static int doSdkLogin(final String jsonStr) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				try {
					JSONObject json = (JSONObject) jsonTokener.nextValue();
					m_callbackHandler = json.getInt("callback");
					Skynet.setLoginListener(listener);
					showLoading();
					Skynet.showLoginView(cocos2dxActivityIntance, "testExtraInfo");
					hideLoading();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		return 0;
	}
	
	
	public static int doSdkPay(final String jsonStr) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				try {
					JSONObject json = (JSONObject) jsonTokener.nextValue();
					// The value is discarded; the call only makes a missing productId throw, which
					// skips the payment.
					json.getString("productId");
					final String extraInfo = json.getString("extraInfo");
					final String serverId = json.getString("serverId");
					final String desc = json.getString("desc");
					// Read as an int and then widened, so 6.5 becomes 6 and is passed as 6.0f.
					final float rmb = json.getInt("rmb");
					m_callbackHandler = json.getInt("callback");
					
					Log.d(Cocos2dxActivity.class.getSimpleName(), "begin fish pay");
					
					Skynet.showChargePage(extraInfo, serverId, rmb, desc, new Skynet.ChargeCallback() {						
						@Override
						public void onOrderCreated(String extraInfo, String serverId, String orderId) {
						}
						
						// Always reports pay_success with an empty second argument when the page
						// closes; the order id from onOrderCreated is not forwarded.
						@Override
						public void onChargePageFinished() {
							Log.d(Cocos2dxActivity.class.getSimpleName(), "finish fish pay");
							
							List<String> args = new ArrayList<String>();
							args.add("pay_success");
							args.add("");
							callToLua(args);	
						}
					});					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}			
		});
		return 0;
	}
	
	
	public static int logout(final String jsonStr) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				try {
					JSONObject json = (JSONObject) jsonTokener.nextValue();
					m_callbackHandler = json.getInt("callback");
					Skynet.logout(cocos2dxActivityIntance);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		return 0;
	}
	
	/**
	 * Runs on the caller's thread, ignores jsonStr and leaves m_callbackHandler unchanged.
	 */
	public static int showFloatView(final String jsonStr) {
		Skynet.showFloatView(cocos2dxActivityIntance);
		return 0;
	}
	
	public static int dissmisFloatView(final String jsonStr) {
		Skynet.dismissFloatView(cocos2dxActivityIntance);
		return 0;
	}
	
	
	  /**
	   * Registered by doSdkLogin; a successful login sends done, open_id, session_id and game_id
	   * in that order.
	   */
	  private static Skynet.LoginListener listener = new Skynet.LoginListener(){

	        /**
	         * 登陆成功回调		         
	         */ 
	        @Override
	        public void onUserLoggedIn(Bundle loginCallbackBundle){
	        	String open_id = loginCallbackBundle.getString("open_id");
	        	String session_id = loginCallbackBundle.getString("session_id");
	        	String game_id = loginCallbackBundle.getString("game_id");
                final List<String> args = new ArrayList<String>();
                args.add("done");
                args.add(open_id);
                args.add(session_id);  
                args.add(game_id);
                callToLua(args);
	        }

			@Override
			public void onCallBack(int code) {
				// Codes 1 and 3 both report cancel; other codes send nothing.
				if (1 == code) {
					final List<String> args = new ArrayList<String>();
					args.add("cancel");
					callToLua(args);
				}
				if (3 == code) {
					final List<String> args = new ArrayList<String>();
					args.add("cancel");
					callToLua(args);
				}
			}
	    };
	
}
