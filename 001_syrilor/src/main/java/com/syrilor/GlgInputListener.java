/*
 * Listener whose InputCallback receives a viewport and an input message object.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgInputListener
{
    public void InputCallback( GlgObject viewport, GlgObject message );
}
