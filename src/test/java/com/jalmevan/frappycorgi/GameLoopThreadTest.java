/*
 * Replaces SurfaceView's holder under Robolectric and fires its surface callbacks by hand,
 * checking that creation starts a paced drawing loop, destruction stops it and a later creation
 * resumes it. Every frame lands on one static bitmap and bumps one static counter; they are static
 * because Robolectric builds the shadow, not the test.
 */
package com.jalmevan.frappycorgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameLoopThreadTest.CanvasSurfaceView.class)
public class GameLoopThreadTest {
    static final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    /**
     * Never reset, which holds because the class has one test; later checks compare with a saved
     * count.
     */
    static final AtomicInteger posted = new AtomicInteger();

    /** Plays the window system: the holder hands out a canvas on a bitmap and counts posted frames. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        /**
         * getHolder hands back this one holder each time, so the callbacks the game registers are
         * the ones the test fires.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {return new Canvas(screen);}

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {posted.incrementAndGet();}
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {return holder;}
    }

    @Test
    public void surfaceCallbacksStartAndStopTheLoopThatDrawsFrames() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) activity.game.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {callback.surfaceCreated(holder);}
        long start = System.currentTimeMillis();
        while (posted.get() < 10 && System.currentTimeMillis() - start < 5000) {Thread.sleep(10);}
        assertTrue(posted.get() >= 10);
        // Ten posts span nine frame waits of 1000 / 30 = 33 ms, near the 300 ms asked, so a loop
        // posting without sleeping fails this.
        assertTrue("a steady rate", System.currentTimeMillis() - start >= 9 * 1000 / GameLoopThread.FPS);

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {callback.surfaceDestroyed(holder);}
        int frames = posted.get();
        // Several frame periods pass; an unchanged count shows the loop stopped rather than
        // slowed.
        Thread.sleep(200);
        assertEquals(frames, posted.get());
        assertEquals(Color.rgb(170, 226, 255), screen.getPixel(2, 200));

        // The surface comes back, as after the app returns from the background: drawing resumes.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {callback.surfaceCreated(holder);}
        start = System.currentTimeMillis();
        while (posted.get() < frames + 3 && System.currentTimeMillis() - start < 5000) {Thread.sleep(10);}
        // Stops the thread before the assertion, so a failure leaves no loop drawing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {callback.surfaceDestroyed(holder);}
        assertTrue(posted.get() >= frames + 3);
    }
}
