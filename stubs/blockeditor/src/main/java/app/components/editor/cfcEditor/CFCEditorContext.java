/*
 * Stand-in for the block-editor library's CFCEditorContext (app.components.editor.cfcEditor): the
 * drawing area of a diagram and its state: the viewables, the selection, the link being drawn, the
 * zoom and scroll position. Mouse: press and drag an element to move the selection, from a pin to
 * another pin to link them, on empty space to select with a rectangle; right click for the popup,
 * double click for the element's action, Ctrl+wheel to zoom. Subclasses fill in the hooks
 * (showPopup, onLinkCreate, createViewableLinkGroup, onSelected, ...).
 */
package app.components.editor.cfcEditor;

import app.components.editor.cfcEditor.listener.AddViewableListener;
import app.components.editor.cfcEditor.listener.ModificationListener;
import app.components.editor.cfcEditor.listener.ZoomListener;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class CFCEditorContext extends JComponent {

    private static final long serialVersionUID = 1L;

    protected final ViewSettings viewSettings = new ViewSettings();
    protected final SizeSettings sizeSettings = new SizeSettings(ViewSettings.GRID_SIZE, ViewSettings.GRID_SIZE, viewSettings.getDefaultZoomLevel());
    protected int zoomIntLevel = 0;

    protected final List<Viewable> viewables = new ArrayList<>();
    protected final List<Viewable> selectedViewables = new LinkedList<>();
    protected final List<ViewableLinkGroup> selectedLinkGroup = new ArrayList<>();
    protected final List<ViewableLinkGroup> linkGroups = new ArrayList<>();
    /** The cells taken by elements. */
    protected final Map<GridPoint, Viewable> gridCells = new HashMap<>();

    protected Viewable mouseOverSelectionViewable;
    protected MultiselectRec multiselectRec = new MultiselectRec();
    protected TmpLine tmpLine = new TmpLine();
    protected final Clipboard clipboard = new Clipboard("CFCEditor");

    protected final BoundedRangeModel horizScrollbarModel = new DefaultBoundedRangeModel(0, 1, 0, 1);
    protected final BoundedRangeModel vertScrollbarModel = new DefaultBoundedRangeModel(0, 1, 0, 1);

    protected ZoomListener zoomListener;
    protected AddViewableListener addViewableListener;
    protected ModificationListener modificationListener;

    private int linkGroupCount = 0;

    public CFCEditorContext() {
        setFocusable(true);
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(600, 400));
        MouseHandler mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
        horizScrollbarModel.addChangeListener(e -> repaint());
        vertScrollbarModel.addChangeListener(e -> repaint());
    }

    /** Sets up what is not saved with the context; subclasses extend it. */
    public void afterRead() {
        if (tmpLine == null) {
            tmpLine = new TmpLine();
        }
        if (multiselectRec == null) {
            multiselectRec = new MultiselectRec();
        }
    }

    // ----- hooks for subclasses

    public void showPopup(int x, int y) {
    }

    public void onDoubleClickAction() {
    }

    public void onMouseClicked(MouseEvent e) {
    }

    public void setToolTip(Viewable viewable) {
    }

    public void onSelected() {
    }

    public void onDeselected() {
    }

    public void onSelectChange() {
    }

    /** Makes the model link and its drawn group between two pins. */
    public ViewableLinkGroup createViewableLinkGroup(ViewablePin startPin, ViewablePin endPin) {
        return new ViewableLinkGroup(this, startPin, endPin);
    }

    /** Turns the finished temporary line into a link group. */
    public void onLinkCreate() {
        ViewableLinkGroup group = createViewableLinkGroup(tmpLine.getStartPin(), tmpLine.getEndPin());
        tmpLine.getStartPin().setViewableLinkGroup(group);
        tmpLine.getEndPin().setViewableLinkGroup(group);
        for (int i = 1; i < tmpLine.getDrownGridPoint().size(); i++) {
            ViewableLink link = new ViewableLink(group, tmpLine.getDrownGridPoint().get(i - 1).clone(), tmpLine.getDrownGridPoint().get(i).clone());
            addViewable(link);
            group.addLastMissing(link);
        }
        tmpLine.discardLink();
        repaint();
    }

    // ----- listeners

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setAddViewableListener(AddViewableListener addViewableListener) {
        this.addViewableListener = addViewableListener;
    }

    /** The listener told when the selection was moved or the content changed. */
    public void setSelectionMovedListener(ModificationListener listener) {
        this.modificationListener = listener;
    }

    // ----- viewables

    public List<Viewable> getViewables() {
        return viewables;
    }

    public List<Viewable> getSelectedViewables() {
        return selectedViewables;
    }

    public int getZoomIntLevel() {
        return zoomIntLevel;
    }

    /** Adds a viewable at the end; one without a cell goes below the content. */
    public void addViewable(Viewable viewable) {
        if (viewable.getGridPoint() == null) {
            int y = 1;
            for (Viewable v : viewables) {
                if (v.getGridPoint() != null) {
                    y = Math.max(y, v.getGridPoint().getY() + v.getGridHeight() + 1);
                }
            }
            viewable.setGridPoint(new GridPoint(1, y));
        }
        viewable.attach(this);
        viewables.add(viewable);
        updateGridCells();
        updateScrollModels();
        if (addViewableListener != null) {
            addViewableListener.onAddViewable();
        }
    }

    public String nextLinkGroupName() {
        linkGroupCount++;
        return "link" + linkGroupCount;
    }

    public void registerLinkGroup(ViewableLinkGroup group) {
        linkGroups.add(group);
    }

    public List<ViewableLinkGroup> getLinkGroups() {
        return linkGroups;
    }

    /** Removes a link group: its pieces, its pins' reference to it and its model connection. */
    public void removeLinkGroup(ViewableLinkGroup group) {
        viewables.removeAll(group.getLinks());
        selectedViewables.removeAll(group.getLinks());
        selectedLinkGroup.remove(group);
        linkGroups.remove(group);
        if (group.getStartPin() != null) {
            group.getStartPin().removeViewableLinkGroup(group);
        }
        if (group.getEndPin() != null) {
            group.getEndPin().removeViewableLinkGroup(group);
        }
        group.removeConnection();
    }

    /** Removes the selected viewables, with the links of removed elements, from view and model. */
    public void removeSelected() {
        List<Viewable> removed = new ArrayList<>(selectedViewables);
        for (Viewable viewable : removed) {
            if (viewable instanceof ViewableLink) {
                ViewableLinkGroup group = ((ViewableLink) viewable).group();
                if (group != null) {
                    removeLinkGroup(group);
                } else {
                    viewables.remove(viewable);
                }
            } else {
                if (viewable instanceof ViewableElement) {
                    for (ViewablePin pin : ((ViewableElement) viewable).pins()) {
                        for (ViewableLinkGroup group : pin.linkGroups()) {
                            removeLinkGroup(group);
                        }
                    }
                    ((ViewableElement) viewable).removeFromModel();
                }
                viewables.remove(viewable);
            }
        }
        selectedViewables.clear();
        selectedLinkGroup.clear();
        mouseOverSelectionViewable = null;
        updateGridCells();
        if (!removed.isEmpty() && modificationListener != null) {
            modificationListener.onModification();
        }
        onSelectChange();
    }

    public void deselectedAll() {
        if (!selectedViewables.isEmpty() || !selectedLinkGroup.isEmpty()) {
            selectedViewables.clear();
            selectedLinkGroup.clear();
            onDeselected();
        }
        repaint();
    }

    /** Selects exactly the given viewables and the link groups among or between them. */
    public void selectedViewable(List<? extends Viewable> viewablesToSelect) {
        List<Viewable> selection = new ArrayList<>(viewablesToSelect);
        selectedViewables.clear();
        selectedViewables.addAll(selection);
        selectedLinkGroup.clear();
        for (ViewableLinkGroup group : linkGroups) {
            boolean linkSelected = false;
            for (ViewableLink link : group.getLinks()) {
                linkSelected |= selectedViewables.contains(link);
            }
            boolean endsSelected = group.getStartPin() != null && group.getEndPin() != null
                    && selectedViewables.contains(group.getStartPin().getParent())
                    && selectedViewables.contains(group.getEndPin().getParent());
            if (linkSelected || endsSelected) {
                selectedLinkGroup.add(group);
            }
        }
        onSelected();
        repaint();
    }

    /** The corner of the viewables: leftmost or rightmost, topmost or bottommost. */
    public GridPoint getMaxGridPoint(List<Viewable> list, boolean left, boolean top) {
        GridPoint corner = null;
        for (Viewable v : list) {
            GridPoint p = v.getGridPoint();
            if (p == null) {
                continue;
            }
            int x = left ? p.getX() : p.getX() + v.getGridWidth();
            int y = top ? p.getY() : p.getY() + v.getGridHeight();
            if (corner == null) {
                corner = new GridPoint(x, y);
            } else {
                corner.setX(left ? Math.min(corner.getX(), x) : Math.max(corner.getX(), x));
                corner.setY(top ? Math.min(corner.getY(), y) : Math.max(corner.getY(), y));
            }
        }
        return corner == null ? new GridPoint(0, 0) : corner;
    }

    /**
     * Adds the next cell of a link drawn from a file or from code. The first cell must be a pin's;
     * the link ends at the first following cell that is a pin of the other direction.
     */
    public void addLinkFromXml(GridPoint gridPoint) {
        if (!tmpLine.isActive()) {
            ViewablePin startPin = findPinAt(gridPoint, null);
            if (startPin != null) {
                tmpLine.start(startPin, gridPoint);
            }
            return;
        }
        tmpLine.addGridPoint(gridPoint);
        ViewablePin endPin = findPinAt(gridPoint, !tmpLine.getStartPin().isInputPin());
        if (endPin != null && endPin != tmpLine.getStartPin()) {
            tmpLine.setEndPin(endPin);
            onLinkCreate();
        }
    }

    /**
     * The pin at the cell; input true or false asks for that direction only, null for any (an
     * output pin first).
     */
    public ViewablePin findPinAt(GridPoint gridPoint, Boolean input) {
        ViewablePin found = null;
        for (Viewable viewable : viewables) {
            if (viewable instanceof ViewableElement) {
                for (ViewablePin pin : ((ViewableElement) viewable).pins()) {
                    if (pin.position().equals(gridPoint)) {
                        if (input == null ? !pin.isInputPin() : pin.isInputPin() == input) {
                            return pin;
                        }
                        if (input == null && found == null) {
                            found = pin;
                        }
                    }
                }
            }
        }
        return found;
    }

    /** The element at the cell, else the link piece there, else null. */
    public Viewable findViewableAt(GridPoint gridPoint) {
        Viewable element = gridCells.get(gridPoint);
        if (element != null) {
            return element;
        }
        for (Viewable viewable : viewables) {
            if (viewable instanceof ViewableLink && viewable.contains(gridPoint)) {
                return viewable;
            }
        }
        return null;
    }

    protected void updateGridCells() {
        gridCells.clear();
        for (Viewable viewable : viewables) {
            if (viewable instanceof ViewableElement && viewable.getGridPoint() != null) {
                GridPoint p = viewable.getGridPoint();
                for (int x = 0; x < Math.max(1, viewable.getGridWidth()); x++) {
                    for (int y = 0; y < Math.max(1, viewable.getGridHeight()); y++) {
                        gridCells.put(new GridPoint(p.getX() + x, p.getY() + y), viewable);
                    }
                }
            }
        }
    }

    /** Moves the selected elements and redraws the links touching them. */
    public void moveSelected(int dx, int dy) {
        List<ViewableLinkGroup> touched = new ArrayList<>();
        for (Viewable viewable : selectedViewables) {
            if (viewable instanceof ViewableElement) {
                viewable.moveBy(dx, dy);
                for (ViewablePin pin : ((ViewableElement) viewable).pins()) {
                    for (ViewableLinkGroup group : pin.linkGroups()) {
                        if (!touched.contains(group)) {
                            touched.add(group);
                        }
                    }
                }
            }
        }
        for (ViewableLinkGroup group : touched) {
            if (selectedViewables.contains(group.getStartPin().getParent())
                    && selectedViewables.contains(group.getEndPin().getParent())) {
                for (ViewableLink link : group.getLinks()) {
                    link.moveBy(dx, dy);
                }
            } else {
                selectedViewables.removeAll(group.getLinks());
                group.reroute();
            }
        }
        updateGridCells();
        updateScrollModels();
        repaint();
    }

    // ----- zoom and scrolling

    public void zoom(int level) {
        if (sizeSettings.setZoomLevel(sizeSettings.getZoomLevel() * Math.pow(1.3, level))) {
            zoomIntLevel += level;
            if (zoomListener != null) {
                zoomListener.onZoom();
            }
            repaint();
            updateScrollModels();
        }
    }

    /** Sets the scroll ranges (in cells) to the content and the visible size. */
    public void updateScrollModels() {
        int maxX = 0;
        int maxY = 0;
        for (Viewable viewable : viewables) {
            if (viewable.getGridPoint() != null) {
                maxX = Math.max(maxX, viewable.getGridPoint().getX() + viewable.getGridWidth() + 5);
                maxY = Math.max(maxY, viewable.getGridPoint().getY() + viewable.getGridHeight() + 5);
            }
        }
        int visibleX = Math.max(1, (int) (getWidth() / sizeSettings.getRealGridWidth()));
        int visibleY = Math.max(1, (int) (getHeight() / sizeSettings.getRealGridHeight()));
        setRange(horizScrollbarModel, visibleX, maxX);
        setRange(vertScrollbarModel, visibleY, maxY);
    }

    private static void setRange(BoundedRangeModel model, int extent, int content) {
        int max = Math.max(content, extent);
        int value = Math.max(0, Math.min(model.getValue(), max - extent));
        model.setRangeProperties(value, extent, 0, max, false);
    }

    public BoundedRangeModel getHorizScrollbarModel() {
        return horizScrollbarModel;
    }

    public BoundedRangeModel getVertScrollbarModel() {
        return vertScrollbarModel;
    }

    private GridPoint toGrid(int x, int y) {
        return new GridPoint(sizeSettings.toGridX(x + horizScrollbarModel.getValue() * sizeSettings.getRealGridWidth()),
                sizeSettings.toGridY(y + vertScrollbarModel.getValue() * sizeSettings.getRealGridHeight()));
    }

    // ----- drawing

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.translate(-horizScrollbarModel.getValue() * sizeSettings.getRealGridWidth(),
                -vertScrollbarModel.getValue() * sizeSettings.getRealGridHeight());
        paintContent(g, sizeSettings, true);
        if (tmpLine.isActive()) {
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4f, 4f}, 0f));
            List<GridPoint> points = new ArrayList<>(tmpLine.getDrownGridPoint());
            if (tmpLine.getCursor() != null) {
                points.add(tmpLine.getCursor());
            }
            double cw = sizeSettings.getRealGridWidth();
            double ch = sizeSettings.getRealGridHeight();
            for (int i = 1; i < points.size(); i++) {
                g.drawLine((int) ((points.get(i - 1).getX() + 0.5) * cw), (int) ((points.get(i - 1).getY() + 0.5) * ch),
                        (int) ((points.get(i).getX() + 0.5) * cw), (int) ((points.get(i).getY() + 0.5) * ch));
            }
        }
        Rectangle rectangle = multiselectRec.getRectangle();
        if (rectangle != null) {
            g.setColor(Color.BLUE);
            g.setStroke(new BasicStroke(1f));
            g.draw(rectangle);
        }
        g.dispose();
    }

    private void paintContent(Graphics2D g, SizeSettings settings, boolean showSelection) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) (settings.getRealGridHeight() * 0.9))));
        for (Viewable viewable : viewables) {
            if (!(viewable instanceof ViewableLink)) {
                viewable.paint(g, settings, showSelection && selectedViewables.contains(viewable));
            }
        }
        for (Viewable viewable : viewables) {
            if (viewable instanceof ViewableLink) {
                viewable.paint(g, settings, showSelection && selectedViewables.contains(viewable));
            }
        }
    }

    /** Draws the whole content with a title on an image, at cell size 7 and zoom 2.0. */
    public void printComponentForImage(Graphics2D g, int width, int height, String title) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        if (title != null) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            g.drawString(title, 10, 20);
        }
        paintContent(g, new SizeSettings(ViewSettings.GRID_SIZE, ViewSettings.GRID_SIZE, 2.0), false);
    }

    // ----- mouse

    private class MouseHandler extends MouseAdapter {

        private static final int NONE = 0;
        private static final int MOVE = 1;
        private static final int LINK = 2;
        private static final int SELECT = 3;

        private int mode = NONE;
        private GridPoint last;
        private boolean moved;

        @Override
        public void mousePressed(MouseEvent e) {
            requestFocusInWindow();
            GridPoint gp = toGrid(e.getX(), e.getY());
            double contentX = e.getX() + horizScrollbarModel.getValue() * sizeSettings.getRealGridWidth();
            double contentY = e.getY() + vertScrollbarModel.getValue() * sizeSettings.getRealGridHeight();
            Viewable viewable = findViewableAt(gp);
            if (SwingUtilities.isRightMouseButton(e)) {
                multiselectRec.setStartPoint(contentX, contentY);
                mouseOverSelectionViewable = viewable;
                if (viewable != null && !selectedViewables.contains(viewable)) {
                    List<Viewable> one = new ArrayList<>();
                    one.add(viewable);
                    selectedViewable(one);
                }
                showPopup(e.getX(), e.getY());
                return;
            }
            ViewablePin pin = findPinAt(gp, null);
            if (pin != null && !(viewable instanceof ViewableElement)) {
                tmpLine.start(pin, pin.position());
                mode = LINK;
            } else if (viewable != null) {
                if (e.isControlDown()) {
                    List<Viewable> selection = new ArrayList<>(selectedViewables);
                    if (!selection.remove(viewable)) {
                        selection.add(viewable);
                    }
                    selectedViewable(selection);
                } else if (!selectedViewables.contains(viewable)) {
                    List<Viewable> one = new ArrayList<>();
                    one.add(viewable);
                    selectedViewable(one);
                }
                mode = MOVE;
                last = gp;
                moved = false;
            } else {
                deselectedAll();
                multiselectRec.setStartPoint(contentX, contentY);
                mode = SELECT;
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            GridPoint gp = toGrid(e.getX(), e.getY());
            switch (mode) {
                case LINK:
                    tmpLine.setCursor(gp);
                    repaint();
                    break;
                case MOVE:
                    if (!gp.equals(last)) {
                        moveSelected(gp.getX() - last.getX(), gp.getY() - last.getY());
                        last = gp;
                        moved = true;
                    }
                    break;
                case SELECT:
                    multiselectRec.setEndPoint(e.getX() + horizScrollbarModel.getValue() * sizeSettings.getRealGridWidth(),
                            e.getY() + vertScrollbarModel.getValue() * sizeSettings.getRealGridHeight());
                    repaint();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            GridPoint gp = toGrid(e.getX(), e.getY());
            if (mode == LINK) {
                ViewablePin start = tmpLine.getStartPin();
                ViewablePin end = findPinAt(gp, !start.isInputPin());
                if (end != null && end.getParent() != start.getParent()) {
                    GridPoint s = start.position();
                    GridPoint t = end.position();
                    if (s.getY() != t.getY()) {
                        int middle = (s.getX() + t.getX()) / 2;
                        tmpLine.addGridPoint(new GridPoint(middle, s.getY()));
                        tmpLine.addGridPoint(new GridPoint(middle, t.getY()));
                    }
                    tmpLine.addGridPoint(t);
                    tmpLine.setEndPin(end);
                    onLinkCreate();
                    if (modificationListener != null) {
                        modificationListener.onModification();
                    }
                } else {
                    tmpLine.discardLink();
                }
            } else if (mode == MOVE && moved && modificationListener != null) {
                modificationListener.onModification();
            } else if (mode == SELECT) {
                Rectangle rectangle = multiselectRec.getRectangle();
                if (rectangle != null) {
                    List<Viewable> selection = new ArrayList<>();
                    for (Viewable viewable : viewables) {
                        GridPoint p = viewable.getGridPoint();
                        Rectangle bounds = new Rectangle((int) (p.getX() * sizeSettings.getRealGridWidth()),
                                (int) (p.getY() * sizeSettings.getRealGridHeight()),
                                (int) (Math.max(1, viewable.getGridWidth()) * sizeSettings.getRealGridWidth()),
                                (int) (Math.max(1, viewable.getGridHeight()) * sizeSettings.getRealGridHeight()));
                        if (rectangle.contains(bounds)) {
                            selection.add(viewable);
                        }
                    }
                    selectedViewable(selection);
                }
            }
            mode = NONE;
            repaint();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                onDoubleClickAction();
            }
            onMouseClicked(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            Viewable viewable = findViewableAt(toGrid(e.getX(), e.getY()));
            mouseOverSelectionViewable = viewable;
            setToolTip(viewable);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (e.isControlDown()) {
                zoom(-e.getWheelRotation());
            } else if (e.isShiftDown()) {
                horizScrollbarModel.setValue(horizScrollbarModel.getValue() + e.getWheelRotation() * 3);
            } else {
                vertScrollbarModel.setValue(vertScrollbarModel.getValue() + e.getWheelRotation() * 3);
            }
        }
    }
}
