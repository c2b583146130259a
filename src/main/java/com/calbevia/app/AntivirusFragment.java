/*
 * Fragment that inflates the antivirus layout and listens for taps on its start-scan image. A tap
 * on that image starts ScanActivity and replaces the default activity transition with a slide from
 * the right.
 */
package com.calbevia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbevia.antivirus.core.ScanActivity;

import hb.com.calbevia.app.R;

public class AntivirusFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ImageView startScan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated against the container without attaching, as a fragment view must be, because
		// the fragment manager adds it to the container itself.
		rootView = inflater.inflate(R.layout.fragment_antivirus, container, false);
		getReferences();
		return rootView;
	}

	private void getReferences() {
		startScan = (ImageView) rootView.findViewById(R.id.img_startScan);
		setOnClickListeners();
	}

	private void setOnClickListeners() {
		startScan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_startScan:
			navigateToAntiVirusScreen();
			break;

		default:
			break;
		}

	}

	private void navigateToAntiVirusScreen() {
		startActivity(new Intent(getActivity(), ScanActivity.class));
		// Must follow startActivity so that the custom animation applies to the transition just
		// started.
		getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
	}
}
