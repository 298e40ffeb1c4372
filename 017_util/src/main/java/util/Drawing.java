/*
 * Draws and shortens text in a Graphics2D using the current font's measured string bounds.
 */
package util;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Drawing {

	public static void drawStringXYCentered(Graphics2D g2, String s, int x, int y) {
			
		Rectangle r = g2.getFontMetrics().getStringBounds(s, g2).getBounds();
		
		// Shifting x left by half the measured width and y down by a third of the height places
		// the text roughly centered on (x, y).
		g2.drawString(
				s, 
				x - (r.width / 2) + 1,
				y + (r.height / 3));
	}
	
	public static void drawStringYCentered(Graphics2D g2, String s, int x, int y) {
		
		Rectangle r = g2.getFontMetrics().getStringBounds(s, g2).getBounds();
		
		g2.drawString(
				s, 
				x,
				y + (r.height / 3));
	}
	
	public static String getTruncatedString(Graphics2D g2, String s, int width) {
		
		String result = "" + s;
		String last = "" + s;
		
		for (;;) {
			Rectangle r = g2.getFontMetrics().getStringBounds(result, g2).getBounds();
			if (r.width <= width) {
				break;
			}
			// Cuts one character per pass and re-measures with "..." appended, so "abcdef" is
			// tried as "abcde...", then "abcd...".
			int i = last.length() - 1;
			i = i < 0 ? 0 : i;
			last = last.substring(0, i);
			result = last + "...";
			// Nothing left to cut away; stop with the bare ellipsis.
			if (last.isEmpty()) {
				break;
			}
		}
				
		return result;
	}
}
