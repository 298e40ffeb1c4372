/*
 * Zoom contract with a shared step factor of 1.2 and percent-based zoom.
 */
package com.velvefen.maps.interfaces;

public interface ZoomInterface {

    public final double ZOOM_STEP = 1.2;

    void zoomOut();

    void zoomIn();

    void doZoom(int percents);

    int getZoomPercents();

}
