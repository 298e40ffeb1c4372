/*
 * Edits one map file. The constructor reads the map against the project's elements and builds an
 * editable SVGCanvas from the stored zoom, element radius, offset and elements. Opening loads the
 * SVG, first asking for a file and copying it when the map has none. Canvas callbacks feed view
 * changes back into the Map object, while additions, removals, moves and radius changes mark the
 * editor modified by putting a MapSavable into its lookup. Saving copies the canvas positions into
 * the map's wrappers, writes the map file and saves the project; the savable is then removed until
 * the next change.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.maps.PropertiesPanel;
import com.velvefen.maps.SVGCanvas;
import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.MapElementWrapper;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementFactory;
import com.velvefen.ringbus.config.maps.elements.MapElementType;
import com.velvefen.ringbus.config.maps.helpers.Position;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.netbeans.spi.actions.AbstractSavable;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Map editor: the map's SVG on an editable SVGCanvas with the project's elements placed over it.
 * Elements are added and removed from the canvas popup and dragged to their place; a save writes
 * the element positions and the view (zoom, offset, element size) back to the map file.
 */
@TopComponent.Description(
        preferredID = "MapTopComponent",
        iconBase = "com/velvefen/rbtool/maps/filetype/map.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class MapTopComponent extends CloneableTopComponent implements SVGCanvas.EventListener, SVGCanvas.PopupInterface {

    /**
     * Holds the MapSavable while there are unsaved changes; it is the third part of the
     * component's lookup.
     */
    private final InstanceContent instanceContent = new InstanceContent();
    private final MapDataObject dataObject;
    private final RBProjectBase project;
    /**
     * The map model read from the file. Its wrappers pair each canvas element with its project
     * element and form the list that is saved back.
     */
    private final Map map;
    private final SVGCanvas canvas;

    public MapTopComponent(MapDataObject dataObject) {
        // The project is found from the location of the map file.
        this(dataObject, ProjectUtils.findProjectForFileObject(dataObject.getPrimaryFile()));
    }

    MapTopComponent(MapDataObject dataObject, RBProjectBase project) {
        this.dataObject = dataObject;
        this.project = project;
        // Elements named in the map file are matched against the elements of the project
        // configuration while reading.
        map = Map.readFromFile(FileUtil.toFile(dataObject.getPrimaryFile()), project.getConfiguration().getElements());

        SVGCanvas.EditableBuilder builder = new SVGCanvas.EditableBuilder();
        builder.setMapPreferences(map.getZoom(), map.getElementRadius(), map.getMapX(), map.getMapY());
        // The canvas keeps this list as its element list; the wrappers stay in the map.
        builder.setMapElements(map.getMapElements().stream()
                .map(MapElementWrapper::getMapElement)
                .collect(Collectors.toList()));
        builder.setPopupInterface(this);
        canvas = builder.create();
        // This component receives the canvas events handled below: selection, moves, zoom, offset,
        // radius and load failures.
        canvas.setEventListener(this);

        setLayout(new BorderLayout());
        add(canvas.getEncapsulatingPanel(), BorderLayout.CENTER);
        setName(dataObject.getName());
        setDisplayName(dataObject.getName());
        // The tooltip shows the map name with the project name greyed after it.
        setToolTipText("<html>" + dataObject.getName() + " <font color='AAAAAA'>["
                + project.getProjectName() + "]</font>");

        // The lookup combines the data object's lookup without its node, the project itself, and
        // the savable content; MapOpenSupport finds the editor through the DataObject in it.
        associateLookup(new ProxyLookup(new Lookup[]{
            Lookups.exclude(dataObject.getLookup(), DataNode.class),
            Lookups.fixed(new Object[]{project}),
            new AbstractLookup(instanceContent)
        }));
    }

    @Override
    protected void componentOpened() {
        File svg = getSvgFile();
        // A missing SVG path means the map has no SVG yet, so the user is asked for a file;
        // cancelling leaves the canvas without a document.
        if (svg == null) {
            svg = chooseSvgFile();
        }
        if (svg != null) {
            canvas.loadSVGDocument(svg.getAbsolutePath());
        }
    }

    @Override
    protected void componentClosed() {
        // Releases the loaded SVG; componentOpened loads it again when the editor is reopened.
        canvas.unloadMap();
    }

    /**
     * The SVG named by the map; a relative path is taken from the project's working directory.
     * Null when the map names none yet.
     */
    File getSvgFile() {
        if (map.getFilePath() == null || map.getFilePath().isEmpty()) {
            return null;
        }
        File file = new File(map.getFilePath());
        if (!file.isAbsolute()) {
            // A relative path such as "svg/a.svg" becomes that path under the project's working
            // directory.
            file = new File(FileUtil.toFile(project.getWorkingDirectory()), map.getFilePath());
        }
        return file;
    }

    /**
     * A map made from the template has no SVG yet: the chosen file is copied into the project's
     * SVG folder as "svg/<map name>.svg" and the map points to that copy.
     */
    private File chooseSvgFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(NbBundle.getMessage(MapTopComponent.class, "TITLE_SelectSvg"));
        chooser.setFileFilter(new FileNameExtensionFilter("SVG", "svg"));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        try {
            // The SVG folder is created under the working directory if it is missing.
            FileObject svgFolder = FileUtil.createFolder(project.getWorkingDirectory(), Map.MAPS_SVG_FOLDER);
            // An earlier copy with this map's name is deleted first, so the new copy can take that
            // name.
            FileObject old = svgFolder.getFileObject(dataObject.getName() + Map.SVG_EXTENSION);
            if (old != null) {
                old.delete();
            }
            // The copy is named after the map and keeps the extension of the chosen file.
            FileObject copy = FileUtil.copyFile(FileUtil.toFileObject(FileUtil.normalizeFile(chooser.getSelectedFile())),
                    svgFolder, dataObject.getName());
            // The stored path is relative, so getSvgFile resolves it against the working directory
            // from then on.
            map.setFilePath(Map.MAPS_SVG_FOLDER + "/" + copy.getNameExt());
            // The new path exists only in the map object until a save, so the editor is marked
            // modified.
            setModified();
            return FileUtil.toFile(copy);
        } catch (IOException ex) {
            // If the copy fails, the error is reported and no SVG is loaded.
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    Map getMap() {
        return map;
    }

    SVGCanvas getCanvas() {
        return canvas;
    }

    /**
     * Adds a project element to the map at the canvas point x, y.
     */
    void addElement(Element element, int x, int y) {
        // The element's type symbol picks the shape, and x and y are the canvas point where the
        // popup was opened.
        MapElement mapElement = MapElementFactory.createMapElement(getMapElementType(element), element, x, y);
        // addElement turns the canvas point into map coordinates before the wrapper takes them.
        canvas.addElement(mapElement);
        // The wrapper keeps the same MapElement instance the canvas holds, so later drags are seen
        // by save.
        map.getMapElements().add(new MapElementWrapper(mapElement, element));
        setModified();
    }

    void removeElement(MapElement mapElement) {
        canvas.removeElement(mapElement);
        // Removal is by identity with the instance given to the canvas. The project element stays
        // in the configuration and is offered again in the add dialog.
        map.getMapElements().removeIf(mew -> mew.getMapElement() == mapElement);
        setModified();
    }

    private static MapElementType getMapElementType(Element element) {
        // Only the exact symbols IN and OUT get their own types; any other symbol gives DAMPER.
        switch (element.getTypeAsSymbol()) {
            case "IN":
                return MapElementType.IN;
            case "OUT":
                return MapElementType.OUT;
            default:
                return MapElementType.DAMPER;
        }
    }

    /**
     * Writes the map file and then the encrypted project.
     */
    void save() throws IOException, GeneralSecurityException {
        // Canvas drags move only the MapElement, so positions are copied into the wrappers before
        // writing. Zoom, offset and radius were already set on the map by the callbacks.
        map.getMapElements().forEach(mew -> mew.setPosition(
                new Position(mew.getMapElement().getX(), mew.getMapElement().getY())));
        // The map file is written first; if writing throws, the project is not saved.
        Map.writeToFile(map, FileUtil.toFile(dataObject.getPrimaryFile()));
        project.saveEncrypted();
    }

    private void setModified() {
        // Runs later on the event thread. The lookup check keeps a single savable per editor
        // however many changes occur.
        SwingUtilities.invokeLater(() -> {
            if (getLookup().lookup(MapSavable.class) == null) {
                instanceContent.add(new MapSavable());
            }
            // The bold name marks the editor as unsaved, and handleSave restores the plain name.
            setHtmlDisplayName("<html><b>" + dataObject.getName());
        });
    }

    @Override
    public void doPopup(MouseEvent e, MapElement selectedElem) {
        JPopupMenu menu = new JPopupMenu();
        // A click on empty space offers Add and a click on an element offers Remove; both menus
        // also get the toggle for names.
        if (selectedElem == null) {
            JMenuItem add = new JMenuItem(NbBundle.getMessage(MapTopComponent.class, "CTL_AddElement"));
            add.addActionListener(event -> {
                // Only elements not yet on this map are offered, compared by identity. With none
                // left the combo is empty, so OK adds nothing.
                List<Element> free = project.getConfiguration().getElements().stream()
                        .filter(el -> map.getMapElements().stream().noneMatch(mew -> mew.getElement() == el))
                        .collect(Collectors.toList());
                JComboBox<Element> combo = new JComboBox<>(free.toArray(new Element[0]));
                DialogDescriptor dd = new DialogDescriptor(combo, NbBundle.getMessage(MapTopComponent.class, "MSG_SelectElement"));
                if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION && combo.getSelectedItem() != null) {
                    // Uses the point of the right-click that opened the popup, not the point of
                    // the menu click.
                    addElement((Element) combo.getSelectedItem(), e.getX(), e.getY());
                }
            });
            menu.add(add);
        } else {
            JMenuItem remove = new JMenuItem(NbBundle.getMessage(MapTopComponent.class, "CTL_RemoveElement", selectedElem.getElement().getName()));
            remove.addActionListener(event -> removeElement(selectedElem));
            menu.add(remove);
        }
        JMenuItem names = new JMenuItem(NbBundle.getMessage(MapTopComponent.class, "CTL_ToggleNames"));
        names.addActionListener(event -> canvas.toggleNames());
        menu.add(names);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void onMapLoaded() {
        canvas.repaint();
    }

    @Override
    public void onElementSelected(MouseEvent e, MapElement selectedElem) {
        PropertiesPanel propertiesPanel = (PropertiesPanel) canvas.getPropertiesPanel();
        // Without a properties panel, selection changes show nothing.
        if (propertiesPanel != null) {
            if (selectedElem != null) {
                propertiesPanel.show(selectedElem);
            } else {
                propertiesPanel.hideElement();
            }
        }
    }

    @Override
    public void onZoomChanged(double zoomLevel) {
        // Zoom and offset update the map without marking it modified; they are written by the next
        // save that another change causes.
        map.setZoom(zoomLevel);
    }

    @Override
    public void onElementMoved(MapElement el) {
        // The new position stays in the canvas element until save copies it.
        setModified();
    }

    @Override
    public void onMapPositionChanged(double mapX, double mapY) {
        map.setMapX(mapX);
        map.setMapY(mapY);
    }

    @Override
    public void onElementRadiusChanged(int elementRadius) {
        map.setElementRadius(elementRadius);
        // Unlike zoom and offset, a radius change marks the map modified.
        setModified();
    }

    @Override
    public void onDocumentFailToOpen() {
        // notifyLater shows the error without blocking the caller. The message names the resolved
        // SVG path, or null when the map has none.
        DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                NbBundle.getMessage(MapTopComponent.class, "MSG_SvgFailed", String.valueOf(getSvgFile())),
                NotifyDescriptor.ERROR_MESSAGE));
    }

    /**
     * Stands for the unsaved state in the platform's save actions and shows the map icon in their
     * lists. register adds it to the platform's savables, and handleSave unregisters it after a
     * successful save.
     */
    private class MapSavable extends AbstractSavable implements Icon {

        private final Icon icon;

        MapSavable() {
            icon = ImageUtilities.loadImageIcon("com/velvefen/rbtool/maps/filetype/map.png", false);
            register();
        }

        @Override
        protected String findDisplayName() {
            return dataObject.getName();
        }

        @Override
        protected void handleSave() throws IOException {
            try {
                MapTopComponent.this.save();
            } catch (GeneralSecurityException ex) {
                // Wrapped to fit the IOException signature. The steps below are then skipped, so
                // the savable stays registered and the editor stays marked modified.
                throw new IOException(ex);
            }
            // Removing it from the lookup lets the next change add a new savable.
            instanceContent.remove(this);
            unregister();
            SwingUtilities.invokeLater(() -> setHtmlDisplayName(dataObject.getName()));
        }

        @Override
        public boolean equals(Object obj) {
            // Two savables are equal when they belong to the same editor, which lets the
            // platform's registry tell them apart.
            return obj instanceof MapSavable && ((MapSavable) obj).tc() == MapTopComponent.this;
        }

        @Override
        public int hashCode() {
            // Equal savables share an editor and therefore a file, so their hash codes agree.
            return dataObject.getPrimaryFile().hashCode();
        }

        private MapTopComponent tc() {
            return MapTopComponent.this;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            icon.paintIcon(c, g, x, y);
        }

        @Override
        public int getIconWidth() {
            return icon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }

}
