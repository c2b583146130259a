/*
 * Callbacks signalling that data has loaded, in four overloads: with no data, one DataModel, one
 * list, or a system-app list plus a running-app list.
 */
package com.calbevia.app.interfaces;

import com.calbevia.app.common.model.DataModel;

import java.util.ArrayList;

public interface MemoryBoostCallBack {

	public void onDataLoaded();
	public void onDataLoaded(DataModel ProcessInfoModel);
	public void onDataLoaded(ArrayList<Object> systemAppList);
	public void onDataLoaded(ArrayList<Object> systemAppList,	ArrayList<Object> runningAppList);
	
}
