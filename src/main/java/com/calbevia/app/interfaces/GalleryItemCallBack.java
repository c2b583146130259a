/*
 * Callback passing the gallery model of the clicked gallery item.
 */
package com.calbevia.app.interfaces;

import com.calbevia.app.common.model.GalleryModel;

public interface GalleryItemCallBack {
	public void galleryItemClicked(GalleryModel galleryModel);
}
