package com.mapsextensions;

import android.content.res.Resources;

/**
 * Stand-in for the cluster renderer of the com.mapsextensions map layer (a renamed copy of Android
 * Maps Extensions, not served in this form). The stand-in map draws nothing, so the renderer only
 * keeps the resources it was made with.
 */
public class ClusterRenderer {

    private final Resources resources;

    public ClusterRenderer(Resources resources) {
        this.resources = resources;
    }
}
