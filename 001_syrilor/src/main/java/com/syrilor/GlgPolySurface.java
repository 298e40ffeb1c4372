/*
 * Polygon surface with two attribute objects: a point array and a polygon template, which
 * GetPolygon returns.
 */
package com.syrilor;

/**
 * Surface of polygons over a grid of points, drawn by its polygon template.
 */
public class GlgPolySurface extends GlgAttrDrawable
{
    GlgObject pt_array, polygon_obj;

    GlgPolySurface( GlgPolySurface src, int clone_mode )
    {
        super( POLYSURFACE );
        CloneAttrs( src, clone_mode );
    }

    GlgPolySurface( GlgMessage message )
    {
        super( POLYSURFACE );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { pt_array, polygon_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        pt_array = attrs[ 0 ];
        polygon_obj = attrs[ 1 ];
    }

    int[] GetAttrIds()
    {
        // pt_array pairs with GlgAttrs.NO_ID, so only the polygon has an attribute id, 58.
        return new int[] { GlgAttrs.NO_ID, 58 };
    }

    GlgObject GetPolygon()
    {
        return polygon_obj;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgPolySurface( this, clone_mode );
    }
}
