/*
 * Robolectric tests of the Lua-facing pay and float-view calls, checked through the dialogs,
 * content views and Lua prints that LuaHost reports.
 */
package com.synodor.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetro.qb.dl.LuaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LedouSdkHelperTest {
    private final LuaHost host = new LuaHost().start();

    @Test
    public void payShowsTheChargePageAndClosingItCallsLua() throws Exception {
        host.call("com.synodor.thirdparty.LedouSdkHelper doSdkLogin {\"callback\":1}");
        host.call("dialog OK erin");
        // Dialogs counted after the login, so the next assertion sees whether the pay call opened
        // a new one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        host.call("com.synodor.thirdparty.LedouSdkHelper doSdkPay {\"productId\":\"p\",\"extraInfo\":\"x\",\"serverId\":\"s1\",\"callback\":2}");
        // A pay call without desc and rmb opens no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        String page = host.call("com.synodor.thirdparty.LedouSdkHelper doSdkPay {\"productId\":\"p\",\"extraInfo\":\"x\","
                + "\"serverId\":\"s1\",\"desc\":\"60 gems\",\"rmb\":6,\"callback\":3}");
        // The page text as LuaHost joins it: rmb 6 shows as "6.00 yuan", the order id begins with
        // the server id s1 and a hyphen, and Close is the button label.
        assertTrue(page.matches("(?s).*dialog: 60 gems \\| 6.00 yuan\norder s1-\\S+\nstate: unpaid \\| Close\n.*"));
        // Closing the page reports pay_success to Lua function 3.
        assertTrue(host.call("dialog Close").contains("lua 3: pay_success \n"));
    }

    @Test
    public void floatViewShowsOnceOverTheGameUntilDismissed() throws Exception {
        // Child 0 of the content is the game's own view, so the float view is child 1.
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        host.call("com.synodor.thirdparty.LedouSdkHelper showFloatView {}");
        // The second call adds nothing, so the count stays at 2.
        host.call("com.synodor.thirdparty.LedouSdkHelper showFloatView {}");
        assertEquals(2, content.getChildCount());
        assertEquals("SDK", ((TextView) content.getChildAt(1)).getText().toString());
        host.call("com.synodor.thirdparty.LedouSdkHelper dissmisFloatView {}");
        assertEquals(1, content.getChildCount());
    }
}
