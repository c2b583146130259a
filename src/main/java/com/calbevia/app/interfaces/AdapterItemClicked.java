/*
 * Callback for a click on a view at an adapter position.
 */
package com.calbevia.app.interfaces;

import android.view.View;

public interface AdapterItemClicked {
	public void onItemClicked(View view, int position);
}
