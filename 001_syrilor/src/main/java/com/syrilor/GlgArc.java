/*
 * Holds an arc as six attribute objects kept in fields and handed out through GetAttrs, SetAttrs
 * and GetAttrIds, so GlgAttrDrawable does the cloning, stream reading and writing, message passing
 * and special-attribute access for it. angle_type is the one value streamed after those objects.
 * Drawing messages reach polygon_obj through GetPolygon.
 */
package com.syrilor;

/**
 * Arc: center, radius, start and end angles (or end point) and the polygon that draws its outline.
 */
public class GlgArc extends GlgAttrDrawable
{
    GlgObject center_obj, radius_obj, start_obj, end_obj, vector_obj, polygon_obj;
    /**
     * Not an attribute object: the clone constructor copies it and ReadWriteExtra reads or writes
     * it after the six attributes.
     */
    byte angle_type;

    /**
     * An arc whose outline polygon is filled in by the connector that owns it.
     */
    GlgArc()
    {
        super( ARC );
        obCreate();

        center_obj = new GlgGDataPoint( 1, null );
        radius_obj = new GlgDDataPoint( 0, null );
        start_obj = new GlgDDataPoint( 0, null );
        end_obj = new GlgDDataPoint( 0, null );
        vector_obj = new GlgGDataPoint( 1, null );
        polygon_obj = new GlgPolygon( 0, null );
    }

    GlgArc( GlgArc src, int clone_mode )
    {
        super( ARC );
        CloneAttrs( src, clone_mode );
        angle_type = src.angle_type;
    }

    GlgArc( GlgMessage message )
    {
        super( ARC );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        // This order must match SetAttrs and GetAttrIds entry for entry. It is also the stream
        // order, so reordering it breaks the reading of saved data.
        return new GlgObject[] { center_obj, radius_obj, start_obj, end_obj, vector_obj, polygon_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        center_obj = attrs[ 0 ];
        radius_obj = attrs[ 1 ];
        start_obj = attrs[ 2 ];
        end_obj = attrs[ 3 ];
        vector_obj = attrs[ 4 ];
        polygon_obj = attrs[ 5 ];
    }

    int[] GetAttrIds()
    {
        // vector_obj has NO_ID, so special-attribute get and set cannot reach it.
        return new int[] { 46, 47, 48, 49, GlgAttrs.NO_ID, 58 };
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        if( write ) stream.WriteByte( angle_type ); else angle_type = stream.ReadByte();
    }

    GlgObject GetPolygon()
    {
        return polygon_obj;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgArc( this, clone_mode );
    }
}
