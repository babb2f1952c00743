/*
 * Builds a map marker BitmapDescriptor by stretching a drawable resource wide enough for a text
 * label and drawing the label over it. The constructor loads colours, sizes and shadow settings
 * from resources into a single Paint. createIcon then measures the text, sizes the bitmap, draws
 * the drawable and the text, and wraps the bitmap.
 */
package com.dralerix.android.routewarrior.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dralerix.android.routewarrior.dev.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Generates a cluster marker icon with the given text drawn over a drawable.
 */
public class ClusterIconGenerator {

    private final Resources resources;

    private final Paint textPaint;
    private float textInset;
    private float textPadding;
    private float shadowBlurRadius;
    private float shadowOffsetX;
    private float shadowOffsetY;

    private int iconResId;
    private String text;

    /**
     * Reused buffer that measureText fills and createIcon reads for the text width.
     */
    private final Rect textBounds = new Rect();

    public ClusterIconGenerator(Resources resources, int iconResId, String text) {
        this.resources = resources;
        this.iconResId = iconResId;
        this.text = text;

        this.textPaint = createTextPaint();

        textPadding = resources.getDimension(R.dimen.ame_default_cluster_text_padding);
    }

    private Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(resources.getColor(R.color.ame_default_cluster_text_color));

        // The shadow offsets are read only when the blur radius is positive; otherwise they stay 0
        // and do not change the icon width or the text position.
        shadowBlurRadius = resources.getDimension(R.dimen.ame_default_cluster_text_shadow_blur_radius);
        if (shadowBlurRadius > 0) {
            shadowOffsetX = resources.getDimension(R.dimen.ame_default_cluster_text_shadow_offset_x);
            shadowOffsetY = resources.getDimension(R.dimen.ame_default_cluster_text_shadow_offset_y);

            int shadowColor = resources.getColor(R.color.ame_default_cluster_text_shadow_color);

            paint.setShadowLayer(shadowBlurRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        }

        paint.setTextSize(resources.getDimension(R.dimen.ame_default_cluster_text_size));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);

        return paint;
    }

    public BitmapDescriptor createIcon() {
        // Infer the text bounds
        measureText(text);

        // Setup the resources to draw the icon & text on
        Drawable iconDrawable = resources.getDrawable(iconResId);

        // Example: with 4 px padding, a 20 px wide text and no shadow, the width is ceil(16 + 20)
        // = 36; a 48 px wide drawable then wins, giving 48.
        int width = Math.max(
        		(int)Math.ceil(textPadding*4 + Math.abs(textBounds.width()) + textInset + shadowOffsetX),
        		iconDrawable.getIntrinsicWidth());
        
        Bitmap iconBitmap = Bitmap.createBitmap(
                width,
                iconDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(iconBitmap);

        // Draw the icon to the bitmap
        iconDrawable.setBounds(0, 0, width, iconDrawable.getIntrinsicHeight());
        // The drawable is drawn first so the text lies over it. With centre alignment the text is
        // centred at half the width, moved left by the shadow offset, and its baseline sits at
        // 38.5% of the height, for example 38.5 px on a 100 px tall icon.
        iconDrawable.draw(iconCanvas);

        // Draw the text to the bitmap
        iconCanvas.drawText(
                text,
                (float) width/2 - textInset - shadowOffsetX,
                (float) iconBitmap.getHeight() * .385f,
                textPaint);

        return BitmapDescriptorFactory.fromBitmap(iconBitmap);
    }

    private void measureText(String text) {
        // The text must be non-null; its bounds are relative to the baseline.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }
}
