package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.google.android.gms.maps.MapFragment of Google Play services maps (not served by
 * Maven Central): a real platform Fragment, so a layout's &lt;fragment class=...MapFragment&gt;
 * inflates it and findFragmentById finds it. Its view is an empty frame; getMap gives the
 * GoogleMap stand-in that keeps the markers and the camera.
 */
public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Null until the fragment is attached to an activity.
     */
    public final GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity().getApplicationContext(), this);
        }
        return map;
    }
}
