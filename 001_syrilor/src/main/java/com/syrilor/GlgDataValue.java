/*
 * The type code selects the subclass and payload: 1 holds a string, 2 one double and 3 an x, y, z
 * point. dvLoad reads the code and payload from a stream and builds a new value. dvReadWrite
 * streams into an existing one, and Clone copies one through the subclass copy constructors.
 * SendMessage turns value into xf_value through the object's own transform (message 6) or one
 * passed in (message 15). It clears a string's xf_value on message 7 and streams on message 34.
 */
package com.syrilor;

/**
 * Base class for the data values contained in GlgDataPoint
 * (single data value, which is double, string or 3D point).
 */
public abstract class GlgDataValue extends GlgObject implements GlgInterface
{
    byte type;

    /**
     * Reads the type code first and then only its payload: one string for 1, one double for 2, or
     * three doubles for 3. An unknown code is reported and gives null.
     */
    static GlgObject dvLoad( GlgMessage message )
    {
	byte ob_type = 0;

	GlgStream stream = (GlgStream) message.context;
	if ( stream.streamType == 34 )
	    stream.WriteByte( ob_type );
	else
	    ob_type = stream.ReadByte();

	GlgObject data_point;

	switch ( ob_type )
	{
	case 1:
	{
	    String value = null;
	    if ( stream.streamType == 34 )
		stream.WriteString( value );
	    else
		value = stream.ReadString();
	    data_point = new GlgSDataValue( value );
	}
	break;
	case 2:
	{
	    double value = 0.;
	    if ( stream.streamType == 34 )
		stream.WriteDouble( value );
	    else
		value = stream.ReadDouble();

	    data_point = new GlgDDataValue( value );
	}
	break;
	case 3:
	{
	    double x = 0.;
	    double y = 0.;
	    double z = 0.;
	    // Coordinates are streamed in x, y, z order, the same order dvReadWrite uses.
	    if ( stream.streamType == 34 )
		stream.WriteDouble( x );
	    else
		x = stream.ReadDouble();
	    if ( stream.streamType == 34 )
		stream.WriteDouble( y );
	    else
		y = stream.ReadDouble();
	    if ( stream.streamType == 34 )
		stream.WriteDouble( z );
	    else
		z = stream.ReadDouble();
	    data_point = new GlgGDataValue( x, y, z );
	}
	break;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}

	return data_point;
    }

    /**
     * The payload is cast to the subclass named by the streamed type code, so that code must match
     * this object's class.
     */
    int dvReadWrite( GlgMessage message )
    {
	GlgStream stream = (GlgStream) message.context;
	if ( stream.streamType == 34 )
	    stream.WriteByte( type );
	else
	    type = stream.ReadByte();

	switch ( type )
	{
	case 1:
	    if ( stream.streamType == 34 )
		stream.WriteString( ( (GlgSDataValue) this ).value );
	    else
		( (GlgSDataValue) this ).value = stream.ReadString();
	    break;
	case 2:
	    if ( stream.streamType == 34 )
		stream.WriteDouble( ( (GlgDDataValue) this ).value );
	    else
		( (GlgDDataValue) this ).value = stream.ReadDouble();
	    break;
	case 3:
	    if ( stream.streamType == 34 )
		stream.WriteDouble( ( (GlgGDataValue) this ).value.x );
	    else
		( (GlgGDataValue) this ).value.x = stream.ReadDouble();
	    if ( stream.streamType == 34 )
		stream.WriteDouble( ( (GlgGDataValue) this ).value.y );
	    else
		( (GlgGDataValue) this ).value.y = stream.ReadDouble();
	    if ( stream.streamType == 34 )
		stream.WriteDouble( ( (GlgGDataValue) this ).value.z );
	    else
		( (GlgGDataValue) this ).value.z = stream.ReadDouble();
	    break;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
	}

	return 0;
    }

    /**
     * so_flag has no effect here; the copy constructors copy only value, so xf_value must be
     * computed again by a transform message.
     */
    public GlgObject Clone( int so_flag )
    {
	GlgObject value;

	switch ( type )
	{
	case 1:
	    value = new GlgSDataValue( this );
	    break;
	case 2:
	    value = new GlgDDataValue( this );
	    break;
	case 3:
	    value = new GlgGDataValue( this );
	    break;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}

	return value;
    }

    public Object GetSpecAttribute( int data_attr )
    {
	switch ( data_attr )
	{
	case 129:
	    return new Double( type );
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}
    }

    public boolean
	SetSpecAttribute( int data_attr, Object value )
    {
	// The type code cannot be changed after creation, so setting attribute 129 always fails.
	switch ( data_attr )
	{
	case 129:
	    return false;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	}
    }

    public int SendMessage( GlgMessage message )
    {
	switch ( message.type )
	{
	case 6:
	case 15:
	{
	    GlgObject xform = null;

	    switch ( message.type )
	    {
	    case 6:
		xform = this.xform;
		break;
	    case 15:
		xform = (GlgObject) message.arg1;
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }

	    // Without a transform xf_value simply equals value: a double 3.5 stays 3.5, and a string's
	    // xf_value refers to the same string.
	    switch ( type )
	    {
	    case 1:
		if ( xform == null )
		{
		    ( (GlgSDataValue) this ).xf_value = ( (GlgSDataValue) this ).value;
		}
		else
		    ( (GlgXform)xform ).xfTransformSData( this );
		break;
	    case 2:
		if ( xform == null )
		    ( (GlgDDataValue) this ).xf_value = ( (GlgDDataValue) this ).value;
		else
		    ( (GlgXform)xform ).xfTransformDData( this );
		break;
	    case 3:
	    {
		if ( xform == null )
		{
		    ( (GlgGDataValue) this ).xf_value.x = ( (GlgGDataValue) this ).value.x;
		    ( (GlgGDataValue) this ).xf_value.y = ( (GlgGDataValue) this ).value.y;
		    ( (GlgGDataValue) this ).xf_value.z = ( (GlgGDataValue) this ).value.z;
		}
		else
		{
		    // A transform with no matrix is reported as a non-fatal error. The point then falls
		    // back to its untransformed coordinates, so xf_value still holds a usable point.
		    if ( ( (GlgXform) xform ).matrix == null )
		    {
			GlgGlobal.ErrorHandler( "Constrains loop is detected.",
						false );
			( (GlgGDataValue) this ).xf_value.CopyFrom( ( (GlgGDataValue) this ).value );
		    }
		    else
			( (GlgMatrix) ( (GlgXform) xform ).matrix ).mtTransformGPoint( ( (GlgGDataValue) this ).value,
										       ( (GlgGDataValue) this ).xf_value );
		}
	    }
	    break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	    return 1;
	}
	// Only string values drop xf_value; double and geometry values keep their last one.
	case 7:
	    switch ( type )
	    {
	    case 1:
		( (GlgSDataValue) this ).xf_value = null;
		break;
	    default:
		break;
	    }
	    return 1;
	case 34:
	    return dvReadWrite( message );
	default:
	    return 0;
	}
    }
}
