package com.syrilor;

/**
 * Polyline with markers at its points, drawn by its polygon.
 */
public class GlgPolyline extends GlgDrawable implements GlgInterface
{
    GlgObject path_factor_obj, marker_obj, polygon_obj;
    boolean integer_range;

    void CopyExtra( GlgPolyline src )
    {
        integer_range = src.integer_range;
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        if( write )
            stream.WriteByte( (byte) ( integer_range ? 1 : 0 ) );
        else
            integer_range = stream.ReadByte() != 0;
    }

    protected void finalize() throws Throwable
    {
        path_factor_obj = marker_obj = polygon_obj = null;
        super.finalize();
    }

    GlgPolyline( GlgPolyline src, int clone_mode )
    {
        type = POLYLINE;
        obj_level = 3;
        path_factor_obj = ( src.path_factor_obj == null ) ? null : src.path_factor_obj.obClone( clone_mode );
        marker_obj = ( src.marker_obj == null ) ? null : src.marker_obj.obClone( clone_mode );
        polygon_obj = ( src.polygon_obj == null ) ? null : src.polygon_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgPolyline( GlgMessage message )
    {
        type = POLYLINE;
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

        if( write ) stream.WriteObject( path_factor_obj ); else path_factor_obj = stream.ReadObject();
        if( write ) stream.WriteObject( marker_obj ); else marker_obj = stream.ReadObject();
        if( write ) stream.WriteObject( polygon_obj ); else polygon_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgPolyline( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( path_factor_obj != null ) rval |= path_factor_obj.obSendMessage( message );
        if( marker_obj != null ) rval |= marker_obj.obSendMessage( message );
        if( polygon_obj != null ) rval |= polygon_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 51: return path_factor_obj;
        case 76: return marker_obj;
        case 58: return polygon_obj;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        case 51: path_factor_obj = (GlgObject) value; return true;
        case 76: marker_obj = (GlgObject) value; return true;
        case 58: polygon_obj = (GlgObject) value; return true;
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
        case 16:
        case 17:
        case 22:
        case 23:
        case 36:
        case 37:
            return ( polygon_obj == null ) ? 0 : polygon_obj.obSendMessage( message );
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
