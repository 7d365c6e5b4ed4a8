package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, runs its preview into the scanner's surface and hands single preview frames
 * to a handler. The framing rect is the square on screen where a code is looked for.
 */
public final class CameraManager {
    private final CameraConfigManager configManager;
    private final PreviewFrameCallback previewCallback;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point previewSize;
    private boolean previewing;

    public CameraManager(Context context, CaptureActivity activity) {
        configManager = new CameraConfigManager(context);
        previewCallback = new PreviewFrameCallback(configManager, activity);
    }

    public CameraConfigManager getConfigManager() {
        return configManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            configManager.initFromCameraParameters(camera);
            configManager.setDesiredCameraParameters(camera);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.requestPreviewFrame(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message (arg1, arg2: width, height; obj: the bytes). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.requestPreviewFrame(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            configManager.setTorch(camera, on);
        }
    }

    /** A centered square, five eighths of the screen's shorter side. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configManager.getScreenResolution();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    public void setFramingRectInPreview(Rect rect) {
        framingRectInPreview = rect;
        framingRect = null;
    }

    public void setPreviewSize(Point size) {
        previewSize = size;
    }

    /**
     * The framing rect in the camera frame's coordinates. The frame is landscape and the screen
     * portrait, so screen x runs along the frame's y axis.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Point camera = previewSize != null ? previewSize : configManager.getCameraResolution();
            Point screen = configManager.getScreenResolution();
            if (camera == null || screen.x == 0 || screen.y == 0) {
                return null;
            }
            Rect r = getFramingRect();
            framingRectInPreview = new Rect(r.top * camera.x / screen.y, r.left * camera.y / screen.x,
                    r.bottom * camera.x / screen.y, r.right * camera.y / screen.x);
        }
        return framingRectInPreview;
    }
}
