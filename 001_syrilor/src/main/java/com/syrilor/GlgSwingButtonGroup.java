/*
 * A ButtonGroup that only holds a reference to its GlgScreen, which finalize clears.
 */
package com.syrilor;

import javax.swing.ButtonGroup;

class GlgSwingButtonGroup extends ButtonGroup
{
transient GlgScreen scr;

protected void finalize() throws Throwable
{
    scr = null;
    super.finalize();
}

GlgSwingButtonGroup( GlgObject screen )
{
    scr = (GlgScreen)screen;
}
}
