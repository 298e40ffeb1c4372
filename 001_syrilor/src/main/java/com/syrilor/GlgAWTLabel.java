package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.PaintEvent;

/**
 * An AWT label whose events and painting are routed to the GLG event handler of its screen.
 */
class GlgAWTLabel extends Label

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

/**
 * A 5x5 minimum size lets layouts shrink the label below its text width.
 */
public Dimension getMinimumSize()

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
 // The label's own text painting is skipped, so only what MainEH draws appears.
 GlgXScreen.MainEH( this, scr,
                    new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ),
                    g );
}


public void print( Graphics g )

{
 super.print( g );

 GlgObject.Lock( 80, false );
 GlgXScreen.vpDrawToGraphics( scr.viewport, g );
 GlgObject.Unlock();
}


GlgAWTLabel( GlgObject screen, String str )

{
  super( str );

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr = (GlgScreen) screen;
}

}
