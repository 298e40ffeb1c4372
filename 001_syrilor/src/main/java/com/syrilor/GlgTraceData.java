/*
 * Groups a viewport, a widget and an AWT event into one public record, set by the constructor and
 * cleared in finalize.
 */
package com.syrilor;

import java.awt.AWTEvent;

public class GlgTraceData
{
  public GlgObject viewport;
  public Object widget;
  public AWTEvent event;

  protected void finalize() throws Throwable
  {
    viewport = null;
    widget = null;
    event = null;
    super.finalize();
  }

  public GlgTraceData( GlgObject viewport, Object widget, AWTEvent event )
  {
    this.viewport = viewport;
    this.widget = widget;
    this.event = event;
  }
}
