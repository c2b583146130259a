/*
 * Shows the privacy policy screen: the app's version name and the text of the raw privacy_policy
 * resource are filled in when the view is created, and the back button returns through
 * onBackClicked.
 */
package com.cytario.phoneboost;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbevia.app.MainFragment;

import hb.com.calbevia.app.R;

import java.io.InputStream;

@SuppressLint("InflateParams")
public class PrivacyPolicyFragment extends MainFragment implements
		OnClickListener {


    private View mRootView;
    private FrameLayout mFrameProgress;
    private TextView mAppversiontxt;
    private String mVersion;
    private TextView txtAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_privacy, null);
        showTopBar();
        getAllReferences();
        setClickListeners();
        setHeaderTitle(getActivity().getString(R.string.privacy_policy));
        setValues();
        return mRootView;
    }

    private void setValues() {
        try {
            // The version lookup and the policy reading share one try block, so if the package
            // lookup throws, the policy text is never loaded; any failure is only printed and the
            // views keep their layout contents.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            mVersion = pInfo.versionName;
            mAppversiontxt.setText(mVersion);

            InputStream in_s = getResources().openRawResource(R.raw.privacy_policy);

            // The buffer is sized by available() and filled by a single read, then decoded with
            // the platform default charset by new String(byte[]).
            byte[] buffer = new byte[in_s.available()];
            in_s.read(buffer);
            in_s.close();

            txtAbout.setText(new String (buffer));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(this);
    }


    private void getAllReferences() {
        mFrameProgress = (FrameLayout) mRootView.findViewById(R.id.flProgressLayout);
        mAppversiontxt = (TextView) mRootView.findViewById(R.id.appversion);
        txtAbout=(TextView) mRootView.findViewById(R.id.txtAbout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackClicked();
                break;
            default:
                break;
        }
    }


    private void onfacebookClick() {
        String url = "http://www.facebook.com";
        // Opens the site with whichever app handles ACTION_VIEW for that URI; startActivity throws
        // ActivityNotFoundException if no app does.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
