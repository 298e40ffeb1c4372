/*
 * Displays an SVG map through Batik and draws map elements on top of it, keeping its own pan
 * offset (mapX, mapY) and zoom in step with Batik's rendering transform. Mouse handlers pick an
 * element on press, pan the map or drag the element while the left button moves, and commit the
 * pan on release; the wheel zooms around the cursor and the zoom methods zoom around the panel
 * centre. After each change the offset and zoom are turned into scroll-bar positions for the
 * scroll pane, and listeners hear of zoom, position and radius changes on new threads. A document
 * is loaded once: loadSVGDocument starts Batik's load, the first rendering-prepare event places
 * the map, and the next completed rendering reports it as loaded. The builders create the canvas
 * together with the scroll pane that the scroll-bar and unload code use.
 */
package com.velvefen.maps;

import com.velvefen.maps.filters.AllElementsFilter;
import com.velvefen.maps.filters.Filter;
import com.velvefen.maps.interfaces.ElementSizeInterface;
import com.velvefen.maps.interfaces.ZoomInterface;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Adjustable;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.batik.bridge.UserAgent;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.gvt.GVTTreeRendererListener;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderListener;
import org.apache.batik.constants.XMLConstants;
import org.w3c.dom.svg.SVGDocument;

/**
 * Acts as its own zoom and element-size handler: zoomInterface and elementSizeInterface point back
 * at this instance until unloadMap clears them.
 */
public class SVGCanvas extends JSVGCanvas implements ZoomInterface, ElementSizeInterface, OptionPanel.ViewInterface, PropertiesPanel.ViewInterface, MapElement.ViewInterface {

    /**
     * Starting element radius in pixels, passed to both drawing and hit testing of elements.
     */
    private static final int DEFAULT_RADIUS = 10;
    /**
     * Pixels added or removed per increseSize/decreseSize call; no bound is applied, so the radius
     * can reach zero or go negative.
     */
    private static final int ELEMENT_SIZE_STEP = 5;

    private SVGScrollPane scrollPane;

    private String filePath;

    private double zoom;
    private int elementRadius;
    /**
     * mapX/mapY are the committed screen offset of the map origin; oldX/oldY hold the first point
     * of the current drag, with 0,0 meaning no drag has started; prX/prY are the last press point;
     * dragX/dragY are the offset shown while a pan is in progress.
     */
    private double mapX, mapY, oldX, oldY, prX, prY, dragX, dragY;

    private boolean mapLoaded, elementsLocked, loadingStarted, fireMapLoadingEvents;

    /**
     * Volatile so that a read on another thread sees the latest value; paint uses it to choose
     * between the committed and the in-progress offset.
     */
    private volatile boolean dragging;

    private MapElement selectedElement;

    private PopupMenu popupMenu;

    /**
     * Last scroll-bar values, in units of 100 px horizontally and 70 px vertically; moveByScroll
     * moves the map by the difference from these.
     */
    private int vValue, hValue;

    private Filter filter;

    private OptionPanel optionPanel;
    private PropertiesPanel propertiesPanel;

    private List<MapElement> elements;

    /**
     * Single permit, so wheel events are handled one at a time.
     */
    private final Semaphore mutex;

    private PopupInterface popupInterface;

    private EventListener eventListener;
    private SelectorListener selectorListener;
    private List<MapLoadingListener> mapLoadingListeners;
    private ZoomListener zoomListener;

    private ZoomInterface zoomInterface;
    private ElementSizeInterface elementSizeInterface;

    private MouseListener mouseListener;
    private MouseMotionListener mouseMotionListener;
    private MouseWheelListener mouseWheelListener;
    private KeyListener keyListener;
    private GVTTreeRendererListener gvtTreeRendererListener;
    private SVGDocumentLoaderListener svgDocumentLoaderListener;

