/*
 * Handles focus changes on a quantity field owned by a WasteAdapter. When the field gains focus,
 * it is recorded on the owner, an empty field is prefilled with 100 minus the owner's total units
 * (at least 0), and the text is selected. When the field loses focus, the entered units are saved
 * on the ticket's service item for the waste code at that row's cursor position.
 */
package com.dralerix.android.routewarrior.adapters;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.dralerix.android.routewarrior.model.TicketServiceItem;
import com.dralerix.android.routewarrior.model.WasteCode;

class QuantityFocusListener2 implements OnFocusChangeListener {
    
    final WasteAdapter owner;
    
    QuantityFocusListener2(WasteAdapter owner) {
        this.owner = owner;
    }

    /**
     * When the quantity field gains focus an empty field is prefilled with the remaining units.
     * When focus leaves the quantity field save the new value for the WasteCode represented
     * by this field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText quantityInput = (EditText) v;
        if(hasFocus) {
            owner.quantityInput = quantityInput;
            if(TextUtils.isEmpty(quantityInput.getText())) {
                final int totalUnits = owner.getTotalUnits();
                // For example, with 70 total units the empty field shows 30, and at 100 or more it
                // shows 0.
                if(totalUnits < 100) {
                    quantityInput.setText(String.valueOf(100 - totalUnits));
                } else {
                    quantityInput.setText("0");
                }
            }
            quantityInput.setSelection(0, quantityInput.getText().length());
        } else {
            // The view's tag must be an Integer cursor position, otherwise the cast fails.
            int position = (Integer) quantityInput.getTag();
            Cursor cursor = owner.getCursor();
            cursor.moveToPosition(position);
            WasteCode wasteCode = new WasteCode();
            wasteCode.loadFromCursor(cursor);
            TicketServiceItem item = new TicketServiceItem();
            item.setTicketNumber(owner.ticket.getTicketNumber());
            item.setServiceCode(wasteCode.getExternalServiceCode());
            item.load();
            if(!TextUtils.isEmpty(quantityInput.getText())) {
                item.setUnits(Integer.parseInt(quantityInput.getText().toString()));
            } else {
                // An emptied field stores null units rather than zero.
                item.setUnits(null);
            }
            item.save(false, true);
        }
    }

}
