/*
 * Settings screen for auto-kill and the alerts. Four checkboxes each persist to PREFS, and a
 * tappable row opens a single-choice dialog that sets the memory threshold. setReferences reads
 * the preferences to set the initial checked states and label colors: white means active and
 * thin_grey means off. onCheckedChanged then sends each change to a manage method that writes the
 * preference and recolors the labels. The show-toast checkbox depends on auto-kill: it is disabled
 * and unchecked whenever auto-kill is off.
 */
package com.cytario.phoneboost;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.app.MainFragment;
import com.calbevia.app.common.PREFS;

import hb.com.calbevia.app.R;

@SuppressLint("ResourceAsColor")
public class AutoKillFragment extends MainFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private View mRootView;
	private CheckBox mChkAutoKill;
	private CheckBox mChkMemoryAlert;
	private CheckBox mChkShowToast;
	private CheckBox mChkCpuProblemsAlert;
	private RelativeLayout mMemoryUsedLyt;
	private TextView mMemoryused;
	private TextView lblCpuUsed;
	private TextView lblKillTask;
	private TextView lblAutoCleaningResults;
	private TextView lblMemoryUsed;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.autokill_fragment, null);
		showTopBar();
		setHeaderTitle(getActivity().getString(R.string.auto_kill));
		// setReferences must run before the listeners are registered. Otherwise its setChecked
		// calls would fire onCheckedChanged and write the preferences back.
		setReferences();
		setOnClickListerners();
		return mRootView;
	}

	private void setOnClickListerners() {
		mChkAutoKill.setOnCheckedChangeListener(this);
		mChkShowToast.setOnCheckedChangeListener(this);
		mChkMemoryAlert.setOnCheckedChangeListener(this);
		mChkCpuProblemsAlert.setOnCheckedChangeListener(this);
		getBackButton().setOnClickListener(this);
		mMemoryUsedLyt.setOnClickListener(this);
	}

	private void setReferences() {
		mChkAutoKill = (CheckBox) mRootView
				.findViewById(R.id.chkAutoKillOnScreenOff);
		mChkShowToast = (CheckBox) mRootView.findViewById(R.id.chkShowToast);
		mChkMemoryAlert = (CheckBox) mRootView
				.findViewById(R.id.chkMemoryUseageAlert);
		mChkCpuProblemsAlert = (CheckBox) mRootView
				.findViewById(R.id.cpuProblemsReminder);
		mMemoryUsedLyt = (RelativeLayout) mRootView
				.findViewById(R.id.memoryUsedLyt);
		mMemoryused = (TextView) mRootView.findViewById(R.id.txtMemoryUsed);
		lblMemoryUsed = (TextView) mRootView.findViewById(R.id.lblMemoryUsed);
		// Shows the stored threshold as text; a stored 85, for example, displays as "Over 85%".
		mMemoryused.setText("Over "+new PREFS(getActivity()).getMemoryBoostPercent() +"%");
		mChkAutoKill
				.setChecked(new PREFS(getActivity()).getAutoKillOnOff() ? true
						: false);
		lblCpuUsed = (TextView) mRootView.findViewById(R.id.lblCPUProblems);

		lblKillTask = (TextView) mRootView.findViewById(R.id.lblKillTask);

		lblAutoCleaningResults = (TextView) mRootView
				.findViewById(R.id.lblAutoCleaningResults);

		// With auto-kill off, the toast checkbox is shown unchecked and disabled. No listener is
		// attached yet, so the stored toast preference is left as it is.
		if (!new PREFS(getActivity()).getAutoKillOnOff()) {
			mChkShowToast.setEnabled(false);
			mChkShowToast.setChecked(false);
			lblKillTask.setTextColor(getActivity().getResources().getColor(
					R.color.thin_grey));
			lblAutoCleaningResults.setTextColor(getActivity().getResources()
					.getColor(R.color.thin_grey));
		} else {
			mChkShowToast.setEnabled(true);
			mChkShowToast.setChecked(new PREFS(getActivity())
					.getAutoKillToast() ? true : false);
			lblKillTask.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			// The results label is white only when both auto-kill and the toast preference are on.
			if (new PREFS(getActivity()).getAutoKillToast()) {
				lblAutoCleaningResults.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
			} else {
				lblAutoCleaningResults.setTextColor(getActivity().getResources()
						.getColor(R.color.thin_grey));
			}
		}

		// The memory alert state also decides whether the threshold row is enabled and colored as
		// active.
		if (new PREFS(getActivity()).getMemoryAlertOnOFf()) {
			mChkMemoryAlert.setChecked(true);
			enableMemorySettingLayout();
		} else {
			mChkMemoryAlert.setChecked(false);
			disableMemorySettingLayout();
		}

		if (new PREFS(getActivity()).getCPUProblemsAlertOnOFf()) {
			mChkCpuProblemsAlert.setChecked(true);
			lblCpuUsed.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		} else {
			mChkCpuProblemsAlert.setChecked(false);
			lblCpuUsed.setTextColor(getActivity().getResources().getColor(
					R.color.thin_grey));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.chkAutoKillOnScreenOff:
			manageAutokillOnScreenOnOff(isChecked);
			break;
		case R.id.chkShowToast:
			manageShowToast(isChecked);
			break;
		case R.id.chkMemoryUseageAlert:
			manageMemoryAlert(isChecked);
			break;
		case R.id.cpuProblemsReminder:
			manageCpuProblemsAlter(isChecked);
			break;

		default:
			break;
		}

	}

	/**
	 * Stores the preference first, then recolors the CPU label to match the new state.
	 */
	private void manageCpuProblemsAlter(boolean isChecked) {
		new PREFS(getActivity()).setCPUProblemsAlertOnOFf(isChecked);
		if (isChecked) {
			lblCpuUsed.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		} else {
			lblCpuUsed.setTextColor(getActivity().getResources().getColor(
					R.color.thin_grey));
		}
	}

	private void manageMemoryAlert(boolean isChecked) {
		if (isChecked) {
			enableMemorySettingLayout();
		} else {
			disableMemorySettingLayout();
		}
		new PREFS(getActivity()).setMemoryAlertOnOFf(isChecked);

	}

	/**
	 * A disabled row does not react to taps, so the threshold dialog can only be opened while the
	 * memory alert is on.
	 */
	private void disableMemorySettingLayout() {
		mMemoryUsedLyt.setEnabled(false);
		lblMemoryUsed.setTextColor(getActivity().getResources().getColor(
				R.color.thin_grey));
		mMemoryused.setTextColor(getActivity().getResources().getColor(
				R.color.thin_grey));

	}

	private void enableMemorySettingLayout() {
		mMemoryUsedLyt.setEnabled(true);
		lblMemoryUsed.setTextColor(getActivity().getResources().getColor(
				R.color.white));
		// When enabled, the value text uses floating_green to set it apart from the white label.
		mMemoryused.setTextColor(getActivity().getResources().getColor(
				R.color.floating_green));
	}

	private void showMemoryAlertPopUp() {

		// The stored position indexes into this array, so position 0 is 90%, 1 is 85% and 2 is
		// 80%. Reordering the items would change what a saved position means.
		final String[] items = { "90%", "85%", "80%" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_singlechoice, items);
		builder.setTitle(R.string.memory_used);

		// The stored position picks the preselected radio item; AlertDialog treats -1 as no
		// selection.
		builder.setSingleChoiceItems(adapter,
				new PREFS(getActivity()).getMemoryBoostPercentPosition(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Choosing which=1 shows "Over 85%", stores 85 as the percent after
						// stripping "%" and stores 1 as the position. The two values are written
						// together so the text shown and the preselected item agree.
						mMemoryused.setText("Over " + items[which]);
						new PREFS(getActivity())
								.setMemoryBoostPercent(Integer
										.parseInt(items[which]
												.replace("%", "")));
						new PREFS(getActivity())
						.setMemoryBoostPercentPosition(which);

						// The dialog closes as soon as an item is chosen; there is no confirm
						// button.
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();

	}

	private void manageShowToast(boolean isChecked) {

		new PREFS(getActivity()).setAutoKillToast(isChecked);
		if (isChecked) {
			lblAutoCleaningResults.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
		} else {
			lblAutoCleaningResults.setTextColor(getActivity().getResources()
					.getColor(R.color.thin_grey));
		}

	}

	/**
	 * Turning auto-kill on or off also sets the toast preference to the same value. setChecked
	 * calls manageShowToast through onCheckedChanged only when the checkbox state actually
	 * changes, and the explicit call below covers the case where it does not.
	 */
	private void manageAutokillOnScreenOnOff(boolean isChecked) {
		new PREFS(getActivity()).setAutoKillOnOff(isChecked);
		mChkShowToast.setChecked(isChecked ? true : false);
		manageShowToast(isChecked);
		if (isChecked) {
			mChkShowToast.setEnabled(true);
			lblKillTask.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		} else {
			// The toast checkbox stays disabled while auto-kill is off, so the toast cannot be
			// turned on by itself.
			mChkShowToast.setEnabled(false);
			lblKillTask.setTextColor(getActivity().getResources().getColor(
					R.color.thin_grey));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		// Fires only while the row is enabled, which means only while the memory alert is on.
		case R.id.memoryUsedLyt:
			showMemoryAlertPopUp();
			break;
		}

	}
}
