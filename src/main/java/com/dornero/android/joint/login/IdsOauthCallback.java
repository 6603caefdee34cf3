/*
 * Handles the reply to the OAuth request that LoginChoose.requestOauth sends for an account. On
 * success it reads token_key and token_secret from the reply's result object and stores them under
 * the SNS login id when SnsApi holds one. It then logs in with them through
 * LoginChoose.loginWithToken, attaching a LoginErrorHandler to report a failed login. A parse
 * error or a failed request posts STATE_FAILED instead.
 */
package com.dornero.android.joint.login;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.joint.api.SnsApi;

import java.util.Map;

import org.json.JSONObject;

final class IdsOauthCallback implements RequestCallback {

    final LoginChoose owner;

    IdsOauthCallback(LoginChoose choose) {
        owner = choose;
    }

    /**
     * 认证成功，解析token后登录
     */
    @Override
    public final void onSuccess(Object result) {
        String tokenKey;
        String tokenSecret;
        try {
            if (DebugConfig.DEBUG) {
                Log.d("LoginChoose", "LoginChoose showLoginView PluginResultHandler-> onSuccess()....");
            }
            // Malformed JSON or a missing result, token_key or token_secret throws into the catch
            // below, so such a reply ends as STATE_FAILED.
            JSONObject resp = new JSONObject(result.toString());
            JSONObject data = resp.getJSONObject("result");
            tokenKey = data.getString("token_key");
            tokenSecret = data.getString("token_secret");
            Map info = SnsApi.getInstace().getSnsLoginInfo();
            // Tokens are saved only when the SNS info has an id, but the token login below runs
            // either way.
            if (info != null && info.containsKey("id")) {
                AccountStore.getInstance(owner.activity).saveTokens((String) info.get("id"), tokenKey, tokenSecret);
            }
            owner.loginWithToken(tokenKey, tokenSecret, new LoginErrorHandler(this));
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("LoginChoose", "parse response json happen exception.", e);
            }
            owner.postResult(LoginChoose.STATE_FAILED);
        }
    }

    //请求认证用户信息失败
    @Override
    public final void onFailure(ServerError error) {
        owner.postResult(LoginChoose.STATE_FAILED);
    }

}
