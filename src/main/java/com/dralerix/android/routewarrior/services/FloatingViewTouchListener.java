/*
 * Moves the floating icon of BackToRWService with the finger. Two touch-downs less than 300 ms
 * apart are taken as a request to leave the overlay for ServiceHistoryActivity.
 */
package com.dralerix.android.routewarrior.services;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;

class FloatingViewTouchListener implements View.OnTouchListener {
    final WindowManager.LayoutParams params;
    final BackToRWService service;
    private WindowManager.LayoutParams layoutParams;
    private int initialX, initialY;
    private float initialTouchX, initialTouchY;

    FloatingViewTouchListener(BackToRWService svc, WindowManager.LayoutParams params) {
        service = svc;
        this.params = params;
        // params and layoutParams are the same object that was passed to addView, so the edits
        // below move the live window.
        layoutParams = params;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // detect double tap
                long clickTime = System.currentTimeMillis();
                // The gap is measured from the previous touch-down stored on the service. For
                // example, downs at 1000 and 1250 ms give 250 < 300, which is a double tap.
                // stopSelf leads to onDestroy removing the icon.
                if (clickTime - service.lastClickTime < 300L) {
                    service.stopSelf();
                    service.doubleTapped = true;

                    Intent i = new Intent(service, ServiceHistoryActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(i);

                } else  service.doubleTapped = false;
                service.lastClickTime = clickTime;

                //remember the initial position.
                initialX = layoutParams.x;
                initialY = layoutParams.y;
                //get the touch location
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                break;

            case MotionEvent.ACTION_MOVE:
                // The new position is the start position plus the raw screen offset of the finger.
                // For example, an icon at (0,100) pressed at (50,400) and dragged to (80,450)
                // moves to (30,150). The int cast drops fractions.
                int Xdiff = (int) (event.getRawX() - initialTouchX);
                int Ydiff = (int) (event.getRawY() - initialTouchY);

                layoutParams.x = initialX + Xdiff;
                layoutParams.y = initialY + Ydiff;
                //update the layout with new X & Y coordinate
                service.windowManager.updateViewLayout(service.floatingIcon, layoutParams);
                break;

            default:
                break;
        }
        // Returning false leaves the event to the view's own handling, which still fires
        // ShowPopupClickListener on a tap.
        return false;
    }
}
