/*
 * Holds the hidden-camera settings in package-private fields that HiddenCameraActivity reads
 * directly. getBuilder returns an inner Builder whose setters write straight into this same
 * instance, and build returns that instance, so a config is changed in place, never copied.
 */
package com.ak41.applock.module.camera;

import android.content.Context;

/**
 * Settings of the hidden camera, made through getBuilder(context). The values are those of the
 * hidden-camera library the screens were written for: facing 0 rear / 1 front, resolution 2006
 * high / 7895 medium / 7821 low, image format 849 JPEG, rotation in degrees, focus 0 auto /
 * 1 continuous picture / 2 none.
 */
public class HiddenCameraConfig {
    public static final int RESOLUTION_HIGH = 2006;
    public static final int RESOLUTION_MEDIUM = 7895;
    public static final int RESOLUTION_LOW = 7821;
    public static final int FORMAT_JPEG = 849;
    public static final int FOCUS_AUTO = 0;
    public static final int FOCUS_CONTINUOUS_PICTURE = 1;

    /**
     * Defaults: rear camera, medium resolution, JPEG, no rotation and auto focus.
     */
    int cameraFacing = 0;
    int resolution = RESOLUTION_MEDIUM;
    int imageFormat = FORMAT_JPEG;
    /**
     * Passed to Camera.Parameters.setRotation, which accepts only 0, 90, 180 or 270; any other
     * value throws there and is caught in applyConfig.
     */
    int imageRotation = 0;
    int cameraFocus = FOCUS_AUTO;

    /**
     * Two builders taken from one config write to the same fields.
     */
    public Builder getBuilder(Context context) {
        return new Builder();
    }

    public class Builder {
        public Builder setCameraFacing(int cameraFacing) {
            HiddenCameraConfig.this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            HiddenCameraConfig.this.resolution = resolution;
            return this;
        }

        /**
         * Only JPEG (849) is written; it is the one format the screens ask for.
         */
        public Builder setImageFormat(int imageFormat) {
            HiddenCameraConfig.this.imageFormat = imageFormat;
            return this;
        }

        public Builder setImageRotation(int imageRotation) {
            HiddenCameraConfig.this.imageRotation = imageRotation;
            return this;
        }

        public Builder setCameraFocus(int cameraFocus) {
            HiddenCameraConfig.this.cameraFocus = cameraFocus;
            return this;
        }

        public HiddenCameraConfig build() {
            // Returns the outer object itself, so a setter called later still changes a config
            // that was already passed to startCamera.
            return HiddenCameraConfig.this;
        }
    }
}
