/*
 * A JScrollBar that forwards each event and each paint to its GlgScreen through GlgXScreen.MainEH
 * after Swing's handling. Printing adds the screen viewport, drawn while holding the library lock.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

import javax.swing.JScrollBar;

class GlgSwingScrollbar extends JScrollBar implements GlgPaintComponent
{
transient GlgScreen scr;

GlgSwingScrollbar( GlgObject screen )
{
    // The default JScrollBar is vertical with range 0..100 until GlgSwing's setters change it.
    super();
    // All event types except hierarchy events.
    enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK
		     | AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK )
	);
    scr = (GlgScreen)screen;
}    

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

public void GlgPaintComponent( Graphics g )
{
    paintComponent( g );
}

public void paintComponent( Graphics g )
{
    super.paintComponent( g );
    // The thumb and track are painted first, then the handler gets a paint event with g's clip and
    // g.
    GlgXScreen.MainEH( this, scr, new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ), g );
}

public void print( Graphics g )
{
    super.print( g );
    GlgObject.Lock( 81, false );
    GlgXScreen.vpDrawToGraphics( scr.viewport, g );
    GlgObject.Unlock();
}    
}
