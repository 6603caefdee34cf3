/*
 * Reports a failed token login that followed an OAuth exchange: on an ERROR result it hides the
 * loading dialog if one exists, shows the server error's detail as a toast and posts STATE_FAILED.
 * Results of any other status are ignored here.
 */
package com.dornero.android.joint.login;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.JointManager;

final class LoginErrorHandler implements PluginResultHandler {

    final IdsOauthCallback owner;

    LoginErrorHandler(IdsOauthCallback callback) {
        owner = callback;
    }

    /**
     * 登录失败
     */
    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.ERROR) {
            if (owner.owner.dialog != null) {
                owner.owner.dialog.hide();
            }
            // The cast requires an ERROR result to carry a ServerError as its data.
            ServerError e = (ServerError) result.getData();
            JointManager.getInstance().makeToast(e.err_detail);
            owner.owner.postResult(LoginChoose.STATE_FAILED);
        }
    }
}
