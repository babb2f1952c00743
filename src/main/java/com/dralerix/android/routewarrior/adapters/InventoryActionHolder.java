package com.dralerix.android.routewarrior.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of an inventory action row, so they are found only once in newView.
 */
final class InventoryActionHolder {

    public TextView service;
    public TextView action;
    public TextView volume;
    public TextView quantity;
    public TextView type;
    public TextView uom;
    public TextView serialNumber;
    public ImageView deleteButton;

}