    /**
     * Used by the builders; enableEditing only decides how the option panel is built.
     */
    private SVGCanvas(boolean enableEditing) {
        super();
        zoom = 1.0;
        elementRadius = DEFAULT_RADIUS;
        mapX = mapY = oldX = oldY = prX = prY = dragX = dragY = 0;
        elements = new ArrayList<>();
        filter = new AllElementsFilter();
        dragging = false;
        selectedElement = null;
        mapLoaded = false;
        elementsLocked = false;
        optionPanel = new OptionPanel(this, enableEditing);
        propertiesPanel = new PropertiesPanel(this);
        mutex = new Semaphore(1);
        zoomInterface = this;
        elementSizeInterface = this;
        mapLoadingListeners = new ArrayList<>();

        init();
    }

    /**
     * Builds a canvas with a non-editable option panel and no scroll pane; setScrollPane has to be
     * called before a map loads, because the scroll-bar code uses it without a null check.
     */
    public SVGCanvas() {
        super();
        zoom = 1.0;
        elementRadius = DEFAULT_RADIUS;
        mapX = mapY = oldX = oldY = prX = prY = dragX = dragY = 0;
        elements = new ArrayList<>();
        filter = new AllElementsFilter();
        dragging = false;
        selectedElement = null;
        mapLoaded = false;
        elementsLocked = false;
        optionPanel = new OptionPanel(this, false);
        mapLoadingListeners = new ArrayList<>();
        propertiesPanel = new PropertiesPanel(this);
        mutex = new Semaphore(1);
        zoomInterface = this;
        elementSizeInterface = this;

        init();
    }


    /**
     * The bars start disabled; calculateScrollBars later feeds them their ranges.
     */
    public void setScrollPane(SVGScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        scrollPane.disableScrollBars();
    }

    private void init() {
        addListeners();
    }

    /**
     * Only the first call starts Batik's load, with the path prefixed by "file:"; calls made while
     * loading are ignored. Once the map is loaded, a call only repaints and reports the map as
     * loaded again, to the event listener if one is set, otherwise to every registered loading
     * listener.
     */
    @Override
    public void loadSVGDocument(String filePath) {
        if (!loadingStarted) {
            if (!mapLoaded) {
                loadingStarted = true;
                this.filePath = filePath;
                super.loadSVGDocument("file:" + filePath);
            } else {
                repaint();
                if (eventListener != null) {
                    eventListener.onMapLoaded();
                } else if (!mapLoadingListeners.isEmpty()) {
                    mapLoadingListeners.forEach(MapLoadingListener::onMapLoaded);
                }
            }
        }
    }

    /**
     * The current document is dropped before the new absolute file path is handed to Batik.
     */
    @Override
    public void setURI(String filePath) {
        this.setDocument(null);
        super.setURI(new File(filePath).getAbsolutePath());
    }

