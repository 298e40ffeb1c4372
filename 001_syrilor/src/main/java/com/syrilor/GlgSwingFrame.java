/*
 * A JFrame that forwards each event to its GlgScreen through GlgXScreen.MainEH after Swing's
 * processing. It only reports a 5x5 minimum size and does no painting of its own.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dimension;

import javax.swing.JFrame;

class GlgSwingFrame extends JFrame
{
transient GlgScreen scr;

GlgSwingFrame( GlgObject screen )
{
    super();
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

public Dimension getMinimumSize()
{
    return new Dimension( 5, 5 );
}

protected void processEvent( AWTEvent e )
{
    super.processEvent( e );
    // Because super runs first, window listeners have seen the event before the GLG handler gets
    // it with a null Graphics.
    GlgXScreen.MainEH( this, scr, e, null );
}
}
