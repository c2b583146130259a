/*
 * Callback for a check image tapped at a given list position.
 */
package com.calbevia.app.interfaces;

import android.widget.ImageView;

public interface CheckCallBack {
	public void btnCheckClicked(ImageView imgView,int position);
}
