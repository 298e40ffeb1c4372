/*
 * Single-method listener; HCallback is called with a viewport object.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgHListener
{
    public void HCallback( GlgObject viewport );
}
