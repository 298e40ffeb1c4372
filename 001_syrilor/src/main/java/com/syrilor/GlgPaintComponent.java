package com.syrilor;

/**
 * Marks the Swing widgets that a GLG viewport creates and paints itself.
 */
interface GlgPaintComponent
{
}
