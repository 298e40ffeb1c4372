package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

/**
 * An AWT button whose events and painting are routed to the GLG event handler of its screen.
 */
class GlgAWTButton extends Button

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

public Dimension getMinimumSize()

{ return new Dimension( 5, 5 );
}


protected void processEvent( AWTEvent ev )

// Let AWT process the event, then pass it to the GLG event handler.

{
 // Listeners registered on the button run inside super.processEvent, so they see the event before
 // the GLG handler does.
 super.processEvent( ev );
 GlgXScreen.MainEH( this, scr, ev, null );
}


public void paint( Graphics g )

// Painting is done by the GLG event handler.

{
 // super.paint is not called. The clip bounds become the area of the paint event handed to MainEH.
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


GlgAWTButton( GlgObject screen, String label )

{
  super( label );

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr   = (GlgScreen) screen;
}

}
