package com.syrilor;

/**
 * Arc: center, radius, start and end angles (or end point) and the polygon that draws its outline.
 */
public class GlgArc extends GlgDrawable implements GlgInterface
{
    GlgObject center_obj, radius_obj, start_obj, end_obj, vector_obj, polygon_obj;
    byte angle_type;

    /**
     * An arc whose outline polygon is filled in by the connector that owns it.
     */
    GlgArc()
    {
        type = ARC;
        obj_level = 3;
        obCreate();

        center_obj = new GlgGDataPoint( 1, null );
        radius_obj = new GlgDDataPoint( 0, null );
        start_obj = new GlgDDataPoint( 0, null );
        end_obj = new GlgDDataPoint( 0, null );
        vector_obj = new GlgGDataPoint( 1, null );
        polygon_obj = new GlgPolygon( 0, null );
    }

    void CopyExtra( GlgArc src )
    {
        angle_type = src.angle_type;
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        if( write ) stream.WriteByte( angle_type ); else angle_type = stream.ReadByte();
    }

    protected void finalize() throws Throwable
    {
        center_obj = radius_obj = start_obj = end_obj = vector_obj = polygon_obj = null;
        super.finalize();
    }

    GlgArc( GlgArc src, int clone_mode )
    {
        type = ARC;
        obj_level = 3;
        center_obj = ( src.center_obj == null ) ? null : src.center_obj.obClone( clone_mode );
        radius_obj = ( src.radius_obj == null ) ? null : src.radius_obj.obClone( clone_mode );
        start_obj = ( src.start_obj == null ) ? null : src.start_obj.obClone( clone_mode );
        end_obj = ( src.end_obj == null ) ? null : src.end_obj.obClone( clone_mode );
        vector_obj = ( src.vector_obj == null ) ? null : src.vector_obj.obClone( clone_mode );
        polygon_obj = ( src.polygon_obj == null ) ? null : src.polygon_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgArc( GlgMessage message )
    {
        type = ARC;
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

        if( write ) stream.WriteObject( center_obj ); else center_obj = stream.ReadObject();
        if( write ) stream.WriteObject( radius_obj ); else radius_obj = stream.ReadObject();
        if( write ) stream.WriteObject( start_obj ); else start_obj = stream.ReadObject();
        if( write ) stream.WriteObject( end_obj ); else end_obj = stream.ReadObject();
        if( write ) stream.WriteObject( vector_obj ); else vector_obj = stream.ReadObject();
        if( write ) stream.WriteObject( polygon_obj ); else polygon_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgArc( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( center_obj != null ) rval |= center_obj.obSendMessage( message );
        if( radius_obj != null ) rval |= radius_obj.obSendMessage( message );
        if( start_obj != null ) rval |= start_obj.obSendMessage( message );
        if( end_obj != null ) rval |= end_obj.obSendMessage( message );
        if( vector_obj != null ) rval |= vector_obj.obSendMessage( message );
        if( polygon_obj != null ) rval |= polygon_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 46: return center_obj;
        case 47: return radius_obj;
        case 48: return start_obj;
        case 49: return end_obj;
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
        case 46: center_obj = (GlgObject) value; return true;
        case 47: radius_obj = (GlgObject) value; return true;
        case 48: start_obj = (GlgObject) value; return true;
        case 49: end_obj = (GlgObject) value; return true;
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
