/*
 * Callbacks for check taps in an expandable list: one for a child row, identified by group and
 * child position, and one for a group.
 */
package com.calbevia.app.interfaces;

import android.view.View;
import android.widget.ImageView;

public interface ExpandableItemCheckCallBack {

	public void btnExpandableItemCheckClicked(ImageView imgView,
			int groupPosition, int childPosition);

	public void btnExpandableItemCheckClicked(View view, int groupPosition);

}
