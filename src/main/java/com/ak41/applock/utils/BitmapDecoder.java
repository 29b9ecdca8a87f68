/*
 * Decodes an image file from a path and downsamples it by a power of two, so that its longer side
 * ends at or below 1080 pixels. The file is opened twice: once to read only the bounds, then again
 * to decode the scaled pixels. Errors are logged and give null.
 */
package com.ak41.applock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class BitmapDecoder {

    public static Bitmap decodeScaledBitmap(String uri) {
        File f = new File(uri);
        Bitmap b = null;
        try {
            //Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // For a longest side of 4000: 1080/4000 = 0.27, log(0.27)/log(0.5) ≈ 1.89, which
            // rounds up to 2, so the scale is 4 and the result is 1000 px. Sides of 1080 or less
            // keep a scale of 1.
            if (o.outHeight > 1080 || o.outWidth > 1080) {
                scale = (int) Math.pow(2,
                        (int) Math.ceil(Math.log(1080
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            //Decode with inSampleSize
            try {
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                fis = new FileInputStream(f);
                b = BitmapFactory.decodeStream(fis, null, o2);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in the second decode returns b, which is still null unless the decode
                // itself had finished.
                return b;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

}
