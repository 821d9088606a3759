package com.melreto.social.main.personalshow.weight;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melreto.social.utils.DebugTool;
import com.melreto.social.video.VideoTimeType;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview and video recorder of the personal show: shows the camera picked by position
 * (back or front) on its surface, switches camera and flash, and records takes to MP4 files with
 * MediaRecorder. While a take records, the listener gets its length in milliseconds every
 * PROGRESS_INTERVAL ms. A camera that cannot be opened is reported once through cameraOpenFail.
 */
public class CameraView extends SurfaceView {

    private static final int PROGRESS_INTERVAL = 50;

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private int mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private int mDisplayOrientation;
    private boolean isOpenCameraFail;
    private boolean isRecording;
    private long mRecordStartTime;

    private DHCameraRecordProgressListener mCameraRecordProgressListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            if (mCameraRecordProgressListener != null) {
                mCameraRecordProgressListener.recordProgress((int) (SystemClock.elapsedRealtime() - mRecordStartTime));
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().setKeepScreenOn(true);
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }

    public void setCameraRecordProgressListener(DHCameraRecordProgressListener cameraRecordProgressListener) {
        mCameraRecordProgressListener = cameraRecordProgressListener;
    }

    /**
     * Opens the camera at the current position and starts the preview on this surface. A camera
     * already open is reused.
     */
    public void openCamera(Activity activity) {
        if (mCamera != null) {
            return;
        }
        try {
            int cameraId = findCameraId(mCameraPosition);
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
            mDisplayOrientation = getDisplayOrientation(activity, cameraId < 0 ? 0 : cameraId);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (isFlashSupported(parameters, mFlashMode)) {
                parameters.setFlashMode(mFlashMode);
            }
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            isOpenCameraFail = false;
        } catch (Exception e) {
            DebugTool.error("CameraView", "open camera", e);
            freeCameraResource();
            isOpenCameraFail = true;
            if (mCameraRecordProgressListener != null) {
                mCameraRecordProgressListener.cameraOpenFail();
            }
        }
    }

    /**
     * Ends any take and releases the camera.
     */
    public void freeCameraResource() {
        stopRecord();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Switches between the back and the front camera, when the device has both.
     */
    public void changeCameraPosition(Activity activity) {
        if (isRecording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        mCameraPosition = mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The flash starts off on the new camera.
        mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
        freeCameraResource();
        openCamera(activity);
    }

    public int getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Turns the torch on or off, where the camera has one.
     */
    public void changeFlashMode() {
        String flashMode = Camera.Parameters.FLASH_MODE_OFF.equals(mFlashMode)
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                if (!isFlashSupported(parameters, flashMode)) {
                    return;
                }
                parameters.setFlashMode(flashMode);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        mFlashMode = flashMode;
    }

    /**
     * The current flash mode, never null (FLASH_MODE_OFF by default).
     */
    public String getFlashMode() {
        return mFlashMode;
    }

    public boolean isOpenCameraFail() {
        return isOpenCameraFail;
    }

    /**
     * Starts recording a take into filePath/fileName. The speed level is the one the take will be
     * played at; it is kept by the caller with the take, the camera records at normal speed.
     */
    public void startRecord(VideoTimeType speedLevel, String filePath, String fileName, Activity activity) throws IOException {
        if (isRecording) {
            return;
        }
        if (mCamera == null) {
            openCamera(activity);
            if (mCamera == null) {
                throw new IOException("camera not open");
            }
        }
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mCamera.unlock();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int cameraId = Math.max(findCameraId(mCameraPosition), 0);
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoSize(640, 480);
                mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            }
            // The front camera is mirrored, so its hint turns the other way.
            mediaRecorder.setOrientationHint(mCameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - mDisplayOrientation) % 360 : mDisplayOrientation);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.setOutputFile(filePath + File.separator + fileName);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            mCamera.lock();
            throw e;
        }
        mMediaRecorder = mediaRecorder;
        isRecording = true;
        mRecordStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mProgressRunnable);
    }

    /**
     * Ends the current take, if any. A take too short to hold a frame leaves an unusable file;
     * MediaRecorder's error for it is swallowed here and the caller drops such takes.
     */
    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                DebugTool.warn("CameraView stopRecord: " + e.getMessage());
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isFlashSupported(Camera.Parameters parameters, String flashMode) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        return flashModes != null && flashModes.contains(flashMode);
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rotation that makes the preview upright for the screen's rotation.
     */
    private static int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A camera opened without a listed id keeps the defaults (back, no rotation).
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Told the length of the take being recorded, and when the camera cannot be opened.
     */
    public interface DHCameraRecordProgressListener {
        void recordProgress(int progress);

        void cameraOpenFail();
    }
}
