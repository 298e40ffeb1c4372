/*
 * A JDialog owned by an AWT Dialog that sends each event to GlgXScreen.MainEH for its GlgScreen
 * after Swing's processing. Unlike the widget classes, it does no painting or printing of its own.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

class GlgSwingDialogDialog extends JDialog
{
transient GlgScreen scr;

GlgSwingDialogDialog( GlgObject screen, Dialog parent )
{
    super( parent );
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

/**
 * The fixed 5x5 minimum keeps layouts from imposing a larger floor.
 */
public Dimension getMinimumSize()
{
    return new Dimension( 5, 5 );
}

protected void processEvent( AWTEvent e )
{
    super.processEvent( e );
    // Called after Swing's processing, so window events reach the GLG handler without a Graphics.
    GlgXScreen.MainEH( this, scr, e, null );
}
}
