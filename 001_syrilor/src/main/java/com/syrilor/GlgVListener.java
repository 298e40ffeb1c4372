/*
 * Callback interface whose VCallback gets the viewport.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgVListener
{
    public void VCallback( GlgObject viewport );
}
