package com.syrilor;

/**
 * Light of a viewport: type, direction and the light and ambient coefficients.
 */
public class GlgLight extends GlgObject implements GlgInterface
{
    GlgObject light_type_obj, light_direction_obj, light_coeff_obj, ambient_coeff_obj;
    int light_type;
    boolean world_shading;
    double light_coeff, ambient_coeff;
    GlgPoint light_vector = new GlgPoint( 0., 0., 1. );

    void CopyExtra( GlgLight src )
    {
        world_shading = src.world_shading;
    }

    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        if( write )
            stream.WriteByte( (byte) ( world_shading ? 1 : 0 ) );
        else
            world_shading = stream.ReadByte() != 0;
    }

    /**
     * Takes the set-up values of the light attributes.
     */
    void UpdateValues()
    {
        if( light_type_obj != null )
            light_type = (int) ( (GlgDDataPoint) light_type_obj ).xf_value;
        if( light_coeff_obj != null )
            light_coeff = ( (GlgDDataPoint) light_coeff_obj ).xf_value;
        if( ambient_coeff_obj != null )
            ambient_coeff = ( (GlgDDataPoint) ambient_coeff_obj ).xf_value;
        if( light_direction_obj != null )
            light_vector.CopyFrom( ( (GlgGDataPoint) light_direction_obj ).xf_value );
    }

    protected void finalize() throws Throwable
    {
        light_type_obj = light_direction_obj = light_coeff_obj = ambient_coeff_obj = null;
        super.finalize();
    }

    GlgLight( GlgLight src, int clone_mode )
    {
        type = LIGHT;
        obj_level = 0;
        light_type_obj = ( src.light_type_obj == null ) ? null : src.light_type_obj.obClone( clone_mode );
        light_direction_obj = ( src.light_direction_obj == null ) ? null : src.light_direction_obj.obClone( clone_mode );
        light_coeff_obj = ( src.light_coeff_obj == null ) ? null : src.light_coeff_obj.obClone( clone_mode );
        ambient_coeff_obj = ( src.ambient_coeff_obj == null ) ? null : src.ambient_coeff_obj.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgLight( GlgMessage message )
    {
        type = LIGHT;
        obj_level = 0;
        ReadWrite( message );
    }

    /**
     * Both directions handle the fields in this order.
     */
    int ReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        boolean write = stream.streamType == 34;

        if( write ) stream.WriteObject( light_type_obj ); else light_type_obj = stream.ReadObject();
        if( write ) stream.WriteObject( light_direction_obj ); else light_direction_obj = stream.ReadObject();
        if( write ) stream.WriteObject( light_coeff_obj ); else light_coeff_obj = stream.ReadObject();
        if( write ) stream.WriteObject( ambient_coeff_obj ); else ambient_coeff_obj = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgLight( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        if( light_type_obj != null ) rval |= light_type_obj.obSendMessage( message );
        if( light_direction_obj != null ) rval |= light_direction_obj.obSendMessage( message );
        if( light_coeff_obj != null ) rval |= light_coeff_obj.obSendMessage( message );
        if( ambient_coeff_obj != null ) rval |= ambient_coeff_obj.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 90: return light_type_obj;
        case 109: return light_direction_obj;
        case 110: return light_coeff_obj;
        case 92: return ambient_coeff_obj;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        case 90: light_type_obj = (GlgObject) value; return true;
        case 109: light_direction_obj = (GlgObject) value; return true;
        case 110: light_coeff_obj = (GlgObject) value; return true;
        case 92: ambient_coeff_obj = (GlgObject) value; return true;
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
        case 6:
            Traverse( message );
            UpdateValues();
            return 0;
        case 5:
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
