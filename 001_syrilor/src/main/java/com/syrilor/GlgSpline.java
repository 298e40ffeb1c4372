/*
 * Spline drawable with three attribute objects. GetAttrs and SetAttrs exchange them in one fixed
 * order (resolution, points, polygon), and GetAttrIds lists their ids in the same order. The
 * polygon is returned separately by GetPolygon.
 */
package com.syrilor;

/**
 * Spline through the control points of pt_array, drawn by its polygon.
 */
public class GlgSpline extends GlgAttrDrawable
{
    GlgObject resolution_obj, pt_array, polygon_obj;

    GlgSpline( GlgSpline src, int clone_mode )
    {
        super( SPLINE );
        CloneAttrs( src, clone_mode );
    }

    GlgSpline( GlgMessage message )
    {
        super( SPLINE );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { resolution_obj, pt_array, polygon_obj };
    }

    /**
     * attrs must hold at least three entries, in GetAttrs order.
     */
    void SetAttrs( GlgObject[] attrs )
    {
        resolution_obj = attrs[ 0 ];
        pt_array = attrs[ 1 ];
        polygon_obj = attrs[ 2 ];
    }

    int[] GetAttrIds()
    {
        // Only the polygon slot has an id, 58; the other two use NO_ID.
        return new int[] { GlgAttrs.NO_ID, GlgAttrs.NO_ID, 58 };
    }

    GlgObject GetPolygon()
    {
        return polygon_obj;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgSpline( this, clone_mode );
    }
}
