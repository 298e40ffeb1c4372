/*
 * Draws one element as a badge whose width comes from setMonitorWidth and whose height doubles in
 * zoom mode to add a band with the element name. setZoom and setMonitorWidth store their value in
 * MonitorComponent, then setRefreshedSize recomputes MONITOR_HEIGHT and the preferred size and
 * repaints. paintComponent repeats that height rule on every paint, draws the type symbol left of
 * x=40 and the state colour and unit to its right into an offscreen image, then copies the image
 * onto the Graphics. getToolTipText supplies the element name on hover.
 */
package com.velvefen.ringbus.monitors.components;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;
import com.velvefen.ringbus.monitors.beans.MonitorElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import org.apache.commons.lang3.text.WordUtils;

/**
 * An UI component that represents the status of one element.
 * 
 * Each element itself have a tooltip with its name.
 * This component is resized based on its zoom state and width
 */
public class ElementMonitor extends MonitorComponent {
	
	private static final long serialVersionUID = -7012211867968359614L;
	
	public static final int MONITOR_TYPE_WIDTH = 40;
	
	private final MonitorElement element;
	
	/**
	 * Height and preferred size are not set here; they are first set when setZoom or
	 * setMonitorWidth runs, and monitorWidth is 0 until setMonitorWidth is called.
	 */
	public ElementMonitor(MonitorElement parent) {		
		element = parent;
		currentColor = COLOR_DEAD;
		setDoubleBuffered(true);
	}
	
	/**
	 * Sets the preferred size of the component based on its state and content
	 */
	private void setRefreshedSize() {
		// Zoom gives 2 × 21 = 42 pixels: the usual strip plus an equal band for the name.
		if(zoom) {
			MONITOR_HEIGHT = MONITOR_HEIGHT_BASE * 2;
		} else {
			MONITOR_HEIGHT = MONITOR_HEIGHT_BASE;
		}
		
		setPreferredSize(new Dimension(monitorWidth, MONITOR_HEIGHT));
		repaint();
	}
	
	public void setZoom(boolean zoom) {	
		super.setZoom(zoom);
		setRefreshedSize();
	}

	public void setMonitorWidth(int newWidth) {
		super.setMonitorWidth(newWidth);
		setRefreshedSize();		
	}	
			
	@Override
	public void paintComponent(Graphics g) {
		
	    int height = this.getHeight();
	    
	    Image image = createImage(monitorWidth, height);
	    
	    // Component.createImage returns null when the component is not displayable, and in that
	    // case nothing is painted.
	    if (image == null) {
	      return;    
	    }
	    
	    Graphics imageGraphics = image.getGraphics();
	    
	    // Repeats the setRefreshedSize height rule so the drawing matches the current zoom state
	    // even if the size was not refreshed.
	    if(zoom) {
	    	MONITOR_HEIGHT = MONITOR_HEIGHT_BASE * 2;
		} else {
			MONITOR_HEIGHT = MONITOR_HEIGHT_BASE;
		}
		
		setPreferredSize(new Dimension(monitorWidth, MONITOR_HEIGHT));
		
		Graphics2D g2 = (Graphics2D) imageGraphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        String unit = (DeviceTypes.isDioDevice(element.getDeviceType()) ? "0" : "") + Integer.toString(element.getUnit());
        
        if (zoom) {        
        	
        	// In zoom the name colour first fills the whole 42-pixel badge, and the top strip is
        	// painted over it.
        	g2.setColor(nameColor);
        	g2.fillRoundRect(0, 0, monitorWidth, MONITOR_HEIGHT, 10, 10);
        	
        	g2.setColor((freezed ? Colors.getInstance().freezeColor : typeColor));
            g2.fillRoundRect(0, 0, monitorWidth, MONITOR_HEIGHT_BASE, 10, 10);
            
            // Squares the bottom corners of the top strip (y 10 to 21) so it sits straight on the
            // name band.
            g2.fillRect(0, 10, monitorWidth, 11);
            
    		setMainFillColor(g2);
    		
    		// For width 92 this is a rounded rectangle from x=46 to 92, then a rectangle from 40
    		// to 82 filling back to the divider, then one from y=10 squaring the lower right
    		// corner against the name band; only the upper right corner stays rounded.
    		g2.fillRoundRect(monitorWidth/2, 0, monitorWidth/2, MONITOR_HEIGHT_BASE, 10, 10);
    		g2.fillRect(MONITOR_TYPE_WIDTH, 0, monitorWidth - MONITOR_TYPE_WIDTH - 10, MONITOR_HEIGHT_BASE);    	
    		g2.fillRect(MONITOR_TYPE_WIDTH, 10, monitorWidth - MONITOR_TYPE_WIDTH, 11);
    		
    		g2.setColor(Color.BLACK);    	
    		
    		g2.setStroke(new BasicStroke(1f));
    		g2.drawLine(MONITOR_TYPE_WIDTH, 0, MONITOR_TYPE_WIDTH, MONITOR_HEIGHT_BASE - 1);
    		// Horizontal rule at y=21 separating the strip from the name band.
    		g2.drawLine(0, MONITOR_HEIGHT_BASE, monitorWidth - 1, MONITOR_HEIGHT_BASE);
    		
    		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_BIG));
    		
