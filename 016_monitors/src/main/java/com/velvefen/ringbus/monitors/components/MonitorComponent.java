package com.velvefen.ringbus.monitors.components;

import com.velvefen.ringbus.config.colors.Colors;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * An UI component that represents the status of one element or device.
 * 
 * This abstract class allows both element and device monitors implementation.
 * Also manages information common to both monitors
 */
public abstract class MonitorComponent extends JComponent {
	
	// Component settings
	
	public static final int MONITOR_MIN_WIDTH = 92;
	
	public static final int MONITOR_HEIGHT_BASE = 21;
	/**
	 * An instance field, not a constant: each subclass sets it, to 21 or to 42 for a zoomed
	 * element, and it is 0 until then.
	 */
	public int MONITOR_HEIGHT; // Variable depending on the rendering type and the component type
	
	// Text settings
	
	protected static final String MONITOR_FONT = "Courier New";
	protected static final int MONITOR_FONT_SIZE_BIG = 16;
	protected static final int MONITOR_FONT_SIZE_SMALL = 12;
	
	// Color settings
	public static final Color SELECT_COLOR = new Color(0, 50, 255);
	
	/**
	 * Background of the name row of a zoomed element monitor.
	 */
	protected final Color nameColor = new Color(200, 200, 250);
	protected final Color typeColor = Color.LIGHT_GRAY;
	
	protected final Color neutralColor = Color.GRAY;
	
	/**
	 * Codes passed to setCurrentColor; only getCurrentColor maps COLOR_FREEZE, the paint code
	 * shows freezing through the freezed flag.
	 */
	public static final int COLOR_NEUTRAL = 0, COLOR_OPEN = 1, COLOR_CLOSED = 2,
			COLOR_ALARM = 3, COLOR_DEAD = 4, COLOR_BAE = 5, COLOR_DI_ON = 6,
			COLOR_DI_OFF = 7, COLOR_DO_ON = 8, COLOR_DO_OFF = 9, COLOR_FREEZE = 10;
	
	// Settings
	
	protected boolean selected;
	protected boolean zoom;
	protected int monitorWidth;
	protected int currentColor;
	protected boolean freezed;
	
	/**
	 * @return whether the monitor is currently selected or not
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes the selection state of the monitor.
	 * 
	 * If selected, the monitor contour will be highlighted
	 * 
	 * @param selected Selection state
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}
	
	/**
	 * @return whether the monitor in zoom mode or not
	 */
	public boolean isZoom() {
		return zoom;
	}

	/**
	 * Changes the zoom mode of the monitor.
	 * 
	 * If true, more information is shown, such as the full element name
	 * 
	 * @param zoom Zoom state
	 */
	public void setZoom(boolean zoom) {
		// Only stores the flag, with no resize or repaint; ElementMonitor overrides this to do
		// both.
		this.zoom = zoom;
	}

	/** 
	 * Gets the width of this component in pixels
	 * 
	 * @return the current width of the component
	 */
	public int getMonitorWidth() {
		// Returns the laid-out width, not the monitorWidth field, so the two can differ until
		// layout applies the preferred size.
		return super.getWidth();
	}
	
	/**
	 * Changes the width used to draw the component.
	 * 
	 * If you need to update the monitor width,
	 * it is recommended using the corresponding method of the children's class.
	 * 
	 * @param monitorWidth Width of the component
	 */
	public void setMonitorWidth(int monitorWidth) {
		// Stores the value only; nothing is resized or repainted here.
		this.monitorWidth = monitorWidth;
	}
	
	/**
	 * Returns the current color code that represents the state of the monitor.
	 * 
	 * See also {@link #getCurrentColor()}
	 * 
	 * @return the current color code of the monitor
	 */
	public int getCurrentColorCode() {
		return currentColor;
	}
	
	/**
	 * Updates the color code of the monitor
	 * 
	 * @param currentColor the updated color for the monitor
	 */
	public void setCurrentColor(int currentColor) {
		// No repaint here, so the new colour shows on the next paint.
		this.currentColor = currentColor;
	}
	
	/**
	 * Returns the current application defined color that represents the state of the monitor.
	 * 
	 * Color values are taken from the {@link Colors} class.
	 * 
	 * See also {@link #getCurrentColorCode()}
	 * 
	 * @return the {@link Color} of the monitor
	 */
	public Color getCurrentColor() {
		
		Color chosenColor = null;
		Colors colors = Colors.getInstance();
		
		switch (currentColor) {
			case COLOR_NEUTRAL:  chosenColor = colors.neutralColor;  break;
			case COLOR_OPEN:     chosenColor = colors.openColor;     break;
			case COLOR_CLOSED:   chosenColor = colors.closeColor;    break;
			case COLOR_ALARM:    chosenColor = colors.alarmColor;    break;
			case COLOR_DEAD:     chosenColor = colors.deadColor;     break;
			case COLOR_BAE:      chosenColor = colors.baeColor;      break;
			case COLOR_DI_ON:    chosenColor = colors.diOnColor;     break;
			case COLOR_DI_OFF:   chosenColor = colors.diOffColor;    break;
			case COLOR_DO_ON:    chosenColor = colors.doOnColor;     break;
			case COLOR_DO_OFF:   chosenColor = colors.doOffColor;    break;
			case COLOR_FREEZE:   chosenColor = colors.freezeColor;   break;
			// Unknown codes map to the local gray neutralColor, not to the configured neutral
			// colour.
			default:             chosenColor = neutralColor;         break;
		}
		
		return chosenColor;
		
	}
	
	/**
	 * Check if the freeze feature is activated on this monitor.
	 * 
	 * @return whether the freeze mode is activated or not
	 */
	public boolean isFreezed() {
		return freezed;
	}

	/**
	 * Activate or deactivate the freeze feature on this monitor.
	 * 
	 * The background color of the freeze mode is taken from the {@link Colors} class
	 * 
	 * @param freezed whether the freeze mode is activated or not
	 */
	public void setFreezed(boolean freezed) {
		// No repaint here, so the freeze colour shows on the next paint.
		this.freezed = freezed;
	}
	
}
