package com.velvefen.ringbus.monitors.detailview2.glg;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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

    public void testOutputDrawingShowsCommunicationSide() throws Exception {
        final DOGlg glg = DOGlg.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.getContentPane().add(glg, BorderLayout.CENTER);
            frame.setSize(200, 200);
            frame.setVisible(true);
        });
        for (int i = 0; i < 100 && !glg.IsReady(); i++) {
            Thread.sleep(100);
        }
        assertTrue("drawing loaded", glg.IsReady());
        glg.setCommSide(2);
        assertEquals(0.0, glg.GetDResource("comL/Visibility"));
        assertEquals(1.0, glg.GetDResource("comR/Visibility"));
        glg.setCommSide(1);
        glg.doGlgUpdate();
        assertEquals(1.0, glg.GetDResource("comL/Visibility"));
        assertEquals(0.0, glg.GetDResource("comR/Visibility"));
    }
}
