/*
 * Callback for a view-all tap, giving a segment index and a position.
 */
package com.calbevia.app.interfaces;

public interface ViewAllCallBack {
	public void btnViewAllClicked(int segmentIndex, int position);
}
