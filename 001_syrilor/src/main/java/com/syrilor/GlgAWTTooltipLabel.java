/*
 * Tooltip label that draws a black one-pixel border around its text and aborts the tooltip on a
 * key press, mouse press, mouse exit or any mouse motion after the first.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class GlgAWTTooltipLabel extends Label

{

boolean first_time;  // don't abort on the first mouse motion

public void paint( Graphics g )

{
 super.paint( g );

 Dimension size = getSize();

 g.setColor( new Color( 0f, 0f, 0f ) );
 g.drawRect( 0, 0, size.width-1, size.height-1 );
}

protected void processEvent( AWTEvent ev )

{
 super.processEvent( ev );

 switch( ev.getID() )
 {
  case MouseEvent.MOUSE_MOVED:
  case MouseEvent.MOUSE_DRAGGED:
     if( first_time )
     {
       first_time = false;
       break;
     }
  // The motion cases fall through to here, so every motion after the first one also aborts the
  // tooltip.
  case KeyEvent.KEY_PRESSED:
  case MouseEvent.MOUSE_PRESSED:
  case MouseEvent.MOUSE_EXITED:
     GlgXTooltip.AbortTooltip( null, true, true, false );
     break;
 }
}


GlgAWTTooltipLabel( String str )

{
 super( str );

 first_time = true;
 enableEvents( ~0L );
}

}
