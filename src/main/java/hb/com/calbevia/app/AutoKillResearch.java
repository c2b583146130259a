/*
 * Lists up to 100 services the device reports as running, as plain text. For each service it adds
 * the package name, crash count, start and last-activity times, restart state and one label for
 * its flags. The report is built once in onCreate, shown in a TextView and written to the log
 * under the tag info.
 */
package hb.com.calbevia.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.List;

public class AutoKillResearch extends Activity
{
	String info = "";
	TextView txtInfo;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_kill_research);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		getInfo();

	}

	private void getInfo()
	{
		// Clears any earlier report so a second call does not append to it.
		info = "";

		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// The argument caps how many entries come back, and on newer Android versions this call
		// returns only the caller's own services.
		List<RunningServiceInfo> RunningServices = activityManager.getRunningServices(100);

		info += "--------getRunningServices---------\n";
		for (int i = 0; i < RunningServices.size(); i++)
		{
			info += "-----------------------\n";
			info += "PackageName : " + RunningServices.get(i).service.getPackageName() + "\n";
			info += "crashCount : " + RunningServices.get(i).crashCount + "\n";
			info += "activeSince : " + RunningServices.get(i).activeSince + "\n";
			info += "lastActivityTime : " + RunningServices.get(i).lastActivityTime + "\n";
			info += "restarting : " + RunningServices.get(i).restarting + "\n";
			// flags is a bitmask: its highest set flag names the service, so FLAG_FOREGROUND
			// together with FLAG_STARTED shows as a foreground service. No flag falls to default.
			switch (Integer.highestOneBit(RunningServices.get(i).flags))
			{
				case RunningServiceInfo.FLAG_FOREGROUND :
					info += "flag : Foreground service\n";
					break;
				case RunningServiceInfo.FLAG_PERSISTENT_PROCESS :
					info += "flag : persistent service\n";
					break;
				case RunningServiceInfo.FLAG_STARTED :
					info += "flag : started service\n";
					break;
				case RunningServiceInfo.FLAG_SYSTEM_PROCESS :
					info += "flag : system service\n";
					break;
				default :
					info += "flag : system / no flag service\n";

			}
		}
		info += "--------pkg info---------\n";
		txtInfo.setText(info);
		Log.i("info", info);

	}
}
