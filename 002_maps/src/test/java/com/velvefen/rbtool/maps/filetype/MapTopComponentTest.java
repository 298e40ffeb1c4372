/*
 * The tests set up a work folder with a small SVG plan and a map file that places two elements.
 * They then drive MapTopComponent, SVGCanvas, SVGLoadingManager and PopupMenu against that folder.
 * A dynamic proxy implements RBProjectBase: it hands out the configuration, which knows only D1
 * and I1, and the work folder, and it counts encrypted saves. The SVG load runs asynchronously, so
 * tests that start it through componentOpened or the loading manager poll up to 200 times at 50 ms
 * for the document before they check drawing, panning or caching. Saved edits are checked by
 * reading the map file back through Map.readFromFile with the same element list.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.maps.PopupMenu;
import com.velvefen.maps.SVGCanvas;
import com.velvefen.maps.SVGLoadingManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/**
 * Maps: a map file opens on its SVG with its placed elements, edits are saved back, and the
 * layer template makes new maps.
 */
public class MapTopComponentTest extends NbTestCase {

    private File workDir;
    /**
     * Holds D1 and I1 only, so the map's GONE element has no configuration element to match and is
     * dropped when the map loads.
     */
    private Configuration configuration;
    /**
     * Counts the calls the proxy project receives for saveEncrypted;
     * testAddedElementIsSavedWithItsMapPosition expects exactly one after a single save.
     */
    private int encryptedSaves;

