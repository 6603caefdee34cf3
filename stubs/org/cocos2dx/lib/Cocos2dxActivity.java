/*
 * Stand-in for the cocos2d-x engine's activity: the engine is not rebuilt. It gives the activity a
 * plain content view, and runs GL-thread tasks on the UI thread, since there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}

	/**
	 * Runs the task on the UI thread here; cocos2d-x instead queues it on its GL render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
