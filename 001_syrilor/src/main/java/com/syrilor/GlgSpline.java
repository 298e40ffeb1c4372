package com.syrilor;

/**
 * Spline through the control points of pt_array, drawn by its polygon.
 */
public class GlgSpline extends GlgDrawable implements GlgInterface
{
    GlgObject resolution_obj, pt_array, polygon_obj;
    void CopyExtra( Object src )
    {
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
    }

    protected void finalize() throws Throwable
    {
        resolution_obj = pt_array = polygon_obj = null;
        super.finalize();
    }

    GlgSpline( GlgSpline src, int clone_mode )
    {
        type = SPLINE;
        obj_level = 3;
        resolution_obj = ( src.resolution_obj == null ) ? null : src.resolution_obj.obClone( clone_mode );
        pt_array = ( src.pt_array == null ) ? null : src.pt_array.obClone( clone_mode );
        polygon_obj = ( src.polygon_obj == null ) ? null : src.polygon_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgSpline( GlgMessage message )
    {
        type = SPLINE;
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

        if( write ) stream.WriteObject( resolution_obj ); else resolution_obj = stream.ReadObject();
        if( write ) stream.WriteObject( pt_array ); else pt_array = stream.ReadObject();
        if( write ) stream.WriteObject( polygon_obj ); else polygon_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgSpline( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( resolution_obj != null ) rval |= resolution_obj.obSendMessage( message );
        if( pt_array != null ) rval |= pt_array.obSendMessage( message );
        if( polygon_obj != null ) rval |= polygon_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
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
