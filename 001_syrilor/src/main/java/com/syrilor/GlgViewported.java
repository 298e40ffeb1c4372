/*
 * A transformed object carrying a viewport reference.
 */
package com.syrilor;

class GlgViewported extends GlgXformed
{
  GlgObject viewport;

  protected void finalize() throws Throwable
  {
    viewport = null;
    super.finalize();
  }
}
