/*
 * Checks that the GLG output drawing loads once it is shown in a frame, and that setting its
 * status and communication side changes both its resources and what it paints. The frame is built
 * on the event thread, the test polls until the drawing is ready, and painting into an off-screen
 * image gives a pixel to compare before and after.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.velvefen.ringbus.config.colors.Colors;

import org.netbeans.junit.NbTestCase;

/**
 * The detail view drawings load from the module and show the values set on them. A drawing loads
 * once its bean is shown, so this test needs a display.
 */
public class DetailViewGlgTest extends NbTestCase {

    private JFrame frame;

    public DetailViewGlgTest(String name) {
        super(name);
    }

    @Override
    protected void tearDown() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Paints the drawing on the event thread into a 200 by 200 RGB image and returns the colour at
     * the centre, with the top byte masked off so only red, green and blue are compared.
     */
    private static int centerPixel(DOGlg glg) throws Exception {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            glg.paint(g);
            g.dispose();
        });
        return image.getRGB(100, 100) & 0xffffff;
    }

    public void testOutputDrawingShowsStatusAndCommunicationSide() throws Exception {
        Colors.init();
        final DOGlg glg = DOGlg.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.setUndecorated(true);
            frame.getContentPane().add(glg, BorderLayout.CENTER);
            frame.setSize(200, 200);
            frame.setVisible(true);
        });
        // Waits at most 100 times 100 ms, ten seconds in all, for the drawing to load.
        for (int i = 0; i < 100 && !glg.IsReady(); i++) {
            Thread.sleep(100);
        }
        assertTrue("drawing loaded", glg.IsReady());
        int before = centerPixel(glg);

        glg.setStatus(1);
        glg.doGlgUpdate();
        assertEquals(1.0, glg.GetYResource("OUT/FillColor"));
        int after = centerPixel(glg);
        assertTrue(before != after);
        // Status 1 is expected to paint the centre pure green.
        assertEquals(0x00ff00, after);

        glg.setCommSide(2);
        assertEquals(0.0, glg.GetDResource("comL/Visibility"));
        assertEquals(1.0, glg.GetDResource("comR/Visibility"));
    }
}
