/*
 * A JMenu that only holds a reference to its GlgScreen, which finalize clears.
 */
package com.syrilor;

import javax.swing.JMenu;

class GlgSwingMenu extends JMenu
{
transient GlgScreen scr;

protected void finalize() throws Throwable
{
    scr = null;
    super.finalize();
}

GlgSwingMenu( GlgObject screen )
{
    scr = (GlgScreen)screen;
}
}
