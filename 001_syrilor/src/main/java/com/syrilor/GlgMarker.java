package com.syrilor;

/**
 * Marker: a symbol of draw type and size at the point pdata_obj.
 */
public class GlgMarker extends GlgDrawable implements GlgInterface
{
    GlgObject pdata_obj, draw_type_obj, size_obj, edge_color_obj, fill_color_obj;
    GlgObject abs_xform, cp;

    public GlgMarker()
    {
        type = MARKER;
        obj_level = 3;
        obCreate();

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
        pdata_obj = new GlgGDataPoint( 1, pt );
    }

    void CopyExtra( GlgMarker src )
    {
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
    }

    protected void finalize() throws Throwable
    {
        pdata_obj = draw_type_obj = size_obj = edge_color_obj = fill_color_obj = null;
        super.finalize();
    }

    GlgMarker( GlgMarker src, int clone_mode )
    {
        type = MARKER;
        obj_level = 3;
        pdata_obj = ( src.pdata_obj == null ) ? null : src.pdata_obj.obClone( clone_mode );
        draw_type_obj = ( src.draw_type_obj == null ) ? null : src.draw_type_obj.obClone( clone_mode );
        size_obj = ( src.size_obj == null ) ? null : src.size_obj.obClone( clone_mode );
        edge_color_obj = ( src.edge_color_obj == null ) ? null : src.edge_color_obj.obClone( clone_mode );
        fill_color_obj = ( src.fill_color_obj == null ) ? null : src.fill_color_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgMarker( GlgMessage message )
    {
        type = MARKER;
        obj_level = 3;
        ReadWrite( message );
    }

    /**
     * Both directions handle the fields in this order.
     */
    int ReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        boolean write = stream.streamType == 34;

        if( write ) stream.WriteObject( pdata_obj ); else pdata_obj = stream.ReadObject();
        if( write ) stream.WriteObject( draw_type_obj ); else draw_type_obj = stream.ReadObject();
        if( write ) stream.WriteObject( size_obj ); else size_obj = stream.ReadObject();
        if( write ) stream.WriteObject( edge_color_obj ); else edge_color_obj = stream.ReadObject();
        if( write ) stream.WriteObject( fill_color_obj ); else fill_color_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgMarker( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( pdata_obj != null ) rval |= pdata_obj.obSendMessage( message );
        if( draw_type_obj != null ) rval |= draw_type_obj.obSendMessage( message );
        if( size_obj != null ) rval |= size_obj.obSendMessage( message );
        if( edge_color_obj != null ) rval |= edge_color_obj.obSendMessage( message );
        if( fill_color_obj != null ) rval |= fill_color_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 26: return pdata_obj;
        case 23: return draw_type_obj;
        case 24: return size_obj;
        case 32: return edge_color_obj;
        case 33: return fill_color_obj;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        case 26: pdata_obj = (GlgObject) value; return true;
        case 23: draw_type_obj = (GlgObject) value; return true;
        case 24: size_obj = (GlgObject) value; return true;
        case 32: edge_color_obj = (GlgObject) value; return true;
        case 33: fill_color_obj = (GlgObject) value; return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 34:
            return ReadWrite( message );
        case 36:
            return GlgXDraw.ptDraw( this, message );
        case 16:
        case 17:
            return obAddToDrawList( message );
        case 5:
        case 6:
        case 7:
        case 24:
        case 25:
        case 26:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
            return Traverse( message );
        default:
            return 0;
        }
    }
}
