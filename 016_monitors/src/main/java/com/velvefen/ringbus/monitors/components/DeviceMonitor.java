/*
 * Draws a fixed 92 by 21 badge for one device. The left 50 pixels show the device's type symbol,
 * and the area to their right is filled with the colour for the current state code and shows the
 * unit number. Drawing goes to an offscreen image that is copied onto the Graphics at the end. The
 * selected, freezed and currentColor fields inherited from MonitorComponent decide the look on the
 * next paint, while the device supplies the symbol, unit, type and communication side.
 */
package com.velvefen.ringbus.monitors.components;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * An UI component that represents the status of one device.
 */
public class DeviceMonitor extends MonitorComponent {
	
	private static final long serialVersionUID = -522320089838286035L;
	
	public static final int MONITOR_TYPE_WIDTH = 50;

	private final MonitorDevice device;
	
	public DeviceMonitor(MonitorDevice parent) {
		
		// Devices have no zoom layout, so the inherited MONITOR_HEIGHT stays at the 21-pixel base.
		MONITOR_HEIGHT = MONITOR_HEIGHT_BASE;
		
		setPreferredSize(new Dimension(MONITOR_MIN_WIDTH, MONITOR_HEIGHT));
		device = parent;
		currentColor = COLOR_DEAD;
		setDoubleBuffered(true);
	}

	@Override
	public void paintComponent(Graphics g) {
		
	    int width = this.getWidth();
	    int height = this.getHeight();
	    
	    Image image = createImage(width, height);
	    Graphics imageGraphics = image.getGraphics();
		
		Colors colors = Colors.getInstance();
		
		Graphics2D g2 = (Graphics2D) imageGraphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
		// Numeric part
        g2.setColor((freezed ? colors.freezeColor : typeColor));
        // Covers the whole badge in the type colour, or the freeze colour while freezed; the state
        // area is painted over it next, so only the left 50 pixels keep this colour.
        g2.fillRoundRect(0, 0, MONITOR_MIN_WIDTH, MONITOR_HEIGHT, 10, 10);
		
		// COLOR_FREEZE and any unknown code fall to the inherited gray neutralColor, not a Colors
		// entry.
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
		
		// Rounded state area from x=50, 42 wide; the following 32-wide rectangle repaints its left
		// corners square so it meets the type area flush while the right corners stay rounded.
		g2.fillRoundRect(MONITOR_TYPE_WIDTH, 0, MONITOR_MIN_WIDTH - MONITOR_TYPE_WIDTH, MONITOR_HEIGHT, 10, 10);

		g2.fillRect(MONITOR_TYPE_WIDTH, 0,
				MONITOR_MIN_WIDTH - MONITOR_TYPE_WIDTH - 10, MONITOR_HEIGHT);
		g2.setColor(Color.BLACK);
		
		g2.setStroke(new BasicStroke(1f));
		g2.drawLine(MONITOR_TYPE_WIDTH, 0, MONITOR_TYPE_WIDTH, MONITOR_HEIGHT - 1);

		String typeAbbv = device.getTypeAsSymbol();
		
		// Symbols beginning with DOM or DIN are cut to those three letters.
		if(typeAbbv.startsWith("DOM")) {
			typeAbbv = "DOM";
		}
		
		if(typeAbbv.startsWith("DIN")) {
			typeAbbv = "DIN";
		}		
		
		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_BIG));
		
		Rectangle2D textBounds = g2.getFontMetrics().getStringBounds(typeAbbv, g2);
		// Centred in the type area, plus 3 pixels. MONITOR_HEIGHT / 10 is integer division (21/10
		// = 2), so the baseline is (13 + text height) / 2, shifted one pixel down, or two when
		// selected.
		g2.drawString(typeAbbv,
				(int) ((MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d) + 3,
				(int) ((((MONITOR_HEIGHT / 10) * 6.5f) + textBounds.getHeight()) / 2d) + (selected ? 2 : 1));
		
		g2.setFont(new Font(MONITOR_FONT, Font.BOLD, MONITOR_FONT_SIZE_BIG));
		
		// Digital I/O types get a leading zero, so unit 5 shows as "05"; other types show "5".
		String unit = (DeviceTypes.isDioDevice(device.getType()) ? "0" : "")
				+ Integer.toString(device.getUnit());
		
		textBounds = g2.getFontMetrics().getStringBounds(unit, g2);
		g2.drawString(unit,
				(int) ((MONITOR_MIN_WIDTH - MONITOR_TYPE_WIDTH - textBounds.getWidth()) / 2d + MONITOR_TYPE_WIDTH),
				(int) ((((MONITOR_HEIGHT / 10) * 7f) + textBounds.getHeight()) / 2d) + (selected ? 1 : 0));
		
		// Side 1 and side 2 draw a blue triangle near the left or right edge, and other values
		// draw none; the x values 84 to 89 fit the fixed 92-pixel width.
		switch (device.getCommSide()) {
		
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
				int xpointsB[] = {84, 89, 89};
				int ypointsB[] = {11, 6, 16};
				int npointsB = 3;
				g2.fillPolygon(xpointsB, ypointsB, npointsB);
				break;
		
		}
		
		// Selected gives a 3-pixel blue outline inset by one pixel; otherwise a 1-pixel black
		// edge.
		if (selected) {
			g2.setColor(SELECT_COLOR);
			g2.setStroke(new BasicStroke(3f));
			g2.drawRoundRect(1, 1, MONITOR_MIN_WIDTH - 1, MONITOR_HEIGHT - 1, 10, 10);
		} else {
			g2.setColor(Color.BLACK);
			g2.setStroke(new BasicStroke(1f));
			g2.drawRoundRect(0, 0, MONITOR_MIN_WIDTH - 1, MONITOR_HEIGHT - 1, 10, 10);
		}
		g.drawImage(image, 0, 0, null);

	}
	
	public MonitorDevice getParentDevice() {
		return device;
	}	

}
