/*
 * Checks the double-exposure module opened from the core's button: its first screen, the crop
 * result it receives, how texture tiles change the shown photo, which tile wears the selected
 * frame, and its accept and leave paths. Each test starts a fresh core on the made photo. The crop
 * stays queued until runCrop(), so a test can act both before and after it ends.
 */
package com.zaldevia.doubleexposuremodule.activity;

import static com.photosolutions.editor.EditorTestSupport.BACKGROUND;
import static com.photosolutions.editor.EditorTestSupport.SUBJECT;
import static com.photosolutions.editor.EditorTestSupport.assertColor;
import static com.photosolutions.editor.EditorTestSupport.acceptAndReturn;
import static com.photosolutions.editor.EditorTestSupport.acceptStoresNothing;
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.photosolutions.common.StoreManager;
import com.photosolutions.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DoubleExposureActivityTest {
    /**
     * frame() compares a tile background's top-left pixel against these exactly.
     */
    private static final int SELECTED_FRAME = 0xFFFF9800;
    private static final int UNSELECTED_FRAME = 0xFFEEEEEE;

    private DoubleExposureActivity openFromCore(Intent intent) {
        return open(startCore(intent), R.id.double_exposure, DoubleExposureActivity.class);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view, so this works
     * only for tiles that are laid out.
     */
    private static ImageView tile(DoubleExposureActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvNeonFilters);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view_collage_icon);
    }

    private static int frame(DoubleExposureActivity activity, int position) {
        return ((BitmapDrawable) tile(activity, position).getBackground()).getBitmap().getPixel(0, 0);
    }

    /**
     * Decodes the asset itself, so expectations follow the asset's top-left pixel rather than a
     * fixed colour.
     */
    private static int textureColour(DoubleExposureActivity activity, String name) throws IOException {
        return BitmapFactory.decodeStream(activity.getAssets().open(name)).getPixel(0, 0);
    }

    /** The cut-out drawn with OVERLAY where the subject sits on the texture drawn at this alpha. */
    private static int overlay(int subject, int texture, int alpha) {
        int[] channels = new int[3];
        // The texture at this alpha is the destination, with premultiplied channel d*da, and the
        // opaque subject is the source. 2*d <= 1 is PorterDuff OVERLAY's 2*Dc <= Da test with da
        // divided out.
        float da = alpha / 255f;
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the shift is 16, 8, 0, which reads red, green and blue in turn.
            float s = (subject >> (16 - 8 * i) & 0xFF) / 255f, d = (texture >> (16 - 8 * i) & 0xFF) / 255f;
            float blended = 2 * d <= 1 ? 2 * s * d * da : da - 2 * da * (1 - d) * (1 - s);
            // Adds the source's share where the texture is see-through, s*(1 - da). The
            // destination's share drops out because the subject's alpha is 1.
            channels[i] = Math.round((blended + s * (1 - da)) * 255);
        }
        return Color.rgb(channels[0], channels[1], channels[2]);
    }

    @Test
    public void opensOnTheStoredPhotoWithTheCropRunningAndAllTilesTheFirstSelected() {
        DoubleExposureActivity activity = openFromCore(new Intent());
        Bitmap original = StoreManager.getCurrentOriginalBitmap(activity);
        assertSame(original, shown(activity.findViewById(R.id.mainImage)));
        assertEquals(SUBJECT, original.getPixel(80, 170));
        // Still visible because startCore's executor queues the crop instead of running it.
        assertEquals(View.VISIBLE, activity.<ProgressBar>findViewById(R.id.crop_progress_bar1).getVisibility());
        assertEquals(49, activity.<RecyclerView>findViewById(R.id.rvNeonFilters).getAdapter().getItemCount());
        assertEquals(SELECTED_FRAME, frame(activity, 0));
        assertEquals(UNSELECTED_FRAME, frame(activity, 1));
    }

    @Test
    public void cropHandsBackTheCutOutItsMaskAndPlace() {
        DoubleExposureActivity activity = openFromCore(new Intent());
        runCrop();
        ProgressBar progressBar = activity.findViewById(R.id.crop_progress_bar1);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(100, progressBar.getProgress());
        // SUBJECT differs from the top-left BACKGROUND by 140 in red, above the crop's tolerance
        // of 32. The box is therefore the rectangle x 60 to 99, y 150 to 189: 40 by 40 at (60,
        // 150). Cut-out pixel (20, 20) is photo pixel (80, 170).
        assertEquals(60, activity.offsetX);
        assertEquals(150, activity.offsetY);
        assertEquals(40, activity.subjectBitmap.getWidth());
        assertEquals(40, activity.maskBitmap.getHeight());
        assertEquals(SUBJECT, activity.subjectBitmap.getPixel(20, 20));
    }

    @Test
    public void pickedTextureIsBlendedAndReplacedAndNoneRestoresTheOriginal() throws IOException {
        DoubleExposureActivity activity = openFromCore(new Intent());
        ImageView mainImage = activity.findViewById(R.id.mainImage);
        Bitmap original = shown(mainImage);
        // Before the crop ends, a tap leaves the same bitmap on screen.
        tile(activity, 1).performClick();
        assertSame(original, shown(mainImage));

        runCrop();
        int first = textureColour(activity, "background_1.png");
        tile(activity, 1).performClick();
        // The point (10, 10) is background, where the texture shows at paint alpha 30. The point
        // (80, 170) is subject, expected as OVERLAY with the texture at alpha 165.
        assertColor(mix(BACKGROUND, first, 30), shown(mainImage).getPixel(10, 10));
        assertColor(overlay(SUBJECT, first, 165), shown(mainImage).getPixel(80, 170));

        tile(activity, 2).performClick();
        // Expected from BACKGROUND again, so the second texture replaces the first instead of
        // stacking on it.
        assertColor(mix(BACKGROUND, textureColour(activity, "background_2.png"), 30), shown(mainImage).getPixel(10, 10));

        // Tile 0 brings back a new bitmap with the original's pixels, not the original instance.
        tile(activity, 0).performClick();
        assertNotSame(original, shown(mainImage));
        assertTrue(original.sameAs(shown(mainImage)));
    }

    @Test
    public void onlyTheTappedTileWearsTheSelectedFrame() {
        DoubleExposureActivity activity = openFromCore(new Intent());
        tile(activity, 3).performClick();
        // The tile scrolls off and back, and comes back bound to another view.
        RecyclerView list = activity.findViewById(R.id.rvNeonFilters);
        list.scrollBy(400, 0);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tile(activity, 2).performClick();
        assertEquals(SELECTED_FRAME, frame(activity, 2));
        // Position 3 was tapped before the scroll, so it must have lost its frame too, even though
        // its view was rebound in between.
        for (int position : new int[]{0, 1, 3}) {
            assertEquals(UNSELECTED_FRAME, frame(activity, position));
        }
    }

    @Test
    public void acceptStoresTheResultAndTheCoreShowsIt() {
        DoubleExposureActivity activity = openFromCore(new Intent().putExtra("from_collage", true));
        runCrop();
        tile(activity, 1).performClick();
        // The extra given to the core must come back on the core that accept starts.
        acceptAndReturn(activity, R.id.action_accept_neon, "from_collage");
    }

    @Test
    public void acceptBeforeAnyPickKeepsTheCurrentPhoto() {
        acceptStoresNothing(openFromCore(new Intent()), R.id.action_accept_neon);
    }

    @Test
    public void leavingThroughTheSaveDialogStoresNothing() {
        DoubleExposureActivity activity = openFromCore(new Intent());
        runCrop();
        tile(activity, 1).performClick();
        // Leaves after a texture was applied; the store must still hold what it held before the
        // module opened.
        leaveThroughSaveDialog(activity, activity.findViewById(R.id.black_and_white_toolbar));
    }
}
