/*
 * Robolectric tests of LuaHelper's loading dialog and its static device queries. Shadows set the
 * network, the telephony ids and the storage stats that the helper reads.
 */
package com.synodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talvetro.qb.dl.LuaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {
    private final LuaHost host = new LuaHost().start();

    @Test
    public void showLoadingShowsOneDialogUntilHidden() throws Exception {
        // The outputs of both calls are joined; only one dialog may result, showing the first
        // tips.
        String shown = host.call("com.synodor.util.LuaHelper showLoading {\"tips\":\"Wait\"}")
                + host.call("com.synodor.util.LuaHelper showLoading {\"tips\":\"Again\"}");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(shown.contains("dialog: Wait"));
        host.call("com.synodor.util.LuaHelper hideLoading {}");
        // Hiding leaves the dialog in the shown list, but no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Empty tips make the dialog show a fixed default text ending in "..." instead.
        assertTrue(host.call("com.synodor.util.LuaHelper showLoading {\"tips\":\"\"}").contains(
                "dialog: \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..."));
        host.call("com.synodor.util.LuaHelper hideLoading {}");
    }

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network gives 0, mobile gives 1 and no active network gives -1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, LuaHelper.getNetworkInfo());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, LuaHelper.getNetworkInfo());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, LuaHelper.getNetworkInfo());

        TelephonyManager tm = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no device id set, the answer is "" rather than null.
        assertEquals("", LuaHelper.getDeviceID());
        shadowOf(tm).setDeviceId("358240051111110");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("358240051111110", LuaHelper.getDeviceID());
        assertEquals("460001234567890", LuaHelper.getCarrier());
        // The device info begins with the platform name, a label and the IMEI, separated by
        // colons.
        assertTrue(LuaHelper.getDeviceInfo().startsWith("Android:DeviceId(IMEI)=358240051111110:"));
        // The device id must not appear in the log output.
        assertFalse(ShadowLog.getLogs().toString().contains("358240051111110"));

        // registerStats takes the path, total blocks, free blocks and available blocks; the
        // expected 10 × 4096 = 40960 bytes shows that only the 10 available blocks count, at the
        // shadow's 4096-byte block size.
        ShadowStatFs.registerStats("/data", 100, 20, 10);
        assertEquals(10 * 4096L, LuaHelper.getStoreSize("/data"));
        assertEquals(java.util.Locale.getDefault().getCountry(), LuaHelper.getCurrentLanguageCountry());
        // The flag is cleared first, so the assertion proves that this call set it; LuaHost passes
        // app1 and android as two string arguments.
        LuaHelper.bTalkInDataWork = false;
        host.call("com.synodor.util.LuaHelper talkInDataOnStart app1 android");
        assertTrue(LuaHelper.bTalkInDataWork);
    }
}