    private void addListeners() {
        mouseListener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            // Hit testing follows list order and the first matching element wins; a press on empty
            // space resets the selection to null, and that null is passed on to the popup or
            // selection handler.
            @Override
            public void mousePressed(MouseEvent e) {
                // The press point is kept so that mouseReleased can tell a real move from a plain
                // click.
                prX = e.getX();
                prY = e.getY();
                selectedElement = null;
                for (MapElement el : elements) {
                    if (el.isClicked(mapX, mapY, zoom, elementRadius, e)) {
                        selectedElement = el;
                        break;
                    }
                }

                // check right button
                if (!e.isConsumed() && SwingUtilities.isRightMouseButton(e)) {
                    if (popupInterface != null) {
                        popupInterface.doPopup(e, selectedElement);
                    }
                    e.consume();
                }

                // check left button
                if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e)) {
                    // A full event listener takes precedence, and the selector listener is only
                    // told when none is set.
                    if (eventListener != null) {
                        eventListener.onElementSelected(e, selectedElement);
                    }else if (selectorListener != null) {
                        selectorListener.onElementSelected(e, selectedElement);
                    }
                    e.consume();
                }
            }

            // Resetting oldX/oldY lets the next drag pick a fresh start point. An element counts
            // as moved only when the release pixel differs from the press pixel: a press at 120,80
            // released at 120,80 does not call onElementMoved.
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!e.isConsumed()) {
                    oldX = oldY = 0;
                    if (selectedElement != null) {
                        selectedElement.dragStoped();
                        MapElement el = selectedElement;
                        if (eventListener != null && ((int) prX != e.getX() || (int) prY != e.getY())) {
                            // The selection is copied into a local first, because the field can
                            // change before the new thread runs.
                            new Thread(() -> eventListener.onElementMoved(el)).start();
                        }
                    } else if (dragging) {
                        // The committed offset is the one the last drag rendered.
                        mapX = dragX;
                        mapY = dragY;
                        if (eventListener != null) {
                            new Thread(() -> eventListener.onMapPositionChanged(mapX, mapY)).start();
                        }
                    }
                    dragging = false;
                    repaint();
                    calculateScrollBars();
                    e.consume();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {}

            @Override
            public void mouseExited(MouseEvent e) {}
        };

        mouseWheelListener = new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (!e.isConsumed()) {
                try {
                        mutex.acquire();
                        try {
                    double scale = 1 - e.getUnitsToScroll() * 0.01;
                    double tx = -e.getX() * (scale - 1);
                    double ty = -e.getY() * (scale - 1);
                    final AffineTransform at = new AffineTransform();
                    at.translate(tx, ty);
                    // Returning here leaves zoom and the transform unchanged; the finally block
                    // still releases the permit.
                    if (getRenderingTransform().getScaleX() * scale <= 0.1) return;
                    zoom *= scale;
                    if (optionPanel != null) optionPanel.setZoomLevelIndicator(zoom);
                    at.scale(scale, scale);
                    // The origin is scaled about the cursor the same way: mapX 50, cursor 200,
                    // scale 1.03 gives 50+(-150*0.03)=45.5, which equals 200+(50-200)*1.03.
                    mapX += (mapX - e.getX()) * (scale - 1);
                    mapY += (mapY - e.getY()) * (scale - 1);

                    if (eventListener != null) {
                        new Thread(() -> {
                            eventListener.onMapPositionChanged(mapX, mapY);
                            eventListener.onZoomChanged(zoom);
                        }).start();
                    }
                    if (zoomListener != null) {
                        new Thread(() -> zoomListener.onZoomChanged(zoom)).start();
                    }

                    // The new scale and translation are applied on top of the existing Batik
                    // transform, so earlier pans and zooms are kept.
                    at.concatenate(getRenderingTransform());
                    if (at.getScaleX() > 0.1) {
                        setRenderingTransform(at);
                    }

                    // The scroll pane is only asked to update once a map is shown.
                    if (mapLoaded) scrollPane.update();

                    calculateScrollBars();
                    e.consume();
                    repaint();
                    } finally {
                        mutex.release();
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(SVGCanvas.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            }
        };

        mouseMotionListener = new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    double x = e.getX();
                    double y = e.getY();

                    if (oldX == 0 && oldY == 0) {
                        oldX = x;
                        oldY = y;
                    }

                    if (selectedElement == null) {
                        dragging = true;
                        // The transform is rebuilt from the offset and zoom rather than added to,
                        // so it stays equal to translate(mapX, mapY) times scale(zoom); mapX/mapY
                        // only change on release.
                        final AffineTransform at = new AffineTransform();
                        at.translate(mapX + x - oldX, mapY + (y - oldY));
                        dragX = mapX + x - oldX;
                        dragY = mapY + (y - oldY);
                        at.scale(zoom, zoom);
                        setRenderingTransform(at, true);
                        SVGCanvas.this.repaint();
                    } else if (!elementsLocked) {
                        dragging = false;
                        selectedElement.drag(mapX, mapY, oldX, oldY, zoom, e);
                        repaint();
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {}
        };

        gvtTreeRendererListener = new GVTTreeRendererListener() {
            @Override
            public void gvtRenderingPrepare(GVTTreeRendererEvent event) {
                if (!mapLoaded) {
                    mapLoaded = true;
                    loadingStarted = false;
                    // The loaded notification waits for the completed rendering, so listeners hear
                    // of the map only after it has been drawn.
                    fireMapLoadingEvents = true;
                    if (mapX == 0 && mapY == 0) {
                        moveMapToMiddle();
                    } else {
                        moveMapToSpecifiedLocation();
                    }
                    calculateScrollBars();
                }
            }

            // Builds the same translate-then-scale transform that the pan code assumes, and
            // updates the panel indicators to match.
            private void moveMapToSpecifiedLocation() {
                final AffineTransform at = new AffineTransform();
                at.translate(mapX, mapY);
                at.scale(zoom, zoom);
                setRenderingTransform(at, true);
                if (optionPanel != null) {
                    optionPanel.setZoomLevelIndicator(zoom);
                    optionPanel.setElementRadiusIndicator(elementRadius);
                }
            }

            @Override
            public void gvtRenderingStarted(GVTTreeRendererEvent event) {}

            @Override
            public void gvtRenderingCompleted(GVTTreeRendererEvent event) {
                // The flag is cleared first, so the notification is sent once per load and not on
                // every later repaint.
                if (fireMapLoadingEvents) {
                    fireMapLoadingEvents = false;
                    if (eventListener != null) {
                        eventListener.onMapLoaded();
                    } else if (!mapLoadingListeners.isEmpty()) {
                        mapLoadingListeners.forEach(MapLoadingListener::onMapLoaded);
                    }
                }
            }

            @Override
            public void gvtRenderingCancelled(GVTTreeRendererEvent event) {}

            @Override
            public void gvtRenderingFailed(GVTTreeRendererEvent event) {}
        };

        keyListener = new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e) {
                // The A key fits and centres the map again, resetting zoom and offset.
                if (e.getKeyCode() == (KeyEvent.VK_A)) {
                    moveMapToMiddle();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {}
        };

        svgDocumentLoaderListener = new SVGDocumentLoaderListener() {
            @Override
            public void documentLoadingStarted(SVGDocumentLoaderEvent e) {}

            @Override
            public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
                SVGDocument svgDocument = getSVGDocument();
                if (svgDocument.getRootElement().getAttribute("viewBox") != null || !"".equals(svgDocument.getRootElement().getAttribute("viewBox"))) {
                    svgDocument.getRootElement().removeAttribute("viewBox");
                }
            }

            @Override
            public void documentLoadingCancelled(SVGDocumentLoaderEvent e) {}

            @Override
            public void documentLoadingFailed(SVGDocumentLoaderEvent e) {
                // Clearing the flag lets a later loadSVGDocument call try again.
                loadingStarted = false;
                if (eventListener != null) {
                    eventListener.onDocumentFailToOpen();
                }
            }
        };

        // Each handler is kept in a field so that removeListeners can detach exactly these
        // instances.
        addMouseListener(mouseListener);
        addMouseWheelListener(mouseWheelListener);
        addMouseMotionListener(mouseMotionListener);
        addGVTTreeRendererListener(gvtTreeRendererListener);
        addKeyListener(keyListener);
        addSVGDocumentLoaderListener(svgDocumentLoaderListener);
    }

    private void removeListeners() {
        removeMouseListener(mouseListener);
        removeMouseWheelListener(mouseWheelListener);
        removeMouseMotionListener(mouseMotionListener);
        removeKeyListener(keyListener);
        removeGVTTreeRendererListener(gvtTreeRendererListener);
        removeSVGDocumentLoaderListener(svgDocumentLoaderListener);
    }

    @Deprecated
    private void doPopup(MouseEvent e) {
        if (selectedElement == null) {
            if (popupMenu == null) {
                popupMenu = new PopupMenu(this);
            }
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
            ElementPopupMenu menu = new ElementPopupMenu(this, selectedElement);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public double getZoom() {
        return zoom;
    }

    // one horizontal scroll unit moves the map by 100 px, one vertical unit by 70 px
    public void moveByScroll(int value, int maximum, int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            final AffineTransform at = new AffineTransform();
            mapX += (hValue - value) * 100;
            at.translate((hValue - value) * 100, 0);
            at.concatenate(getRenderingTransform());
            setRenderingTransform(at, true);
            hValue = value;
            repaint();
        } else if (orientation == Adjustable.VERTICAL) {
            final AffineTransform at = new AffineTransform();
            mapY += (vValue - value) * 70;
            at.translate(0, (vValue - value) * 70);
            at.concatenate(getRenderingTransform());
            setRenderingTransform(at, true);
            vValue = value;
            repaint();
        }
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getMapX() {
        return mapX;
    }

    public double getMapY() {
        return mapY;
    }

    public void setMapX(double mapX) {
        this.mapX = mapX;
    }

    public void setMapY(double mapY) {
        this.mapY = mapY;
    }

    /**
     * The element gets this canvas as its view, and the converted element returned by
     * SVGZoomConverter is the one that gets stored.
     */
    public void addElement(MapElement el) {
        el.setViewInterface(this);
        elements.add(SVGZoomConverter.convert(this, el));
        repaint();
    }

    public void addAllElements(List<MapElement> mapElements) {
        mapElements.forEach(this::addElement);
    }

    public void removeElement(MapElement el) {
        el.removeViewInterface();
        elements.remove(el);
        repaint();
    }

    /**
     * The filter runs on every paint; during a pan the in-progress offset is used so the elements
     * move with the map.
     */
    private void drawElements(Graphics g) {
        if (elements != null) {
            List<MapElement> filteredElements = filter.applyFilter(elements);
            filteredElements.forEach(el -> {
                if (!dragging) el.draw(g, mapX, mapY, zoom, elementRadius, el == selectedElement);
                else el.draw(g, dragX, dragY, zoom, elementRadius, el == selectedElement);
            });
        }
    }

    /**
     * The elements are drawn after Batik's paint, so they sit on top of the SVG.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        drawElements(g);
    }

    /**
     * Needs a loaded map, since the document size and the scroll pane are used.
     */
    private void calculateScrollBars() {
        if (!mapLoaded) return;
        calculateHorizontal();
        calculateVertical();
    }

    /**
     * Converts the offset into a bar position in 100 px units. With panel 800, scaled width 2000
     * and mapX -300: max is 1200, the right side is 900, value is 300/1200*1200=300, and dividing
     * by 100 gives max 12, value 3. A non-negative mapX leaves value at 0 with max = scaledWidth -
     * width - mapX.
     */
    private void calculateHorizontal() {
        double max = 0;
        double value = 0;
        double scaledWidth = getSVGDocumentSize().getWidth() * zoom;
        if (mapX < 0) {
            if (scaledWidth > getWidth()) {
                max = scaledWidth - getWidth();
                max = Math.ceil(max);
                double rightSide = scaledWidth - Math.abs(mapX) - getWidth();
                value = Math.abs(mapX) / (Math.abs(mapX) + rightSide);
                value *= max;
            } else {
            max = getWidth() - scaledWidth - Math.abs(mapX);
            value = Math.abs(mapX) / scaledWidth;
            value *= max;
            }
        } else {
            max = scaledWidth - getWidth() - mapX;
        }
        max /= 100;
        max = Math.ceil(max);
        value /= 100;
        // A value within one unit of the end is snapped to the end: max 12 and value 11.4 become
        // 12.
        if (max - value < 1) value = max;
        // Stored truncated, so the next moveByScroll measures its move from this whole value.
        hValue = (int) value;
        scrollPane.updateHorizontalScrollBar(value, max);
    }

    /**
     * Same steps as calculateHorizontal, using heights and 70 px units.
     */
    private void calculateVertical() {
        double max = 0;
        double value = 0;
        double scaledHeight = getSVGDocumentSize().getHeight() * zoom;
        if (mapY < 0) {
            if (scaledHeight > getHeight()) {
                max = scaledHeight - getHeight();
                max = Math.ceil(max);
                double rightSide = scaledHeight - Math.abs(mapY) - getHeight();
                value = Math.abs(mapY) / (Math.abs(mapY) + rightSide);
                value *= max;
            } else {
                max = getHeight() - scaledHeight - Math.abs(mapY);
                value = Math.abs(mapY) / scaledHeight;
                value *= max;
            }
        } else {
            max = scaledHeight - getHeight() - mapY;
        }
        max /= 70;
        max = Math.ceil(max);
        value /= 70;
        if (max - value < 1) value = max;
        vValue = (int) value;
        scrollPane.updateVerticalScrollBar(value, max);
    }

    private void moveMapToMiddle() {
        // The zoom makes the map width fill 85% of the panel: a 1000 px panel and a 2000 px
        // document give 0.425. The height is not taken into account, so a tall map can overflow
        // vertically.
        zoom = ((getWidth() * 0.85) / getSVGDocumentSize().getWidth());
        // Centres the scaled map: a scaled width of 850 in a 1000 px panel gives x = 500 - 425 =
        // 75.
        int x = (int) (getWidth() / 2 - getSVGDocumentSize().getWidth() * zoom / 2);
        int y = (int) (getHeight() / 2 - getSVGDocumentSize().getHeight() * zoom / 2);
        AffineTransform at = new AffineTransform();
        at.translate(x, y);
        at.scale(zoom, zoom);
        setRenderingTransform(at, true);
        mapX = x;
        mapY = y;
        if (optionPanel != null) {
            optionPanel.setZoomLevelIndicator(zoom);
            optionPanel.setElementRadiusIndicator(elementRadius);
        }
        if (zoomListener != null) {
            new Thread(() -> zoomListener.onZoomChanged(zoom)).start();
        }
        if (eventListener != null) {
            new Thread(() -> eventListener.onZoomChanged(zoom)).start();
        }
    }


    public List<MapElement> getElements() {
        return elements;
    }

    /**
     * The given list is kept as is, without the conversion that addElement applies.
     */
    public void setElements(List<MapElement> elements) {
        elements.forEach(el -> el.setViewInterface(this));
        this.elements = elements;
    }

    /**
     * Detaches each element from this view before emptying the list.
     */
    public void removeElements() {
        this.elements.forEach(el -> el.setViewInterface(null));
        this.elements.clear();
    }

    public JPanel getOptionPanel() {
        return optionPanel;
    }

    public JPanel getPropertiesPanel() {
        return propertiesPanel;
    }

    public MapElement getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(MapElement selectedElement) {
        this.selectedElement = selectedElement;
    }

    public PopupInterface getPopupInterface() {
        return popupInterface;
    }

    public void setPopupInterface(PopupInterface popupInterface) {
        this.popupInterface = popupInterface;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Zooms about the panel centre by the ratio of the new level to the old one. From 1.0 to 1.2
     * in an 800 px panel, tx is -400*0.2=-80 and mapX 100 becomes 100+(100-400)*0.2=40. The half
     * sizes use integer division.
     */
    @Override
    public void zoom(double zoomLevel) {
        if (mapLoaded) {
            // A negative stored zoom is replaced by 0.05 before the ratio is taken.
            if (zoom < 0) zoom = 0.05;
            final double scale = zoomLevel / zoom;
            double tx = -(getWidth() / 2) * (scale - 1);
            double ty = -(getHeight() / 2) * (scale - 1);
            final AffineTransform at = new AffineTransform();
            mapX += (mapX - getWidth() / 2) * (scale - 1);
            mapY += (mapY - getHeight() / 2) * (scale - 1);
            // The level is stored before the check below, while the Batik transform is applied
            // only when its scale stays above 0.1.
            zoom = zoomLevel;
            at.translate(tx, ty);
            at.scale(scale, scale);
            at.concatenate(getRenderingTransform());
            if (at.getScaleX() > 0.1) {
                setRenderingTransform(at, true);
            }

            if (optionPanel != null) optionPanel.setZoomLevelIndicator(zoom);

            if (eventListener != null) {
                new Thread(() -> {
                    eventListener.onZoomChanged(zoom);
                    eventListener.onMapPositionChanged(mapX, mapY);
                }).start();
            }
            if (zoomListener != null) {
                new Thread(() -> zoomListener.onZoomChanged(zoom)).start();
            }
            calculateScrollBars();
            repaint();
        }
    }

    @Override
    public void doZoom(int value) {
        if (value < 50) value = 50;
        if (value > 1000) value = 1000;
        zoom(value / (double) 100);
    }

    @Override
    public int getZoomPercents() {
        return ((int) (getZoomLevel() * 100));
    }

    @Override
    public double getZoomLevel() {
        if (mapLoaded) {
            return zoom;
        } else {
            return 1.0;
        }
    }

    public void onMapElementUpdated() {
        repaint();
    }

    /**
     * disableOptionPanel runs before scrollPane is cleared, because it removes the panel from the
     * scroll pane. Afterwards the input handlers are detached and the canvas is disposed, so it is
     * not meant to show a map again.
     */
    public void unloadMap() {
        mapLoaded = false;
        disableOptionPanel();
        scrollPane.unload();
        scrollPane = null;
        eventListener = null;
        selectorListener = null;
        mapLoadingListeners.clear();
        zoomListener = null;
        zoomInterface = null;
        elementSizeInterface = null;
        disablePropertiesPanel();
        elements.forEach(e -> e.setViewInterface(null));
        elements.clear();
        setDocument(null);
        removeListeners();
        dispose();
        removeAll();
    }

    /**
     * Keeps the scroll pane, document, input handlers and loading listeners, and only drops the
     * panels, the other listeners and the elements.
     */
    public void unloadRingViewMap() {
        mapLoaded = false;
        disableOptionPanel();
        eventListener = null;
        selectorListener = null;
        zoomListener = null;
        disablePropertiesPanel();
        elements.forEach(e -> e.setViewInterface(null));
        elements.clear();
    }

    public void disablePropertiesPanel() {
        if (propertiesPanel != null) {
            propertiesPanel.clearViewInterface();
            propertiesPanel = null;
        }
    }

    public void lockElements() {
        elementsLocked = true;
    }

    public void unlockElements() {
        elementsLocked = false;
    }

    public void setSelectorListener(SelectorListener selectorListener) {
        // Selection mode locks elements so that a selecting click cannot turn into a drag.
        this.selectorListener = selectorListener;
        lockElements();
    }

    public void removeSelectorListener() {
        this.selectorListener = null;
        unlockElements();
    }

    /**
     * The radius is always stored; the listener call and repaint happen only once a map is loaded.
     */
    @Override
    public void changeElementRadius(int radius) {
        this.setElementRadius(radius);
        if (mapLoaded) {
            if (eventListener != null) new Thread(() -> eventListener.onElementRadiusChanged(radius)).start();
            repaint();
        }
    }

    public void setElementRadius(int radius) {
        this.elementRadius = radius;
    }

    @Override
    public int getElementRadius() {
        return elementRadius;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public void toggleNames() {
        // The flag is static on MapElement, so the change applies to every element, including
        // those on other canvases.
        MapElement.showNames = !MapElement.showNames;
        repaint();
    }

    public void addMapLoadingListener(MapLoadingListener mapLoadingListener) {
        mapLoadingListeners.add(mapLoadingListener);
    }

    public void removeMapLoadingListener(MapLoadingListener mapLoadingListener) {
        mapLoadingListeners.remove(mapLoadingListener);
    }

    /**
     * Needs a scroll pane while the option panel is still present, since the panel is removed from
     * its central panel.
     */
    public void disableOptionPanel() {
        if (optionPanel != null) {
            optionPanel.clearViewInterface();
            scrollPane.getCentralPanel().remove(optionPanel);
            optionPanel = null;
        }
    }

    public void clearSelectedElement() {
        selectedElement = null;
        repaint();
    }

    @Override
    protected UserAgent createUserAgent() {
        return new MyCanvasUserAgent();
    }

    public ZoomInterface getZoomInterface() {
        return zoomInterface;
    }

    public ElementSizeInterface getElementSizeInterface() {
        return elementSizeInterface;
    }

    public ZoomListener getZoomListener() {
        return zoomListener;
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public void zoomOut() {
        zoom(getZoomLevel() / 1.2);
    }

    @Override
    public void zoomIn() {
        zoom(getZoomLevel() * 1.2);
    }

    @Override
    public void increseSize() {
        elementRadius += ELEMENT_SIZE_STEP;
        repaint();
    }

    @Override
    public void decreseSize() {
        elementRadius -= ELEMENT_SIZE_STEP;
        repaint();
    }

    public JPanel getEncapsulatingPanel() {
        return scrollPane;
    }

    /**
     * Each builder owns one canvas with its scroll pane, and create returns that same instance
     * every time.
     */
    private static abstract class Builder {

        protected SVGCanvas canvas;

        public Builder(boolean editable) {
            canvas = new SVGCanvas(editable);
            canvas.setScrollPane(new SVGScrollPane(canvas));
        }

        public void setPopupInterface(PopupInterface popupInterface) {
            canvas.setPopupInterface(popupInterface);
        }

        public SVGCanvas create() {
            return canvas;
        }

        public void disableOptionPanel() {
            canvas.disableOptionPanel();
        }

        public void setMapElements(List<MapElement> mapElements) {
            canvas.setElements(mapElements);
        }

    }

    public static class EditableBuilder extends Builder {

        public EditableBuilder() {
            super(true);
        }

        /**
         * The stored values take effect at the first rendering, in place of centring, when mapX
         * and mapY are not both 0; no listeners are told.
         */
        public void setMapPreferences(double zoom, int elementSize, double mapX, double mapY) {
            canvas.setZoom(zoom);
            canvas.setElementRadius(elementSize);
            canvas.setMapX(mapX);
            canvas.setMapY(mapY);
        }

    }

    public static class NonEditableBuilder extends Builder {

        public NonEditableBuilder() {
            // Read-only canvases lock element dragging and drop the option panel at once.
            super(false);
            canvas.lockElements();
            canvas.disableOptionPanel();
        }

        public void setMapLoadingListener(MapLoadingListener mapLoadingListener) {
            canvas.addMapLoadingListener(mapLoadingListener);
        }

        public void setElementRadius(int radius) {
            // Goes through changeElementRadius, which before a load only stores the radius.
            canvas.changeElementRadius(radius);
        }

    }

    /**
     * Replaces Batik's canvas user agent so that errors either go to the SVG user agent or are
     * printed.
     */
    protected class MyCanvasUserAgent extends CanvasUserAgent implements XMLConstants {

        protected MyCanvasUserAgent() {
            SVGCanvas.this.super();
        }

        /**
         * Shows the message through the SVG user agent if one is set,
         * otherwise prints it on System.out; then clears the document.
         */
        public void displayError(String message) {
            if (svgUserAgent != null) {
                super.displayError(message);
            } else {
                System.out.println(message);
            }
            SVGCanvas.this.setDocument(null);
        }

        /**
         * Shows the exception through the SVG user agent if one is set,
         * otherwise prints it on System.out; then clears the document.
         */
        public void displayError(Exception ex) {
            if (svgUserAgent != null) {
                super.displayError(ex);
            } else {
                System.out.println(ex);
            }
            SVGCanvas.this.setDocument(null);
        }

    }


    public interface ZoomListener {
        void onZoomChanged(double zoomLevel);
    }

    public interface MapLoadingListener {
        void onMapLoaded();
    }

    public interface SelectorListener {
        void onElementSelected(MouseEvent e, MapElement selectedElem);
    }

    /**
     * When set, this listener takes precedence over the selector and loading listeners; its move,
     * position, zoom and radius callbacks are run on newly started threads.
     */
    public interface EventListener extends MapLoadingListener, SelectorListener, ZoomListener {
        void onElementMoved(MapElement el);
        void onMapPositionChanged(double mapX, double mapY);
        void onElementRadiusChanged(int elementRadius);
        void onDocumentFailToOpen();
    }

    public interface PopupInterface {
        void doPopup(MouseEvent e, MapElement selectedElem);
    }

}
