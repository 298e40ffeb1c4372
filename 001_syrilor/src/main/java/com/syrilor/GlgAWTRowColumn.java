package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.PaintEvent;

/**
 * Unlike GlgAWTPanel, this panel is built with a default GridLayout.
 */
class GlgAWTRowColumn extends Panel

// A panel with a grid layout whose events and painting go to the
// GLG event handler.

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
 super.print( g );

 GlgObject.Lock( 80, false );
 // The viewport is drawn over what super.print produced, while the GLG lock is held.
 GlgXScreen.vpDrawToGraphics( scr.viewport, g );
 GlgObject.Unlock();
}


GlgAWTRowColumn( GlgObject screen )

{
  // A GridLayout with no arguments places all children in a single row, one column each.
  super( new GridLayout() );

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr = (GlgScreen) screen;
}

}
