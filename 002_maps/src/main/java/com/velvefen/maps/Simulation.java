/*
 * Runs one background thread that, while resumed, recolors random map elements of a canvas and
 * repaints it. initialize creates and starts the single instance only on its first call, and
 * getSimulation returns null until then. The thread starts paused, so colors stay unchanged until
 * resumeSimulation is called.
 */
package com.velvefen.maps;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Color;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Simulation extends Thread {

    private static Simulation instance;
    private final List<MapElement> elements;
    private final Random random;
    private final Color[] colors = {Color.RED, Color.YELLOW, Color.GREEN, new Color(0x25, 0xCA, 0xFF)};
    private boolean paused;
    private final SVGCanvas canvas;

    private Simulation(SVGCanvas canvas) {
        elements = canvas.getElements();
        this.canvas = canvas;
        random = new Random();
        paused = true;
    }

    public static void initialize(SVGCanvas canvas) {
        if (instance == null) {
            instance = new Simulation(canvas);
            instance.start();
        }
    }

    public static Simulation getSimulation() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    @Override
    public void run() {
        while (!interrupted()) {
            try {
                // Each cycle waits between 500 and 1499 ms, since nextInt(1000) yields 0 to 999.
                Thread.sleep(500 + random.nextInt(1000));
                if (!paused) {
                    // An empty list is skipped because nextInt needs a positive bound.
                    if (elements.size() > 0) {
                        // Elements are picked with replacement, so one element can be recolored
                        // twice and some cycles recolor none.
                        for (int i = 0; i < random.nextInt(elements.size()); i++) {
                            MapElement e = elements.get(random.nextInt(elements.size()));
                            e.setColor(colors[random.nextInt(colors.length)]);
                        }
                        canvas.repaint();
                    }
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void pauseSimulation() {
        paused = true;
    }

    public void resumeSimulation() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

}
