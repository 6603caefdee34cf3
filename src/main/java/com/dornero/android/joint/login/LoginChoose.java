/*
 * Drives a login that starts with the SNS login view or an account change and ends with a token
 * login. login and changeAccount2 record the activity, the caller's handler and the target id,
 * create the loading dialog, and give pluginListener (a SnsLoginHandler) to SnsApi. That handler,
 * IdsOauthCallback and the error handlers then call back into the package-private methods here.
 * loginWithToken runs a LoginTask on the shared executor, and outcomes go out as STATE_ codes
 * through postResult.
 */
package com.dornero.android.joint.login;

import android.app.Activity;

import com.s1.lib.internal.ExecutorProvider;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.api.SnsApi;
import com.dornero.android.joint.bean.Account;

public final class LoginChoose {

    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_WAITING = 3;

    // 单例
    private static LoginChoose instance = null;
    private static byte[] LOCK = new byte[0];

    private final String tag = "LoginChoose";
    /**
     * These fields are set by login or changeAccount2 and read later by the handlers, so one of
     * those calls must come before any callback runs.
     */
    Activity activity;
    AccountManager accountManager;
    LoadingDialog dialog; //弹出进度提示框
    String loginId;
    PluginResultHandler callback;
    private PluginResultHandler pluginListener = new SnsLoginHandler(this);

    public LoginChoose() {
        accountManager = new AccountManager(SdkEnvironment.getInstance().getContext());
    }

    /**
     * Creates the shared instance on first use; the constructor reads the context from
     * SdkEnvironment, so that must already be set up.
     */
    public static LoginChoose getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new LoginChoose();
            }
        }
        return instance;
    }

    /**
     * 登录该id
     */
    public final void login(final Activity activity, final String id, PluginResultHandler cb) {
        this.loginId = id;
        this.callback = cb;
        this.activity = activity;
        dialog = new LoadingDialog(activity);
        String uid = null;
        // uid is always null here, so the requested id reaches the login only through loginId,
        // which the LoginTask receives.
        SnsApi.getInstace().showLoginView(activity, uid, pluginListener);
    }

    /**
     * 换账号
     */
    public final void changeAccount2(final Activity activity, PluginResultHandler cb) {
        // An account change has no target id, so the later LoginTask gets an empty loginId.
        this.loginId = "";
        this.callback = cb;
        this.activity = activity;
        dialog = new LoadingDialog(activity);
        SnsApi.getInstace().changeAccount(activity, pluginListener);
    }

    void requestOauth(String accountId) {
        SnsApi.getInstace().requestIdsOauth(accountId, new IdsOauthCallback(this));
    }

    void loginWithToken(String tokenKey, String tokenSecret, PluginResultHandler handler) {
        // Tokens and the loading flag are set before the task is queued, so the task sees them
        // when it runs.
        accountManager.setTokens(tokenKey, tokenSecret);
        accountManager.setLoading(true);
        LoginCallback cb = new LoginCallback(this, handler);
        // The handler passed in differs by path: LoginErrorHandler after an OAuth exchange,
        // SnsRetryHandler after stored tokens.
        ExecutorProvider.getExecutor().execute(new LoginTask(accountManager, true, false, cb, loginId));
    }

    void postResult(int state) {
        // Outcomes are not delivered directly; they are wrapped in a PostResultTask and posted
        // through JointManager.
        JointManager.getInstance().post(new PostResultTask(this, state));
    }

    public final Account getAccount() {
        return accountManager.getAccount();
    }

    public final boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }

    public final void resetLogin(boolean switchUser) {
        accountManager.setLoading(false);
    }

}
