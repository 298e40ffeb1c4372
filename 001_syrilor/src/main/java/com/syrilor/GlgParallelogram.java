package com.syrilor;

/**
 * Parallelogram given by three corners, drawn by its polygon.
 */
public class GlgParallelogram extends GlgDrawable implements GlgInterface
{
    GlgObject point1_obj, point2_obj, point3_obj, polygon_obj;
    void CopyExtra( Object src )
    {
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
    }

    protected void finalize() throws Throwable
    {
        point1_obj = point2_obj = point3_obj = polygon_obj = null;
        super.finalize();
    }

    GlgParallelogram( GlgParallelogram src, int clone_mode )
    {
        type = PARALLELOGRAM;
        obj_level = 3;
        point1_obj = ( src.point1_obj == null ) ? null : src.point1_obj.obClone( clone_mode );
        point2_obj = ( src.point2_obj == null ) ? null : src.point2_obj.obClone( clone_mode );
        point3_obj = ( src.point3_obj == null ) ? null : src.point3_obj.obClone( clone_mode );
        polygon_obj = ( src.polygon_obj == null ) ? null : src.polygon_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgParallelogram( GlgMessage message )
    {
        type = PARALLELOGRAM;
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

        if( write ) stream.WriteObject( point1_obj ); else point1_obj = stream.ReadObject();
        if( write ) stream.WriteObject( point2_obj ); else point2_obj = stream.ReadObject();
        if( write ) stream.WriteObject( point3_obj ); else point3_obj = stream.ReadObject();
        if( write ) stream.WriteObject( polygon_obj ); else polygon_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgParallelogram( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( point1_obj != null ) rval |= point1_obj.obSendMessage( message );
        if( point2_obj != null ) rval |= point2_obj.obSendMessage( message );
        if( point3_obj != null ) rval |= point3_obj.obSendMessage( message );
        if( polygon_obj != null ) rval |= polygon_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 27: return point1_obj;
        case 28: return point2_obj;
        case 29: return point3_obj;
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
        case 27: point1_obj = (GlgObject) value; return true;
        case 28: point2_obj = (GlgObject) value; return true;
        case 29: point3_obj = (GlgObject) value; return true;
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
