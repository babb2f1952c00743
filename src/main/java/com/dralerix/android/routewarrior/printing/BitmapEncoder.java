/*
 * Converts a bitmap into a single printer graphics command: a header with bytes per row, height
 * and the x,y placement, then every row as uppercase two-digit hex bytes with no row separators,
 * ending in one CRLF. Each pixel is one bit, highest bit first, set when its RGB average is 127 or
 * less; alpha is not read.
 */
package com.dralerix.android.routewarrior.printing;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Locale;

public class BitmapEncoder {
    public static StringBuilder encodeBitmap(Bitmap bitmap, int x, int y) {
        StringBuilder builder = new StringBuilder();

        int int32Width = (bitmap.getWidth() + 7);
        int wdytes = int32Width / 8;    // bytes per row, 8 pixels per byte
        builder.append("EG ").append(wdytes).append(" ").append(bitmap.getHeight()).append(" ").
                append(x).append(" ").append(y).append(" ");

        for (int y1 = 0; y1 < bitmap.getHeight(); y1++) {
            int currentLeft = 0;
            int bitmask = 128;

            // Steps past the bitmap's width are white padding. Width 10 gives 17 steps: two bytes
            // are flushed and the 17th bit is dropped, which matches wdytes 2.
            for (int x1 = 0; x1 < int32Width; x1++) {
                int v = 0;
                if (x1 < bitmap.getWidth()) {
                    int bitmapPixel = bitmap.getPixel(x1, y1);

                    int averageColorValue = (Color.red(bitmapPixel) + Color.green(bitmapPixel) + Color.blue(bitmapPixel)) / 3;

                    v = 255 - averageColorValue;
                }

                if (v >= 128) {
                    currentLeft = currentLeft | bitmask;
                }

                bitmask = bitmask >> 1;

                if (bitmask == 0) {
                    String left = Integer.toHexString(currentLeft);

                    while (left.length() < 2) {
                        left = "0" + left;
                    }

                    builder.append(left.toUpperCase(Locale.US));

                    currentLeft = 0;
                    bitmask = 128;
                }
            }
        }

        builder.append("\r\n");

        return builder;
    }

}
