/*
 * Configures a Java2D graphics context for the drawing code. It sets rendering-quality hints from
 * the global antialiasing setting, builds a stroke from a screen's current line thickness and line
 * type, and installs an alpha composite for transparency. Each method first checks that the
 * context is a Graphics2D and otherwise does nothing, so plain Graphics contexts keep working
 * without these features. SetTransparency returns the composite it replaced, so a caller can later
 * pass that object back as new_composite to restore the earlier state.
 */
package com.syrilor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/* GlgJava2D contains utility functions that use the Java2D API. */
class GlgJava2D
{
    static void SetRenderingHints( Graphics g_context )
    {
	if( !( g_context instanceof Graphics2D ) )
	    return;

	Graphics2D g2 = (Graphics2D) g_context;

	// Only an antialiasing value of exactly 1.0 selects the quality hints; any other value selects
	// the speed hints.
	if( ( (GlgDDataValue) GlgGlobal.antialiasing ).value == 1.0 )
	{
	    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
				 RenderingHints.VALUE_ANTIALIAS_ON );
	    g2.setRenderingHint( RenderingHints.KEY_DITHERING,
				 RenderingHints.VALUE_DITHER_ENABLE );
	    g2.setRenderingHint( RenderingHints.KEY_RENDERING,
				 RenderingHints.VALUE_RENDER_QUALITY );
	}
	else
	{
	    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
				 RenderingHints.VALUE_ANTIALIAS_OFF );
	    g2.setRenderingHint( RenderingHints.KEY_DITHERING,
				 RenderingHints.VALUE_DITHER_DISABLE );
	    g2.setRenderingHint( RenderingHints.KEY_RENDERING,
				 RenderingHints.VALUE_RENDER_SPEED );
	}
    }

    static void ChangeLineAttributes( GlgObject bscreen )
    {
	Graphics g_context = ( (GlgScreen) bscreen ).drawable;

	if( !( g_context instanceof Graphics2D ) )
	    return;

	Graphics2D g2 = (Graphics2D) g_context;

	BasicStroke stroke = null;

	// A line type packs a dash pattern and a dash phase. It is reduced modulo 768, its low part
	// (pattern % 32) indexes dash_array and pattern / 32 becomes the phase. For example, type 70
	// gives dash_array[6] with phase 2. Negative types fall back to 0, which is a solid line.
	int pattern;
	if( ( (GlgScreen) bscreen ).curr_line_type >= 0 )
	    pattern = ( (GlgScreen) bscreen ).curr_line_type % 768;
	else
	    pattern = 0;

	int offset = pattern / 32;
	pattern = pattern % 32;

	// Solid lines thinner than 2 are drawn 1 wide with bevel joins. Odd thicknesses of 3 or more
	// get round caps; all others get butt caps.
	if( pattern == 0 )
	{
	    stroke = new BasicStroke(
		( ( (GlgScreen) bscreen ).curr_thickness < 2 ? 1.0f :
		  ( (GlgScreen) bscreen ).curr_thickness ),
		( ( (GlgScreen) bscreen ).curr_thickness >= 3 &&
		  ( (GlgScreen) bscreen ).curr_thickness % 2 != 0 ?
		  BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT ),
		( ( (GlgScreen) bscreen ).curr_thickness < 2 ?
		  BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_ROUND ) );
	}
	else
	{
	    // Dashed lines always use butt caps and a miter limit of 10, whatever their thickness.
	    stroke = new BasicStroke(
		( ( (GlgScreen) bscreen ).curr_thickness < 2 ? 1.0f
		  :( (GlgScreen) bscreen ).curr_thickness ),
		BasicStroke.CAP_BUTT,
		( ( (GlgScreen) bscreen ).curr_thickness < 2 ?
		  BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_ROUND ),
		10.0f,
		GlgGlobal.dash_array[pattern], offset );
	}

	g2.setStroke( stroke );
    }

    /* Installs new_composite if it is not null, otherwise installs a
     * composite with the given alpha factor and the rule of the current
     * composite. Returns the previously installed composite.
     */
    static Object SetTransparency(
	GlgObject bscreen,
	double trans,
	Object new_composite )
    {
	Graphics g_context = ( (GlgScreen) bscreen ).drawable;

	if( !( g_context instanceof Graphics2D ) )
	    return null;

	Graphics2D g2 = (Graphics2D) g_context;

	AlphaComposite old_composite = (AlphaComposite) g2.getComposite();

	// If the context reports no composite, nothing is installed and null is returned.
	if( old_composite != null )
	{
	    if( new_composite != null )
	    {
		g2.setComposite( (AlphaComposite) new_composite );
	    }
	    else
	    {
		// Set the alpha factor.
		new_composite = AlphaComposite.getInstance(
		    old_composite.getRule(), (float) trans );

		g2.setComposite( (AlphaComposite) new_composite );
	    }
	}

	return old_composite;
    }

    static boolean IsGraphics2D( GlgObject bscreen )
    {
	return ( ( (GlgScreen) bscreen ).drawable instanceof Graphics2D );
    }

}
