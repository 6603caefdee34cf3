/*
 * LoginTask calls this from the executor thread. onSuccess leaves the main-thread hop to
 * LoginChoose.postResult and ignores the result object. onFailure posts to the handler itself
 * through JointManager.
 */
package com.dornero.android.joint.login;

import com.dornero.android.joint.JointManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Receives the outcome of a LoginTask: success is posted as STATE_SUCCESS; a failure goes to the
 * handler as an ERROR carrying the ServerError, on the main thread.
 */
final class LoginCallback implements RequestCallback {
    final LoginChoose owner;
    final PluginResultHandler handler;

    LoginCallback(LoginChoose choose, PluginResultHandler handler) {
        this.owner = choose;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result) {
        owner.postResult(LoginChoose.STATE_SUCCESS);
    }

    @Override
    public void onFailure(final ServerError error) {
        JointManager.getInstance().post(new Runnable() {
            public void run() {
                // The detail goes in as the message and the whole error as the data, so a handler
                // can read the reason from either.
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail, error));
            }
        });
    }
}
