package com.ak41.applock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;

import java.io.InputStream;

public final class BitmapLoader {

    public static Bitmap decodeSampledBitmapFromUri(
            Context context, Uri bitmapUri, int reqWidth, int reqHeight) {
        InputStream in = null;
        InputStream is = null;

        // Two streams are opened because the bounds pass consumes is; the pixel decode then reads
        // from the unread in.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            in = context.getContentResolver().openInputStream(bitmapUri);
            is = context.getContentResolver().openInputStream(bitmapUri);
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            // Each stream closes in its own try, so a failed close cannot skip the other.
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }

            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same two-stream scheme as decodeSampledBitmapFromUri, reading from the app's assets; returns
     * null on any exception.
     */
    public static Bitmap decodeSampledBitmapFromAsset(
            Context context, String bitmapUri, int reqWidth, int reqHeight) {

        InputStream in = null, is = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            in = context.getAssets().open(bitmapUri);
            is = context.getAssets().open(bitmapUri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }

            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * reqWidth and reqHeight must be positive, or the integer divisions throw ArithmeticException.
     * The result is 1 or a power of two from 2 to 32.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // Integer division on the shorter side, so Math.round has nothing left to round:
                // 3000 / 1000 gives 3.
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }

            if (inSampleSize == 0) {
                inSampleSize = 1;
            }


            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final int totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final int totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example: 4000x3000 at 1000x1000 has 12,000,000 pixels against a cap of 2,000,000.
            // Since 12,000,000 / 9 fits, the loop stays at 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        // Rounds down to the largest power of two from 2 to 32, so 3 becomes 2 and 100 becomes 32;
        // a value of 1 passes through.
        for (int i = 5; i > 0; i--) {
            if (Math.pow(2, i) <= inSampleSize) {
                return (int) Math.pow(2, i);
            }
        }
        return inSampleSize;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }


}
