package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

class GlgAWTDialogDialog extends Dialog

// A dialog with a Dialog parent whose events and painting go to the
// GLG event handler.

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

 // Takes the one-argument Lock form, where the other components pass false as a second argument.
 GlgObject.Lock( 80 );
 GlgXScreen.vpDrawToGraphics( scr.viewport, g );
 GlgObject.Unlock();
}


protected void processEvent( AWTEvent ev )

{
 super.processEvent( ev );
 GlgXScreen.MainEH( this, scr, ev, null );
}


/**
 * The Dialog parent owns this dialog. scr must be a GlgScreen, since it is cast without a check.
 */
GlgAWTDialogDialog( GlgObject screen, Dialog parent )

{
  super( parent );

  // Enables every event type, hierarchy events included, so processEvent receives them even
  // without listeners.
  enableEvents( ~0L );  // enable all

  scr = (GlgScreen) screen;
}

}
