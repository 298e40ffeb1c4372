/*
 * Parallelogram whose three corner points and polygon are attribute objects in a positional array.
 * GetPolygon hands out the polygon object, and the ids in GetAttrIds pair with the array by
 * position.
 */
package com.syrilor;

/**
 * Parallelogram given by three corners, drawn by its polygon.
 */
public class GlgParallelogram extends GlgAttrDrawable
{
    GlgObject point1_obj, point2_obj, point3_obj, polygon_obj;

    GlgParallelogram( GlgParallelogram src, int clone_mode )
    {
        super( PARALLELOGRAM );
        CloneAttrs( src, clone_mode );
    }

    GlgParallelogram( GlgMessage message )
    {
        super( PARALLELOGRAM );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { point1_obj, point2_obj, point3_obj, polygon_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        point1_obj = attrs[ 0 ];
        point2_obj = attrs[ 1 ];
        point3_obj = attrs[ 2 ];
        polygon_obj = attrs[ 3 ];
    }

    int[] GetAttrIds()
    {
        // 27, 28 and 29 pair with the three points, and 58 with the polygon.
        return new int[] { 27, 28, 29, 58 };
    }

    GlgObject GetPolygon()
    {
        return polygon_obj;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgParallelogram( this, clone_mode );
    }
}
