package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.PaintEvent;

import javax.swing.JTextField;

/* A JTextField class for Swing-based Java applications to contain
 * the GLG viewport component.
 *
 * It uses enableEvents/processEvent calls to route the events to
 * the GlgXScreen class.
 */

class GlgSwingTextField extends JTextField implements GlgPaintComponent
{
   transient GlgScreen scr;

   GlgSwingTextField( GlgObject _scr )
   {
      // All events except the hierarchy events.
      this.enableEvents( ~( AWTEvent.HIERARCHY_EVENT_MASK | 
			    AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK ) );
      scr = (GlgScreen) _scr;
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

   protected void processEvent( AWTEvent ev )
   {
      super.processEvent( ev );
      // The base class handles the event first, then the same event is routed to the GLG screen
      // handler.
      GlgXScreen.MainEH( this, scr, ev, null );
   }

   public void GlgPaintComponent( Graphics graphics ) 
   {
      paintComponent( graphics );
   }

   public void paintComponent( Graphics graphics )
   {
      // Swing paints the field itself first, so the GLG drawing lands on top of it.
      super.paintComponent( graphics );
      // Clip bounds will be used to create a PaintEvent.
      GlgXScreen.MainEH( this, scr, new PaintEvent( this, PaintEvent.PAINT_FIRST,
						    graphics.getClipBounds() ), graphics );
   }

   public void print( Graphics graphics )
   {
      super.print( graphics );
      // Printing draws under the global lock (id 81), and each Lock must be balanced by exactly
      // one Unlock.
      GlgObject.Lock( 81, false );
      GlgXScreen.vpDrawToGraphics( scr.viewport, graphics );  
      GlgObject.Unlock();
   }
}
