package com.photosolutions.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.photosolutions.common.StoreManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app in tests as a user and the system would: answers the core's photo request with a
 * photo made here (a plain subject on a plain background), opens modules from the core's buttons
 * and follows them back. The crop tasks wait until runCrop(), so a test decides when they finish.
 */
public final class EditorTestSupport {
    public static final int BACKGROUND = Color.rgb(60, 110, 200);
    public static final int SUBJECT = Color.rgb(200, 40, 40);
    public static final Rect SUBJECT_BOX = new Rect(60, 150, 100, 190);

    private static final List<Runnable> pendingCrops = new ArrayList<>();

    public static Bitmap makePhoto() {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SUBJECT);
        new Canvas(photo).drawRect(SUBJECT_BOX, paint);
        return photo;
    }

    /** Starts the core on an empty store with these extras and picks the made photo. */
    public static MainCoreActivity startCore(Intent intent) {
        pendingCrops.clear();
        ShadowPausedAsyncTask.overrideExecutor(pendingCrops::add);
        StoreManager.setCurrentOriginalBitmap(null, null);
        StoreManager.setCurrentBitmap(null, null);
        MainCoreActivity core = Robolectric.buildActivity(MainCoreActivity.class, intent).setup().get();

        Uri uri = Uri.parse("content://media/picked.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        makePhoto().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(core.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent request = shadowOf(core).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(core).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(core).clearNextStartedActivities();
        idle();
        return core;
    }

    /** Taps a core button and starts the activity that it asked for. */
    public static <T extends Activity> T open(MainCoreActivity core, int buttonId, Class<T> type) {
        core.findViewById(buttonId).performClick();
        Intent intent = shadowOf(core).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(core.isFinishing());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity must have asked for the core and finished; starts that core. */
    public static MainCoreActivity backToCore(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainCoreActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(MainCoreActivity.class, intent).setup().get();
    }

    public static void runCrop() {
        assertFalse("no crop started", pendingCrops.isEmpty());
        for (Runnable crop : new ArrayList<>(pendingCrops)) {
            crop.run();
        }
        pendingCrops.clear();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Compares colours channel by channel, allowing for rounding in blends. */
    public static void assertColor(int expected, int actual) {
        int[] shifts = {24, 16, 8, 0};
        for (int shift : shifts) {
            int difference = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
            assertTrue(String.format("expected #%08X, was #%08X", expected, actual), Math.abs(difference) <= 3);
        }
    }

    /** src drawn over dst with the given paint alpha. */
    public static int mix(int dst, int src, int alpha) {
        return Color.rgb((Color.red(src) * alpha + Color.red(dst) * (255 - alpha)) / 255,
                (Color.green(src) * alpha + Color.green(dst) * (255 - alpha)) / 255,
                (Color.blue(src) * alpha + Color.blue(dst) * (255 - alpha)) / 255);
    }

    /**
     * The accept job of a module: the toolbar's Accept stores what the screen shows and returns to
     * the core, which shows it and gets the extra that the module was opened with.
     */
    public static void acceptAndReturn(Activity activity, int acceptId, String extra) {
        Bitmap result = shown(activity.findViewById(R.id.mainImage));
        activity.findViewById(acceptId).performClick();
        assertSame(result, StoreManager.getCurrentBitmap(activity));
        MainCoreActivity core = backToCore(activity);
        assertTrue(core.getIntent().getBooleanExtra(extra, false));
        assertSame(result, shown(core.findViewById(R.id.photo)));
    }

    /**
     * Accept with nothing to store yet returns to the core, which keeps and shows the photo that
     * the store held.
     */
    public static void acceptStoresNothing(Activity activity, int acceptId) {
        Bitmap stored = StoreManager.getCurrentBitmap(activity);
        activity.findViewById(acceptId).performClick();
        MainCoreActivity core = backToCore(activity);
        assertSame(stored, StoreManager.getCurrentBitmap(core));
        assertSame(stored, shown(core.findViewById(R.id.photo)));
    }

    /**
     * The leave job of a module: back opens the save dialog, whose cancel-labelled button keeps the
     * screen; the toolbar's close button opens it again, and its remove-labelled button returns to
     * the core with the store as it was.
     */
    public static void leaveThroughSaveDialog(Activity activity, Toolbar toolbar) {
        Bitmap stored = StoreManager.getCurrentBitmap(activity);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        MainCoreActivity core = backToCore(activity);
        assertSame(stored, StoreManager.getCurrentBitmap(core));
        assertSame(stored, shown(core.findViewById(R.id.photo)));
    }
}
