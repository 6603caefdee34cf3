/*
 * post queues a task on the main looper, so results produced on the SDK's executor thread reach
 * their handlers on the UI thread. makeToast takes the context from SdkEnvironment, so setContext
 * must have run before any toast is shown.
 */
package com.dornero.android.joint;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.internal.SdkEnvironment;

/**
 * Runs the SDK's results on the main thread and shows its toasts.
 */
public final class JointManager {
    private static final JointManager INSTANCE = new JointManager();

    public static JointManager getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void makeToast(String text) {
        Toast.makeText(SdkEnvironment.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
