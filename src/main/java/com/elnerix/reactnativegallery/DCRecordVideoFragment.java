/*
 * Records a video inside a camera fragment and hands its path back to the hosting activity.
 * onCreateView wires four buttons. The record button toggles between starting and stopping. The
 * camera button flips isFrontCam and hides the torch for the front camera, the play button starts
 * the VideoView, and the torch button flips the flash. Starting a recording stores the file path
 * from getCurrentFile in mOutputFilePath. Stopping passes that path through parseVideo, which may
 * write a rewritten copy, then nextClick puts the final path in the result intent and finishes the
 * activity. The saveToDeviceGallery argument is read once and passed to startRecordingVideo.
 */
package com.elnerix.reactnativegallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A fragment that capture video.
 */

public class DCRecordVideoFragment extends CameraVideoFragment {
    /**
     * Views bound in onCreateView; recordDot blinks and frontCam is hidden only between starting
     * and stopping a recording from this fragment.
     */
    ImageView  frontCam, torchButton, mRecordVideo, mPlayVideo, recordDot;
    VideoView mVideoView;
    /**
     * Set when a recording starts and read by nextClick, which skips parseVideo when it is null
     * and then puts null in the result.
     */
    private String mOutputFilePath;
    private String TAG = DCRecordVideoFragment.class.getSimpleName();
    /**
     * Flash state mirrored on torchButton; it changes only through turnOnFlash and turnOffFlash,
     * which do nothing when the state already matches.
     */
    boolean isFlashOn;
    int defaultCount = 0;
    boolean isSaveToGallery;


    /**
     * Both ids handed to the base class point into dc_video_record_frag, the layout inflated in
     * onCreateView.
     */
    @Override
    public int getTextureResource() {
        return R.id.mTextureView;
    }

    @Override
    public int getTimerResource() {
        return R.id.playVideoTimer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc_video_record_frag, container, false);
        frontCam = view.findViewById(R.id.frontCam);
        mRecordVideo = view.findViewById(R.id.mRecordVideo);
        torchButton = view.findViewById(R.id.torchButton);
        mVideoView = view.findViewById(R.id.mVideoView);
        mPlayVideo = view.findViewById(R.id.mPlayVideo);
        recordDot = view.findViewById(R.id.recordDot);

