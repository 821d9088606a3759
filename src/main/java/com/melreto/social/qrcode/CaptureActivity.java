package com.melreto.social.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.qrcode.decoding.QRCodeUtils;
import com.melreto.social.utils.DebugTool;

/**
 * A screen that scans QR codes with the back camera. The camera preview is put behind the
 * subclass's own layout; frames are read one at a time on a background thread until a code is
 * found, which goes to handleDecode on the main thread. handler takes the messages
 * R.id.decode_succeeded (msg.obj: the Result) and R.id.restart_preview (scan again).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    /** Main-thread handler of the scan: decode_succeeded and restart_preview. */
    protected Handler handler;

    private Camera mCamera;

    private SurfaceView mPreviewView;

    private boolean mHasSurface;

    /** True while a frame is being (or waiting to be) read, so one frame is read at a time. */
    private boolean mScanning;

    private HandlerThread mDecodeThread;

    private Handler mDecodeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode_succeeded) {
                    mScanning = false;
                    handleDecode((Result) msg.obj, null);
                } else if (msg.what == R.id.restart_preview) {
                    requestFrame();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        if (mPreviewView == null) {
            mPreviewView = new SurfaceView(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mPreviewView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewView.getHolder().addCallback(this);
        } else if (mHasSurface) {
            startCameraWithPermission();
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        startCameraWithPermission();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        stopCamera();
    }

    /**
     * Called on the main thread with the code that was read; scanning pauses until
     * R.id.restart_preview. barcode is the frame's picture when one was kept (here always null).
     */
    public void handleDecode(Result result, Bitmap barcode) {
        DebugTool.info(TAG, "decoded: " + (result == null ? null : result.getText()));
    }

    private void startCameraWithPermission() {
        applyPermission(Manifest.permission.CAMERA, new PermissionTask() {
            @Override
            public void operate() {
                startCamera();
            }
        });
    }

    private void startCamera() {
        if (mCamera != null || !mHasSurface) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mPreviewView.getHolder());
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            DebugTool.warn(TAG, "camera: " + e);
            stopCamera();
        }
    }

    private void stopCamera() {
        mScanning = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Reads the next preview frame, and keeps reading frames until a code is found.
     */
    private void requestFrame() {
        if (mCamera == null || mScanning) {
            return;
        }
        mScanning = true;
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                final Camera.Size size = camera.getParameters().getPreviewSize();
                Handler decodeHandler = mDecodeHandler;
                if (decodeHandler == null || data == null) {
                    mScanning = false;
                    return;
                }
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Result result = QRCodeUtils.decodeFrame(data, size.width, size.height);
                        if (result != null) {
                            handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mScanning = false;
                                    requestFrame();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
