package com.dralerix.android.routewarrior.printing;

import android.graphics.BitmapFactory;

public class BitmapSampler {
    /**
     * Returns 1 when the source already fits, including when outWidth and outHeight are still 0.
     * Worked example: 4000x3000 with a requested 1000x750 returns 2, which decodes to 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // Raw height and width of image
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int inSampleSize = 1;

        if (originalHeight > requiredHeight || originalWidth > requiredWidth) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (
                    (halfHeight / inSampleSize) > requiredHeight &&
                            (halfWidth / inSampleSize) > requiredWidth
                    ) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
