/*
 * Captures a finger-drawn signature as one Path. Touch events add line segments to the path, and
 * onDraw strokes it in black while the view is enabled. Only the area around the latest segment is
 * repainted during drawing. getSignature renders the path onto a white bitmap the size of the
 * view, and clear empties the path.
 */
package com.dralerix.android.routewarrior.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View
{
    private Paint paint = new Paint();
    /**
     * Holds every stroke since construction or the last clear; each down event starts a new
     * subpath.
     */
    private Path path = new Path();
    /**
     * The previous touch point, used as one corner of the next repaint rectangle.
     */
    private float lastX;
    private float lastY;
    private final RectF dirtyRect = new RectF();

    public SignatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Set up the paint with which to draw the Path.
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4f);
    }

    /**
     * Erases the signature.
     */
    public void clear()
    {
        path.reset();

        // Repaints the entire view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // When the view is disabled the path is kept but not drawn.
        if (isEnabled())
        {
            canvas.drawPath(path, paint);
        }
    }

    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Points of the path
        float eventX;
        float eventY;
        boolean result = true;

        // A disabled view still returns true, so it consumes touches without drawing anything.
        if (isEnabled())
        {
            eventX = event.getX();
            eventY = event.getY();

            // Points outside the view's bounds are consumed without being added to the path.
            if (eventX < 0 || eventX > getWidth() || eventY < 0 || eventY > getHeight())
            {
                // The path and the last point do not advance here, so a finger that leaves the
                // view and comes back is joined by a straight line from its last point inside.
                return result;
            }

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Starting a subpath keeps separate strokes from being joined to each other.
                    path.moveTo(eventX, eventY);
                    result = true;
                    lastX = eventX;
                    lastY = eventY;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // When the touch finger touch is hovering, move as well
                    expandDirtyRectToLast(eventX, eventY);
                    // Historical points are the positions batched since the previous event; adding
                    // each one keeps curves smooth and widens the repaint rectangle.
                    final int historySize = event.getHistorySize();
                    for (int i = 0; i < historySize; i++)
                    {
                        final float historicalX = event.getHistoricalX(i);
                        final float historicalY = event.getHistoricalY(i);
                        expandDirtyRect(historicalX, historicalY);
                        path.lineTo(historicalX, historicalY);
                    }
                    path.lineTo(eventX, eventY);
                    // The 2 px margin covers half of the 4 px stroke width. Example: a segment
                    // from (10,10) to (30,20) repaints (8,8)-(32,22).
                    invalidate((int) (dirtyRect.left - 2), (int) (dirtyRect.top - 2),
                            (int) (dirtyRect.right + 2), (int) (dirtyRect.bottom + 2));
                    result = true;
                    lastX = eventX;
                    lastY = eventY;
                    break;
                default:
                    // Other actions, such as cancel, leave the path unchanged and report the event
                    // as not handled.
                    result = false;
                    break;
            }
        }

        return result;
    }

    private void expandDirtyRect(final float historicalX, final float historicalY)
    {
        // Grows the rectangle so it includes the given point.
        dirtyRect.top = Math.min(dirtyRect.top, historicalY);
        dirtyRect.bottom = Math.max(dirtyRect.bottom, historicalY);
        dirtyRect.left = Math.min(dirtyRect.left, historicalX);
        dirtyRect.right = Math.max(dirtyRect.right, historicalX);
    }

    private void expandDirtyRectToLast(final float eventX, final float eventY)
    {
        // Resets the rectangle to the box spanning the previous point and the current one, so each
        // event repaints only its own segment rather than the whole stroke.
        dirtyRect.top = Math.min(lastY, eventY);
        dirtyRect.bottom = Math.max(lastY, eventY);
        dirtyRect.left = Math.min(lastX, eventX);
        dirtyRect.right = Math.max(lastX, eventX);
    }

    /**
     * Returns the signature
     * @return  Bitmap of the signature, or null if no signature
     */
    public Bitmap getSignature()
    {
        // Null when nothing has been drawn since construction or the last clear.
        if (path.isEmpty())
        {
            return null;
        } else
        {
        	Paint p = new Paint();
        	p.setColor(Color.WHITE);
        	
            // Sized to the view's current size; createBitmap throws when the width or height is 0.
            Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // A new ARGB_8888 bitmap starts transparent, so it is filled white first to give black
            // ink on white.
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
            canvas.drawPath(path, paint);

            return bmp;
        }
    }
}
