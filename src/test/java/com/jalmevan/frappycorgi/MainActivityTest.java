/*
 * Launches MainActivity under Robolectric to check the window, the layout with the game first and
 * the banner second, the banner's height placement on three screen sizes, and that pausing
 * finishes the activity.
 */
package com.jalmevan.frappycorgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheTitleInTheGameView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(320, MainActivity.displayWidth);
        assertEquals(470, MainActivity.displayHeight);

        ViewGroup content = activity.findViewById(android.R.id.content);
        AbsoluteLayout absolute = (AbsoluteLayout) content.getChildAt(0);
        // Later children draw on top, so the banner is drawn over the game.
        assertSame(activity.game, absolute.getChildAt(0));
        assertTrue(absolute.getChildAt(1) instanceof AdView);

        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        activity.game.onDraw(new Canvas(frame));
        assertEquals(Color.rgb(170, 226, 255), frame.getPixel(2, 200));
    }

    @Test
    public void bannerIsPlacedByDisplayWidth() {
        String[] displays = {"w600dp-h900dp", "w700dp-h1000dp", "w900dp-h1300dp"};
        int[] offsets = {50, 150, 90};
        for (int i = 0; i < displays.length; i++) {
            // Each qualifier string sets the screen before a new activity is built, so the
            // banner's y follows the launch-time width.
            RuntimeEnvironment.setQualifiers(displays[i]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            AdView banner = (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
            // The banner sits a fixed distance above the bottom for each width: 50, 150 and 90
            // pixels here.
            assertEquals(MainActivity.displayHeight - offsets[i], banner.getY(), 0);
            if (i == 1) {
                // Calling displayAd on the 700 dp screen moves the banner to 90 above the bottom,
                // from 150.
                activity.displayAd();
                assertEquals(MainActivity.displayHeight - 90, banner.getY(), 0);
            }
        }
    }

    @Test
    public void leavingFinishesTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        // Pausing, without stopping or destroying, is enough to make it finish.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }
}
