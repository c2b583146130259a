/*
 * Binds a list of running-application models to list rows, showing each app's name, size text, an
 * icon loaded through the package manager, and a checkbox whose state is written back into the
 * model. The adapter keeps the same list reference that it hands to the superclass, and counts,
 * items and rows are all read from it. Each getView call builds a fresh row instead of reusing
 * convertView.
 */
package com.calbevia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.RunningApplicationInfoModel;

import hb.com.calbevia.app.R;

import java.util.List;

public class ActiveAppsAdapter extends ArrayAdapter<RunningApplicationInfoModel> {
	private List<RunningApplicationInfoModel> appsList = null;
	private Context context;
	private PackageManager packageManager;

	public ActiveAppsAdapter(Context context, int textViewResourceId,
			List<RunningApplicationInfoModel> appsList) {
		super(context, textViewResourceId, appsList);
		this.context = context;
		this.appsList = appsList;
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no items.
		return ((null != appsList) ? appsList.size() : 0);
	}

	@Override
	public RunningApplicationInfoModel getItem(int position) {
		return ((null != appsList) ? appsList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so no checkbox listener or checked state from an
		// earlier row can carry over.
		View view = layoutInflater.inflate(R.layout.active_apps_list_row, null);

		RunningApplicationInfoModel data = appsList.get(position);
		if (null != data) {
			TextView appName = (TextView) view.findViewById(R.id.app_name);
			TextView app_size = (TextView) view.findViewById(R.id.app_size);
			ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
			CheckBox chkClean = (CheckBox) view.findViewById(R.id.chkClean);
			appName.setText(data.appName);
			// The initial state is set before the listener is attached, so binding does not write
			// back into the model.
			chkClean.setChecked(data.isChecked);
			
			chkClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					 // Writes into the model at the position this row was bound for, so the flag
					 // survives the row being rebuilt on scroll.
					 appsList.get(position).isChecked = isChecked;
				}
			});
				
			Drawable mDrawable = data.mApplicationInfo
					.loadIcon((packageManager));
			// Leaves the layout's default icon in place when no drawable is returned.
			if (mDrawable != null)
				iconview.setImageDrawable(mDrawable);

			app_size.setText(data.strAppSize);
		}

		return view;
	}

}
