/*
 * Polyline whose path factor, marker and polygon are attribute objects in a positional array
 * paired with ids. An integer_range flag is kept outside that array.
 */
package com.syrilor;

/**
 * Polyline with markers at its points, drawn by its polygon.
 */
public class GlgPolyline extends GlgAttrDrawable
{
    GlgObject path_factor_obj, marker_obj, polygon_obj;
    boolean integer_range;

    GlgPolyline( GlgPolyline src, int clone_mode )
    {
        super( POLYLINE );
        CloneAttrs( src, clone_mode );
        // integer_range is not an attribute object, so clones copy it here and serialization
        // handles it in ReadWriteExtra.
        integer_range = src.integer_range;
    }

    GlgPolyline( GlgMessage message )
    {
        super( POLYLINE );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { path_factor_obj, marker_obj, polygon_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        path_factor_obj = attrs[ 0 ];
        marker_obj = attrs[ 1 ];
        polygon_obj = attrs[ 2 ];
    }

    int[] GetAttrIds()
    {
        return new int[] { 51, 76, 58 };
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        // One byte; any nonzero byte reads back as true.
        if( write )
            stream.WriteByte( (byte) ( integer_range ? 1 : 0 ) );
        else
            integer_range = stream.ReadByte() != 0;
    }

    GlgObject GetPolygon()
    {
        return polygon_obj;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgPolyline( this, clone_mode );
    }
}
