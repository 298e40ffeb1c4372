/*
 * Marker with five attribute objects: point, draw type, size, edge colour and fill colour. They
 * are exposed as a positional array that is matched to ids, and drawing is handled in
 * SendDrawMessage. The public constructor builds defaults; the other constructors clone or read
 * the attributes through the base class.
 */
package com.syrilor;

/**
 * Marker: a symbol of draw type and size at the point pdata_obj.
 */
public class GlgMarker extends GlgAttrDrawable
{
    GlgObject pdata_obj, draw_type_obj, size_obj, edge_color_obj, fill_color_obj;
    /**
     * abs_xform and cp are not in GetAttrs, so the attribute array never carries them.
     */
    GlgObject abs_xform, cp;

    public GlgMarker()
    {
        super( MARKER );
        obCreate();

        // Defaults are a CROSS symbol of size 5.
        pdata_obj = new GlgGDataPoint( 1, null );
        draw_type_obj = new GlgDDataPoint( 0, null );
        ( (GlgDDataValue) ( (GlgDataPoint) draw_type_obj ).data_obj ).value = CROSS;
        size_obj = new GlgDDataPoint( 0, null );
        ( (GlgDDataValue) ( (GlgDataPoint) size_obj ).data_obj ).value = 5.;
        edge_color_obj = new GlgGDataPoint( 0, null );
        fill_color_obj = new GlgGDataPoint( 0, null );
    }

    /**
     * A marker at the point pt: it shares the point's value.
     */
    GlgMarker( GlgObject pt )
    {
        this();
        // Replaces the point object made by this(), so the marker takes its value from pt.
        pdata_obj = new GlgGDataPoint( 1, pt );
    }

    GlgMarker( GlgMarker src, int clone_mode )
    {
        super( MARKER );
        CloneAttrs( src, clone_mode );
    }

    GlgMarker( GlgMessage message )
    {
        super( MARKER );
        ReadWrite( message );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { pdata_obj, draw_type_obj, size_obj, edge_color_obj, fill_color_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        pdata_obj = attrs[ 0 ];
        draw_type_obj = attrs[ 1 ];
        size_obj = attrs[ 2 ];
        edge_color_obj = attrs[ 3 ];
        fill_color_obj = attrs[ 4 ];
    }

    int[] GetAttrIds()
    {
        // Matched by position with GetAttrs; the two arrays must keep the same order.
        return new int[] { 26, 23, 24, 32, 33 };
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgMarker( this, clone_mode );
    }

    /**
     * The marker draws itself at its point.
     */
    int SendDrawMessage( GlgMessage message )
    {
        switch( message.type )
        {
        // Type 36 draws the marker, types 16 and 17 add it to the draw list, and every other type
        // returns 0.
        case 36:
            return GlgXDraw.ptDraw( this, message );
        case 16:
        case 17:
            return obAddToDrawList( message );
        default:
            return 0;
        }
    }
}
