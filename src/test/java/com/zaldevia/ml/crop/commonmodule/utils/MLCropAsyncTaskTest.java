/*
 * Runs MLCropAsyncTask on made-up photos and checks what it hands its callback: a cut-out and a
 * mask, both cropped to the subject's bounding box, plus that box's left and top. The executor is
 * replaced so the work runs inline, which lets each crop end with a single idle() and then check
 * that the progress bar reached 100 and is hidden. The cases cover a given photo, a null photo
 * that falls back to the stored original, and a photo with no subject.
 */
package com.zaldevia.ml.crop.commonmodule.utils;

import static com.photosolutions.editor.EditorTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.photosolutions.common.StoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MLCropAsyncTaskTest {
    private static final int BACKGROUND = Color.rgb(240, 240, 240);
    private static final int SUBJECT = Color.rgb(20, 120, 60);

    private Activity activity;
    private ProgressBar progressBar;
    private Object[] result;

    @Before
    public void setUp() {
        // AsyncTask background work now runs on the calling thread, so one idle() is enough to
        // deliver the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    }

    private void crop(Bitmap photo) {
        // The callback stores its four arguments in order: cut-out, mask, left, top.
        new MLCropAsyncTask((cutOut, mask, left, top) -> result = new Object[]{cutOut, mask, left, top}, activity, progressBar, photo);
        idle();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(100, progressBar.getProgress());
    }

    /** An L-shaped subject, and a pixel near the background's colour that is not subject. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BACKGROUND);
        // This pixel is close to the background colour but is not subject, and the expected
        // bounding box ends at x 19 and y 24, so it must be left out.
        photo.setPixel(45, 35, Color.rgb(220, 250, 230));
        for (int y = 5; y < 25; y++) {
            // Rows 5 to 9 fill x 10 to 19 and rows 10 to 24 fill x 10 to 14, so the box starts at
            // (10,5) and is 10 wide and 20 tall.
            for (int x = 10; x < (y < 10 ? 20 : 15); x++) {
                photo.setPixel(x, y, SUBJECT);
            }
        }
        return photo;
    }

    @Test
    public void cutsTheSubjectOutToItsBoundingBoxWithAMask() {
        crop(photo());
        Bitmap cutOut = (Bitmap) result[0];
        Bitmap mask = (Bitmap) result[1];
        assertArrayEquals(new Object[]{10, 5}, new Object[]{result[2], result[3]});
        assertArrayEquals(new int[]{10, 20, 10, 20}, new int[]{cutOut.getWidth(), cutOut.getHeight(), mask.getWidth(), mask.getHeight()});
        // Cut-out (9,0) is photo (19,5), the right end of the top arm, and (4,19) is photo
        // (14,24), the foot of the stem.
        assertEquals(SUBJECT, cutOut.getPixel(9, 0));
        assertEquals(255, Color.alpha(mask.getPixel(9, 0)));
        assertEquals(SUBJECT, cutOut.getPixel(4, 19));
        assertEquals(255, Color.alpha(mask.getPixel(4, 19)));
        // Cut-out (5,10) is photo (15,15), inside the box but outside the L, so both outputs are
        // clear there.
        assertEquals(0, Color.alpha(cutOut.getPixel(5, 10)));
        assertEquals(0, Color.alpha(mask.getPixel(5, 10)));
    }

    @Test
    public void withoutAPhotoItCropsTheStoredOriginal() {
        // The original is stored before crop(null), and the same offsets show that this stored
        // photo was the one cropped.
        StoreManager.setCurrentOriginalBitmap(activity, photo());
        crop(null);
        assertArrayEquals(new Object[]{10, 5}, new Object[]{result[2], result[3]});
    }

    @Test
    public void aPhotoWithoutSubjectGivesNothing() {
        Bitmap plain = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        plain.eraseColor(BACKGROUND);
        crop(plain);
        // With no subject the callback gets two null bitmaps and a zero offset.
        assertArrayEquals(new Object[]{null, null, 0, 0}, result);
    }
}