        // Without arguments isSaveToGallery keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSaveToGallery = bundle.getBoolean("saveToDeviceGallery");
        }


        mRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoRecord();
            }
        });


        frontCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });

        mPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPreview();
            }
        });

        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                torch();
            }
        });


        return view;
    }

    /**
     * A single button drives both directions, chosen by the inherited mIsRecordingVideo flag.
     */
    public void startVideoRecord() {
        if (mIsRecordingVideo) {
            try {
                // Stopping returns the result and finishes the activity through nextClick; if
                // stopRecordingVideo throws, nextClick is skipped and the activity stays open.
                stopRecordingVideo();
                nextClick();
                frontCam.setVisibility(View.VISIBLE);
                recordDot.setAnimation(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startRecordingVideo(isSaveToGallery);
            frontCam.setVisibility(View.GONE);
            mRecordVideo.setImageResource(R.drawable.ic_stop);
            // Blink the recording dot while recording
            Animation anim = new AlphaAnimation(0.9f, 0.0f);
            // With 500 ms per pass and REVERSE repeat, the dot fades from 0.9 to 0 and back once
            // every second until setAnimation(null) clears it on stop.
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            recordDot.startAnimation(anim);
            // Read after startRecordingVideo has run, so getCurrentFile gives the file of this
            // recording; nextClick later depends on this value.
            mOutputFilePath = getCurrentFile().getAbsolutePath();
        }
    }

    /*    startVideoRecord() end */

    public void switchCamera() {
        // The flag is flipped before changeCamera is called, and the torch is offered only for the
        // back camera.
        if (isFrontCam) {
            isFrontCam = false;
            torchButton.setVisibility(View.VISIBLE);
        } else {
            isFrontCam = true;
            torchButton.setVisibility(View.GONE);
        }
        changeCamera();
    }


    @Override
    public void stopVideoRecording(){
        stopRecording();
    }

    /**
     * Acts only while recording: it shows the size-limit toast, stops, and returns the result
     * through nextClick; exceptions are printed and the activity stays open.
     */
    public void stopRecording() {
        if (mIsRecordingVideo) {
            try {
                Toast.makeText(getActivity(),"Max file size reached to upload", Toast.LENGTH_LONG).show();
                stopRecordingVideo();
                nextClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void playPreview() {
        mVideoView.start();
        mPlayVideo.setVisibility(View.GONE);
    }


    /**
     * Ends the capture flow: the result intent carries the path under "data" with RESULT_OK, and
     * the hosting activity is finished.
     */
    public void nextClick() {
        if (mOutputFilePath != null) {
            try {
                // On IOException the assignment never happens, so the unprocessed path is returned
                // instead.
                mOutputFilePath = parseVideo(mOutputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("data", mOutputFilePath);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    /**
     * Method to "fix" raw video
     *
     * @param path of generated video
     */
    private String parseVideo(String path) throws IOException {
        // Reads the MP4 with mp4parser and, if any track's first sample delta is too large, writes
        // a corrected copy to a new file and returns its path; otherwise it returns the input path
        // unchanged.
        boolean fix = false;

        FileDataSourceImpl file = new FileDataSourceImpl(path);
        IsoFile isoFile = new IsoFile(file);
        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);

        for (TrackBox trackBox : trackBoxes) {
            // Only the first time-to-sample entry of each track is examined.
            TimeToSampleBox.Entry firstEntry = trackBox.getMediaBox().getMediaInformationBox().getSampleTableBox().getTimeToSampleBox().getEntries().get(0);

            // Clamp an oversized first sample delta; the movie is then rewritten
            if (firstEntry.getDelta() > 10000) {
                // Example: tracks with first deltas 12000 and 512 give 3000 and 512, fix becomes
                // true, and both tracks are rewritten into the new file.
                firstEntry.setDelta(3000);
                fix = true;
            }
        }

        // Computed even when no rewrite follows, which creates the Videos folder if missing; in
        // that case the name is replaced by the input path.
        String generatedPath = getOutputMediaFile().getAbsolutePath();

        if (fix) {
            Movie movie = new Movie();
            for (TrackBox trackBox : trackBoxes) {
                // Each track carries its edited boxes and is named from the source file plus its
                // track id in brackets.
                movie.addTrack(new Mp4TrackImpl(file.toString() + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
            }

            // Copying the movie header matrix keeps the source's display transform in the new
            // file.
            movie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
            Container out = new DefaultMp4Builder().build(movie);

            RandomAccessFile ra = new RandomAccessFile(generatedPath, "rw");
            FileChannel fc = ra.getChannel();

            out.writeContainer(fc);
            fc.close();
            Log.d(TAG, "Finished correcting raw video");
        } else {
            generatedPath = path;
        }
        // Closed only after writeContainer, since the tracks given to the builder were built from
        // this file's boxes.
        isoFile.close();

        return generatedPath;
    }

    /**
     * Get file instance
     *
     * @return instance of {@link File}
     */

    private File getOutputMediaFile() {
        // Builds a Videos subfolder under the root folder from RealPathUtils, creating it when
        // missing, and returns null if that fails.
        File mediaStorageDir = RealPathUtils.createDCRootFolderIfNotExist(getActivity(), "");
        File mediaFile = new File(mediaStorageDir, "Videos");
        if (!mediaFile.exists()) {
            if (!mediaFile.mkdirs()) {
                Log.d(TAG, "Oops! Failed create "
                        + "AndroidWave" + " directory");
                return null;
            }
        }

        // Timestamp with second resolution in the default locale, giving names like
        // VID_<yyyyMMdd>_<HHmmss>.mp4; two calls within the same second yield the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        mediaFile = new File(mediaFile.getPath() + File.separator
                + "VID_" + timeStamp + ".mp4");

        return mediaFile;
    }

    /**
     * Toggles between the two guarded helpers, which keep isFlashOn, setFlash and the button image
     * in step.
     */
    public void torch() {
        if (isFlashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    private void turnOnFlash() {
        if (!isFlashOn) {
            isFlashOn = true;
            setFlash(true);
            toggleButtonImage();
        }
    }

    private void turnOffFlash() {
        if (isFlashOn) {
            isFlashOn = false;
            setFlash(false);
            toggleButtonImage();
        }
    }


    private void toggleButtonImage() {
        if (isFlashOn) {
            // The drawable is looked up by name in the application package at runtime rather than
            // through the R.drawable constants.
            torchButton.setImageResource(getActivity().getApplication().getResources().getIdentifier("flash_light_on", "drawable", getActivity().getApplication().getPackageName()));
        } else {
            torchButton.setImageResource(getActivity().getApplication().getResources().getIdentifier("flash_light_off", "drawable", getActivity().getApplication().getPackageName()));

        }
    }


}
