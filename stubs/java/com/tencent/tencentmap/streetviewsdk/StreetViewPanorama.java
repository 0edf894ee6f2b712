// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk), written for
// this project: no panorama data behind it; it keeps the position and options it is given and
// has its view redraw them.
package com.tencent.tencentmap.streetviewsdk;

import java.util.Locale;

public class StreetViewPanorama {

    private final StreetViewPanoramaView view;
    private boolean indoorGuidanceEnabled = true;
    private boolean hasPosition;
    private double latitude;
    private double longitude;

    StreetViewPanorama(StreetViewPanoramaView view) {
        this.view = view;
    }

    public void setIndoorGuidanceEnabled(boolean enabled) {
        indoorGuidanceEnabled = enabled;
        view.onPanoramaChanged();
    }

    /**
     * 街景位置（GCJ-02 坐标）
     */
    public void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        hasPosition = true;
        view.onPanoramaChanged();
    }

    /**
     * "纬度,经度"，还没有位置时为 null
     */
    String describePosition() {
        return hasPosition ? String.format(Locale.US, "%.6f,%.6f", latitude, longitude) : null;
    }

    boolean isIndoorGuidanceEnabled() {
        return indoorGuidanceEnabled;
    }
}
