package com.mapsextensions;

import android.content.res.Resources;

/**
 * Stand-in for the cluster renderer of the com.mapsextensions map layer (a renamed copy of Android
 * Maps Extensions, not served in this form). The stand-in map draws nothing, so the renderer needs
 * nothing of the resources it is made with.
 */
public class ClusterRenderer {

    public ClusterRenderer(Resources resources) {
    }
}
