/*
 * Static singleton for the SNS step. showLoginView and changeAccount both open the same SnsSignIn,
 * which reports to the given handler. The raw account text stored by setSnsLoginInfo is parsed
 * into a map each time getSnsLoginInfo is called. requestIdsOauth runs SignInServer.oauth on the
 * SDK's single executor thread and calls the callback from that thread, not from the main one.
 */
package com.dornero.android.joint.api;

import android.app.Activity;

import com.s1.lib.internal.ExecutorProvider;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SNS side of the login: the SNS sign-in, the SNS account it answers, and the OAuth request
 * that turns that account into a token pair.
 */
public final class SnsApi {
    private static final SnsApi INSTANCE = new SnsApi();
    /**
     * Kept as text and parsed anew on every get, so each call returns a new map.
     */
    private String snsLoginInfo;

    public static SnsApi getInstace() {
        return INSTANCE;
    }

    public void showLoginView(Activity activity, String uid, PluginResultHandler handler) {
        SnsSignIn.show(activity, handler);
    }

    public void changeAccount(Activity activity, PluginResultHandler handler) {
        SnsSignIn.show(activity, handler);
    }

    public void setSnsLoginInfo(String msg) {
        snsLoginInfo = msg;
    }

    /**
     * The SNS account kept by setSnsLoginInfo, or null where it is not a JSON object.
     */
    public Map<String, Object> getSnsLoginInfo() {
        try {
            JSONObject json = new JSONObject(snsLoginInfo);
            Map<String, Object> info = new HashMap<String, Object>();
            // Only top-level keys are copied: a nested object stays a JSONObject value, and the
            // text "{}" gives an empty map.
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                info.put(key, json.get(key));
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public void requestIdsOauth(final String accountId, final RequestCallback callback) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    callback.onSuccess(SignInServer.oauth(accountId));
                } catch (ServerError e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
