/*
 * Mutable login state shared inside the package, whose classes read and write the fields directly.
 * setTokens fills the key and secret that LoginTask sends to SignInServer.login together with
 * gameId, and LoginTask then stores the resulting account here.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornero.android.joint.bean.Account;

/**
 * Holds the tokens of the current login, the game's id at the SDK, and the account once the login
 * succeeds.
 */
final class AccountManager {
    String gameId;
    String tokenKey;
    String tokenSecret;
    boolean loading;
    Account account;

    AccountManager(Context context) {
        try {
            // game_id is the app's meta-data in the manifest.
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns a non-string meta value into text, so a number such as 12
            // becomes "12"; a missing game_id key gives the text "null", not a null reference.
            gameId = meta == null ? null : String.valueOf(meta.get("game_id"));
        } catch (PackageManager.NameNotFoundException e) {
            gameId = null;
        }
    }

    void setTokens(String key, String secret) {
        tokenKey = key;
        tokenSecret = secret;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    Account getAccount() {
        return account;
    }

    boolean isLoggedIn() {
        return loading && account != null;
    }
}
