/*
 * Pairs an integer type code with an arbitrary value object.
 */
package com.syrilor;

class GlgTypedValue {
  int type;
  Object value;

  protected void finalize() throws Throwable
  {
    value = null;
    super.finalize();
  }
}
