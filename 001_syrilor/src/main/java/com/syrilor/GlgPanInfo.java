/*
 * Five plain double fields, all starting at 0.
 */
package com.syrilor;

/**
 * Scroll bar state of a panned viewport, as fractions of the drawing extent.
 */
class GlgPanInfo
{
    double value, slider_size, page_increment, increment, pan_distance;
}
