/*
 * AWT menu bar keeping a transient GLG screen link, cleared when finalized.
 */
package com.syrilor;

import java.awt.MenuBar;

class GlgAWTMenuBar extends MenuBar

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

GlgAWTMenuBar( GlgObject screen )

{
  scr = (GlgScreen) screen;
}

}
