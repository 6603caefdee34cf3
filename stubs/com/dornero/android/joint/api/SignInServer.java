/*
 * Stand-in for the SDK's sign-in server, in-process and with no network: sign-in services are not
 * rebuilt. OAuth issues a new token pair for an SNS account that has an id, and the server keeps
 * the pairs it issued; a login with a pair that it issued answers the account (the same open_id for
 * the same SNS id, a new session_id each time, the game_id sent); any other pair is refused.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInServer {
    // token key -> { token secret, SNS id }
    private static final Map<String, String[]> issued = new HashMap<String, String[]>();

    static synchronized String oauth(String snsAccount) throws ServerError {
        try {
            String snsId = new JSONObject(snsAccount).getString("id");
            String key = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            issued.put(key, new String[] { secret, snsId });
            return new JSONObject().put("result",
                    new JSONObject().put("token_key", key).put("token_secret", secret)).toString();
        } catch (JSONException e) {
            throw new ServerError("oauth refused: no SNS account id");
        }
    }

    public static synchronized JSONObject login(String tokenKey, String tokenSecret, String gameId, String loginType)
            throws ServerError {
        String[] pair = issued.get(tokenKey);
        if (pair == null || !pair[0].equals(tokenSecret)) {
            throw new ServerError("login refused: unknown token");
        }
        Map<String, String> account = new HashMap<String, String>();
        account.put("open_id", UUID.nameUUIDFromBytes(pair[1].getBytes()).toString());
        account.put("session_id", UUID.randomUUID().toString());
        account.put("game_id", gameId);
        account.put("login_type", loginType);
        return new JSONObject(account);
    }
}
