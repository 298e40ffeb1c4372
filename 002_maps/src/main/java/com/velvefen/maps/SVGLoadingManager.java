package com.velvefen.maps;

import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.MapElementWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Basic cache of SVG canvases, keyed by the file path of the map document.
 */
@Deprecated
public class SVGLoadingManager {

    /**
     * Both caches are keyed by the exact path string, so two spellings of one file are separate
     * entries.
     */
    private final HashMap<String, SVGCanvas> canvasHashmap;
    private final HashMap<String, SimpleSVGCanvas> simpleCanvasHashmap;
    private static SVGLoadingManager instance;

    private SVGLoadingManager() {
        canvasHashmap = new HashMap<>();
        simpleCanvasHashmap = new HashMap<>();
    }

    /**
     * Created lazily and without locking, so this should be called from a single thread.
     */
    public static SVGLoadingManager getInstance() {
        if (instance == null) {
            instance = new SVGLoadingManager();
        }
        return instance;
    }

    /**
     * Returns the {@link SVGCanvas} for the specific maps file, with its data reset from the
     * given map, creating, caching and loading a new one if none is cached yet.
     *
     * @param map            ({@link Map}) The corresponding configuration object.
     * @param filePath       ({@link java.lang.String}) The file system path to the map.
     * @param enabledEditing Whether editing mode is wanted for a new canvas.
     * @return the corresponding {@link SVGCanvas}
     */
    @Deprecated
    public SVGCanvas getSVGCanvas(Map map, String filePath, boolean enabledEditing) {
        // On a hit, the cached canvas has its elements and view settings replaced from the given
        // map before it is returned.
        if (canvasHashmap.containsKey(filePath)) {
            SVGCanvas canvas = canvasHashmap.get(filePath);
            resetCanvasData(canvas, map);
            return canvas;
        }
        final SVGCanvas canvas = enabledEditing ? new SVGCanvas.EditableBuilder().create() : new SVGCanvas.NonEditableBuilder().create();
        canvasHashmap.put(filePath, canvas);
        setCanvasData(canvas, map);
        canvas.loadSVGDocument(filePath);
        return canvas;
    }

    /**
     * Removes the elements from the canvas and loads all the configuration parameters
     * related to the SVG Canvas from {@link Map}.
     *
     * @see Map
     */
    private void resetCanvasData(SVGCanvas canvas, Map map) {
        // Existing elements are cleared first so the map's elements are the only ones left.
        canvas.removeElements();
        setCanvasData(canvas, map);
    }

    /**
     * This method loads all the configuration parameters related to the SVG Canvas from {@link Map}.
     */
    private void setCanvasData(SVGCanvas canvas, Map map) {
        canvas.setZoom(map.getZoom());
        canvas.setMapX(map.getMapX());
        canvas.setMapY(map.getMapY());
        canvas.setElementRadius(map.getElementRadius());
        //unwraps the map elements from their wrappers
        canvas.setElements(map
                .getMapElements()
                .stream()
                .map(MapElementWrapper::getMapElement)
                .collect(Collectors.toList()));
    }


    /**
     * Returns the {@link SimpleSVGCanvas} for the specific maps file,
     * creating, caching and loading a new one if none is cached yet.
     *
     * @return the corresponding {@link SimpleSVGCanvas}
     */
    public SimpleSVGCanvas getSimpleSVGCanvas(Map map, String filePath) {
        // The map argument is not read here. A cached canvas is returned as is, and its document
        // is loaded only on the first request.
        if (simpleCanvasHashmap.containsKey(filePath)) {
            SimpleSVGCanvas SVGCanvas = simpleCanvasHashmap.get(filePath);
            return SVGCanvas;
        }
        final SimpleSVGCanvas simpleSVG = new SimpleSVGCanvas();
        // The canvas is cached before loading, so if loadSVGDocument throws, the unloaded canvas
        // stays cached for that path.
        simpleCanvasHashmap.put(filePath, simpleSVG);
        simpleSVG.loadSVGDocument(filePath);
        return simpleSVG;
    }

}
