/*
 * Adapts DocumentListener to TextListener: insertions, removals and attribute changes all become
 * one TEXT_VALUE_CHANGED event.
 */
package com.syrilor;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Passes document changes of a Swing text widget to a TextListener.
 */
class NSwingTextCallback implements DocumentListener
{
    TextListener listener;

    NSwingTextCallback( TextListener listener )
    {
        this.listener = listener;
    }

    void Changed( DocumentEvent e )
    {
        // The event's source is the Document rather than the text component.
        listener.textValueChanged( new TextEvent( e.getDocument(), TextEvent.TEXT_VALUE_CHANGED ) );
    }

    public void insertUpdate( DocumentEvent e ) { Changed( e ); }

    public void removeUpdate( DocumentEvent e ) { Changed( e ); }

    /**
     * Attribute changes are reported too, so the listener may get events without any change of
     * text.
     */
    public void changedUpdate( DocumentEvent e ) { Changed( e ); }
}
