/*
 * Passes camera preview frames one at a time to a handler. requestPreviewFrame arms a handler and
 * a message code; the next onPreviewFrame sends that frame with its resolution and then disarms.
 * Each further frame therefore needs a new request.
 */
package com.lenovo.browser.scanner;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameCallback.class.getSimpleName();

    private final CameraConfigManager configManager;
    private Handler previewHandler;
    private int previewMessage;
    private final CaptureActivity activity;
    PreviewFrameCallback(CameraConfigManager configManager, CaptureActivity activity) {
        this.configManager = configManager;
        this.activity = activity;
    }

    void requestPreviewFrame(Handler handler, int message) {
        this.previewHandler = handler;
        previewMessage = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        // Reading the field once keeps the null check and the send on the same handler object.
        Handler thePreviewHandler = previewHandler;
        if (cameraResolution != null && thePreviewHandler != null) {
            // arg1 and arg2 carry the resolution's x and y, and obj carries the raw frame bytes.
            Message message = thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x,cameraResolution.y, data);
            message.sendToTarget();
            // Later frames are dropped until requestPreviewFrame arms a handler again.
            previewHandler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
        // Runs for every frame, including frames dropped because nothing was requested.
        activity.onPreviewFrameReceived();
    }

}
