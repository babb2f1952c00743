package com.mapsextensions;

/**
 * Stand-in for the clustering settings of the com.mapsextensions map layer (a renamed copy of
 * Android Maps Extensions, not served in this form): whether markers closer than a distance (in
 * dp on screen) are drawn as one. Setters chain. The stand-in map draws nothing, so the renderer
 * is not kept.
 */
public class ClusterSettings {

    private boolean enabled;
    private double distance = 80.0;

    public ClusterSettings setRenderer(ClusterRenderer renderer) {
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
