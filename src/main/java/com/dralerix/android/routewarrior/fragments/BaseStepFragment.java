package com.dralerix.android.routewarrior.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.database.Cursor;
import android.view.View;

public abstract class BaseStepFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Step index assigned by the caller through setStep.
     */
    protected int step;

    public void setStep(int aStep) {
        step = aStep;
    }
}
