/*
 * Decodes the 800 by 200 ground drawable at several asked sizes to check the power-of-two
 * sampling.
 */
package com.jalmevan.frappycorgi;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void samplesDownByPowersOfTwoNeverBelowTheSizeAsked() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        ImageLoader loader = new ImageLoader();
        Bitmap full = loader.getImage(resources, R.drawable.ground, 800, 200);
        assertEquals(800, full.getWidth());
        assertEquals(200, full.getHeight());
        // 800 / 2 by 200 / 2 still meets 400 by 100, but 800 / 4 does not, so the sample is 2.
        Bitmap half = loader.getImage(resources, R.drawable.ground, 400, 100);
        assertEquals(400, half.getWidth());
        assertEquals(100, half.getHeight());
        // For 150 by 10, halving holds through 200 by 50, then 100 is under 150, so the sample is
        // 4.
        Bitmap quarter = loader.getImage(resources, R.drawable.ground, 150, 10);
        assertEquals(200, quarter.getWidth());
        assertEquals(50, quarter.getHeight());
        assertEquals(full.getWidth(), loader.getImage(resources, R.drawable.ground, 401, 10).getWidth());
    }
}
