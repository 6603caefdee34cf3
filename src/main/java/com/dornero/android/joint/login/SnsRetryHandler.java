/*
 * Retries a failed stored-token login by requesting OAuth for the account id captured when
 * SnsLoginHandler started it; results other than ERROR are ignored.
 */
package com.dornero.android.joint.login;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class SnsRetryHandler implements PluginResultHandler {

    final SnsLoginHandler parent;
    final String accountId;

    SnsRetryHandler(SnsLoginHandler parent, String accountId) {
        this.parent = parent;
        this.accountId = accountId;
    }

	/**
     * 登录失败时重新请求认证
     */
    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.ERROR) {
            parent.owner.requestOauth(accountId);
        }
    }
}
