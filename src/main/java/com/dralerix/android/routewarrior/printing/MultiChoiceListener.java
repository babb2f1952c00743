/*
 * Enables the button when any checkbox differs from its initial state and disables it once all
 * match again. onClick ignores which and isChecked and reads only the arrays given to setStates,
 * so currentStates must already hold the new value. Without setStates, each click enables the
 * button.
 */
package com.dralerix.android.routewarrior.printing;

import android.content.DialogInterface;
import android.widget.Button;

public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private Button button;
    private boolean[] initialStates;
    private boolean[] currentStates;

    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (initialStates == null || currentStates == null) {
            button.setEnabled(true);

            return;
        }

        for (int i = 0; i < initialStates.length; i++) {
            if (initialStates[i] != currentStates[i]) {
                button.setEnabled(true);
                return;
            }
        }

        button.setEnabled(false);
    }

    public void setStates(boolean[] initialStates, boolean[] currentStates) {
        this.initialStates = initialStates;
        this.currentStates = currentStates;
    }
}
