/*
 * Callback interface for selections: it gets the viewport, an array of names and the button.
 */
package com.syrilor;

/**
 * Listener installed on a viewport or bean.
 */
public interface GlgSelectListener
{
    public void SelectCallback( GlgObject viewport, Object[] name_array, int button );
}
