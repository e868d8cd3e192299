/*
 * Runs one photo session on the old android.hardware.Camera API. The camera is opened in onResume
 * and released in onPause, while the preview surface reports its own life through the
 * SurfaceHolder callbacks. startPreview acts only once both the camera and the surface are ready,
 * whichever comes second. A capture tap goes through takePicture to savePhoto, which appends to
 * photoPaths and then either ends the activity through returnPhotos or shows a thumbnail, the Next
 * button and the count so more photos can be taken.
 */
package com.elnerix.reactnativegallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes photos for openMedia's capture request. The extras say how many: one unless "isMultiple",
 * and then at most "maxFiles" (0 means no limit). Each photo is saved as a JPEG file under the
 * "folderName" folder of the app's media root; the paths go back as the "selectedImage" list with
 * RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Defaults when the intent has no extras: a null folder, so photos go to the media root, a
     * single photo, and no limit.
     */
    private String folderName;
    private boolean isMultiple;
    private int maxFiles;

    private SurfaceView surfaceView;
    private ImageView captureImage;
    private ImageView nextButton;
    private ImageView imagePreview;
    private TextView txtCount;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview waits for it because the
     * holder cannot show frames before then.
     */
    private boolean isSurfaceReady;
    /**
     * Ignores capture taps until the current picture's callback has run.
     */
    private boolean isTakingPicture;
    /**
     * Grows by one for each saved photo and is handed back whole by returnPhotos.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and the layout inflation so the views use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            folderName = extras.getString("folderName");
            isMultiple = extras.getBoolean("isMultiple");
            maxFiles = extras.getInt("maxFiles");
        }

        surfaceView = findViewById(R.id.surfaceView);
        captureImage = findViewById(R.id.captureImage);
        nextButton = findViewById(R.id.NextBtn);
        imagePreview = findViewById(R.id.img_preview);
        txtCount = findViewById(R.id.txt_count);

        surfaceView.getHolder().addCallback(this);
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnPhotos();
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        showCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before the activity leaves the foreground so other apps can open the camera.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        // Covers the case where the camera opened first and was waiting for the surface.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Returns the first back-facing camera, or camera 0 when none faces back.
     */
    private int backCameraId() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    private void openCamera() {
        // Nothing to do when the camera is already open.
        if (camera != null) {
            return;
        }
        try {
            int id = backCameraId();
            camera = Camera.open(id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // The photo is saved as the sensor sees it, its EXIF orientation saying how to turn it
            // upright for the screen's rotation.
            int degrees = displayDegrees();
            Camera.Parameters parameters = camera.getParameters();
            // Example: a sensor mounted at 90 on a display at rotation 0 gives photo rotation 90
            // and display orientation 90; at ROTATION_90 the photo gets 180 and the preview 0.
            parameters.setRotation((info.orientation + degrees) % 360);
            camera.setParameters(parameters);
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera unavailable", e);
            camera = null;
            Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
        }
    }

    private int displayDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        if (camera == null || !isSurfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null || isTakingPicture) {
            return;
        }
        isTakingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera pictureCamera) {
                // Cleared first so a failed save still lets the user take another photo.
                isTakingPicture = false;
                savePhoto(data);
                // The preview stops when a picture is taken.
                startPreview();
            }
        });
    }

    private void savePhoto(byte[] jpeg) {
        // A null or empty folderName stores the photos in the media root itself.
        File folder = RealPathUtils.createDCRootFolderIfNotExist(this, folderName);
        // The suffix is the photo's place in this session, so the third photo ends in _3.jpg.
        File photo = new File(folder, ImageCompression.generateRandomPhotoId() + "_" + (photoPaths.size() + 1) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        } catch (IOException e) {
            Log.e(TAG, "photo not saved", e);
            Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
            // A failed write adds no path and leaves the activity open.
            return;
        }
        photoPaths.add(photo.getAbsolutePath());

        // Example: with isMultiple and maxFiles 3, the third saved photo makes the size 3 and
        // returns all three; without isMultiple the first photo returns at once.
        if (!isMultiple || (maxFiles > 0 && photoPaths.size() >= maxFiles)) {
            returnPhotos();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the thumbnail at one eighth of each side, so a 4000x3000 photo becomes 500x375.
        options.inSampleSize = 8;
        imagePreview.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath(), options));
        imagePreview.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        showCount();
    }

    private void showCount() {
        if (isMultiple) {
            // Shows "2/5" with a limit of 5, or just "2" with no limit.
            txtCount.setText(maxFiles > 0 ? photoPaths.size() + "/" + maxFiles : String.valueOf(photoPaths.size()));
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtCount.setVisibility(View.GONE);
        }
    }

    private void returnPhotos() {
        Intent data = new Intent();
        // Sent with RESULT_OK whatever its size; the caller reads the paths under "selectedImage".
        data.putStringArrayListExtra("selectedImage", photoPaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
