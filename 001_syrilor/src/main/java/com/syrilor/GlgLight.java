/*
 * Holds a viewport light as four attribute objects plus a world_shading flag, and caches their
 * current values in plain fields. GetAttrs and SetAttrs convert between the fields and a
 * positional array. Cloning, serialization and attribute lookup all go through that array, so its
 * order must match ATTR_IDS. SendMessage routes messages: one type serializes, one forwards to the
 * attributes and then refreshes the cached values, and a fixed set of others only forwards.
 */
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

    /**
     * Runs after the attribute objects in ReadWrite; it is one byte, and any nonzero byte reads
     * back as true.
     */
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
        // A null attribute leaves its cached value unchanged; light_type truncates the double, so
        // 2.9 becomes 2.
        if( light_type_obj != null )
            light_type = (int) ( (GlgDDataPoint) light_type_obj ).xf_value;
        if( light_coeff_obj != null )
            light_coeff = ( (GlgDDataPoint) light_coeff_obj ).xf_value;
        if( ambient_coeff_obj != null )
            ambient_coeff = ( (GlgDDataPoint) ambient_coeff_obj ).xf_value;
        // Copies into the existing light_vector, so code holding that GlgPoint sees the new
        // direction.
        if( light_direction_obj != null )
            light_vector.CopyFrom( ( (GlgGDataPoint) light_direction_obj ).xf_value );
    }

    GlgObject[] GetAttrs()
    {
        return new GlgObject[] { light_type_obj, light_direction_obj, light_coeff_obj, ambient_coeff_obj };
    }

    void SetAttrs( GlgObject[] attrs )
    {
        light_type_obj = attrs[ 0 ];
        light_direction_obj = attrs[ 1 ];
        light_coeff_obj = attrs[ 2 ];
        ambient_coeff_obj = attrs[ 3 ];
    }

    /**
     * Ids matched by position with GetAttrs: 90 with light_type_obj, 109 with light_direction_obj,
     * 110 with light_coeff_obj and 92 with ambient_coeff_obj.
     */
    static final int[] ATTR_IDS = { 90, 109, 110, 92 };

    protected void finalize() throws Throwable
    {
        // An all-null array drops the references to the attribute objects.
        SetAttrs( new GlgObject[ ATTR_IDS.length ] );
        super.finalize();
    }

    GlgLight( GlgLight src, int clone_mode )
    {
        type = LIGHT;
        obj_level = 0;
        SetAttrs( GlgAttrs.Clone( src.GetAttrs(), clone_mode ) );
        // world_shading is not an attribute object, so it is copied here by hand.
        world_shading = src.world_shading;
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
        // Stream type 34 selects writing; any other type reads.
        boolean write = stream.streamType == 34;

        // Attributes come first, then the extra byte; reading depends on exactly this order.
        SetAttrs( GlgAttrs.ReadWrite( stream, write, GetAttrs() ) );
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
        return GlgAttrs.Traverse( message, GetAttrs() );
    }

    public Object GetSpecAttribute( int att_id )
    {
        return GlgAttrs.Get( ATTR_IDS, GetAttrs(), att_id );
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        GlgObject[] attrs = GetAttrs();
        // Set works on the array copy, so SetAttrs writes any replaced object back into the
        // fields.
        boolean set = GlgAttrs.Set( ATTR_IDS, attrs, att_id, value );
        SetAttrs( attrs );
        return set;
    }

    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 34:
            return ReadWrite( message );
        case 6:
            // Traverse runs first, so UpdateValues reads the values after the attribute objects
            // have handled the message.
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
