/*
 * Opens MotionEffectActivity from the core editor and checks its preview: the cut-out subject
 * drawn over faded copies placed along the rotate slider's angle, with the density slider setting
 * their spacing and the opacity slider their strength. The screen opens while the crop is still
 * running, and runCrop finishes it. Other cases check that accept stores the render and returns to
 * the core, that accept before the crop ends stores nothing, and that leaving through the save
 * dialog stores nothing.
 */
package com.zaldevia.motionmodule.activity;

import static com.photosolutions.editor.EditorTestSupport.BACKGROUND;
import static com.photosolutions.editor.EditorTestSupport.acceptAndReturn;
import static com.photosolutions.editor.EditorTestSupport.acceptStoresNothing;
import static com.photosolutions.editor.EditorTestSupport.SUBJECT;
import static com.photosolutions.editor.EditorTestSupport.assertColor;
import static com.photosolutions.editor.EditorTestSupport.leaveThroughSaveDialog;
import static com.photosolutions.editor.EditorTestSupport.mix;
import static com.photosolutions.editor.EditorTestSupport.open;
import static com.photosolutions.editor.EditorTestSupport.runCrop;
import static com.photosolutions.editor.EditorTestSupport.shown;
import static com.photosolutions.editor.EditorTestSupport.startCore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.photosolutions.common.Utils;
import com.photosolutions.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionEffectActivityTest {
    /** Trail copies are drawn with paint alpha 200, the opacity the screen starts with. */
    private static final int TRAIL = mix(BACKGROUND, SUBJECT, 200);

    private MotionEffectActivity openFromCore(Intent intent) {
        // Starts the core screen with the intent and opens this screen through its R.id.motion
        // item.
        return open(startCore(intent), R.id.motion, MotionEffectActivity.class);
    }

    /** The colour at the centre of the k-th trail copy's place for this angle and density. */
    private static int trailCopy(MotionEffectActivity activity, double degrees, int density, int k) {
        // Copies are spaced dpToPx(180 / density) apart using integer division, so density 3 gives
        // 60 dp per copy and density 2 gives 90 dp. Density 0 would divide by zero, so callers
        // pass only non-zero values.
        int step = Utils.dpToPx(180 / density) * k;
        // From the anchor (60,150), x grows with the cosine and y shrinks with the sine because
        // screen y points down, so 90 degrees moves copies straight up.
        int x = (int) (60 + step * Math.cos(Math.toRadians(degrees)));
        int y = (int) (150 - step * Math.sin(Math.toRadians(degrees)));
        // The extra 20 on each axis matches (80,170), the point where the subject itself is
        // checked, so k = 0 would be the subject's own place.
        return shown(activity.findViewById(R.id.mainImage)).getPixel(x + 20, y + 20);
    }

    @Test
    public void opensWithTheCropRunningAndTheSlidersAtTheirStart() {
        MotionEffectActivity activity = openFromCore(new Intent());
        assertEquals(View.VISIBLE, activity.<ProgressBar>findViewById(R.id.crop_progress_bar).getVisibility());
        int[] sliders = {R.id.sliderRotate, R.id.sliderDensity, R.id.sliderOpacity};
        int[] labels = {R.id.progressRotate, R.id.progressDensity, R.id.progressOpacity};
        // Expected starting values are rotate 30, density 3 and opacity 78, and each label shows
        // the same number.
        int[] values = {30, 3, 78};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], activity.<SeekBar>findViewById(sliders[i]).getProgress());
            assertEquals("" + values[i], activity.<TextView>findViewById(labels[i]).getText().toString());
        }
    }

    @Test
    public void previewDrawsFadedCopiesAlongTheSliderAngleAndTheCutOutOnTop() {
        MotionEffectActivity activity = openFromCore(new Intent());
        runCrop();
        assertEquals(View.GONE, activity.<ProgressBar>findViewById(R.id.crop_progress_bar).getVisibility());
        // The subject's own place shows the pure subject colour because the cut-out is drawn over
        // the copies.
        assertEquals(SUBJECT, shown(activity.findViewById(R.id.mainImage)).getPixel(80, 170));
        for (int k = 1; k <= 3; k++) {
            assertColor(TRAIL, trailCopy(activity, 30, 3, k));
        }
        // At 0 degrees the first copy's place is still background, so the copies follow the
        // 30-degree slider angle.
        assertEquals(BACKGROUND, trailCopy(activity, 0, 3, 1));
    }

    @Test
    public void slidersAndTouchRenderThePreviewAgain() {
        MotionEffectActivity activity = openFromCore(new Intent());
        runCrop();
        ImageView mainImage = activity.findViewById(R.id.mainImage);

        activity.<SeekBar>findViewById(R.id.sliderRotate).setProgress(90);
        // Turning the slider to 90 moves the first faded copy straight above the subject.
        assertColor(TRAIL, trailCopy(activity, 90, 3, 1));
        activity.<SeekBar>findViewById(R.id.sliderOpacity).setProgress(100);
        // At opacity 100 the copies are no longer faded and show the exact subject colour.
        assertEquals(SUBJECT, trailCopy(activity, 90, 3, 1));
        activity.<SeekBar>findViewById(R.id.sliderDensity).setProgress(2);
        // Density 2 widens the spacing to 90 dp, so the old 60 dp place goes back to background.
        assertEquals(SUBJECT, trailCopy(activity, 90, 2, 1));
        assertEquals(BACKGROUND, trailCopy(activity, 90, 3, 1));

        // At density 0 no copy is drawn, yet the cut-out remains. The helper is still called with
        // 2 to check the old place without dividing by zero.
        activity.<SeekBar>findViewById(R.id.sliderDensity).setProgress(0);
        assertEquals(BACKGROUND, trailCopy(activity, 90, 2, 1));
        assertEquals(SUBJECT, shown(mainImage).getPixel(80, 170));

        Bitmap before = shown(mainImage);
        // A touch-down renders again into a new bitmap with the same pixels, which the
        // assertNotSame and sameAs checks show.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotSame(before, shown(mainImage));
        assertTrue(before.sameAs(shown(mainImage)));
    }

    @Test
    public void acceptStoresTheRenderedResultAndTheCoreShowsIt() {
        // The same extra key is passed to acceptAndReturn, which uses it to check the return to
        // the core.
        MotionEffectActivity activity = openFromCore(new Intent().putExtra("from_edit_image_activity", true));
        runCrop();
        acceptAndReturn(activity, R.id.action_accept, "from_edit_image_activity");
    }

    @Test
    public void acceptBeforeTheCropHasFinishedStoresNothing() {
        // runCrop is not called, so accept comes while the crop is still running.
        acceptStoresNothing(openFromCore(new Intent()), R.id.action_accept);
    }

    @Test
    public void leavingThroughTheSaveDialogStoresNothing() {
        MotionEffectActivity activity = openFromCore(new Intent());
        runCrop();
        // The view with id drip_effect_toolbar is the toolbar handed to leaveThroughSaveDialog.
        leaveThroughSaveDialog(activity, activity.findViewById(R.id.drip_effect_toolbar));
    }
}
