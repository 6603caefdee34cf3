/*
 * Stand-in for the SDK's billing: billing is not rebuilt. It makes an order for each charge request,
 * reports it, and shows a plain charge page with the order. It takes no payment, so every order it
 * makes stays unpaid. Closing the page ends it.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class Billing {
    private static int orders = 0;

    static void showChargePage(Activity activity, String extraInfo, String serverId, float rmb, String desc,
            final Skynet.ChargeCallback callback) {
        String orderId = String.format("%s-%08x-%d", serverId, (extraInfo + "|" + desc + "|" + rmb).hashCode(), ++orders);
        callback.onOrderCreated(extraInfo, serverId, orderId);
        new AlertDialog.Builder(activity)
                .setTitle(desc)
                .setMessage(String.format("%.2f yuan\norder %s\nstate: unpaid", rmb, orderId))
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChargePageFinished();
                    }
                })
                .show();
    }
}
