/*
 * Takes pictures with the old Camera API and shows nothing on screen. startCamera finds the first
 * camera with the configured facing, applies the config and starts a preview into an off-screen
 * texture. takePicture needs that running preview; its JPEG callback writes the bytes to a new
 * file, restarts the preview and passes the file on. The camera and texture fields are the shared
 * state, and stopCamera, called before each start and on destroy, releases both. Failures go to
 * the onCameraError hook instead of throwing.
 */
package com.ak41.applock.module.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.VideoLoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that can take pictures with no visible preview: startCamera(config) opens the
 * configured camera and previews into an off-screen texture; takePicture() saves a JPEG into the
 * intruder folder (VideoLoadTask.getVideoFolder) and hands the file to onImageCaptured.
 */
public abstract class HiddenCameraActivity extends BaseActivity {
    /**
     * Reported for every open failure: no camera with the wanted facing, or any exception while
     * opening, configuring or starting the preview.
     */
    public static final int ERROR_CAMERA_OPEN_FAILED = 1122;
    /**
     * Reported when the JPEG bytes cannot be written; onImageCaptured is then skipped for that
     * picture.
     */
    public static final int ERROR_IMAGE_WRITE_FAILED = 9854;

    /**
     * Non-null only between a successful Camera.open and stopCamera; takePicture returns early
     * while it is null.
     */
    private Camera camera;
    /**
     * Preview target that is never attached to a view; the old API needs a running preview before
     * takePicture.
     */
    private SurfaceTexture previewTexture;

    /**
     * Called on the main thread with the saved picture.
     */
    public abstract void onImageCaptured(File imageFile);

    /**
     * Empty by default; subclasses override it to react to the two error codes above.
     */
    public void onCameraError(int errorCode) {
    }

    /**
     * Opens the camera facing config's way (releasing one opened before) and starts its preview.
     */
    @SuppressWarnings("deprecation")
    protected void startCamera(HiddenCameraConfig config) {
        // Releasing first lets startCamera run again without holding the previous camera.
        stopCamera();
        try {
            // Stays -1 when no camera matches, for example a front-facing request (1) on a device
            // with only a rear camera.
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                // Takes the first match; CameraInfo.facing uses 0 for back and 1 for front, the
                // same values HiddenCameraConfig uses.
                if (info.facing == config.cameraFacing) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                onCameraError(ERROR_CAMERA_OPEN_FAILED);
                return;
            }
            // Camera.open throws if the camera is busy or cannot be accessed; the catch below then
            // releases whatever was already set up.
            camera = Camera.open(cameraId);
            // The parameters go on before the preview starts.
            applyConfig(config);
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera, so a later startCamera begins with no camera held.
            stopCamera();
            onCameraError(ERROR_CAMERA_OPEN_FAILED);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyConfig(HiddenCameraConfig config) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setRotation(config.imageRotation);
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            if (sizes != null && !sizes.isEmpty()) {
                sizes = new ArrayList<>(sizes);
                // The sort runs on a copy in ascending pixel count, so index 0 is the smallest
                // size and the last index is the largest.
                Collections.sort(sizes, (a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
                // HIGH takes the largest size, LOW the smallest, and MEDIUM or any other value the
                // middle one; with five sizes that is index 5 / 2 = 2.
                Camera.Size size = config.resolution == HiddenCameraConfig.RESOLUTION_HIGH ? sizes.get(sizes.size() - 1)
                        : config.resolution == HiddenCameraConfig.RESOLUTION_LOW ? sizes.get(0)
                        : sizes.get(sizes.size() / 2);
                parameters.setPictureSize(size.width, size.height);
            }
            // A focus value other than auto or continuous picture gives null, which leaves the
            // camera's own focus mode.
            String focusMode = config.cameraFocus == HiddenCameraConfig.FOCUS_AUTO ? Camera.Parameters.FOCUS_MODE_AUTO
                    : config.cameraFocus == HiddenCameraConfig.FOCUS_CONTINUOUS_PICTURE ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    : null;
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Modes the camera does not list are skipped, because an unsupported value would make
            // setParameters throw.
            if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            // Nothing reaches the camera until this call; the edits above only change the local
            // Parameters object.
            camera.setParameters(parameters);
        } catch (Exception e) {
            // A camera that refuses a setting still takes pictures with its defaults.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless startCamera has opened the camera.
     */
    @SuppressWarnings("deprecation")
    public void takePicture() {
        if (camera == null) return;
        try {
            // Only the JPEG callback is passed, with no shutter or raw callback; the old API
            // delivers it on the looper of the thread that opened the camera.
            camera.takePicture(null, null, (data, cam) -> {
                // The file is named IMG_ plus the capture time in epoch milliseconds and goes into
                // the folder the intruder screen lists.
                File imageFile = new File(VideoLoadTask.getVideoFolder(this),
                        "IMG_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    out.write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCameraError(ERROR_IMAGE_WRITE_FAILED);
                    // Returning here skips onImageCaptured, so subclasses learn of the failure
                    // only through the error code.
                    return;
                }
                // The preview stops after each picture; the next picture needs it running.
                try {
                    cam.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called only after the bytes are written and the stream is closed, so the file is
                // complete when subclasses read it.
                onImageCaptured(imageFile);
            });
        } catch (Exception e) {
            // A picture is already being taken.
            e.printStackTrace();
        }
    }

    /**
     * Each resource is released once and then nulled, so a repeated call does nothing more; the
     * preview is stopped before the camera is released.
     */
    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera before the base class takes the screen out of the application's
        // list.
        stopCamera();
        super.onDestroy();
    }
}
