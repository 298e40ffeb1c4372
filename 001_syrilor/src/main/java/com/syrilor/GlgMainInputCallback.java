/*
 * Routes an input event to the InputCallback of the viewport named by input_callback_vp. The
 * original viewport and client_data are passed on as the message; nothing happens when either link
 * is unset.
 */
package com.syrilor;

/**
 * Global input callback: hands the event to the listener installed on the viewport that owns the
 * input callback.
 */
class GlgMainInputCallback implements GlgCallback
{
    public void Callback( GlgObject viewport, Object client_data )
    {
        GlgViewport vp = (GlgViewport) ( (GlgViewport) viewport ).input_callback_vp;
        if( vp == null )
            return;

        if( vp.input_callback != null )
            vp.input_callback.InputCallback( viewport, (GlgObject) client_data );
    }
}
