/*
 * Lets the user blend a texture into the photo's cut-out subject and then return the result to the
 * main editor. onCreate loads the stored original and starts a progress timer. It also sets up an
 * ML crop whose callback fills subjectBitmap, maskBitmap and the offsets, then fills a horizontal
 * list of textures. Texture picks are ignored until that callback has delivered a subject; after
 * that, each pick rebuilds resultBitmap from the original. Accept stores resultBitmap and opens
 * the core activity, while back, the close icon and the dialog's remove button leave without
 * storing it.
 */
package com.zaldevia.doubleexposuremodule.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldevia.doubleexposuremodule.adapter.CollageAdapter;
import com.zaldevia.doubleexposuremodule.imageloader.BitmapBlender;
import com.zaldevia.doubleexposuremodule.imageloader.BitmapCallback;
import com.zaldevia.doubleexposuremodule.imageloader.ImageItem;
import com.zaldevia.ml.crop.commonmodule.utils.MLCropAsyncTask;
import com.zaldevia.ml.crop.commonmodule.utils.MLOnCropTaskCompleted;
import com.photosolutions.common.LZActivityOnResume;
import com.photosolutions.common.StoreManager;
import com.photosolutions.editor.R;

import photosolutions.com.editormodulecommon.IEditorMainPhoto;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class DoubleExposureActivity extends AppCompatActivity implements LZActivityOnResume {

    private boolean isReady = false;
    public static int maxSize = 1200;
    Bitmap originalBitmap;
    String selectedFilterName = "";
    private RecyclerView filterRecycler;
    ImageViewTouch centerImageView;
    ImageView mainImageView;
    private CollageAdapter filterAdapter;
    /**
     * Counts timer ticks; the progress bar is set to five times this count.
     */
    private int tickCount = 0;
    Bitmap baseBitmap;
    /**
     * Set only when the crop callback delivers a non-null subject. Until then texture picks are
     * ignored, because the blend needs subjectBitmap and maskBitmap.
     */
    private boolean cropReady = false;

    /**
     * Asks whether to leave without saving. The negative button only dismisses the dialog. The
     * positive one reopens the core activity with this activity's own flags and stores nothing, so
     * the blend is dropped.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DoubleExposureActivity.this);
        builder.setMessage(getResources().getString(R.string.text_common_image_save))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.text_common_image_save_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.text_common_image_save_remove), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openCoreActivity(DoubleExposureActivity.this, false, true, getIntent().getBooleanExtra("from_collage", false),getIntent().getBooleanExtra("from_edit_image_activity", false));

                    }
                });
        builder.create().show();
    }

    /**
     * Starts the activity whose class name is read from the main_core_activity string resource,
     * then finishes the caller. If the name does not resolve to a class, the stack trace is
     * printed and the caller is neither replaced nor finished.
     */
    public static void openCoreActivity(Activity activity, boolean fromCamera, boolean addSticker, boolean fromCollage,boolean fromEditImage) {
        try {
            Intent launchIntent = new Intent(activity, Class.forName(activity.getString(R.string.main_core_activity)));
            launchIntent.putExtra("from_edit_image_activity",fromEditImage);
            launchIntent.putExtra("from_collage", fromCollage);
            launchIntent.putExtra("arg_is_camera", fromCamera);
            launchIntent.putExtra("contain_sticker", addSticker);
            activity.startActivity(launchIntent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The editor screen must be an Activity because it is cast to one. Only its from_collage and
     * from_edit_image_activity flags are carried over, each defaulting to false, and the caller is
     * finished.
     */
    public static void launchFrom(IEditorMainPhoto context) {
        Activity currentActivity = (Activity) context;
        Intent intent = new Intent(currentActivity, DoubleExposureActivity.class);
        intent.putExtra("from_collage", currentActivity.getIntent().getBooleanExtra("from_collage", false));
        intent.putExtra("from_edit_image_activity",currentActivity.getIntent().getBooleanExtra("from_edit_image_activity", false));
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the close icon.
        showSaveDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_exposure_activity);

        Toolbar toolbar = findViewById(R.id.black_and_white_toolbar);
        filterRecycler = findViewById(R.id.rvNeonFilters);
        centerImageView = findViewById(R.id.imageViewCenter);
        mainImageView = findViewById(R.id.mainImage);

        originalBitmap = StoreManager.getCurrentOriginalBitmap(this);
        // A mutable ARGB_8888 copy replaces the stored original, so StoreManager and this activity
        // hold the same instance from here on. baseBitmap points to it too and only supplies the
        // size that textures are scaled to.
        originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        StoreManager.setCurrentOriginalBitmap(this, originalBitmap);
        baseBitmap=originalBitmap;
        centerImageView.setImageBitmap(originalBitmap);
        mainImageView.setImageBitmap(originalBitmap);

        ProgressBar progressBar = findViewById(R.id.crop_progress_bar1);
        progressBar.setVisibility(View.VISIBLE);
        // Fakes progress while the crop runs, ticking once a second for 21 s. The check reads the
        // bar before setting it: tick 18 sets 90, tick 19 still passes and sets 95, and later
        // ticks change nothing. onFinish does nothing, so the bar is not hidden here.
        new CountDownTimer(21000, 1000) {

            public void onFinish() {
            }

            public void onTick(long millisUntilFinished) {
                tickCount += 1;
                if (progressBar.getProgress() <= 90) {
                    progressBar.setProgress(tickCount * 5);
                }
            }
        }.start();
        // The callback keeps the cut-out subject, its mask and the offsets at which the subject
        // sits in the original. A null subject leaves cropReady false, so texture picks stay
        // ignored.
        new MLCropAsyncTask(new MLOnCropTaskCompleted() {
            public void onTaskCompleted(Bitmap subjectBitmap, Bitmap mask, int offsetX, int offsetY) {
                if (subjectBitmap != null) {
                    cropReady = true;
                    DoubleExposureActivity.this.subjectBitmap = subjectBitmap;
                    DoubleExposureActivity.this.offsetX = offsetX;
                    DoubleExposureActivity.this.offsetY = offsetY;
                    maskBitmap = mask;
                }
            }
        }, this, progressBar, null);
        filterAdapter = new CollageAdapter(this);
        filterAdapter.setListener(new CollageAdapter.OnItemSelectedListener() {
            public void onItemSelected(ImageItem imageItem, ImageView view) {
                if (!cropReady) {
                    return;
                }
                // The none.png item resets the preview to a fresh copy of the original, so
                // accepting after it stores the unchanged photo.
                if ("none.png".equals(imageItem.source)) {
                    resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    mainImageView.setImageBitmap(resultBitmap);
                } else {
                    imageItem.loadBitmap(DoubleExposureActivity.this, new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            // Stretches the texture to the original's exact size, ignoring aspect
                            // ratio, so drawing it at 0,0 covers the whole frame.
                            bitmap = Bitmap.createScaledBitmap(bitmap, baseBitmap.getWidth(), baseBitmap.getHeight(), true);
                            Paint texturePaint = new Paint();
                            // About 65% opacity (165 of 255) for the texture under the subject.
                            texturePaint.setAlpha(165);
                            Paint overlayPaint = new Paint();
                            // OVERLAY mixes the subject with the texture already in merged rather
                            // than covering it, so the texture shows through the subject.
                            overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                            // Two separate copies: texture for the masked pass and tintTexture for
                            // the faint full-frame pass.
                            Bitmap texture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap tintTexture = texture.copy(Bitmap.Config.ARGB_8888, true);
                            // merged starts transparent, at the original's size and config.
                            Bitmap merged = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());

                            // overlay the cut-out subject on the texture, then cut the result to the subject's mask
                            Canvas canvas = new Canvas(merged);
                            canvas.drawBitmap(texture, 0, 0, texturePaint);

                            // Drawn at the crop offsets so the subject lines up with where it sits
                            // in the original.
                            canvas.drawBitmap(subjectBitmap, offsetX, offsetY, overlayPaint);


                            // The blend gets the same offsets as the subject, and its result is
                            // drawn back at them below, so both passes align.
                            Bitmap maskedBlend = BitmapBlender.blend(merged, maskBitmap, offsetX, offsetY);
                            // faint texture over the whole photo, masked subject on top
                            Paint tintPaint = new Paint();
                            // Alpha 30 of 255, about 12%, so the texture only lightly tints the
                            // whole photo, including the background around the subject.
                            tintPaint.setAlpha(30);
                            // Each pick starts again from the original, so textures never stack
                            // from one pick to the next.
                            resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888,true);
                            new Canvas(resultBitmap).drawBitmap(tintTexture, 0, 0, tintPaint);

                            Canvas resultCanvas = new Canvas(resultBitmap);
                            texture.setHasAlpha(true);

                            // A null paint draws maskedBlend at full opacity on top of the tint.
                            resultCanvas.drawBitmap(maskedBlend, offsetX, offsetY, null);

                            mainImageView.setImageBitmap(resultBitmap);
                        }
                    });
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);
        filterAdapter.onAttachedToRecyclerView(filterRecycler);
        filterAdapter.loadItems();
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                // Only the close icon clears the shared isChanged flag; the back key shows the
                // same dialog without clearing it.
                com.photosolutions.common.Utils.isChanged = false;
                showSaveDialog();
            }
        });
        
        // Runs once after the first layout. The listener removes itself, using the pre-Jelly Bean
        // method name on older versions, so later layouts do not reset the preview.
        centerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    centerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    centerImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Copies the zoom view's display matrix, read after layout, onto mainImageView so
                // the preview uses the same transform.
                imageMatrix= centerImageView.getImageViewMatrix();
                mainImageView.setImageMatrix(imageMatrix);
                // Shows the original again, replacing any result that was set before this first
                // layout.
                mainImageView.setImageBitmap(originalBitmap);
                mainImageView.invalidate();
            }
        });

    }

    ImageItem selectedItem = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_double_module_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stores the blended bitmap as both current and effected image before returning to the
        // core activity. Accepting before any pick returns with no change stored.
        if (item.getItemId() == R.id.action_accept_neon) {
            if (resultBitmap != null) {
                StoreManager.setCurrentBitmap(this, resultBitmap);
                StoreManager.setCurrentEffecdedBitmap(this, resultBitmap);
            }
            openCoreActivity(this, false, true, getIntent().getBooleanExtra("from_collage", false),getIntent().getBooleanExtra("from_edit_image_activity", false));
        }
        // Every item is reported as handled, including ones other than accept.
        return true;
    }
    /**
     * Set once by the layout listener from the zoom view.
     */
    Matrix imageMatrix = null;
    Matrix matrix = new Matrix();

    private ImageView overlayView = null;
    /**
     * Latest blend or reset copy. It stays null until the first pick after the crop is ready, and
     * the accept handler checks for that null.
     */
    Bitmap resultBitmap = null;
    /**
     * Filled by the crop callback and read by every texture blend; offsetX and offsetY place the
     * subject and the masked blend inside the original.
     */
    Bitmap subjectBitmap = null;
    int offsetX = 0;
    int offsetY = 0;
    Matrix tempMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF endPoint = new PointF();
    /**
     * Mask from the crop callback, passed to BitmapBlender.blend together with the offsets.
     */
    Bitmap maskBitmap = null;
    int mode = 0;
}
