/*
 * Extends LinearLayout with a checked flag that it exposes as the state_checked drawable state, so
 * state-list drawables on this layout can show whether it is checked.
 */
package com.dralerix.android.routewarrior.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Custom LinearLayout that supports the Checkable interface
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private boolean checked = false;

    private static final int[] CHECKED_STATE_SET =
    {
        android.R.attr.state_checked
    };

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // The drawable state is rebuilt only when the value actually changes.
        if (checked != this.checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so that state_checked can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }
}
