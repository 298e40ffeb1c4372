package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

/**
 * Other than its Frame parent and its event mask, this behaves like GlgAWTDialogDialog.
 */
class GlgAWTFrameDialog extends Dialog

// A dialog with a Frame parent whose events and painting go to the
// GLG event handler.

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

public Dimension getMinimumSize()

// Do not enforce minumum size so we can shrink the size quite a bit below
// the size of the content drawing area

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
 // super.paint is skipped, and the clip bounds of g become the area of the paint event.
 GlgXScreen.MainEH( this, scr,
                    new PaintEvent( this, PaintEvent.PAINT, g.getClipBounds() ),
                    g );
}


public void print( Graphics g )

{
 // The dialog prints itself first. The viewport is then drawn over it while the GLG lock is held,
 // and Unlock must follow every Lock.
 super.print( g );

 GlgObject.Lock( 80, false );
 GlgXScreen.vpDrawToGraphics( scr.viewport, g );
 GlgObject.Unlock();
}


/**
 * Hierarchy events are left out of the mask, so they reach processEvent only through registered
 * listeners.
 */
GlgAWTFrameDialog( GlgObject screen, Frame parent )

{
  super( parent );

  // enable all except hierarchy events
  enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK |
                   AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
  scr = (GlgScreen) screen;
}

}
