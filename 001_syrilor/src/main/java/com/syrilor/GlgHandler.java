/*
 * Handler contract: Clone gives a copy, and EntryPoint receives each GlgCallEvent.
 */
package com.syrilor;

/**
 * Input handler of a viewport (button, slider, menu, text ...), called with each input event.
 */
interface GlgHandler
{
    GlgHandler Clone();

    void EntryPoint( GlgCallEvent ev );
}
