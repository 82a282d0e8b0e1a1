/*
 * Checks the core activity under Robolectric. A picked photo must land in both store slots and on
 * screen, and each module button must start its module with the extras the core was opened with. A
 * cancelled pick must finish the core. The first test gets its photo through
 * EditorTestSupport.startCore, and the second answers the pick request itself.
 */
package com.photosolutions.editor;

import static com.photosolutions.editor.EditorTestSupport.SUBJECT;
import static com.photosolutions.editor.EditorTestSupport.shown;
import static com.photosolutions.editor.EditorTestSupport.startCore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.photosolutions.common.StoreManager;
import com.zaldevia.doubleexposuremodule.activity.DoubleExposureActivity;
import com.zaldevia.motionmodule.activity.MotionEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCoreActivityTest {

    @Test
    public void pickedPhotoIsStoredAndShownAndEachButtonOpensItsModuleWithTheExtras() {
        Intent intent = new Intent().putExtra("from_collage", true).putExtra("from_edit_image_activity", true);
        MainCoreActivity core = startCore(intent);

        Bitmap photo = StoreManager.getCurrentOriginalBitmap(core);
        assertNotNull(photo);
        // The point (80, 170) lies inside SUBJECT_BOX, which fills x 60 to 99 and y 150 to 189.
        // The photo came through a lossless PNG, so the colour matches exactly.
        assertEquals(SUBJECT, photo.getPixel(80, 170));
        assertSame(photo, StoreManager.getCurrentBitmap(core));
        assertSame(photo, shown(core.findViewById(R.id.photo)));

        int[] buttons = {R.id.double_exposure, R.id.motion};
        Class<?>[] modules = {DoubleExposureActivity.class, MotionEffectActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Both buttons are tapped on the same core. Each getNextStartedActivity call takes the
            // next started intent, so the i-th intent belongs to the i-th button.
            core.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(core).getNextStartedActivity();
            assertEquals(modules[i].getName(), opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("from_collage", false));
            assertTrue(opened.getBooleanExtra("from_edit_image_activity", false));
        }
        assertTrue(core.isFinishing());
    }

    @Test
    public void cancelledPickLeaves() {
        // The store is static and shared across tests. Clearing the original makes onCreate ask
        // for a photo; without that request the read below would be null.
        StoreManager.setCurrentOriginalBitmap(null, null);
        MainCoreActivity core = Robolectric.buildActivity(MainCoreActivity.class).setup().get();
        Intent request = shadowOf(core).getNextStartedActivityForResult().intent;
        // A cancelled result with null data takes the photo-is-null branch, which finishes the
        // core.
        shadowOf(core).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(core.isFinishing());
    }
}
