package com.velvefen.maps;

/**
 * Singleton holder that is used for loading the {@link SVGCanvas}.
 * Uses a custom builder to create a non-editable canvas.
 */
public class RingViewSVGCanvas {

    private static SVGCanvas instance;

    /**
     * Created lazily on the first call. There is no locking, so callers are expected to stay on
     * one thread.
     */
    public static final SVGCanvas getSVGCanvas() {
        if (instance == null) {
            createRingViewSVGCanvas();
        }
        return instance;
    }

    /**
     * Creates the {@link SVGCanvas} with a {@link SVGCanvas.NonEditableBuilder}.
     */
    private static void createRingViewSVGCanvas() {
        final SVGCanvas.NonEditableBuilder builder = new SVGCanvas.NonEditableBuilder();
        instance = builder.create();
    }
}
