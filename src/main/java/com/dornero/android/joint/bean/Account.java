/*
 * Immutable holder of the three ids the sign-in server answers; Skynet copies them into the login
 * Bundle under the same names.
 */
package com.dornero.android.joint.bean;

/**
 * The logged-in account, as the sign-in server answers it.
 */
public final class Account {
    public final String open_id;
    public final String session_id;
    public final String game_id;

    public Account(String openId, String sessionId, String gameId) {
        open_id = openId;
        session_id = sessionId;
        game_id = gameId;
    }
}
