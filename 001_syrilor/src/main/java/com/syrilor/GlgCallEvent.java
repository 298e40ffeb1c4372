/*
 * Carries one call to a handler: its kind, the target object, its viewport, and an AWT event or
 * message.
 */
package com.syrilor;

import java.awt.AWTEvent;

public
class GlgCallEvent
{
    public byte type;
    public GlgObject object;
    public GlgObject event_viewport;
    public AWTEvent event;
    public GlgObject message;

    protected void finalize() throws Throwable
    {
        object         = null;
        event          = null;
        message        = null;

        super.finalize();
    }
}
