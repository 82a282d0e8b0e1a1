/*
 * Adds a motion-trail effect to the current photo: an ML crop task cuts out the subject, and
 * translucent copies of that cut-out are drawn along an angle behind an opaque copy.
 * launchFromEditor opens this screen and finishes the editor. onCreate loads the stored original
 * and waits for the first layout before starting the crop task. Until the crop callback sets
 * cropDone, renderPreview returns null, so slider and touch changes show nothing. After that, each
 * change goes through applyTransform and re-renders into resultBitmap, and accepting stores that
 * bitmap and returns through launchMainCore.
 */
package com.zaldevia.motionmodule.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldevia.ml.crop.commonmodule.utils.MLCropAsyncTask;
import com.zaldevia.ml.crop.commonmodule.utils.MLOnCropTaskCompleted;
import com.photosolutions.common.LZActivityOnResume;
import com.photosolutions.common.StoreManager;
import com.photosolutions.common.Utils;
import com.photosolutions.editor.R;

import photosolutions.com.editormodulecommon.IEditorMainPhoto;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.lang.ref.WeakReference;

public class MotionEffectActivity extends AppCompatActivity implements LZActivityOnResume{

    /**
     * Shared by every instance; its 5dp margins are set in the static block further down, which
     * runs after this initializer because static initializers run in textual order.
     */
    static final LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(30), Utils.dpToPx(30));

    /**
     * Held weakly, so this static reference alone does not keep the finished editor activity from
     * being garbage collected.
     */
    private static WeakReference<Activity> sourceActivity;
    ImageViewTouch centerImage;
    ImageView mainImage;
    private int tickCount = 0;
    Matrix imageMatrix = null;
    private Matrix initialMatrix = null;
    private Bitmap scaledBitmap = null;
    private Bitmap resultBitmap = null;
    private Bitmap displayBitmap = null;
    private Bitmap cachedBitmap = null;
    View anchorView = null;
    /**
     * Stays false until the crop callback returns a non-null cut-out; renderPreview returns null
     * while it is false.
     */
    private boolean cropDone = false;
    /**
     * Cut-out from the crop task, drawn opaque at cropLeft, cropTop on top of its trail copies.
     */
    Bitmap subjectBitmap = null;
    private Bitmap originalBitmap;

    /**
     * Pixel offset of the cut-out inside originalBitmap, taken from the crop callback.
     */
    int cropLeft;
    int cropTop;
    int selectedIndex = -1;

    int initialized = 0;
    /**
     * Number of trail copies; 0 draws none, and the slider allows 0 to 10.
     */
    private int density = 3;
    /**
     * Alpha from 0 to 255 for the trail copies; the slider shows it as a percentage, so 200
     * appears as 200*100/255 = 78.
     */
    private int opacity = 200;
    private RelativeLayout rotateLayout;
    private RelativeLayout densityLayout;
    private RelativeLayout opacityLayout;
    private SeekBar opacitySlider = null;
    private SeekBar densitySlider = null;
    private SeekBar rotateSlider = null;
    private TextView rotateProgress;
    private TextView densityProgress;
    private TextView opacityProgress;

    int anchorX = 0;
    int anchorY = 0;


    int opacityMax = 100;
    int densityLimit = 3;
    int opacityPercent = 100;
    /**
     * Field initializers run in order, so rotationRadians is computed from this 30-degree default,
     * which matches the rotate slider's initial progress.
     */
    double rotationDegrees = 30.0;
    double rotationRadians = Math.toRadians(rotationDegrees);
    /**
     * Angle last set by the rotate slider; applyTransform copies it into rotationRadians before
     * each render.
     */
    double sliderRadians = rotationRadians;

    Matrix transformMatrix = new Matrix();
    int updateCount = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    PointF lastPoint = new PointF();
    float scaleFactor = 1.0f;

    public float downX = -1, downY = -1;
    float zoomScale = 1.0f;
    float zoomOffset = -1;

    OnBitmapReadyListener callback = null;

    /**
     * cropLeft and cropTop are still 0 here, so both start at 0 until the crop result resets
     * them.
     */
    float originX = cropLeft, originY = cropTop;



    /**
     * Android calls this only for touches that no child view consumed. Each such event, whether
     * down, move or up, re-renders and adds the event's raw coordinates to originX and originY;
     * returning true marks it handled.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event){
        applyTransform(event.getX(),event.getY(),0,0);
        return true;
    }

    /**
     * Shared entry point for slider and touch updates: syncing the angle first means renderPreview
     * always draws with the latest slider value, and the offsets are added only after the render.
     */
    private void applyTransform(float offsetX, float offsetY, float extraX, float extraY) {
        rotationRadians = sliderRadians;
        renderPreview();
        originX += offsetX;
        originY += offsetY;
    }

    /**
     * Resolves the main screen's class from a string resource by reflection, passes the four flags
     * as extras, then starts that screen and finishes this one. If the class cannot be found, the
     * stack trace is printed and nothing is started or finished, so the current screen stays.
     */
    public static void launchMainCore(Activity activity, boolean isCam, boolean containSticker, boolean fromCollage , boolean fromEdit){
        try {
            Intent mainCoreIntent = new Intent(activity, Class.forName(activity.getString(R.string.main_core_activity)));
            mainCoreIntent.putExtra("from_edit_image_activity",fromEdit);
            mainCoreIntent.putExtra("from_collage", fromCollage);
            mainCoreIntent.putExtra("arg_is_camera", isCam);
            mainCoreIntent.putExtra("contain_sticker", containSticker);

            activity.startActivity(mainCoreIntent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: target must be an Activity, or the cast throws ClassCastException. The
     * caller's collage and edit flags are copied into the new intent so launchMainCore can hand
     * them back later, and the caller is finished so this screen replaces it.
     */
    public static void launchFromEditor(IEditorMainPhoto target){
        Activity targetActivity = (Activity) target;

        sourceActivity = new WeakReference<>(targetActivity);
        Intent targetIntent = new Intent(targetActivity, MotionEffectActivity.class);
        boolean fromCollage = targetActivity.getIntent().getBooleanExtra("from_collage",false);
        boolean fromEdit = targetActivity.getIntent().getBooleanExtra("from_edit_image_activity",false);

        targetIntent.putExtra("from_collage", fromCollage);
        targetIntent.putExtra("from_edit_image_activity", fromEdit);
        targetActivity.startActivity(targetIntent);
        targetActivity.finish();

    }

    /**
     * The negative button and cancelling by back or outside touch only dismiss the dialog. The
     * positive button leaves for the main screen without storing resultBitmap, so the effect is
     * discarded.
     */
    private void showSaveDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MotionEffectActivity.this);
        builder.setMessage(getResources().getString(R.string.text_module_image_save)).setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.text_module_image_save_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.text_module_image_save_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchMainCore(MotionEffectActivity.this, false, true, getIntent().getBooleanExtra("from_collage",false), getIntent().getBooleanExtra("from_edit_image_activity",false));
                    }
                });

        builder.create().show();
    }


    /**
     * Draws onto a fresh mutable ARGB_8888 copy of originalBitmap, because Canvas needs a mutable
     * bitmap and the original must stay untouched for later renders. Trail copies are drawn first,
     * starting with the farthest, and the opaque cut-out is drawn last so it sits on top. The
     * result is both stored in resultBitmap and shown in mainImage.
     */
    private Bitmap renderPreview() {

        Bitmap result;

        if (!cropDone) {
            return null;
        }

        Log.d("alpha=",""+rotationRadians);
        result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        double rotationCos;
        double rotationSin;

        // The bitmap drawn at each trail step comes from changeAlpha with the current opacity; the
        // opaque subjectBitmap is kept for the final draw.
        Bitmap alphaManipulatedHead = com.zaldevia.ml.crop.commonmodule.utils.Utils.changeAlpha(subjectBitmap, opacity);


        rotationCos = Math.cos(rotationRadians);
        rotationSin = Math.sin(rotationRadians);

        Log.d("alphacos=",""+rotationCos);
        Log.d("alphasin=",""+rotationSin);

        // Checking density > 0 also keeps 180 / density from dividing by zero when the slider is
        // at 0.
        if (density > 0) {

            // draw translucent copies of the cut-out, spaced along the chosen angle
            int stepSize = Utils.dpToPx(180 / density);
            // Spacing uses integer division, so density 3 gives dpToPx(60) and density 7 gives
            // dpToPx(25) rather than 25.7. Copy k sits k steps away: at 30 degrees, with cos 0.866
            // and sin 0.5, copy 1 lands at cropLeft + 0.866*step and cropTop - 0.5*step. Y is
            // subtracted because screen y grows downward, so positive angles place the copies
            // upward.
            int k = density;
            while (k > 0) {
                canvas.drawBitmap(alphaManipulatedHead, (int) (cropLeft + (stepSize * k) * rotationCos), (int) (cropTop - (stepSize * k) * rotationSin), null);
                k--;
            }
        }

        canvas.drawBitmap(subjectBitmap, cropLeft, cropTop, null);
        resultBitmap = result;

        mainImage.setImageBitmap(resultBitmap);

        return result;

    }

    /**
     * The null check makes this run once, and later calls do nothing. Max 360 gives one step per
     * degree, and the initial progress of 30 is set before the listener is attached, so no render
     * fires for it.
     */
    public void setupRotateSlider() {
        if (rotateSlider == null) {
            rotateSlider = findViewById(R.id.sliderRotate);
            rotateLayout = findViewById(R.id.rSliderRotate);
            rotateProgress = findViewById(R.id.progressRotate);
            rotateLayout.setVisibility(View.VISIBLE);
            rotateSlider.setMax(360);
            rotateSlider.setProgress(30);
            rotateProgress.setText("30");


            rotateSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    MotionEffectActivity.this.rotateProgress.setText(""+progress);
                    // Only sliderRadians changes here; applyTransform copies it into
                    // rotationRadians and re-renders.
                    MotionEffectActivity.this.sliderRadians = Math.toRadians(progress);
                    MotionEffectActivity.this.applyTransform(0.0f, 0.0f, 0.0f, 0.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });



        }
    }

    /**
     * Same one-time setup as the rotate slider, with range 0 to 10 and an initial 3 that matches
     * the density field.
     */
    public void setupDensitySlider(){
        if (densitySlider == null) {
            densitySlider = findViewById(R.id.sliderDensity);
            densityLayout = findViewById(R.id.rSliderDensity);
            densityProgress = findViewById(R.id.progressDensity);
            densityLayout.setVisibility(View.VISIBLE);
            densitySlider.setMax(10);
            densitySlider.setProgress(3);
            densityProgress.setText("3");

            densitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each change re-renders the whole preview from the original, so lowering the
                    // density removes copies instead of leaving old ones drawn.
                    MotionEffectActivity.this.density = progress;
                    if (MotionEffectActivity.this.density < 0) {
                        MotionEffectActivity.this.density = 0;
                    }
                    MotionEffectActivity.this.densityProgress.setText(""+progress);
                    MotionEffectActivity.this.applyTransform(0.0f, 0.0f, 0.0f, 0.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * The slider works in percent while opacity stays in 0 to 255; the initial value is converted
     * down with integer division.
     */
    public void setupOpacitySlider(){
        if (opacitySlider == null) {
            opacitySlider = findViewById(R.id.sliderOpacity);
            opacityLayout = findViewById(R.id.rSliderOpacity);
            opacityProgress = findViewById(R.id.progressOpacity);
            opacityLayout.setVisibility(View.VISIBLE);
            opacitySlider.setMax(100);

            int opacityPercentage = this.opacity * 100 / 255;
            opacityProgress.setText(""+opacityPercentage);
            opacitySlider.setProgress(opacityPercentage);
            opacitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Integer conversion back to alpha: 100 gives 255 and 78 gives 198, so the
                    // default 200 is not recovered exactly once the slider moves.
                    MotionEffectActivity.this.opacity = (progress * 255) / 100;
                    if (MotionEffectActivity.this.opacity < 0) {
                        MotionEffectActivity.this.opacity = 0;
                    }
                    MotionEffectActivity.this.opacityProgress.setText(""+progress);
                    MotionEffectActivity.this.applyTransform(0.0f, 0.0f, 0.0f, 0.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        showSaveDialog();
    }


    /**
     * The layout must be set before findViewById. The crop work waits for the first global layout
     * so that centerImage already has its fit-to-screen matrix. The sliders are wired right away,
     * but their changes render nothing until cropping finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.motion_effect_layout);

        final ProgressBar progressBar = findViewById(R.id.crop_progress_bar);
        Toolbar toolbar = findViewById(R.id.drip_effect_toolbar);
        Drawable drawableClose = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp);
        toolbar.setNavigationIcon(drawableClose);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu","pppppppppp");
                // Clears the shared changed flag before asking whether to leave.
                Utils.isChanged = false;
                showSaveDialog();
            }
        });

        centerImage = findViewById(R.id.imageViewCenter);
        mainImage = findViewById(R.id.mainImage);
        originalBitmap = StoreManager.getCurrentOriginalBitmap(this);
        centerImage.setImageBitmap(originalBitmap);
        centerImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        centerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name; removing the listener here makes it fire once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    centerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    centerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // A second guard, so the setup below runs once even if the listener fires again.
                if (initialized == 0) {

                    // Width and height are the original's, so the preview keeps the original's
                    // pixel size and the copied matrix fits it.
                    MotionEffectActivity.this.scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
                    MotionEffectActivity.this.displayBitmap = scaledBitmap;
                    mainImage.setImageBitmap(MotionEffectActivity.this.displayBitmap);
                    // mainImage gets the same matrix as centerImage so the preview lines up with
                    // how the touch view fitted the original.
                    imageMatrix = centerImage.getImageViewMatrix();

                    initialized++;

                    MotionEffectActivity.this.mainImage.setImageMatrix(MotionEffectActivity.this.imageMatrix);

                    // Only the first matrix is kept as the initial one.
                    if (MotionEffectActivity.this.initialMatrix == null) {
                        MotionEffectActivity.this.initialMatrix = MotionEffectActivity.this.imageMatrix;
                    }
                    progressBar.setVisibility(View.VISIBLE);

                    // Timed progress while the crop runs: one tick per second for 21 seconds adds
                    // 5 per tick, and updates stop once progress passes 90. Tick 18 sets 90, tick
                    // 19 sets 95, and later ticks leave it there.
                    new CountDownTimer(21000, 1000) {

                        public void onTick(long millisUntilFinished) {

                            MotionEffectActivity.this.tickCount++;

                            if (progressBar.getProgress() <= 90) {
                                progressBar.setProgress(tickCount * 5);
                            }
                        }

                        public void onFinish() {

                        }

                    }.start();
                    new MLCropAsyncTask(new MLOnCropTaskCompleted() {
                        @Override
                        public void onTaskCompleted(Bitmap cutOut, Bitmap mask, int left, int top) {

                            // A null cut-out leaves cropDone false, so previews stay null and
                            // accepting stores nothing.
                            if (cutOut != null) {

                                subjectBitmap = cutOut;
                                // The returned left and top are the offset where
                                // the cut-out is drawn.
                                cropLeft = left;
                                cropTop = top;
                                // originX and originY restart at the crop offset, and touch events
                                // add to them from here on.
                                originX = cropLeft;
                                originY = cropTop;
                                cropDone = true;

                                // First render after cropping, with the default angle, density and
                                // opacity.
                                MotionEffectActivity.this.applyTransform(0, 0, 0, 0);
                            }


                        }
                    },MotionEffectActivity.this,progressBar,null);



                }
            }
        });

        setupRotateSlider();
        setupDensitySlider();
        setupOpacitySlider();

    }

    static {
        // Runs once at class load, after iconLayoutParams has been built, and sets 5dp margins on
        // all four sides.
        int margin = Utils.dpToPx(5);
        iconLayoutParams.setMargins(margin,margin,margin,margin);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_motion_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_accept) {

            // resultBitmap stays null until a render succeeds, so accepting before the crop
            // finishes saves nothing but still returns to the main screen.
            if (resultBitmap != null) {
                // The same rendered bitmap is stored as both the current and the effected bitmap.
                StoreManager.setCurrentBitmap(MotionEffectActivity.this, resultBitmap);
                StoreManager.setCurrentEffecdedBitmap(MotionEffectActivity.this, resultBitmap);
            }

            launchMainCore(MotionEffectActivity.this,false,true,getIntent().getBooleanExtra("from_collage", false), getIntent().getBooleanExtra("from_edit_image_activity", false));

            return true;
        }
        // Any other item is also reported as handled, with no action.
        return true;
    }

}
