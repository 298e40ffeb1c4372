/*
 * Demo entry point that shows two SVG views in one window: the shared canvas from
 * RingViewSVGCanvas, loaded with the first file, and a Batik JSVGCanvas in a scroll pane whose
 * document a button swaps between two files. A second button starts a worker thread that runs
 * three EDT steps, 100 ms apart. The first disposes the window and canvas, the second opens a
 * small frame whose buttons grow or drop a large char array, and the third hides that frame before
 * garbage collection is requested. The frame, canvas and sc fields are shared by these steps and
 * are replaced or nulled as they run.
 */
package com.velvefen.maps;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.JSVGScrollPane;

/**
 * Sample code for creating and loading the SVG Canvas.
 */
@Deprecated
public class BatikTest {

    private JFrame frame;
    private JSVGCanvas canvas;
    private JSVGScrollPane sc;
    private char[] heapBuffer;
    private int heapMultiplier;

    /**
     * Builds the GUI on the event dispatch thread; an IOException from setup is only logged, and
     * then no window appears.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            try {
                new BatikTest().createAndShowGui();
            } catch (IOException ex) {
                Logger.getLogger(BatikTest.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    private void createAndShowGui() throws IOException {
        this.frame = new JFrame("RingBusTool - Maps by Acme(DEMO)");
        this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.frame.setLayout(new BorderLayout());

        final GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        final int width = gd.getDisplayMode().getWidth();
        final int height = gd.getDisplayMode().getHeight();
        // The window covers 80% of the default screen with a 10% margin at top and left, so on a
        // 1920x1080 display the bounds are 192, 108, 1536, 864.
        this.frame.setBounds((int) (width * 0.10), (int) (height * 0.10), (int) (width * 0.8), (int) (height * 0.8));

        final String docPath = "1_Nadstropje.svg";
        this.canvas = new JSVGCanvas();
        final String drugiDoc = "Klet.svg";
        // Relative file names resolve against the working directory, and the file URI strings are
        // the form setURI takes.
        final String doc1 = new File(docPath).toURI().toString();
        final String doc2 = new File(drugiDoc).toURI().toString();

        this.sc = new JSVGScrollPane(this.canvas);
        this.sc.setScrollbarsAlwaysVisible(true);
        JLabel l = new JLabel("Hello World");
        JButton dugme = new JButton();
        dugme.addActionListener(new ActionListener() {
            // Starts false, so the first click loads doc1, the second doc2, and so on alternately.
            private boolean isDoc1Displayed = false;

            @Override
            public void actionPerformed(ActionEvent ae) {
                if (isDoc1Displayed) {
                    canvas.setURI(doc2);
                    isDoc1Displayed = false;
                } else {
                    canvas.setURI(doc1);
                    isDoc1Displayed = true;
                }
                System.gc();
            }
        });

        JButton brisiCanvas = new JButton("Brisi canvas");
        brisiCanvas.addActionListener((ActionEvent clickEvent) -> {
            // A separate thread is needed because this listener runs on the event dispatch thread,
            // where invokeAndWait throws an Error, and the sleeps must not block that thread.
            new Thread(() -> {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        // Detaches the canvas and scroll pane before disposing them, then nulls
                        // the fields so these objects are no longer reachable through this
                        // instance.
                        this.sc.remove(this.canvas);
                        this.frame.remove(this.sc);
                        this.canvas.dispose();

                        this.frame.dispose();
                        this.frame = null;
                        this.canvas = null;
                        this.sc = null;
                    });
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        this.frame = new JFrame("Focus Frame");
                        this.frame.setSize(new Dimension(400, 500));
                        this.frame.setVisible(true);
                        this.frame.setLayout(new FlowLayout());
                        JButton popuniHeap = new JButton("Popuni heap");
                        this.heapMultiplier = 1;
                        popuniHeap.addActionListener((ActionEvent event) -> {
                            // The post-increment sizes each array from the current multiplier, so
                            // successive presses allocate 100 Mi, 200 Mi and 300 Mi chars of two
                            // bytes each; the previous array stays referenced until the new one is
                            // assigned.
                            this.heapBuffer = new char[100 * 1024 * 1024 * this.heapMultiplier++];
                        });

                        JButton brisiHeap = new JButton("Brisi heap");
                        brisiHeap.addActionListener((ActionEvent event) -> {
                            this.heapBuffer = null;
                            // Dropping the reference and resetting the multiplier makes the next
                            // fill start again at 100 Mi chars.
                            this.heapMultiplier = 1;
                        });

                        this.frame.add(popuniHeap);
                        this.frame.add(brisiHeap);
                    });
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        // The focus frame is hidden and disposed about 100 ms after it is built.
                        this.frame.setVisible(false);
                        this.frame.dispose();
                    });
                    System.gc();
                } catch (InterruptedException | InvocationTargetException ex) {
                    Logger.getLogger(BatikTest.class.getName()).log(Level.SEVERE, null, ex);
                }
            }).start();
        });
        dugme.setText("DUGME");

        SVGCanvas test = RingViewSVGCanvas.getSVGCanvas();
        SVGCanvas.MapLoadingListener mll = () -> {
            System.out.println("MAP LOADED");
        };
        test.addMapLoadingListener(mll);
        test.setURI(doc1);

        this.frame.add(test, BorderLayout.NORTH);
        this.frame.add(this.sc, BorderLayout.CENTER);
        this.frame.add(dugme, BorderLayout.EAST);
        this.frame.add(brisiCanvas, BorderLayout.SOUTH);
        this.frame.setVisible(true);

    }
}
