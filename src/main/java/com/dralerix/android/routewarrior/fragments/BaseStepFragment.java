/*
 * Base for wizard step pages that load data with a cursor loader and handle clicks. The step
 * number is saved in the instance state under "step" and read back in onCreate, so it survives
 * recreation.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

public abstract class BaseStepFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Stays 0 until setStep is called or a saved state restores it.
     */
    protected int step;

    public void setStep(int aStep) {
        step = aStep;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system makes again (after a rotation or a restart) takes its step back.
        if (savedInstanceState != null)
            setStep(savedInstanceState.getInt("step"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }
}
