/*
 * A plain AWT container that sends every layout and bounds change to the GlgJBean it was built
 * with, always calling resize_viewport(true), the same pattern GlgBean uses for itself.
 */
package com.syrilor;

import java.awt.Container;

class GlgBeanContainer extends Container {

  GlgJBean applet;

    GlgBeanContainer( GlgJBean use_applet )
    {
        applet = use_applet;
    }

    protected void
finalize()
      throws Throwable
    {
        applet = null;
    }

    public void
layoutContainer( Container parent )
    {
        applet.resize_viewport( true );
    }

    public void
doLayout()
    {
        applet.resize_viewport( true );
    }

    public void
validate()
    {
        applet.resize_viewport( true );
    }

    public void
setBounds( int x, int y, int width, int height )
    {
        super.setBounds( x, y, width, height );
        applet.resize_viewport( true );
    }
}
