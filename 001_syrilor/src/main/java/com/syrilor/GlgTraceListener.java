/*
 * Callback interface that gets the viewport and its trace data.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgTraceListener
{
    public void TraceCallback( GlgObject viewport, GlgTraceData trace_info );
}
