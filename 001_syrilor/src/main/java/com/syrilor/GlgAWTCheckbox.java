package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

/**
 * An AWT checkbox whose events and painting are routed to the GLG event handler of its screen.
 */
class GlgAWTCheckbox extends Checkbox

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

public Dimension getMinimumSize()

// Do not enforce minumum size so we can shrink the size quite a bit smaller
// than the drawing area

{ return new Dimension( 5, 5 );
}


protected void processEvent( AWTEvent ev )

// Let AWT process the event, then pass it to the GLG event handler.

{
 super.processEvent( ev );
 GlgXScreen.MainEH( this, scr, ev, null );
}


public void paint( Graphics g )

// Painting is done by the GLG event handler.

{
 GlgXScreen.MainEH( this, scr,
                    new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ),
                    g );
}


public void print( Graphics g )

{
 // The checkbox prints itself first. The viewport is then drawn over it while the GLG lock is
 // held, and Unlock must follow every Lock.
 super.print( g );

 GlgObject.Lock( 80, false );
 GlgXScreen.vpDrawToGraphics( scr.viewport, g );
 GlgObject.Unlock();
}


/**
 * Enabling event masks makes processEvent receive those events even when no listener is
 * registered.
 */
GlgAWTCheckbox( GlgObject screen, String label )

{
  super( label );

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr = (GlgScreen) screen;
}

}
