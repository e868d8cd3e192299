/*
 * Hosts video capture. It asks for camera and microphone, plus storage below API 33, and once
 * these are granted places a DCRecordVideoFragment in frameContainer. The saveToDeviceGallery
 * extra from the starting intent is copied into the fragment's arguments under the same key.
 * onCreate either requests permissions() with code 100 or loads the fragment directly.
 * onRequestPermissionsResult then reads grant results by index, which relies on the order of the
 * permission arrays. The static helpers let other code build or check the same permission sets.
 */
package com.elnerix.reactnativegallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class DCVideoCaptureActivity extends AppCompatActivity {
    /**
     * Order matters: onRequestPermissionsResult reads index 0 as camera, 1 as microphone and 2 as
     * write storage; read storage at index 3 is not checked there.
     */
    public static String[] storge_permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used from API 33 on, where storage is not requested.
     */
    public static String[] storge_permissions_33 = {Manifest.permission.CAMERA,  Manifest.permission.RECORD_AUDIO};
    boolean isSaveToGallery = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_video_capture);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isSaveToGallery = extras.getBoolean("saveToDeviceGallery");
        }
        // The request is made when camera or microphone is ungranted. Once both are granted the
        // fragment loads at once.
        if (ContextCompat.checkSelfPermission(DCVideoCaptureActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DCVideoCaptureActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DCVideoCaptureActivity.this, permissions(), 100);
        } else {
            loadFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 100:
                boolean cameraPermission = false;
                boolean mic_permission = false;
                boolean storagePermission = false;


                // An empty grantResults, as when the request is interrupted, leaves all three
                // flags false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermission = true;
                }

                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mic_permission = true;
                }
                if (grantResults.length > 2) {
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        storagePermission = true;
                    }
                }
                // From API 33 storage is not part of the request, so only camera and microphone
                // must be granted; below it all three are required.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (cameraPermission && mic_permission) {
                        loadFragment();
                    }
                }else {
                    if (cameraPermission && storagePermission && mic_permission) {
                        loadFragment();
                    } else {
                        showPermissionSettingsMessge();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPermissionSettingsMessge() {

    }

    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    /**
     * replace swaps out any fragment already in frameContainer instead of stacking a second one,
     * and commit schedules the change rather than running it at once.
     */
    private void loadFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("saveToDeviceGallery", isSaveToGallery);
        DCRecordVideoFragment recordVideoFragment = new DCRecordVideoFragment();
        recordVideoFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.frameContainer, recordVideoFragment);
        fragmentTransaction.commit();
    }

    /**
     * Unlike permissions(), it always includes write storage and puts the microphone after it,
     * whatever the API level.
     */
    public static List<String> videoPermissionList() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        return permissionList;
    }

    /**
     * Storage is required here below API 33, as in permissions().
     */
    public static boolean checkAllPermissionforVideo(Activity activity) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

}
