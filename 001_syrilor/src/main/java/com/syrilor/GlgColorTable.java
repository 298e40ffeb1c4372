/*
 * Holds the six attribute objects of a color table (type, color factor, number of grades, pattern
 * factor, solid color and color correction) and sends attribute access, cloning, traversal and
 * streaming on to them. Each constructor sets type 22. The public constructor builds defaults, one
 * constructor reads from a stream and one clones another table. SendMessage dispatches message
 * types either to traversal or to ctReadWrite, which reads or writes the six attributes in one
 * fixed order.
 */
package com.syrilor;

public class GlgColorTable extends GlgObject implements GlgInterface
{
/* Specific attributes */
    GlgObject type_obj;
    GlgObject color_factor_obj;
    GlgObject num_grades_obj;
    GlgObject pattern_factor_obj;
    GlgObject color_obj;	/* solid color */
    GlgObject color_correction_obj;


	/**
	 * Drops all six attribute references before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable
	{
		type_obj = null;
		color_factor_obj = null;
		num_grades_obj = null;
		pattern_factor_obj = null;
		color_obj = null;
		color_correction_obj = null;

		super.finalize();
	}

    /**
     * Creates each attribute as a new data point with these values: type 2.0, pattern factor 1.0,
     * color (1, 1, 1) and color correction 1.0. Color factor and number of grades keep whatever
     * value their data point starts with. obCreate runs before the attributes are set.
     */
    public GlgColorTable()
    {
	type = 22;
	obj_level = 0;

	obCreate();

	type_obj = new GlgDDataPoint( 0, null );
	( ( GlgDDataValue )( ( GlgDataPoint ) type_obj ).data_obj ).value = 2.0;

	color_factor_obj = new GlgDDataPoint( 0, null );
	num_grades_obj = new GlgDDataPoint( 0, null );

	pattern_factor_obj = new GlgDDataPoint( 0, null );
	( ( GlgDDataValue )( ( GlgDataPoint ) pattern_factor_obj ).data_obj ).value = 1.0;

	color_obj = new GlgGDataPoint( 2, null );
	( ( GlgGDataValue )( ( GlgDataPoint ) color_obj ).data_obj ).value.x = 1.0;
	( ( GlgGDataValue )( ( GlgDataPoint ) color_obj ).data_obj ).value.y = 1.0;
	( ( GlgGDataValue )( ( GlgDataPoint ) color_obj ).data_obj ).value.z = 1.0;

	color_correction_obj = new GlgDDataPoint( 0, null );
	( ( GlgDDataValue )( ( GlgDataPoint ) color_correction_obj ).data_obj ).value = 1.0;
    }


    /**
     * Reads all six attributes from the stream carried in the message; obCreate is not called on
     * this path.
     */
    GlgColorTable( GlgMessage message )
    {
	type = 22;
	obj_level = 0;

	ctReadWrite( message );
    }


    /**
     * Copies another color table by cloning each attribute with the given flag, and null
     * attributes stay null. source must be a GlgColorTable, or the casts throw ClassCastException.
     */
    GlgColorTable( GlgObject source, int flag )
    {
	type = 22;
	obj_level = 0;

	type_obj =   ( ( GlgColorTable ) source ).type_obj == null ? null : ( ( GlgColorTable ) source ).type_obj.obClone( flag );
	color_factor_obj =   ( ( GlgColorTable ) source ).color_factor_obj == null ? null : ( ( GlgColorTable ) source ).color_factor_obj.obClone( flag );
	num_grades_obj =   ( ( GlgColorTable ) source ).num_grades_obj == null ? null : ( ( GlgColorTable ) source ).num_grades_obj.obClone( flag );
	pattern_factor_obj =   ( ( GlgColorTable ) source ).pattern_factor_obj == null ? null : ( ( GlgColorTable ) source ).pattern_factor_obj.obClone( flag );
	color_obj =   ( ( GlgColorTable ) source ).color_obj == null ? null : ( ( GlgColorTable ) source ).color_obj.obClone( flag );
	color_correction_obj =   ( ( GlgColorTable ) source ).color_correction_obj == null ? null : ( ( GlgColorTable ) source ).color_correction_obj.obClone( flag );
    }


    public GlgObject Clone( int flag )
    {
	return( new GlgColorTable( this, flag ) );
    }


