/*
 * Wraps one data value object, data_obj, in a point whose type code selects a string (1), double
 * (2) or geometry (3) subclass. Clone and dpLoad both build points through the dpCreate factory.
 * dpLoad and dpReadWrite stream the same three fields, type, role and data_obj, in the same order,
 * writing in stream mode 34. SendMessage passes most messages on to data_obj. For messages 6 and
 * 15 it then fills the subclass's xf_value, either from the value's own xf_value or through a
 * transform.
 */
package com.syrilor;

public abstract class GlgDataPoint extends GlgXformed implements GlgInterface
{
    byte type;
    byte role;
    GlgObject data_obj;

    protected void finalize() throws Throwable
    {
	data_obj = null;
        super.finalize();
    }

    /**
     * Clones the wrapped value with the same so_flag (a null value stays null) and rebuilds the
     * point with the same type and role.
     */
    public GlgObject Clone( int so_flag )
    {
	GlgObject data_obj_clone;
	if ( data_obj == null )
	    data_obj_clone = null;
	else
	    data_obj_clone = data_obj.obClone( so_flag );

	GlgObject data_point;
	data_point = dpCreate( type, role, data_obj_clone );

	return data_point;
    }

    /**
     * Reads in the same field order as dpReadWrite, then lets dpCreate pick the subclass from the
     * type code.
     */
    static GlgObject dpLoad( GlgMessage message )
    {
	byte ob_type = 0;
	byte role = 0;
	GlgObject data_obj = null;

	// Each field is written in mode 34 and read otherwise.
	GlgStream stream = (GlgStream) message.context;
	if ( stream.streamType == 34 )
	    stream.WriteByte( ob_type );
	else
	    ob_type = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteByte( role );
	else
	    role = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteObject( data_obj );
	else
	    data_obj = stream.ReadObject();

	GlgObject data_point;
	data_point = dpCreate( ob_type, role, data_obj );

	return data_point;
    }

    /**
     * Any type code other than 1, 2 or 3 is reported and gives null, and Clone and dpLoad then
     * return that null.
     */
    static GlgObject dpCreate( int ob_type, int role,
			       GlgObject data_obj )
    {
	GlgObject data_point;
	switch ( ob_type )
	{
	case 1:
	    data_point = new GlgSDataPoint( role, data_obj );
	    break;
	case 2:
	    data_point = new GlgDDataPoint( role, data_obj );
	    break;
	case 3:
	    data_point = new GlgGDataPoint( role, data_obj );
	    break;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}
	return data_point;
    }

    int dpReadWrite( GlgMessage message )
    {
	GlgStream stream = (GlgStream) message.context;
	if ( stream.streamType == 34 )
	    stream.WriteByte( type );
	else
	    type = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteByte( role );
	else
	    role = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteObject( data_obj );
	else
	    data_obj = stream.ReadObject();

	return 0;
    }

    /**
     * Attribute 129 gives the type code as a Double, and 143 gives the wrapped object itself.
     */
    public Object GetSpecAttribute( int data_attr )
    {
	switch ( data_attr )
	{
	case 129:
	    return new Double( type );
	case 143:
	    return data_obj;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}
    }

    public boolean
	SetSpecAttribute( int data_attr, Object value )
    {
	// Attribute 129 is read only. For 143, a current object of GlgObject type 3 takes the value
	// through GlgAttribute.SetAttr instead of being replaced; otherwise the object is replaced,
	// and a null value reports failure.
	switch ( data_attr )
	{
	case 129:
	    return false;
	case 143:
	{
	    if ( data_obj != null && data_obj.type == 3 )
		return GlgAttribute.SetAttr( data_obj, value );

	    data_obj = (GlgObject) value;

	    return data_obj != null;
	}
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	}
    }

    /**
     * Every handled case calls data_obj, so it must not be null here; unknown message types return
     * 0.
     */
    public int SendMessage( GlgMessage message )
    {
	switch ( message.type )
	{
	case 5:
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:
	    return data_obj.obSendMessage( message );
	case 6:
	case 15:
	{
	    data_obj.obSendMessage( message );

	    GlgObject xform = null;
		
	    data_obj.obSendMessage( message );

	    // Message 6 uses the inherited concat transform, and message 15 uses the transform passed
	    // in arg1.
	    switch ( message.type )
	    {
	    case 6:
		xform = concat;
		break;
	    case 15:
		xform = (GlgObject) message.arg1;
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }

	    // With no transform the point copies the value's xf_value. For example, a double value
	    // whose xf_value is 3.5 gives this point 3.5. Otherwise the transform writes this point's
	    // xf_value; geometry points use the transform's matrix.
	    switch ( type )
	    {
	    case 1:
		if ( xform == null )
		    ( (GlgSDataPoint) this ).xf_value = ( (GlgSDataValue) data_obj ).xf_value;
		else
		    ( (GlgXform)xform ).xfTransformSData( this );
		break;
	    case 2:
		if ( xform == null )
		    ( (GlgDDataPoint) this ).xf_value = ( (GlgDDataValue) data_obj ).xf_value;
		else
		    ( (GlgXform)xform ).xfTransformDData( this );
		break;
	    case 3:
		if ( xform == null )
		{
		    ( (GlgGDataPoint) this ).xf_value.x = ( (GlgGDataValue) data_obj ).xf_value.x;
		    ( (GlgGDataPoint) this ).xf_value.y = ( (GlgGDataValue) data_obj ).xf_value.y;
		    ( (GlgGDataPoint) this ).xf_value.z = ( (GlgGDataValue) data_obj ).xf_value.z;
		}
		else
		    ( (GlgMatrix)( (GlgXform) xform ).matrix ).mtTransformGData( this );
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	    return 0;
	}
	// Only string points drop their xf_value; the message is still passed to the value first.
	case 7:
	{
	    data_obj.obSendMessage( message );
	    switch ( type )
	    {
	    case 1:
		( (GlgSDataPoint) this ).xf_value = null;
		break;
	    default:
		break;
	    }
	    return 1;
	}
	case 34:
	    return dpReadWrite( message );
	default:
	    return 0;
	}
    }

}
