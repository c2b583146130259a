/*
 * Renders CleanerApplicationInfoModel rows with name, icon, size and install date, plus a
 * selection check for apps without system flags. addItems replaces the backing list instead of
 * appending to it. getCount and getItem read that list rather than ArrayAdapter's own storage. A
 * click on the check is passed to the ISelectionCallBack given through setCallBack. The adapter
 * never changes isChecked itself; it only shows the flag on each bind.
 */
package com.calbevia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.interfaces.ISelectionCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class ApplicationAdapter extends ArrayAdapter<CleanerApplicationInfoModel> {
	private Context mContext;
	private ArrayList<CleanerApplicationInfoModel> mArrayListAppInfo = null;
	private LayoutInflater mInflater;
	private ISelectionCallBack checkCallBack;
	/**
	 * Static, so all instances share it. getView sets it to 1 when it binds a checked row, and
	 * nothing in this class resets it.
	 */
	public static int mCurPos = -1;
	private PackageManager packageManager;


	public ApplicationAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mArrayListAppInfo = new ArrayList<CleanerApplicationInfoModel>();
		this.mContext = context;
		packageManager = context.getPackageManager();
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the given reference and refreshes the list; a null list gives a count of 0.
	 */
	public void addItems(ArrayList<CleanerApplicationInfoModel> appsList) {
		mArrayListAppInfo = appsList;
		notifyDataSetChanged();
	}

	public void setCallBack(ISelectionCallBack checkCallBack) {
		this.checkCallBack = checkCallBack;
	}

	public ArrayList<CleanerApplicationInfoModel> getCompleteList() {
		return mArrayListAppInfo;
	}

	/**
	 * A null list counts as empty instead of throwing.
	 */
	public int getCount() {
		return (mArrayListAppInfo != null) ? mArrayListAppInfo.size() : 0;
	}

	@Override
	public CleanerApplicationInfoModel getItem(int position) {
		return (mArrayListAppInfo != null) ? mArrayListAppInfo.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;

		if (convertView == null) {
			mHolder = new Holder();

			convertView = mInflater.inflate(R.layout.snippet_list_row, null);
			mHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.app_name);
			mHolder.mTxtPackageName = (TextView) convertView.findViewById(R.id.app_paackage);
			mHolder.mTxtAppInstalldate = (TextView) convertView.findViewById(R.id.app_installdate);
			mHolder.mTxtAppSize = (TextView) convertView.findViewById(R.id.app_size);
			mHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			mHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			// Unlike the add-to-list rows, this list shows the install date.
			mHolder.mTxtAppInstalldate.setVisibility(View.VISIBLE);
			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Guards against positions past the list's end. If the guard fails, a recycled row keeps
		// its previous content.
		if (mArrayListAppInfo != null && !mArrayListAppInfo.isEmpty() && mArrayListAppInfo.size() > position) {
			CleanerApplicationInfoModel mApplicationData = mArrayListAppInfo.get(position);

			// System apps and updated system apps cannot be selected
			int isSystemApp = mApplicationData.getApplicationInfo().flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM);
			// The mask matches either flag; e.g. an app with only FLAG_SYSTEM set gives a nonzero
			// result and its check is hidden. INVISIBLE rather than GONE keeps the space, so rows
			// stay aligned.
			if (isSystemApp != 0) {
				mHolder.mItemCheck.setVisibility(View.INVISIBLE);
			} else {
				mHolder.mItemCheck.setVisibility(View.VISIBLE);
				mHolder.mItemCheck.setTag(position);
				if (mApplicationData.isChecked()) {
					mCurPos = 1;
					mHolder.mItemCheck.setSelected(true);
				} else {
					mHolder.mItemCheck.setSelected(false);
				}

				mHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Refreshes all rows, then hands the callback this row's check view and
						// the position captured at bind time.
						notifyDataSetChanged();
						if (checkCallBack != null) {
							checkCallBack.onCheckSelectioonClicked(mHolder.mItemCheck, position);
						}
					}
				});

			}

			// The name is trimmed by Utils.CustomTrim before display.
			String appName = Utils.CustomTrim(mApplicationData.getAppName().toString());

			mHolder.mTxtAppName.setText(appName);
			mHolder.mImgAppIcon.setImageDrawable(mApplicationData.getApplicationInfo().loadIcon(packageManager));
			mHolder.mTxtAppSize.setText(mApplicationData.getStrAppSize());
			
			
			// A null or non-positive install date shows today's date instead, in the same
			// day-month-year format.
			if(mApplicationData.getInstalledDate() != null && mApplicationData.getInstalledDate() > 0) {
				mHolder.mTxtAppInstalldate.setText(Utils.getDate(mApplicationData.getInstalledDate(), "dd-MM-yyyy"));
			} else {
				mHolder.mTxtAppInstalldate.setText(Utils.getCurrentDate("dd-MM-yyyy"));
			}
		}

		return convertView;
	}

	private class Holder {
		private TextView mTxtAppName;
		private TextView mTxtAppInstalldate;
		private TextView mTxtAppSize;
		private TextView mTxtPackageName;
		private ImageView mImgAppIcon;
		private ImageView mItemCheck;
	}
}
