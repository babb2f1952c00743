package com.mapsextensions;

/**
 * Stand-in for the clustering settings of the com.mapsextensions map layer (a renamed copy of
 * Android Maps Extensions, not served in this form): whether markers closer than a distance (in
 * dp on screen) are drawn as one, and with which renderer. Setters chain.
 */
public class ClusterSettings {

    private ClusterRenderer renderer;
    private boolean enabled;
    private double distance = 80.0;

    public ClusterSettings setRenderer(ClusterRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public ClusterSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ClusterSettings setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getDistance() {
        return distance;
    }
}
