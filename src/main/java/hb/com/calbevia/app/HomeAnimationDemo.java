/*
 * Shows a text view, a sine wave view and a circular progress bar, then starts the progress and
 * wave animations 100 ms after onCreate.
 */
package hb.com.calbevia.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;

public class HomeAnimationDemo extends Activity
{
	TextView		txtView;
	SineWaveView	sinewave;
	CircularProgressBar circularProgress;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_animation_demo);
		txtView = (TextView)findViewById(R.id.txtAnimation);
		sinewave = (SineWaveView)findViewById(R.id.sinewave);
		circularProgress = (CircularProgressBar)findViewById(R.id.circularProgress);
		
		// new Handler() binds to the looper of the creating thread, here the main one, so
		// RotateRunnable touches the views on the UI thread.
		new Handler().postDelayed(new RotateRunnable(), 100);
	}

	private class RotateRunnable implements Runnable
	{
		@Override public void run()
		{
			circularProgress.startAnimation(3000, new OvershootInterpolator());
			sinewave.startAnimation();
		}
	}
}
