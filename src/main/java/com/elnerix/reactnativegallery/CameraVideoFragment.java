package com.elnerix.reactnativegallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the video recording fragment: the camera preview on the view that getTextureResource()
 * names, the recording time in the view that getTimerResource() names, and a MediaRecorder that
 * records the camera and microphone to getCurrentFile().
 */
public abstract class CameraVideoFragment extends Fragment {
    private static final String TAG = CameraVideoFragment.class.getSimpleName();

    /**
     * The recorder stops by itself at this size, and stopVideoRecording() is then called so the
     * file is returned for upload.
     */
    private static final long MAX_VIDEO_FILE_SIZE = 100L * 1024 * 1024;
    // MediaConfig's default videoQuality, 1280x720.
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_BIT_RATE = 10_000_000;

    protected boolean mIsRecordingVideo;
    protected boolean isFrontCam;

    protected Camera mCamera;
    protected MediaRecorder mMediaRecorder;
    private int mCameraOrientation;
    private boolean mFlashOn;
    private boolean mSaveToGallery;
    private File mCurrentFile;

    private TextureView mTextureView;
    private TextView mTimerView;
    private long mRecordingStartedAt;
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimerTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - mRecordingStartedAt) / 1000;
            mTimerView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            mTimerHandler.postDelayed(this, 1000);
        }
    };

    /** The id of the TextureView that shows the camera preview. */
    public abstract int getTextureResource();

    /** The id of the TextView that shows the recording time. */
    public abstract int getTimerResource();

    /** Called when the recording reaches MAX_VIDEO_FILE_SIZE. */
    public abstract void stopVideoRecording();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextureView = view.findViewById(getTextureResource());
        mTimerView = view.findViewById(getTimerResource());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The camera keeps its preview size; the view scales the frames to fit.
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // A new preview frame is drawn by the view itself.
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        if (mIsRecordingVideo) {
            mIsRecordingVideo = false;
            mTimerHandler.removeCallbacks(mTimerTick);
            mMediaRecorder.stop();
        }
        releaseMediaRecorder();
        closeCamera();
        super.onPause();
    }

    /** The file of the current (or last) recording. */
    public File getCurrentFile() {
        return mCurrentFile;
    }

    /** Opens the front or back camera, as isFrontCam says, and shows its preview. */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        int facing = isFrontCam ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        mCamera = Camera.open(cameraId);
        mCameraOrientation = cameraOrientation(info);
        // A front camera's preview is mirrored, so its display rotation is turned the other way.
        mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - mCameraOrientation) % 360 : mCameraOrientation);
        applyFlash();
        startPreview();
    }

    /** The clockwise rotation that turns the camera's frames upright on the current display. */
    private int cameraOrientation(Camera.CameraInfo info) {
        int degrees = requireActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        if (mCamera == null || !mTextureView.isAvailable()) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Camera preview failed", e);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Closes the open camera and opens the one isFrontCam now names. */
    public void changeCamera() {
        closeCamera();
        openCamera();
    }

    /** Turns the torch on or off; it stays so across camera switches, where the camera has one. */
    public void setFlash(boolean on) {
        mFlashOn = on;
        applyFlash();
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Records the camera and microphone into a new file in the app's Videos folder (getCurrentFile()).
     * When saveToGallery is true the finished recording is also added to the device gallery.
     */
    public void startRecordingVideo(boolean saveToGallery) {
        mSaveToGallery = saveToGallery;
        mCurrentFile = newVideoFile();
        mMediaRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new MediaRecorder(requireContext()) : new MediaRecorder();
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mMediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
        mMediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
        mMediaRecorder.setOrientationHint(mCameraOrientation);
        mMediaRecorder.setMaxFileSize(MAX_VIDEO_FILE_SIZE);
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopVideoRecording();
                }
            }
        });
        mMediaRecorder.setOutputFile(mCurrentFile.getAbsolutePath());
        if (mTextureView.isAvailable()) {
            mMediaRecorder.setPreviewDisplay(new Surface(mTextureView.getSurfaceTexture()));
        }
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Video recorder could not be prepared", e);
            releaseMediaRecorder();
            return;
        }
        mMediaRecorder.start();
        mIsRecordingVideo = true;

        mRecordingStartedAt = SystemClock.elapsedRealtime();
        mTimerView.setVisibility(View.VISIBLE);
        mTimerHandler.removeCallbacks(mTimerTick);
        mTimerTick.run();
    }

    /** Ends the recording; getCurrentFile() then holds the finished video. */
    public void stopRecordingVideo() {
        mIsRecordingVideo = false;
        mTimerHandler.removeCallbacks(mTimerTick);
        mMediaRecorder.stop();
        releaseMediaRecorder();
        if (mSaveToGallery) {
            saveToGallery(mCurrentFile);
        }
    }

    /** Frees the recorder and gives the camera back to this fragment. */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private File newVideoFile() {
        File folder = new File(RealPathUtils.createDCRootFolderIfNotExist(requireActivity(), ""), "Videos");
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "Cannot create " + folder);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // "REC_" keeps the recording apart from the "VID_" file a correction may write beside it.
        return new File(folder, "REC_" + timeStamp + ".mp4");
    }

    /** Copies the video into the device's shared Movies collection through MediaStore. */
    private void saveToGallery(File video) {
        Context context = requireContext().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, video.getName());
        values.put(MediaStore.MediaColumns.TITLE, video.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            // Hidden from other apps until the copy is complete.
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            Log.e(TAG, "The gallery refused " + video);
            return;
        }
        try (InputStream in = new FileInputStream(video); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e(TAG, "Saving the video to the gallery failed", e);
            resolver.delete(uri, null, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.Video.Media.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
        }
    }
}
