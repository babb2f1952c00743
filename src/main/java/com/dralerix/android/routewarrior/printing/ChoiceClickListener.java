/*
 * Dialog click listener that enables its button only when the clicked index differs from the
 * stored selection. With the default of -1, any click enables it; setButton must be called before
 * the first click.
 */
package com.dralerix.android.routewarrior.printing;

import android.content.DialogInterface;
import android.widget.Button;

public abstract class ChoiceClickListener implements DialogInterface.OnClickListener {
    protected Button button;
    private int selected = -1;

    public void setButton(Button button) {
        this.button = button;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.setEnabled(selected != which);
    }

    public Button getButton() {
        return button;
    }

    public int getSelected() {
        return selected;
    }
}
