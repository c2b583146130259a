/*
 * Callback passing on a touch event together with the view it hit.
 */
package com.calbevia.app.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface ListTouchListener {

	public void onListTouchListener(View view, MotionEvent event);
}
