/*
 * Checks that blending a source bitmap with a smaller mask at an offset gives a mask-sized bitmap.
 * Its pixels are source pixels shifted by that offset, transparent where the mask is clear and
 * partly transparent where the mask is partly opaque.
 */
package com.zaldevia.doubleexposuremodule.imageloader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapBlenderTest {

    @Test
    public void keepsTheSourceFromTheOffsetOnlyWhereTheMaskIsOpaque() {
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // Each pixel gets a colour from its own coordinates, for example (2,3) becomes
                // rgb(120,180,100), so a read from the wrong place is caught.
                src.setPixel(x, y, Color.rgb(x * 60, y * 60, 100));
            }
        }
        Bitmap mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.BLACK);
        mask.setPixel(1, 1, Color.BLACK);
        // Pixel (1,0) is never set, so the mask stays clear there.
        mask.setPixel(0, 1, Color.argb(128, 0, 0, 0));

        Bitmap result = BitmapBlender.blend(src, mask, 1, 2);
        assertEquals(2, result.getWidth());
        assertEquals(2, result.getHeight());
        // With offset (1,2), result (0,0) comes from source (1,2) and result (1,1) from source
        // (2,3).
        assertEquals(src.getPixel(1, 2), result.getPixel(0, 0));
        assertEquals(src.getPixel(2, 3), result.getPixel(1, 1));
        assertEquals(0, Color.alpha(result.getPixel(1, 0)));
        // A half-opaque mask pixel should give about alpha 128, allowing a difference of 1 for
        // rounding.
        assertEquals(128, Color.alpha(result.getPixel(0, 1)), 1);
    }
}
