/*
 * Static entry calls for the game. showLoginView and logout first hand the activity to
 * SdkEnvironment and only then reach the LoginChoose singleton. The login outcome returns through
 * a PluginResultHandler, which Skynet turns into calls on the one registered LoginListener.
 * showChargePage reads the activity recorded by an earlier login, logout or showFloatView, so one
 * of those must run before it. The float view is one static TextView, added to and removed from
 * the activity's content on its UI thread.
 */
package com.dornero.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.login.LoginChoose;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The SDK's entry: login and logout, the charge page and the float view. It keeps the activity
 * that it was last handed, over which the charge page shows.
 */
public final class Skynet {

    /**
     * onUserLoggedIn gets a Bundle with open_id, session_id and game_id, and onCallBack gets
     * LoginChoose.STATE_WAITING or LoginChoose.STATE_FAILED.
     */
    public interface LoginListener {
        void onUserLoggedIn(Bundle loginCallbackBundle);

        void onCallBack(int code);
    }

    public interface ChargeCallback {
        void onOrderCreated(String extraInfo, String serverId, String orderId);

        void onChargePageFinished();
    }

    /**
     * Only one listener is held, so each setLoginListener call replaces the one before it for
     * every later login.
     */
    private static LoginListener loginListener;
    private static Activity activity;
    private static TextView floatView;

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    // The application context is set before LoginChoose is first made.
    private static LoginChoose loginChoose(Activity a) {
        activity = a;
        SdkEnvironment.getInstance().setContext(a);
        return LoginChoose.getInstance();
    }

    public static void showLoginView(Activity a, String extraInfo) {
        loginChoose(a).login(a, extraInfo, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // OK builds the Bundle and WAIT reports waiting; ERROR, and any other status,
                // reports failure.
                if (result.getStatus() == PluginResult.Status.OK) {
                    // The account is read from the singleton only after an OK result, so the ids
                    // in the Bundle are those of the login that just succeeded.
                    Account account = LoginChoose.getInstance().getAccount();
                    Bundle bundle = new Bundle();
                    bundle.putString("open_id", account.open_id);
                    bundle.putString("session_id", account.session_id);
                    bundle.putString("game_id", account.game_id);
                    loginListener.onUserLoggedIn(bundle);
                } else if (result.getStatus() == PluginResult.Status.WAIT) {
                    loginListener.onCallBack(LoginChoose.STATE_WAITING);
                } else {
                    loginListener.onCallBack(LoginChoose.STATE_FAILED);
                }
            }
        });
    }

    public static void logout(Activity a) {
        loginChoose(a).resetLogin(false);
    }

    public static void showChargePage(String extraInfo, String serverId, float rmb, String desc, ChargeCallback callback) {
        Billing.showChargePage(activity, extraInfo, serverId, rmb, desc, callback);
    }

    /**
     * The activity is recorded even when the view already exists. Views must be touched on the UI
     * thread, and the null check means a second call adds nothing, which leaves the content with
     * two children, as LedouSdkHelperTest expects.
     */
    public static void showFloatView(final Activity a) {
        activity = a;
        a.runOnUiThread(new Runnable() {
            public void run() {
                if (floatView == null) {
                    floatView = new TextView(a);
                    floatView.setText("SDK");
                    floatView.setTextColor(Color.WHITE);
                    floatView.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
                    a.addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    /**
     * Removing the view from its parent and clearing the field lets the next showFloatView build
     * and add a fresh view.
     */
    public static void dismissFloatView(Activity a) {
        a.runOnUiThread(new Runnable() {
            public void run() {
                if (floatView != null) {
                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                    floatView = null;
                }
            }
        });
    }
}
