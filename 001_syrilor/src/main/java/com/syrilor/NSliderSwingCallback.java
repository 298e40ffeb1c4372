/*
 * Adapts a JSlider change to an AdjustmentListener by building an AdjustmentEvent that carries the
 * slider's current value.
 */
package com.syrilor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes slider changes to an AdjustmentListener, so sliders and scroll bars share one listener.
 */
class NSliderSwingCallback implements ChangeListener
{
    AdjustmentListener listener;

    NSliderSwingCallback( AdjustmentListener listener )
    {
        this.listener = listener;
    }

    public void stateChanged( ChangeEvent e )
    {
        JSlider slider = (JSlider) e.getSource();
        // The event's source is a new, unattached Scrollbar and not the slider, so the listener
        // must take the value from the event. Every change is reported as TRACK.
        listener.adjustmentValueChanged( new AdjustmentEvent( new java.awt.Scrollbar(),
            AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, slider.getValue() ) );
    }
}
