// Stand-in for the scanning SDK's definitions update service: it drives the app's UpdaterImpl
// against the definitions server. The server URL is the updater's own default unless the
// "scanEngine" preference "updateBaseUrl" names another one.
package com.mivelor.av;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class UpdaterIntentServiceBase extends IntentService {

    private static final String TAG = "UpdaterIntentService";

    public UpdaterIntentServiceBase() {
        super(TAG);
    }

    public static Intent getDefinitionUpdateIntent(Context context, Class<?> serviceClass) {
        return new Intent(context, serviceClass);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String defsDir = intent.getStringExtra("datFileLocation");
        if (defsDir == null) {
            defsDir = DefHandler.getDefsDir(this);
        }
        UpdaterImpl updater = new UpdaterImpl();
        updater.setUpdatePolicy(getApplicationContext(),
                intent.getIntExtra(UpdaterBase.UPDATE_POLICY_KEY, UpdaterBase.UPDATE_POLICY_UNRESTRICTED));
        updater.setConnectTimeout(intent.getIntExtra(UpdaterBase.CONNECT_TIMEOUT_KEY, UpdaterBase.DEFAULT_CONNECT_TIMEOUT));
        updater.setReadTimeout(intent.getIntExtra(UpdaterBase.READ_TIMEOUT_KEY, UpdaterBase.DEFAULT_READ_TIMEOUT));
        updater.setLicenseKey(intent.getStringExtra("licenseKey"));
        updater.setUpdaterInstance(new DefinitionsScanner(defsDir));
        updater.setDownloadFolder(getFilesDir() + File.separator + "defs-download");
        String baseUrl = getSharedPreferences("scanEngine", MODE_PRIVATE).getString("updateBaseUrl", null);
        if (baseUrl != null) {
            updater.setBaseUrl(baseUrl);
        }
        updater.initialize();
        int status = updater.updateDefinitionFiles();
        updater.close();
        Log.d(TAG, UpdaterBase.STATUS_KEY + ": " + status);
    }
}
