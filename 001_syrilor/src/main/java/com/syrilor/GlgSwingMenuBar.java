/*
 * A JMenuBar that only holds a reference to its GlgScreen, which finalize clears.
 */
package com.syrilor;

import javax.swing.JMenuBar;

class GlgSwingMenuBar extends JMenuBar
{
transient GlgScreen scr;

protected void finalize() throws Throwable
{
    scr = null;
    super.finalize();
}

GlgSwingMenuBar( GlgObject screen )
{
    scr = (GlgScreen)screen;
}
}
