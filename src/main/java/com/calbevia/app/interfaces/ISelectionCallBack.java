/*
 * Callback for a selection check image tapped at a list position.
 */
package com.calbevia.app.interfaces;

import android.widget.ImageView;

public interface ISelectionCallBack {
	public void onCheckSelectioonClicked(ImageView imgView,int position);
}
