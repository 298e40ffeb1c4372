/*
 * Holds a drawable's visibility, history, draw list, cube box, custom data, aliases and
 * extensions; finalize clears them before the superclass finalizer runs.
 */
package com.syrilor;

class GlgDrawable extends GlgViewported
{

    GlgObject visibility;
    GlgObject history;
    GlgObject draw_list;
    GlgCube box;
    GlgObject custom_data;
    GlgObject aliases;
    GlgObject extensions;

    boolean no_custom_data_setup;

    protected void finalize() throws Throwable
    {
	visibility = null;
	history = null;
	draw_list = null;
	box = null;
	custom_data = null;
	aliases = null;
	extensions = null;

        super.finalize();
    }

}