    		Rectangle2D textBounds = g2.getFontMetrics().getStringBounds(ElementTypes.getTypeAsSymbol(element.getType()), g2);
    		// The offsets 13 and 14 used for the symbol and unit equal the plain layout's
    		// (21/10)*6.5 and (21/10)*7 under integer division, so text in the strip sits as it
    		// does unzoomed.
    		g2.drawString(ElementTypes.getTypeAsSymbol(element.getType()),
    				(int) ((MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d + 3),
    				(int) ((13d + textBounds.getHeight()) / 2d) + (selected ? 2 : 1));
    		
    		textBounds = g2.getFontMetrics().getStringBounds(unit, g2);
    		g2.drawString(unit,
    				(int) ((monitorWidth - MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d + MONITOR_TYPE_WIDTH),
    				(int) ((14d + textBounds.getHeight()) / 2d) + (selected ? 1 : 0));
    		
    		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_SMALL));
    		
    		textBounds = g2.getFontMetrics().getStringBounds(element.getName(), g2);
    		
    		// A name wider than the badge is trimmed one character at a time until the rest plus
    		// "..." fits; "..." is then appended and the result measured again for centring.
    		if(textBounds.getWidth() > monitorWidth) {
    			
    			String shortName = element.getName();
    			
    			double dotsWidth = g2.getFontMetrics().getStringBounds("...", g2).getWidth();
    			
    			while(textBounds.getWidth() + dotsWidth > monitorWidth) {
    				shortName = shortName.substring(0, shortName.length() - 1);
    				textBounds = g2.getFontMetrics().getStringBounds(shortName, g2);
    			}
    			
    			shortName += "...";
    			
    			textBounds = g2.getFontMetrics().getStringBounds(shortName, g2);    			
    			
    			// Centred horizontally; vertically (16 + text height) / 2 inside the band, pushed
    			// down by the 21-pixel strip.
    			g2.drawString(shortName,
    					(int) ((monitorWidth - textBounds.getWidth()) / 2d),
    					(int) ((16d + textBounds.getHeight()) / 2d) + MONITOR_HEIGHT_BASE);
    			
    		} else {
    			g2.drawString(element.getName(),
    					(int) ((monitorWidth - textBounds.getWidth()) / 2d),
    					(int) ((16d + textBounds.getHeight()) / 2d) + MONITOR_HEIGHT_BASE);
    		}   		    		

        } else {
        	
        	// Plain layout: a single 21-pixel strip built like the zoomed top strip, without the
        	// rectangles at y=10 that square corners against the name band.
        	g2.setColor((freezed ? Colors.getInstance().freezeColor : typeColor));
            g2.fillRoundRect(0, 0, monitorWidth, MONITOR_HEIGHT_BASE, 10, 10);
            
    		setMainFillColor(g2);
    		
    		g2.fillRoundRect(monitorWidth/2, 0, monitorWidth/2, MONITOR_HEIGHT_BASE, 10, 10);
    		g2.fillRect(MONITOR_TYPE_WIDTH, 0, monitorWidth - MONITOR_TYPE_WIDTH - 10, MONITOR_HEIGHT_BASE);
    		g2.setColor(Color.BLACK);
    		
    		g2.setStroke(new BasicStroke(1f));
    		g2.drawLine(MONITOR_TYPE_WIDTH, 0, MONITOR_TYPE_WIDTH, MONITOR_HEIGHT_BASE - 1);

    		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_BIG));
    		
    		Rectangle2D textBounds = g2.getFontMetrics().getStringBounds(ElementTypes.getTypeAsSymbol(element.getType()), g2);
    		// (21/10)*6.5 gives 13 because the division is integer.
    		g2.drawString(ElementTypes.getTypeAsSymbol(element.getType()),
    				(int) ((MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d + 3),
    				(int) ((((MONITOR_HEIGHT_BASE / 10) * 6.5f) + textBounds.getHeight()) / 2d) + (selected ? 2 : 1));
    		
    		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_BIG));
    		
    		textBounds = g2.getFontMetrics().getStringBounds(unit, g2);
    		g2.drawString(unit,
    				(int) ((monitorWidth - MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d + MONITOR_TYPE_WIDTH),
    				(int) ((((MONITOR_HEIGHT_BASE / 10) * 7f) + textBounds.getHeight()) / 2d) + (selected ? 1 : 0));        	
        	
        }
        
      // Communication side arrow
	  switch (element.getCommSide()) {
	  
			// Side 1 draws a blue triangle at fixed x 4 to 9, side 2 places one 4 to 9 pixels from
			// the right edge of monitorWidth, and other values draw none.
			case 1:
				g2.setColor(Color.BLUE);
				// Arrow <
				int xpointsA[] = {4, 4, 9};
				int ypointsA[] = {6, 16, 11};
				int npointsA = 3;
				g2.fillPolygon(xpointsA, ypointsA, npointsA);
	  			break;
			
			case 2:
				g2.setColor(Color.BLUE);
				// Arrow >
				int xpointsB[] = {monitorWidth - 9, monitorWidth - 4, monitorWidth - 4};
				int ypointsB[] = {11, 6, 16};
				int npointsB = 3;
				g2.fillPolygon(xpointsB, ypointsB, npointsB);
				break;
	  
	  }
      
		// The 3-pixel stroke inset by one with width monitorWidth - 3 keeps the thick selection
		// outline inside the image.
		if (selected) {
			g2.setColor(SELECT_COLOR);
			g2.setStroke(new BasicStroke(3f));
			g2.drawRoundRect(1, 1, monitorWidth - 3, MONITOR_HEIGHT - 1, 10, 10);
		} else {
			g2.setColor(Color.BLACK);
			g2.setStroke(new BasicStroke(1f));
			g2.drawRoundRect(0, 0, monitorWidth - 1, MONITOR_HEIGHT - 1, 10, 10);
		}
		g.drawImage(image, 0, 0, null);
	}
	
	/**
	 * COLOR_FREEZE and unknown codes fall to the gray neutralColor from MonitorComponent; freezing
	 * shows only through the type area colour.
	 */
	private void setMainFillColor(Graphics2D g2) {
		
		Colors colors = Colors.getInstance();
		
		switch (currentColor) {
			case COLOR_ALARM:    g2.setColor(colors.alarmColor);    break;
			case COLOR_BAE:      g2.setColor(colors.baeColor);      break;
			case COLOR_CLOSED:   g2.setColor(colors.closeColor);    break;
			case COLOR_NEUTRAL:  g2.setColor(colors.neutralColor);  break;
			case COLOR_OPEN:     g2.setColor(colors.openColor);     break;
			case COLOR_DEAD:     g2.setColor(colors.deadColor);     break;
			case COLOR_DI_ON:    g2.setColor(colors.diOnColor);     break;
			case COLOR_DI_OFF:   g2.setColor(colors.diOffColor);    break;
			case COLOR_DO_ON:    g2.setColor(colors.doOnColor);     break;
			case COLOR_DO_OFF:   g2.setColor(colors.doOffColor);    break;
			default:             g2.setColor(neutralColor);         break;
		}
    }
	
	public MonitorElement getParentElement() {
		return element;
	}
	
	/**
	 * Generates a tooltip text (on hover) with the element name, wrapped if it is longer than 50 characters
	 */
	public String getToolTipText() {
		
		String fullName = element.getName();
		
		// Names over 50 characters become HTML with <br/> between lines of at most 50 characters,
		// breaking at whitespace and, because of the true argument, also splitting longer words;
		// shorter names are returned as plain text.
		if(fullName.length() > 50 ) {
			return "<html>" + WordUtils.wrap(fullName, 50, "<br/>", true);
		} else {
			return fullName;
		}
		
	}
}
