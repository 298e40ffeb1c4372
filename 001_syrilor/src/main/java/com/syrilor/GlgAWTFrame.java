package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

/**
 * An AWT frame whose events and painting are routed to the GLG event handler of its screen.
 */
class GlgAWTFrame extends Frame

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

/**
 * A 5x5 minimum size lets the frame be resized well below its content.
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
 // The frame's own paint is not called, so only what MainEH draws appears.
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


GlgAWTFrame( GlgObject screen )

{
  super();

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr = (GlgScreen) screen;
}

}