    /**
     * Sends the message to each attribute in turn and always returns 0. All six must be non-null
     * here, since none of them is checked.
     */
    int ctTraverse( GlgMessage cd )
    {
	type_obj.obSendMessage( cd );
	color_factor_obj.obSendMessage( cd );
	num_grades_obj.obSendMessage( cd );
	pattern_factor_obj.obSendMessage( cd );
	color_obj.obSendMessage( cd );
	color_correction_obj.obSendMessage( cd );

	return( 0 );
    }


    /**
     * Stream type 34 writes and any other type reads. Both directions use the same order, so
     * fields can only be reordered or added in step on both sides.
     */
    int ctReadWrite( GlgMessage message )
    {
	GlgStream stream = ( GlgStream )message.context;

	if( stream.streamType == 34 )
	    stream.WriteObject( type_obj );
	else
	    type_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( color_factor_obj );
	else
	    color_factor_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( num_grades_obj );
	else
	    num_grades_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( pattern_factor_obj );
	else
	    pattern_factor_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( color_obj );
	else
	    color_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( color_correction_obj );
	else
	    color_correction_obj = stream.ReadObject();

	return( 0 );
    }


    /**
     * Maps attribute codes to the six attributes. Codes 132 to 134 are accepted but have no
     * attribute and give null. Any other code goes to the error handler.
     */
    public Object GetSpecAttribute( int attr )
    {
	switch( attr )
	{
	case 31:
	    return( color_obj );

	case 94:
	    return( type_obj );

	case 96:
	    return( num_grades_obj );
	case 95:
	    return( color_factor_obj );

	case 93:
	    return( pattern_factor_obj );
	    
	case 99:
	    return( color_correction_obj );

	case 132:
	case 133:
	case 134:
	    return( null );
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}

	return( null );
    }



    /**
     * When the current attribute object has type 3, the value is passed into it through
     * GlgAttribute.SetAttr and that result is returned. Otherwise the value replaces the field,
     * and the result tells whether it is non-null; for example, setting code 31 to null on a color
     * whose type is not 3 clears color_obj and returns false.
     */
    public boolean SetSpecAttribute( int attr, Object value )
    {
	switch( attr )
	{
	case 31:
	    if( color_obj != null && ( ( GlgObject ) color_obj ).type == 3 )
		return GlgAttribute.SetAttr( color_obj, value );
	    color_obj = ( GlgObject )value;
	    return (color_obj != null);

	case 94:
	    if( type_obj != null && ( ( GlgObject ) type_obj ).type == 3 )
		return GlgAttribute.SetAttr( type_obj, value );
	    type_obj = ( GlgObject )value;
	    return (type_obj != null);

	case 96:
	    if( num_grades_obj != null && ( ( GlgObject ) num_grades_obj ).type == 3 )
		return GlgAttribute.SetAttr( num_grades_obj, value );
	    num_grades_obj = ( GlgObject )value;
	    return (num_grades_obj != null);

	case 95:
	    if( color_factor_obj != null && ( ( GlgObject ) color_factor_obj ).type == 3 )
		return GlgAttribute.SetAttr( color_factor_obj, value );
	    color_factor_obj = ( GlgObject )value;
	    return (color_factor_obj != null);

	case 93:
	    if( pattern_factor_obj != null && ( ( GlgObject ) pattern_factor_obj ).type == 3 )
		return GlgAttribute.SetAttr( pattern_factor_obj, value );
	    pattern_factor_obj = ( GlgObject )value;
	    return (pattern_factor_obj != null);

	case 99:
	    if( color_correction_obj != null && ( ( GlgObject ) color_correction_obj ).type == 3 )
		return GlgAttribute.SetAttr( color_correction_obj, value );
	    color_correction_obj = ( GlgObject )value;
	    return (color_correction_obj != null);

	case 132:
	case 133:
	case 134:
	    return( false );
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}

	return( false );
    }


    /**
     * Types 5, 6, 7 and 29 to 33 go to every attribute, 34 streams the attributes, 19 returns 1
     * without doing any work, and any other type returns 0.
     */
    public int SendMessage( GlgMessage message )
    {
	switch( message.type )
	{

	case 5:
	case 6:
	case 7:
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:

	    return ctTraverse( message );

	case 34:

	    return ctReadWrite( message );

	case 19:

	    return 1;

	default:
	    return 0;
	} /* end of switch */
    }

}
