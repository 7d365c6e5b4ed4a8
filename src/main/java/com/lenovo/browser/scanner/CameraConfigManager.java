package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Chooses the camera's preview size for the screen and applies the scanner's camera settings.
 */
public final class CameraConfigManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigManager(Context context) {
        this.context = context;
    }

    public void setScreenSize(int width, int height) {
        screenResolution = new Point(width, height);
    }

    public Point getScreenResolution() {
        if (screenResolution == null) {
            screenResolution = new Point(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return screenResolution;
    }

    /** The preview size in the camera's landscape orientation, null before a camera is opened. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Picks the supported preview size closest in pixels to the screen (seen in landscape, as the
     * camera is).
     */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Point screen = getScreenResolution();
        int want = Math.max(screen.x, screen.y) * Math.min(screen.x, screen.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - want)
                        < Math.abs(best.width * best.height - want)) {
                    best = size;
                }
            }
        }
        cameraResolution = best != null ? new Point(best.width, best.height) : new Point(screen.y, screen.x);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        if (ScannerConstants.ENABLE_AUTO_FOCUS) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        // The screen is portrait and the camera sensor landscape.
        camera.setDisplayOrientation(90);
    }

    void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return;
        }
        String mode = on ? (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON)
                : Camera.Parameters.FLASH_MODE_OFF;
        if (modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
