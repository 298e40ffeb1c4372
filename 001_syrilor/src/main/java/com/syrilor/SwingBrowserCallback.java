/*
 * Forwards a JList selection change to the browser handler, but only once the selection has
 * settled and something is selected.
 */
package com.syrilor;

import java.awt.event.ItemEvent;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes a finished list selection event to the browser handler, which handles it as a single
 * selection.
 */
class SwingBrowserCallback implements ListSelectionListener
{
    GlgBrowserHandler handler;

    SwingBrowserCallback( GlgBrowserHandler handler )
    {
        this.handler = handler;
    }

    public void valueChanged( ListSelectionEvent e )
    {
        // Skips the intermediate events sent while the user drags the selection; only the final
        // event is passed on.
        if( e.getValueIsAdjusting() )
            return;

        JList list = (JList) e.getSource();
        // A cleared selection (index -1) is not reported.
        if( list.getSelectedIndex() < 0 )
            return;

        handler.BrowserCallback( e );
    }
}
