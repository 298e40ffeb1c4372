/*
 * A JButton that passes each event and each paint to its GlgScreen through GlgXScreen.MainEH after
 * Swing has handled them. It prints by drawing the screen's viewport while holding the library
 * lock.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

import javax.swing.JButton;

class GlgSwingButton extends JButton implements GlgPaintComponent
{
/**
 * Transient, so it is left out of serialization; finalize clears it.
 */
transient GlgScreen scr;

GlgSwingButton( GlgObject screen, String label )
{
    super( label );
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

/**
 * A fixed 5x5 minimum lets layouts shrink the button almost to nothing.
 */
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
    // The synthesized paint event carries g's clip rectangle, and g itself goes to the handler as
    // the fourth argument.
    GlgXScreen.MainEH( this, scr, new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ), g );
}

public void print( Graphics g )
{
    super.print( g );
    // The viewport is drawn between Lock and Unlock, after Swing has printed the button.
    GlgObject.Lock( 81, false );
    GlgXScreen.vpDrawToGraphics( scr.viewport, g );
    GlgObject.Unlock();
}

}
