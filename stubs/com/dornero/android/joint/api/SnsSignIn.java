/*
 * Stand-in for the SNS sign-in: sign-in services are not rebuilt. A plain dialog asks for the
 * account name. OK answers OK with the SNS account as JSON, whose "id" is the name typed (none when
 * nothing is typed); Cancel answers ERROR.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SnsSignIn {

    static void show(Activity activity, final PluginResultHandler handler) {
        final EditText name = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("SNS sign-in")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> account = new HashMap<String, String>();
                        if (name.getText().length() > 0) {
                            account.put("id", name.getText().toString());
                        }
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK,
                                new JSONObject(account).toString(), null));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "cancelled", null));
                    }
                })
                .show();
    }
}
