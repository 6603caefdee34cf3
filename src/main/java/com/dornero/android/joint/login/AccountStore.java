/*
 * Stores tokens in the private preference file sdk_tokens under the keys id.token and id.secret.
 * Each getInstance call builds a new wrapper over that same file, so every instance sees the same
 * data.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the token pair of each SNS id, so that a later login of that id skips OAuth.
 */
final class AccountStore {
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences("sdk_tokens", Context.MODE_PRIVATE);
    }

    static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    void saveTokens(String id, String key, String secret) {
        // For the id "alice" the keys are "alice.token" and "alice.secret"; commit writes them
        // before it returns.
        prefs.edit().putString(id + ".token", key).putString(id + ".secret", secret).commit();
    }

    Map<String, String> getTokens(String id) {
        String token = prefs.getString(id + ".token", null);
        // Whether an id has tokens is judged by the token key alone, so the map can hold a null
        // secret.
        if (token == null) {
            return null;
        }
        Map<String, String> tokens = new HashMap<String, String>();
        tokens.put("token", token);
        tokens.put("secret", prefs.getString(id + ".secret", null));
        return tokens;
    }
}
