/*
 * Picks or shows the editor's photo and passes the activity itself to the double-exposure or
 * motion module when that module's button is tapped. onCreate uses the store's original slot to
 * decide whether to launch the system picker. onActivityResult decodes the picked content, puts it
 * in both store slots and shows it, or finishes the activity when nothing usable came back.
 */
package com.photosolutions.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.photosolutions.common.StoreManager;
import com.zaldevia.doubleexposuremodule.DoubleExposureEditorModule;
import com.zaldevia.motionmodule.MotionEffectEditorModule;

import java.io.IOException;
import java.io.InputStream;

import photosolutions.com.editormodulecommon.IEditorMainPhoto;

/**
 * The editor's start: shows the store's current photo and opens the effect modules, which return
 * here when they are done. While the store holds no photo it asks for one, and leaves when none is
 * picked.
 */
public class MainCoreActivity extends AppCompatActivity implements IEditorMainPhoto {

    /**
     * Request code that onActivityResult matches; results for any other code go to super and are
     * otherwise ignored.
     */
    private static final int PICK_PHOTO = 1;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_core_activity);
        photoView = findViewById(R.id.photo);

        findViewById(R.id.double_exposure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DoubleExposureEditorModule().onIconClick(MainCoreActivity.this);
            }
        });
        findViewById(R.id.motion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MotionEffectEditorModule().onIconClick(MainCoreActivity.this);
            }
        });

        // Only the original slot decides. Coming back with a photo already stored shows the
        // current slot, which may differ from the original, without asking again.
        if (StoreManager.getCurrentOriginalBitmap(this) == null) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, PICK_PHOTO);
        } else {
            photoView.setImageBitmap(StoreManager.getCurrentBitmap(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO) {
            return;
        }
        Bitmap photo = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream; an unreadable uri throws an IOException here,
            // which is caught and leaves photo null.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null covers a cancelled pick, a result without a uri, a failed read and data that
        // BitmapFactory cannot decode.
        if (photo == null) {
            finish();
            return;
        }
        // Both slots get the same instance, which the tests check with assertSame.
        StoreManager.setCurrentOriginalBitmap(this, photo);
        StoreManager.setCurrentBitmap(this, photo);
        photoView.setImageBitmap(photo);
    }
}
