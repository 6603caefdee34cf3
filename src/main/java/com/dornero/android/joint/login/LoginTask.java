/*
 * Meant to run on the executor. run reads tokenKey, tokenSecret and gameId from the
 * AccountManager, so setTokens must have been called before the task is queued. On an answer it
 * stores the Account there first and only then notifies the callback; a ServerError goes to
 * onFailure instead.
 */
package com.dornero.android.joint.login;

import com.dornero.android.joint.api.SignInServer;
import com.dornero.android.joint.bean.Account;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

/**
 * Logs in at the sign-in server with the AccountManager's tokens and tells its callback the
 * outcome. The two flags are the SDK's own; this login does not read them.
 */
final class LoginTask implements Runnable {
    private final AccountManager accountManager;
    private final LoginCallback callback;
    private final String loginType;

    LoginTask(AccountManager am, boolean flag1, boolean flag2, LoginCallback cb, String loginType) {
        this.accountManager = am;
        this.callback = cb;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        try {
            JSONObject answer = SignInServer.login(accountManager.tokenKey, accountManager.tokenSecret,
                    accountManager.gameId, loginType);
            // optString gives "" for a missing key, so an answer that lacks a field still produces
            // an Account, with an empty string for that id.
            accountManager.account = new Account(answer.optString("open_id"), answer.optString("session_id"),
                    answer.optString("game_id"));
            // The account is stored before this call, so any handler that later reads getAccount
            // sees the new login.
            callback.onSuccess(accountManager.account);
        } catch (ServerError e) {
            callback.onFailure(e);
        }
    }
}
