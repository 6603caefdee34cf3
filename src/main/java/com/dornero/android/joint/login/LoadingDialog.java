/*
 * A ProgressDialog bound to the given activity, adding nothing of its own.
 */
package com.dornero.android.joint.login;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The SDK's progress dialog.
 */
final class LoadingDialog extends ProgressDialog {
    LoadingDialog(Activity activity) {
        super(activity);
    }
}
