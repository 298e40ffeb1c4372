/*
 * Callback interface: implementers get the viewport passed to ReadyCallback.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgReadyListener
{
    public void ReadyCallback( GlgObject viewport );
}
