/*
 * AWT menu keeping a transient GLG screen link, cleared when finalized.
 */
package com.syrilor;

import java.awt.Menu;

class GlgAWTMenu extends Menu

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}

GlgAWTMenu( GlgObject screen )

{
  scr = (GlgScreen) screen;
}

}
