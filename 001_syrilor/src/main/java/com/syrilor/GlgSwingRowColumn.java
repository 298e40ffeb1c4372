/*
 * A JPanel laid out with a default GridLayout, so children fill one row in equal cells. Like the
 * other wrappers, it forwards each event and each paint to GlgXScreen.MainEH for its GlgScreen,
 * and it prints by drawing the screen viewport while holding the library lock.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.PaintEvent;

import javax.swing.JPanel;

class GlgSwingRowColumn extends JPanel implements GlgPaintComponent
{
transient GlgScreen scr;

protected void finalize() throws Throwable
{
    scr = null;
    super.finalize();
}

public Dimension getMinimumSize()
{
    return new Dimension( 5, 5 );
}

protected void processEvent( AWTEvent e )
{
    super.processEvent( e );
    GlgXScreen.MainEH( this, scr, e, null );
}

public void paintComponent( Graphics g )
{
    super.paintComponent( g );
    // The handler gets a paint event built from g's clip bounds, after Swing has painted the
    // panel.
    GlgXScreen.MainEH( this, scr, new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ), g );
}

public void print( Graphics g )
{
    super.print( g );
    GlgObject.Lock( 81, false );
    GlgXScreen.vpDrawToGraphics( scr.viewport, g );
    GlgObject.Unlock();
}

public void GlgPaintComponent( Graphics g )
{
    paintComponent( g );
}

GlgSwingRowColumn( GlgObject screen )
{
    // With the no-argument GridLayout, each added component becomes a new column in a single row,
    // so three children get equal thirds of the width.
    super( new GridLayout() );
    // All event types except hierarchy events.
    enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK
		     | AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK )
	);
    scr = (GlgScreen)screen;
}
}
