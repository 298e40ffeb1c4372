/*
 * AWT checkbox group keeping a transient GLG screen link, cleared when finalized.
 */
package com.syrilor;

import java.awt.CheckboxGroup;

class GlgAWTCheckboxGroup extends CheckboxGroup

{

transient GlgScreen scr;

protected void finalize() throws Throwable
{
  scr = null;
  super.finalize();
}


GlgAWTCheckboxGroup( GlgObject screen )

{
  scr = (GlgScreen) screen;
}

}
