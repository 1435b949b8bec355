/*
 * Checks Hoop and Corgi rules on solid-colour bitmaps, so edges and pixel reads give exact
 * numbers: collision, passing, screen edges, image flipping and ground clamping.
 */
package com.jalmevan.frappycorgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Hoop and Corgi that the game's frames rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Bitmap red;
    private Bitmap blue;

    @Before
    public void display() {
        // Reset first, since other tests change these static sizes.
        MainActivity.displayWidth = 320;
        MainActivity.displayHeight = 470;
        red = solid(40, 30, Color.RED);
        blue = solid(40, 30, Color.BLUE);
    }

    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void hoopHitNeedsTheSeamAndTheRimAndPassingCountsOnce() {
        Bitmap half = solid(30, 120, Color.GREEN);
        Corgi corgi = new Corgi(red, red); // Spans x 80 to 120
        Hoop hoop = new Hoop(half, half, 60, 200); // Seam at x 90, opening from y 200 to 320
        // setY places the centre: 215 less half of 30 gives a top of 200.
        corgi.setY(215); // Top at 200
        // False with the top on the opening's edge at 200, true one pixel in, false again with the
        // bottom at 320.
        assertFalse(hoop.checkCorgi(corgi));
        corgi.setY(216);
        assertTrue(hoop.checkCorgi(corgi));
        corgi.setY(305); // Bottom at 320
        assertFalse(hoop.checkCorgi(corgi));
        // With the seam at 121, past the corgi's right edge at 120, the same bottom at 320 gives
        // true.
        assertTrue(new Hoop(half, half, 91, 200).checkCorgi(corgi));

        assertFalse(hoop.passed(corgi));
        hoop.move(-41); // Second half ends at x 79
        assertTrue(hoop.passed(corgi));
        // True on the first call after the hoop clears the corgi, false after.
        assertFalse(hoop.passed(corgi));
    }

    @Test
    public void hoopScreenEdges() {
        Bitmap half = solid(30, 120, Color.GREEN);
        // Up to x 320, the display width, a hoop is on screen; at x -90 or less it is off.
        assertTrue(new Hoop(half, half, 320, 0).onScreen());
        assertFalse(new Hoop(half, half, 321, 0).onScreen());
        assertTrue(new Hoop(half, half, -90, 0).offScreen());
        assertFalse(new Hoop(half, half, -89, 0).offScreen());
    }

    @Test
    public void corgiFlipsFramesEverySpeedDrawsAndStopsAtZero() {
        Corgi corgi = new Corgi(red, blue);
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        int[] expected = {Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.BLUE, Color.RED};
        // Red shows for two draws, blue for the next three, then red again.
        for (int colour : expected) {
            corgi.draw(canvas);
            assertEquals(colour, screen.getPixel(corgi.getX() + 1, corgi.getY() + 1));
        }
        corgi.setGameOverSpeed();
        for (int i = 0; i < 8; i++) {
            corgi.draw(canvas);
            assertEquals(Color.RED, screen.getPixel(corgi.getX() + 1, corgi.getY() + 1));
        }
    }

    @Test
    public void corgiMoveKeepsItsBottomAboveTheGround() {
        Corgi corgi = new Corgi(red, blue);
        corgi.tap(1);
        corgi.setY(100);
        corgi.move(1, 300);
        // From centre 100 the top starts at 85; a smaller top shows the rise.
        assertTrue(corgi.getY() < 85);
        corgi.setY(310);
        // A centre of 310 puts the bottom at 325, and move clamps it back to 300.
        corgi.move(1, 300);
        assertEquals(300, corgi.getY() + corgi.getHeight());
    }
}
