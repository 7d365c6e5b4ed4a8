package com.lenovo.browser.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.Logger;

import java.io.InputStream;

/**
 * The QR code scanner. The camera preview runs in CaptureLayout; one frame at a time is decoded
 * on a worker thread, the next frame being asked for when one holds no code. A decoded web
 * address is handed back to the browser as the result's data; other text is shown in the result
 * view with a copy button. The album button reads a code from a picture the user picks instead.
 */
public class CaptureActivity extends LeBasicActivity implements SurfaceHolder.Callback {
    public static CaptureActivity instance;

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_NOT_FOUND = 3;
    private static final int MSG_RESTART = 4;
    private static final int MSG_PHOTO_NOT_FOUND = 5;
    private static final int REQUEST_PHOTO = 1;

    private CaptureLayout layout;
    private CameraManager cameraManager;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;
    private boolean hasSurface;
    private boolean showingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        cameraManager = new CameraManager(this, this);
        layout = new CaptureLayout(this);
        layout.setCameraManager(cameraManager);
        setContentView(layout);

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DECODED:
                        handleDecode((String) msg.obj);
                        break;
                    case MSG_NOT_FOUND:
                        if (!showingResult) {
                            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                        }
                        break;
                    case MSG_RESTART:
                        restartPreview();
                        break;
                    case MSG_PHOTO_NOT_FOUND:
                        // the mask stays: a tap on it scans again
                        layout.getProgressBar().setVisibility(View.GONE);
                        layout.getDecodeTextView().setVisibility(View.GONE);
                        layout.getContinueTextView().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
        decodeThread = new HandlerThread("scanner-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2,
                            cameraManager.getFramingRectInPreview());
                    mainHandler.obtainMessage(text != null ? MSG_DECODED : MSG_NOT_FOUND, text).sendToTarget();
                }
            }
        };
        layout.getPhotoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
            }
        });
        showScanning();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // the preview stops asking for frames while the picture is read
        showingResult = true;
        layout.getMaskView().setVisibility(View.VISIBLE);
        layout.getProgressBar().setVisibility(View.VISIBLE);
        layout.getDecodeTextView().setVisibility(View.VISIBLE);
        final Uri uri = data.getData();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = decodePhoto(uri);
                mainHandler.obtainMessage(text != null ? MSG_DECODED : MSG_PHOTO_NOT_FOUND, text).sendToTarget();
            }
        });
    }

    /** The text of the code in the picture at uri, or null when it holds none or cannot be read. */
    private String decodePhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // about 1000 px on the longer side is enough for a code and keeps the pixels small
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = layout.getPreviewView().getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            layout.addTorchButton();
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The text of the code in the frame's framing rect (the whole frame without one), or null when
     * the frame holds no code.
     */
    static String decode(byte[] data, int width, int height, Rect rect) {
        if (data == null) {
            return null;
        }
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height) {
            rect = new Rect(0, 0, width, height);
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void handleDecode(String text) {
        layout.getProgressBar().setVisibility(View.GONE);
        layout.getDecodeTextView().setVisibility(View.GONE);
        layout.getMaskView().setVisibility(View.GONE);
        if (ScannerConstants.ENABLE_VIBRATE) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
        String lower = text.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("www.")) {
            setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(text)));
            if (getCallingActivity() == null) {
                // started from a launcher shortcut: no caller waits, the browser takes the address
                startActivity(new Intent("com.lenovo.browser.CAPTURE", Uri.parse(text), this, LeMainActivity.class));
            }
            finish();
            return;
        }
        showingResult = true;
        cameraManager.stopPreview();
        layout.getResultView().setResultText(text);
        layout.getResultView().setVisibility(View.VISIBLE);
        layout.getTitlebar().setVisibility(View.GONE);
        layout.getFooterView().setVisibility(View.GONE);
        layout.getPhotoButton().setVisibility(View.GONE);
        layout.getTorchButton().setVisibility(View.GONE);
        layout.getDecodeController().stop();
    }

    private void showScanning() {
        showingResult = false;
        layout.getResultView().setVisibility(View.GONE);
        layout.getTitlebar().setVisibility(View.VISIBLE);
        layout.getFooterView().setVisibility(View.VISIBLE);
        layout.getPhotoButton().setVisibility(View.VISIBLE);
        layout.getTorchButton().setVisibility(View.VISIBLE);
        layout.getMaskView().setVisibility(View.GONE);
        layout.getProgressBar().setVisibility(View.GONE);
        layout.getDecodeTextView().setVisibility(View.GONE);
        layout.getContinueTextView().setVisibility(View.GONE);
        layout.restartDecoding();
    }

    private void restartPreview() {
        showScanning();
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
    }

    /** Leaves the result or the paused preview and scans again after delay milliseconds. */
    public void restartPreviewAfterDelay(long delay) {
        mainHandler.sendEmptyMessageDelayed(MSG_RESTART, delay);
    }

    /** A preview frame came from the camera: the preview runs. */
    public void onPreviewFrameReceived() {
        layout.getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (showingResult) {
            restartPreviewAfterDelay(0L);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
