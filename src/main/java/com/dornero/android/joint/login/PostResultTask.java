/*
 * Maps an int state onto a status and calls owner.callback with no message and no data.
 * STATE_SUCCESS becomes OK, STATE_WAITING becomes WAIT, and every other state becomes ERROR.
 */
package com.dornero.android.joint.login;

import com.s1.lib.plugin.PluginResult;

/**
 * Hands LoginChoose.callback a login state as a PluginResult.
 */
final class PostResultTask implements Runnable {
    final LoginChoose owner;
    final int state;

    PostResultTask(LoginChoose choose, int state) {
        this.owner = choose;
        this.state = state;
    }

    @Override
    public void run() {
        PluginResult.Status status = PluginResult.Status.ERROR;
        if (state == LoginChoose.STATE_SUCCESS) {
            status = PluginResult.Status.OK;
        } else if (state == LoginChoose.STATE_WAITING) {
            status = PluginResult.Status.WAIT;
        }
        owner.callback.onHandlePluginResult(new PluginResult(status, null, null));
    }
}
