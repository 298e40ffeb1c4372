/*
 * Timer action that hides and disposes a notice frame, then stops the timer it was given.
 */
package com.syrilor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer client that closes a notice frame once the timer fires, then stops the timer.
 */
class GlgObjectThread implements ActionListener
{
    Frame frame;
    Object thread;

    public void actionPerformed( ActionEvent e )
    {
        // Each field is cleared after use, so a later firing does nothing.
        if( frame != null )
        {
            frame.setVisible( false );
            frame.dispose();
            frame = null;
        }

        if( thread != null )
        {
            GlgSwing.StopTimer( thread );
            thread = null;
        }
    }
}
