/*
 * Provides the activity that starts the game, plus static device and UI utilities called from Lua.
 * onCreate stores the activity both in this class and in LedouSdkHelper. Every other static method
 * reads that stored activity, so none may run before onCreate. Loading dialogs are created and
 * cancelled on the UI thread through one shared progressDialog, while the device queries call
 * system services directly and return plain values.
 */
package com.synodor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.synodor.thirdparty.LedouSdkHelper;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LuaHelper extends Cocos2dxActivity {
	private static ProgressDialog progressDialog;
	private static Cocos2dxActivity cocos2dxActivityIntance = null;
	static public boolean bTalkInDataWork = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAocos2dxActivityIntance(this);
		LedouSdkHelper.setCocos2dxActivityIntance(this);
	}

	/**
	 * Reads the "tips" key and posts to the UI thread; a missing key only prints the error and
	 * shows nothing. A dialog is created only when none exists, so a second call keeps the first
	 * message until hideLoading runs.
	 */
	protected static int showLoading(String jsonStr) {

		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		try {
			JSONObject json = (JSONObject) jsonTokener.nextValue();
			final String tips = json.getString("tips");
			cocos2dxActivityIntance.runOnUiThread(new Runnable() {
				public void run() {
					String strDisplay = tips;
					// An empty tips string falls back to a built-in default message.
					if (tips.length() == 0) {
						strDisplay = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...";
					}
					
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(cocos2dxActivityIntance);
						progressDialog.setMessage(strDisplay);
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);
						progressDialog.show();				
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * jsonStr is ignored; clearing the field lets the next showLoading create a new dialog.
	 */
	protected static int hideLoading(String jsonStr) {
		cocos2dxActivityIntance.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}				
			}
		});
		return 0;
	}
	
	public static void setAocos2dxActivityIntance(Cocos2dxActivity activity) {
		cocos2dxActivityIntance = activity;
	}
	
	public static String getCurrentLanguageCountry() {
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * Returns 0 for Wi-Fi, 1 for any other connected type such as mobile, and -1 when there is no
	 * active network or it is unavailable.
	 */
	public static int getNetworkInfo() {
		int ret = 0;
		ConnectivityManager connMgr = (ConnectivityManager) cocos2dxActivityIntance.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		
		if (info != null && info.isAvailable()) {
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else {
			ret = -1;
		}		
		return ret;
	}
	
	/**
	 * Builds one colon-separated string: "Android:", then key=value pairs in the order below,
	 * ending with Build.MODEL without a key; a null value appears as the text null.
	 */
	public static String getDeviceInfo() {
		final TelephonyManager tm = (TelephonyManager) cocos2dxActivityIntance.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append("Android:");
		sb.append("DeviceId(IMEI)=" + tm.getDeviceId()); 	sb.append(":");
		sb.append("DeviceSoftwareVersion=" + tm.getDeviceSoftwareVersion()); 	sb.append(":");
		sb.append("Line1Number=" + tm.getLine1Number()); 	sb.append(":");
		sb.append("NetworkCountryIso=" + tm.getNetworkCountryIso()); 	sb.append(":");
		sb.append("NetworkOperator=" + tm.getNetworkOperator()); 	sb.append(":");
		sb.append("NetworkOperatorName=" + tm.getNetworkOperatorName()); 	sb.append(":");
		sb.append("NetworkType=" + tm.getNetworkType()); 	sb.append(":");
		sb.append("PhoneType=" + tm.getPhoneType()); 	sb.append(":");
		sb.append("SimCountryIso=" + tm.getSimCountryIso()); 	sb.append(":");
		sb.append("SimOperator=" + tm.getSimOperator()); 	sb.append(":");
		sb.append("SimOperatorName=" + tm.getSimOperatorName()); 	sb.append(":");
		sb.append("SimSerialNumber=" + tm.getSimSerialNumber()); 	sb.append(":");
		sb.append("SimState=" + tm.getSimState()); 	sb.append(":");
		sb.append("SubscriberId(IMSI)=" + tm.getSubscriberId()); 	sb.append(":");
		sb.append("VoiceMailNumber=" + tm.getVoiceMailNumber());	sb.append(":");
		sb.append(Build.MODEL);
		
		return sb.toString();		
	}
	
	/**
	 * Free space in bytes, computed as available blocks times block size in long arithmetic so
	 * large volumes do not overflow: 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	public static long getStoreSize(String path) {
		Log.i("create stat ", path);
		StatFs statFs = new StatFs(path);
		Log.i("store", path);
		statFs.restat(path);
		long blocSize = statFs.getBlockSize();
		Log.i("store block size", Long.toString(blocSize));
		long availaBlock = statFs.getAvailableBlocks();
		long availableSpare = availaBlock * blocSize;
		Log.i("store availableSpare size", Long.toString(availableSpare));
		return availableSpare;
	}
	
	/**
	 * Only logs its arguments and sets bTalkInDataWork to true; no analytics call is made here.
	 */
	public static void talkInDataOnStart(final String appId, final String platformId) {
		Log.d("TalkingDataCocos2dx", "talkInDataOnStart");		
		Log.d("appId:", appId);		
		Log.d("platformId:", platformId);		

		bTalkInDataWork = true;
	}
	
	public static String getCarrier() {
		final TelephonyManager tm = (TelephonyManager) cocos2dxActivityIntance.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the subscriber ID as reported by TelephonyManager.
		return tm.getSubscriberId();
	}
	
	/**
	 * Never returns null: a missing TelephonyManager or a null device ID both yield an empty
	 * string.
	 */
	public static String getDeviceID() {
		String strDeviceID = null;
		final TelephonyManager tm = (TelephonyManager) cocos2dxActivityIntance.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			strDeviceID = tm.getDeviceId();
		}
		
		if (strDeviceID == null) {
			strDeviceID = "";
		}
		
		return strDeviceID;		
	}
}
