/*
 * Tests, under Robolectric, these screens and views: the AutoKillResearch text dump of running
 * services, the wave and ring animations of HomeAnimationDemo, CircularProgressBar and
 * CopyOfSineWaveView drawn straight on a canvas, and the layout of ExpandableListDemo. open builds
 * and sets up an activity. draw measures, lays out and draws a view on a canvas whose
 * ShadowLegacyCanvas records the paths and paints used, so tests can check them by draw order.
 */
package hb.com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.CopyOfSineWaveView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

/** The research and demo screens nothing in the app opens. */
public class DemoScreensTest extends AppTestBase {

    /**
     * setup runs create through resume, so findViewById works on the returned activity.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Builds a service entry whose component is packageName + ".SyncService", with the given
     * flags. Other fields keep their defaults, such as crashCount 0.
     */
    private static ActivityManager.RunningServiceInfo service(String packageName, int flags) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(packageName, packageName + ".SyncService");
        info.flags = flags;
        return info;
    }

    @Test
    public void autoKillResearchListsTheRunningServices() {
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager now reports these two services: Mail with FLAG_STARTED only,
        // and Music with both FLAG_STARTED and FLAG_FOREGROUND.
        shadowOf(activityManager).setServices(Arrays.asList(
                service("com.example.mail", ActivityManager.RunningServiceInfo.FLAG_STARTED),
                service("com.example.music", ActivityManager.RunningServiceInfo.FLAG_STARTED | ActivityManager.RunningServiceInfo.FLAG_FOREGROUND)));

        String info = ((TextView) open(AutoKillResearch.class).findViewById(R.id.txtInfo)).getText().toString();

        assertTrue(info, info.contains("PackageName : com.example.mail\ncrashCount : 0\n"));
        // Mail's entry ends with its flag, started service, and a dashed line, and Music's entry
        // comes next.
        assertTrue(info, info.contains("flag : started service\n-----------------------\nPackageName : com.example.music"));
        // Music carries both flags but is written as Foreground service. The text ends with the
        // pkg info heading and nothing after it.
        assertTrue(info, info.endsWith("flag : Foreground service\n--------pkg info---------\n"));
    }

    @Test
    public void homeAnimationDemoAnimatesTheWaveAndTheRing() {
        // Frames come only as the clock advances (one per idle step), so the animations take time.
        ShadowChoreographer.setPaused(true);
        HomeAnimationDemo demo = open(HomeAnimationDemo.class);
        CircularProgressBar ring = demo.findViewById(R.id.circularProgress);
        View wave = demo.findViewById(R.id.sinewave);
        // The first 150 ms let the screen start its animations. Invalidations before that point
        // are then cleared, so the later check sees only redraws from the following frames.
        Device.idle(150);
        shadowOf(wave).clearWasInvalidated();
        // The ring grows from nothing while the wave keeps redrawing.
        assertEquals(0f, ring.getCalculatedSweepAngle(), 0.1f);
        // Five 100 ms steps advance the clock by 500 ms, giving the paused choreographer frames to
        // run.
        for (int frames = 0; frames < 5; frames++) {
            Device.idle(100);
        }
        assertTrue(shadowOf(wave).wasInvalidated());
        // Half a second in, the ring is partway: above 0 and below its final 189 degrees.
        assertTrue(ring.getCalculatedSweepAngle() > 0 && ring.getCalculatedSweepAngle() < 189);
        // Three more seconds let the ring animation finish.
        Device.idle(3000);
        // The ring settles on its 70 % of 270 degrees.
        assertEquals(189f, ring.getCalculatedSweepAngle(), 0.1f);
    }

    /** Lays the view out as a square of this size and draws it on a canvas that keeps what it drew. */
    private static ShadowLegacyCanvas draw(View view, int size) {
        // EXACTLY specs force both sides to size, whatever the view would ask for. layout then
        // places it at the origin, so onDraw sees a size by size square.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        // A bitmap-backed canvas gives the draw a real target. Shadow.extract returns its shadow,
        // which has recorded each path and paint drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void aRingBuiltInCodeDrawsItsGreyTrack() {
        Context app = RuntimeEnvironment.getApplication();
        // A ring made in code gets no AttributeSet, so the track paint checked here comes from its
        // own defaults.
        ShadowLegacyCanvas drawn = draw(new CircularProgressBar(app), 200);

        // The grey track comes first, 20 px wide.
        assertEquals(app.getResources().getColor(android.R.color.darker_gray), drawn.getDrawnPathPaint(0).getColor());
        assertEquals(20f, drawn.getDrawnPathPaint(0).getStrokeWidth(), 0f);
    }

    @Test
    public void aRingTakesAMaskBeforeItIsMeasuredAndDrawsWhenTheMaskIsNoBitmap() {
        CircularProgressBar ring = new CircularProgressBar(RuntimeEnvironment.getApplication());
        ring.setMask(R.drawable.bug_circle);
        draw(ring, 200);

        ring.setMask(R.drawable.check_selector);
        draw(ring, 200);
    }

    @Test
    public void aWaveBuiltInCodeIsSeenAndAsksForOneRedrawHoweverManyDrawsCame() {
        // A one-element array, because the anonymous class can capture only effectively final
        // locals but must still change the count.
        int[] redraws = {0};
        CopyOfSineWaveView wave = new CopyOfSineWaveView(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                redraws[0]++;
            }
        };
        ShadowLegacyCanvas drawn = draw(wave, 800);
        // A second draw before the first one's redraw, as a layout pass gives.
        draw(wave, 800);
        // The 50 ms idle runs anything the draws posted, so late requests are counted too.
        Device.idle(50);

        // Two draws must produce exactly one invalidate call.
        assertEquals(1, redraws[0]);
        // The first path drawn on the 800 px canvas uses darker_gray.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(android.R.color.darker_gray),
                drawn.getDrawnPathPaint(0).getColor());
    }

    @Test
    public void expandableListDemoShowsItsList() {
        ViewGroup content = open(ExpandableListDemo.class).findViewById(android.R.id.content);
        // The content frame's first child is the layout the demo set, and that layout's first
        // child must be the AnimatedExpandableListView.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof AnimatedExpandableListView);
    }
}
