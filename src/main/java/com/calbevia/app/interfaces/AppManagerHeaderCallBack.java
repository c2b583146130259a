/*
 * Callback with no arguments for a click on the app manager header.
 */
package com.calbevia.app.interfaces;

public interface AppManagerHeaderCallBack {
	public void appManagerHeaderClicked();
}
