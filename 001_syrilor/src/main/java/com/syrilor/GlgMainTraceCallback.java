/*
 * Routes a raw AWT event to the trace_callback of the viewport named by trace_callback_vp. The
 * event is wrapped in a GlgTraceData together with the viewport and its screen widget.
 */
package com.syrilor;

/**
 * Global trace callback: hands the event to the listener installed on the viewport that owns the
 * trace callback.
 */
class GlgMainTraceCallback implements GlgCallback
{
    public void Callback( GlgObject viewport, Object client_data )
    {
        GlgViewport vp = (GlgViewport) ( (GlgViewport) viewport ).trace_callback_vp;
        if( vp == null )
            return;

        if( vp.trace_callback != null )
            vp.trace_callback.TraceCallback( viewport, new GlgTraceData( viewport,
                ( (GlgScreen) ( (GlgViewport) viewport ).screen ).widget, (java.awt.AWTEvent) client_data ) );
    }
}
