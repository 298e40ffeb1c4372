/*
 * Draws a blank white 92 by 21 rounded badge with a thin black outline, the same preferred size
 * DeviceMonitor uses, for a slot with no data. It paints into an offscreen image and copies that
 * onto the Graphics, and it reads none of the selection, zoom or colour fields, so it always looks
 * the same.
 */
package com.velvefen.ringbus.monitors.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * An UI component used to display an element with no data
 */
public class EmptyMonitor extends MonitorComponent {
	
	public EmptyMonitor() {
		MONITOR_HEIGHT = MONITOR_HEIGHT_BASE;
		setPreferredSize(new Dimension(MONITOR_MIN_WIDTH, MONITOR_HEIGHT));
		setDoubleBuffered(true);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
	    int width = this.getWidth();
	    int height = this.getHeight();
	    
	    Image image = createImage(width, height);
	    Graphics imageGraphics = image.getGraphics();
	    
	    Graphics2D g2 = (Graphics2D) imageGraphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
		g2.setColor(Color.WHITE);
    	g2.fillRoundRect(0, 0, MONITOR_MIN_WIDTH, MONITOR_HEIGHT, 10, 10);
    	g2.setColor(Color.BLACK);
    	
    	g2.setStroke(new BasicStroke(1f));
    	// The outline is drawn one pixel short in width and height so its right and bottom edges
    	// fall inside the image.
    	g2.drawRoundRect(0, 0, MONITOR_MIN_WIDTH - 1, MONITOR_HEIGHT - 1, 10, 10);
		g.drawImage(image, 0, 0, null);
	}

}
