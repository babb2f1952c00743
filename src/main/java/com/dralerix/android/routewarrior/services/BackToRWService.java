/*
 * Shows a draggable floating icon over other apps that leads back to ServiceHistoryActivity.
 * onCreate adds the icon to the WindowManager and wires FloatingViewTouchListener for dragging and
 * double taps and ShowPopupClickListener for taps, then plays the default notification sound.
 * Those listeners reach back into the package-private fields and showPopupMenu.
 * PopupItemClickListener or a double tap stops the service, and onDestroy then takes the icon off
 * the screen.
 */
package com.dralerix.android.routewarrior.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.dralerix.android.routewarrior.dev.R;

public class BackToRWService extends Service {

    WindowManager windowManager;
    ImageView floatingIcon;
    /**
     * lastClickTime and doubleTapped are written by FloatingViewTouchListener on every touch-down.
     * lastClickTime starts at 0, so the first tap can never count as a double tap.
     */
    boolean doubleTapped = false;
    long lastClickTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        floatingIcon = new ImageView(this);
        floatingIcon.setImageResource(R.drawable.ic_back_highlighted);

        // TYPE_APPLICATION_OVERLAY (TYPE_PHONE before API 26) draws over other apps.
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT gravity makes x and y offsets from the top-left corner, so the icon starts at
        // the left edge, 100 px down. The touch listener later moves it by editing these same
        // params.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        windowManager.addView(floatingIcon, params);

        //detect touch event
        try {
            floatingIcon.setOnTouchListener(new FloatingViewTouchListener(this, params));
        }catch (Exception e) {

        }

        //detect click event
        floatingIcon.setOnClickListener(new ShowPopupClickListener(this));

        // The sound plays once per service creation. Any failure to find or play a ringtone is
        // caught, so the icon is still shown.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {

        }

    }

    final void showPopupMenu(View anchor)
    {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        popupWindow.setAnchorView(anchor);
        // The popup is a third of the display width, e.g. 360 px on a display 1080 px wide.
        popupWindow.setWidth(display.getWidth() / 3);

        // Set the adapter for the list items
        String[] listItems = new String[] {"Back To RW", "Dismiss"};

        // Item order matters: PopupItemClickListener treats position 0 as "Back To RW" and
        // position 1 as "Dismiss".
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_list_item_1, listItems);
        popupWindow.setAdapter(arrayAdapter);
        popupWindow.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));
        popupWindow.show();
    }


    @Override
    public void onDestroy() {
        // Removing the view here is what clears the overlay when stopSelf is called from the popup
        // or after a double tap.
        if (floatingIcon != null) windowManager.removeView(floatingIcon);
        super.onDestroy();
    }

}