    public MapTopComponentTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Cleared first so files a previous test wrote, such as a saved Hall.map or a map made
        // from the template, do not carry over.
        clearWorkDir();
        workDir = getWorkDir();
        new File(workDir, "svg").mkdirs();
        new File(workDir, "maps").mkdirs();
        // The width attribute of 200 written here is the value
        // testMapOpensOnItsSvgAndShowsPlacedElements reads back from the loaded document.
        Files.writeString(new File(workDir, "svg/plan.svg").toPath(),
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\">"
                + "<rect x=\"0\" y=\"0\" width=\"200\" height=\"100\" fill=\"white\"/></svg>");
        // These numbers feed the later checks: D1 at (50,40), map offset (10,10), zoom 1 and
        // element radius 10.
        Files.writeString(new File(workDir, "maps/Hall.map").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<map filePath=\"svg/plan.svg\" zoom=\"1.0\" mapX=\"10.0\" mapY=\"10.0\" elementRadius=\"10\">"
                + "<element><name>D1</name><type>DAMPER</type><position x=\"50\" y=\"40\"/></element>"
                + "<element><name>GONE</name><type>IN</type><position x=\"5\" y=\"5\"/></element>"
                + "</map>");
        configuration = new Configuration();
        // Wrapped in an ArrayList because a list from Arrays.asList alone is fixed-size. Index 1
        // (I1) is the element that testAddedElementIsSavedWithItsMapPosition places.
        configuration.setElements(new ArrayList<>(Arrays.asList(new Element("D1", 0), new Element("I1", 2))));
    }

    /**
     * Each call builds a new proxy. Any method not listed returns null, so only methods with
     * object return types can be answered; a primitive return type would fail on unboxing.
     */
    private RBProjectBase project() {
        // FileUtil.toFileObject requires a normalized file, hence the normalizeFile call first.
        FileObject wd = FileUtil.toFileObject(FileUtil.normalizeFile(workDir));
        return (RBProjectBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RBProjectBase.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfiguration":
                            return configuration;
                        case "getWorkingDirectory":
                            return wd;
                        case "getProjectName":
                            return "Plant";
                        case "saveEncrypted":
                            encryptedSaves++;
                            return null;
                        default:
                            return null;
                    }
                });
    }

    private MapTopComponent open() throws Exception {
        // The .map extension must resolve to the module's own data object; the assertion checks
        // that the loader is registered.
        DataObject dob = DataObject.find(FileUtil.toFileObject(new File(workDir, "maps/Hall.map")));
        assertTrue("a .map file is a MapDataObject", dob instanceof MapDataObject);
        return new MapTopComponent((MapDataObject) dob, project());
    }

    public void testMapOpensOnItsSvgAndShowsPlacedElements() throws Exception {
        MapTopComponent tc = open();
        List<MapElement> elements = tc.getCanvas().getElements();
        // The element whose name is in no configuration is left out.
        assertEquals(1, elements.size());
        assertEquals("D1", elements.get(0).getElement().getName());
        assertEquals(50, elements.get(0).getX());
        assertEquals(40, elements.get(0).getY());

        // Starts the asynchronous SVG load; the loop below waits up to 10 s for it.
        tc.componentOpened();
        for (int i = 0; i < 200 && tc.getCanvas().getSVGDocument() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the SVG of the map is loaded", tc.getCanvas().getSVGDocument());
        assertEquals("200", tc.getCanvas().getSVGDocument().getRootElement().getAttribute("width"));

        // The damper is drawn over the map at offset (10,10): its outline starts at (60,50).
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // The image is filled white first, so a pixel the canvas does not paint stays white and
        // fails the black checks.
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 200);
        // The canvas is sized before painting so it has an area to draw into.
        tc.getCanvas().setSize(300, 200);
        tc.getCanvas().paint(g);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(60, 55));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(70, 55));
        // Closed so the canvas does not stay loaded for the next test.
        tc.componentClosed();
    }

    public void testPannedMapKeepsItsElementsOnIt() throws Exception {
        MapTopComponent tc = open();
        tc.componentOpened();
        for (int i = 0; i < 200 && tc.getCanvas().getSVGDocument() == null; i++) {
            Thread.sleep(50);
        }
        SVGCanvas canvas = tc.getCanvas();
        canvas.setSize(300, 200);
        // A pan on empty map whose first drag event lies a few pixels from the press point.
        SwingUtilities.invokeAndWait(() -> {
            mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, 103, 102);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 120);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, 150, 120);
        });
        // The elements are drawn at the offset the map itself was moved to.
        assertEquals(canvas.getRenderingTransform().getTranslateX(), canvas.getMapX(), 0.0);
        assertEquals(canvas.getRenderingTransform().getTranslateY(), canvas.getMapY(), 0.0);
        tc.componentClosed();
    }

    /**
     * Every event carries button 1 held and a click count of 1. dispatchEvent delivers it straight
     * to the canvas's listeners.
     */
    private static void mouse(SVGCanvas canvas, int id, int x, int y) {
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                x, y, 1, false, MouseEvent.BUTTON1));
    }

    public void testAddedElementIsSavedWithItsMapPosition() throws Exception {
        MapTopComponent tc = open();
        // Canvas point (110,70) at offset (10,10) and zoom 1 is map point (100,60), less half the
        // element size.
        tc.addElement(configuration.getElements().get(1), 110, 70);
        // Writes Hall.map and asks the project to save encrypted, which the proxy counts.
        tc.save();
        assertEquals(1, encryptedSaves);

        // Read back with the configuration's elements. D1 stays at index 0 and I1 is appended at
        // index 1; the size of 2 shows that GONE was not written back.
        Map saved = Map.readFromFile(new File(workDir, "maps/Hall.map"), configuration.getElements());
        assertEquals(2, saved.getMapElements().size());
        assertEquals("I1", saved.getMapElements().get(1).getName());
        // Traced: map point (100,60) less half the element size, 5, gives (95,55).
        assertEquals(95, saved.getMapElements().get(1).getPosition().getX());
        assertEquals(55, saved.getMapElements().get(1).getPosition().getY());
        assertEquals("svg/plan.svg", saved.getFilePath());
    }

    public void testNewMapFromTemplate() throws Exception {
        // The template comes from the system filesystem. createFromTemplate then copies it into
        // the maps folder under the name Basement, and the map read back takes that name, radius
        // 10 and no elements.
        FileObject template = FileUtil.getConfigFile("Templates/Maps/Map.map");
        assertNotNull("template Templates/Maps/Map.map", template);
        DataFolder maps = DataFolder.findFolder(FileUtil.toFileObject(new File(workDir, "maps")));
        DataObject created = DataObject.find(template).createFromTemplate(maps, "Basement");
        assertTrue(created instanceof MapDataObject);
        Map map = Map.readFromFile(FileUtil.toFile(created.getPrimaryFile()), configuration.getElements());
        assertEquals("Basement", map.getName());
        assertEquals(10, map.getElementRadius());
        assertTrue(map.getMapElements().isEmpty());
    }

    public void testCanvasForAMapFileIsLoadedAndCached() throws Exception {
        Map map = Map.readFromFile(new File(workDir, "maps/Hall.map"), configuration.getElements());
        String svg = new File(workDir, "svg/plan.svg").getAbsolutePath();
        // The second call with the same map and path must return the very same canvas, which shows
        // the result is cached; unloadMap at the end releases it.
        SVGCanvas canvas = SVGLoadingManager.getInstance().getSVGCanvas(map, svg, true);
        assertNotNull("a canvas for the map file", canvas);
        for (int i = 0; i < 200 && canvas.getSVGDocument() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the SVG of the map is loaded", canvas.getSVGDocument());
        assertEquals("D1", canvas.getElements().get(0).getElement().getName());
        // 10.0 is the mapX attribute from Hall.map.
        assertEquals(10.0, canvas.getMapX(), 0.0);
        assertSame(canvas, SVGLoadingManager.getInstance().getSVGCanvas(map, svg, true));
        canvas.unloadMap();
    }

    public void testCanvasMenuAddsElementsWithTheTypedName() throws Exception {
        // The test opens real input dialogs, so it returns early without a display.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("SKIPPED " + getName() + ": needs a display");
            return;
        }
        SVGCanvas canvas = new SVGCanvas();
        PopupMenu menu = new PopupMenu(canvas);
        for (int item = 0; item < 2; item++) {
            String name = "N" + item;
            // doClick on the event thread blocks inside the modal input dialog until the dialog
            // closes. This helper thread therefore polls the open windows, up to 200 times at 50
            // ms, for a showing JDialog that holds a JOptionPane, and answers it on the event
            // thread with the name and OK.
            Thread typing = new Thread(() -> {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()
                                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                                JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                                SwingUtilities.invokeAndWait(() -> {
                                    pane.setInputValue(name);
                                    pane.setValue(JOptionPane.OK_OPTION);
                                });
                                return;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
            typing.start();
            // Copied into a local because the lambda needs an effectively final value.
            int index = item;
            SwingUtilities.invokeAndWait(() -> ((JMenuItem) menu.getComponent(index)).doClick());
            // Joined before the next item, so the second dialog cannot be answered with the first
            // name.
            typing.join();
        }
        // The DIO item adds an input, the damper item a damper, each named as typed.
        assertEquals(2, canvas.getElements().size());
        assertEquals("N0", canvas.getElements().get(0).getElement().getName());
        // The first menu item's element has the type symbol IN.
        assertEquals("IN", canvas.getElements().get(0).getElement().getTypeAsSymbol());
        assertEquals("N1", canvas.getElements().get(1).getElement().getName());
    }
}
