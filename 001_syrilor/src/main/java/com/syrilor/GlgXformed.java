/*
 * Abstract base that holds the concatenated transformation and per-object setup flags; finalize
 * drops the concat reference before the inherited finalization runs.
 */
package com.syrilor;

/**
 * Base of objects that carry a concatenated transformation: data points, vectors, xforms and
 * everything that has a viewport. concat is built by the hierarchy setup from the object's own
 * xform and the xform vector passed down by the parent.
 */
abstract class GlgXformed extends GlgObject
{
    GlgObject concat;

    boolean fonts_pending, is_scrollable, image_set_up;

    protected void finalize() throws Throwable
    {
        concat = null;
        super.finalize();
    }
}
