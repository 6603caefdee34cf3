/*
 * Robolectric tests of the login flow, driven as the game drives it. LuaHost either calls the
 * Lua-facing helper or clicks the SNS sign-in dialog. Each test then asserts on what the
 * registered Lua functions printed, on the text the LoginListener appends to said, or on the
 * tokens held in AccountStore. JUnit builds a new instance for every test, so host and said start
 * empty each time.
 */
package com.dornero.android.joint.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dornero.android.Skynet;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.api.SnsApi;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.talvetro.qb.dl.LuaHost;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * start returns the host itself, so it can be built in this field initializer with a newly
     * launched activity.
     */
    private final LuaHost host = new LuaHost().start();
    private final StringBuilder said = new StringBuilder();

    private Map<String, String> tokens(String id) {
        return AccountStore.getInstance(host.activity).getTokens(id);
    }

    /** Opens the SNS sign-in through Skynet, with a listener that notes what it is told. */
    private void showLoginView() {
        Skynet.setLoginListener(new Skynet.LoginListener() {
            public void onUserLoggedIn(Bundle b) {
                // Writes "in <game_id>;" so assertions can compare the whole sequence as one
                // string.
                said.append("in ").append(b.getString("game_id")).append(';');
            }

            public void onCallBack(int code) {
                // Writes "code <n>;", for example "code 1;" for a failure.
                said.append("code ").append(code).append(';');
            }
        });
        Skynet.showLoginView(host.activity, "extra");
    }

    @Test
    public void loginFromLuaSavesTokensAndReusesThem() throws Exception {
        // "callback":2 makes LuaHost register Lua function 2 before doSdkLogin runs; typing alice
        // and pressing OK completes that sign-in.
        host.call("com.synodor.thirdparty.LedouSdkHelper doSdkLogin {\"callback\":2}");
        String first = host.call("dialog OK alice");
        Account account = LoginChoose.getInstance().getAccount();
        // The Lua function prints its arguments joined by spaces: done, the open id, the session
        // id and the game id.
        assertTrue(first.contains("lua 2: done " + account.open_id + " " + account.session_id + " qbdl\n"));
        Map<String, String> saved = tokens("alice");
        // A second login with the same SNS id: the saved pair stays unchanged, so it was reused,
        // yet the session id differs, so a new server login took place.
        host.call("com.synodor.thirdparty.LedouSdkHelper doSdkLogin {\"callback\":3}");
        assertTrue(host.call("dialog OK alice").contains("lua 3: done " + account.open_id + " "));
        assertEquals(saved, tokens("alice"));
        assertNotEquals(account.session_id, LoginChoose.getInstance().getAccount().session_id);
    }

    @Test
    public void cancelEndsInFailureAndTellsLua() throws Exception {
        host.call("com.synodor.thirdparty.LedouSdkHelper doSdkLogin {\"callback\":4}");
        // Cancel reaches Lua function 4 as the single word cancel.
        assertTrue(host.call("dialog Cancel").contains("lua 4: cancel\n"));
        showLoginView();
        host.call("dialog Cancel");
        // Through Skynet, a cancel produces only the failure code, 1 in the expected text, and
        // never onUserLoggedIn.
        assertEquals("code 1;", said.toString());
    }

    @Test
    public void savedTokensRefusedFallBackToOauthAndOauthRefusedFails() throws Exception {
        // Seeds a stale pair for bob so that the first login tries saved tokens.
        AccountStore.getInstance(host.activity).saveTokens("bob", "old", "old");
        showLoginView();
        host.call("dialog OK bob");
        // A new token for bob shows that the refused pair was replaced by one from OAuth.
        assertNotEquals("old", tokens("bob").get("token"));
        showLoginView();
        // OK with no id typed; the expected "code 1;" after "in qbdl;" shows that this second
        // login fails while the first one succeeded.
        host.call("dialog OK");
        assertEquals("in qbdl;code 1;", said.toString());
    }

    @Test
    public void tokenLoginErrorToastsAndFailsAndWaitPostsWaiting() throws Exception {
        showLoginView();
        // "{}" makes getSnsLoginInfo answer an empty map.
        SnsApi.getInstace().setSnsLoginInfo("{}");
        // Feeds an OAuth success carrying token_key k and token_secret s; the server's refusal of
        // that token shows as the toast checked below.
        new IdsOauthCallback(LoginChoose.getInstance()).onSuccess("{\"result\":{\"token_key\":\"k\",\"token_secret\":\"s\"}}");
        // Settling lets the executor work and the results posted to the main looper finish before
        // the assertions run.
        LuaHost.settle();
        assertEquals("login refused: unknown token", ShadowToast.getTextOfLatestToast());
        // A WAIT result from the SNS handler ends at the listener as onCallBack, with 3 in the
        // expected text.
        new SnsLoginHandler(LoginChoose.getInstance()).onHandlePluginResult(new PluginResult(PluginResult.Status.WAIT, null, null));
        LuaHost.settle();
        assertEquals("code 1;code 3;", said.toString());
    }

    @Test
    public void changeAccount2LogsInThroughChangeAccount() throws Exception {
        // The context is set by hand because this test bypasses Skynet, which otherwise sets it
        // before reaching LoginChoose.
        SdkEnvironment.getInstance().setContext(host.activity);
        LoginChoose.getInstance().changeAccount2(host.activity, new PluginResultHandler() {
            public void onHandlePluginResult(PluginResult result) {
                said.append(result.getStatus());
            }
        });
        host.call("dialog OK carol");
        assertEquals("OK", said.toString());
        // After a login through changeAccount2, loginId is the empty string.
        assertEquals("", LoginChoose.getInstance().loginId);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        showLoginView();
        host.call("dialog OK dave");
        assertTrue(LoginChoose.getInstance().isLoggedIn());
        // A logout from Lua, with its callback registered as 5, must end the session that the dave
        // login opened.
        host.call("com.synodor.thirdparty.LedouSdkHelper logout {\"callback\":5}");
        assertFalse(LoginChoose.getInstance().isLoggedIn());
    }
}
