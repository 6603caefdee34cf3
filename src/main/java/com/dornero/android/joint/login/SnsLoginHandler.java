/*
 * Receives the outcome of the SNS login view or account change that LoginChoose starts. On OK it
 * closes the dialog and stores the returned message as the SNS login info. It then logs in with
 * tokens that AccountStore kept for that info's id, or falls back to an OAuth request that uses
 * the message as the account id. WAIT posts STATE_WAITING; any other status posts STATE_FAILED.
 */
package com.dornero.android.joint.login;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.api.SnsApi;

import java.util.Map;

final class SnsLoginHandler implements PluginResultHandler {
    final LoginChoose owner;

    SnsLoginHandler(LoginChoose login) {
        owner = login;
    }

    /**
     * 处理 sns 登录结果
     */
    @Override
    public final void onHandlePluginResult(PluginResult res) {
        if (res.getStatus() == PluginResult.Status.OK) {
            owner.dialog.dismiss();
            String msg = res.getMessage();
            if (DebugConfig.DEBUG) {
                Log.d("LoginChoose", "msg:" + msg);
            }
            SnsApi.getInstace().setSnsLoginInfo(msg);
            Map info = SnsApi.getInstace().getSnsLoginInfo();
            if (info != null && info.containsKey("id")) {

                Map<String, String> tokenInfo = AccountStore.getInstance(owner.activity).getTokens((String) info.get("id"));
                // With no stored tokens for this id, the login goes through a fresh OAuth exchange
                // instead.
                if (tokenInfo != null) {
                    String tokenKey = tokenInfo.get("token");
                    String tokenSecret = tokenInfo.get("secret");
                    // If the stored tokens are rejected, SnsRetryHandler requests OAuth with the
                    // same message.
                    owner.loginWithToken(tokenKey, tokenSecret, new SnsRetryHandler(this, msg));
                } else {
                    owner.requestOauth(msg);
                }
            } else {
                owner.requestOauth(msg);
            }
        } else if (res.getStatus() == PluginResult.Status.WAIT) {
            owner.postResult(LoginChoose.STATE_WAITING);
        } else {
            owner.postResult(LoginChoose.STATE_FAILED);
        }
    }
}
