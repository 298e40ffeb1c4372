/*
 * Holds eleven attribute objects for rendering: resolution, gradient type, color, center, length
 * and angle, arrow type, shade offset and color, fill direction and fill amount. The objects are
 * built with defaults, deep-copied with a clone mode, or read from a stream, and then reached
 * through attribute ids 171 to 181. Streaming and these ids both walk the attributes in one fixed
 * order. SendMessage routes each incoming message by its type to a traversal of every child, to
 * the shade offset change check, or to the read/write pass.
 */
package com.syrilor;

class GlgRenderingAttr extends GlgObject implements GlgInterface
{

    /**
     * Each field is a child object owned by this attribute set; the default constructor fills all
     * eleven, and raTraverse expects none of them to be null.
     */
    GlgObject
	grad_type_obj,
	grad_color_obj,
	resolution_obj,
	grad_center_obj,
	grad_length_obj,
	grad_angle_obj,
	arrow_type_obj,
	shade_offset_obj,
	shade_color_obj,
	fill_direction_obj,
	fill_amount_obj;

    /**
     * Drops every child reference before handing off to the superclass finalizer.
     */
    protected void finalize() throws Throwable
    {

	grad_type_obj = null;
	grad_color_obj = null;
	resolution_obj = null;
	grad_center_obj = null;
	grad_length_obj = null;
	grad_angle_obj = null;
	arrow_type_obj = null;
	shade_offset_obj = null;
	shade_color_obj = null;
	fill_direction_obj = null;
	fill_amount_obj = null;

	super.finalize();
    }

    /**
     * obCreate runs after type and obj_level are set and before any child is built, so the base
     * object is ready first.
     */
    GlgRenderingAttr()
    {
	type = 32;
	obj_level = 0;
	obCreate();

	// Resolution defaults to 30.0; grad type, angle, arrow type and shade offset keep whatever
	// their fresh data points hold.
	resolution_obj = new GlgDDataPoint( 0, null );

	( ( GlgDDataValue )( ( GlgDataPoint )resolution_obj ).data_obj ).value = 30.0;

	grad_type_obj = new GlgDDataPoint( 0, null );

	grad_color_obj = new GlgGDataPoint( 2, null );
	// The gradient center defaults to the middle point, x = 0.5 and y = 0.5.
	grad_center_obj = new GlgGDataPoint( 0, null );

	( ( GlgGDataValue )( ( GlgDataPoint )grad_center_obj ).data_obj ).value.x = 0.5;
	( ( GlgGDataValue )( ( GlgDataPoint )grad_center_obj ).data_obj ).value.y = 0.5;
	( ( GlgGDataValue )( ( GlgDataPoint )grad_center_obj ).data_obj ).value.y = 0.5;

	// Gradient length defaults to 1.0, fill direction to 90.0 and fill amount to 1.0.
	grad_length_obj = new GlgDDataPoint( 0, null );

	( ( GlgDDataValue )( ( GlgDataPoint )grad_length_obj ).data_obj ).value = 1.0;

	grad_angle_obj = new GlgDDataPoint( 0, null );
	arrow_type_obj = new GlgDDataPoint( 0, null );
	shade_offset_obj = new GlgDDataPoint( 0, null );
	shade_color_obj = new GlgGDataPoint( 2, null );
	fill_direction_obj = new GlgDDataPoint( 0, null );

	( ( GlgDDataValue )( ( GlgDataPoint )fill_direction_obj ).data_obj ).value = 90.0;

	fill_amount_obj = new GlgDDataPoint( 0, null );

	( ( GlgDDataValue )( ( GlgDataPoint )fill_amount_obj ).data_obj ).value = 1.0;

    }

    /**
     * Copy constructor: source_obj must be a GlgRenderingAttr, or the casts throw
     * ClassCastException; unlike the default constructor it does not call obCreate.
     */
    GlgRenderingAttr( GlgObject source_obj, int clone_mode )
    {
	type = 32;
	obj_level = 0;

	// A null attribute stays null in the copy; any other attribute is cloned with the same
	// clone_mode, so the mode reaches every child.
	resolution_obj = ( ( GlgRenderingAttr )source_obj ).resolution_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).resolution_obj.obClone( clone_mode );

	grad_type_obj = ( ( GlgRenderingAttr )source_obj ).grad_type_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).grad_type_obj.obClone( clone_mode );

	grad_color_obj = ( ( GlgRenderingAttr )source_obj ).grad_color_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).grad_color_obj.obClone( clone_mode );

	grad_center_obj = ( ( GlgRenderingAttr )source_obj ).grad_center_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).grad_center_obj.obClone( clone_mode );

	grad_length_obj = ( ( GlgRenderingAttr )source_obj ).grad_length_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).grad_length_obj.obClone( clone_mode );

	grad_angle_obj = ( ( GlgRenderingAttr )source_obj ).grad_angle_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).grad_angle_obj.obClone( clone_mode );

	arrow_type_obj = ( ( GlgRenderingAttr )source_obj ).arrow_type_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).arrow_type_obj.obClone( clone_mode );

	shade_offset_obj = ( ( GlgRenderingAttr )source_obj ).shade_offset_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).shade_offset_obj.obClone( clone_mode );

	shade_color_obj = ( ( GlgRenderingAttr )source_obj ).shade_color_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).shade_color_obj.obClone( clone_mode );

	fill_direction_obj = ( ( GlgRenderingAttr )source_obj ).fill_direction_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).fill_direction_obj.obClone( clone_mode );

	fill_amount_obj = ( ( GlgRenderingAttr )source_obj ).fill_amount_obj == null ? null
	    : ( ( GlgRenderingAttr )source_obj ).fill_amount_obj.obClone( clone_mode );

    }
	
    /**
     * Creates the copy through the copy constructor, so every attribute follows the given
     * clone_mode.
     */
    public GlgObject Clone( int clone_mode )
    {   return new GlgRenderingAttr( this, clone_mode );
    }

    /**
     * Stream constructor: no defaults are built; every field is whatever raReadWrite reads, in
     * stream order.
     */
    GlgRenderingAttr( GlgMessage msg )
    {
	type = 32;
	obj_level = 0;
	raReadWrite( msg );
    }

    /* Writes each attribute when the stream mode is 34, otherwise reads it. */
    int raReadWrite( GlgMessage msg )
    {
	// Reads and writes go in the same order, resolution first and fill amount last; reordering one
	// branch without the other would put values into the wrong fields.
	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( resolution_obj );
	else resolution_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( grad_type_obj );
	else grad_type_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( grad_color_obj );
	else grad_color_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( grad_center_obj );
	else grad_center_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( grad_length_obj );
	else grad_length_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( grad_angle_obj );
	else grad_angle_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( arrow_type_obj );
	else arrow_type_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( shade_offset_obj );
	else shade_offset_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( shade_color_obj );
	else shade_color_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( fill_direction_obj );
	else fill_direction_obj = ( ( GlgStream )msg.context ).ReadObject();

	if ( ( ( GlgStream )msg.context ).streamType == 34 )
	    ( ( GlgStream )msg.context ).WriteObject( fill_amount_obj );
	else fill_amount_obj = ( ( GlgStream )msg.context ).ReadObject();

	// Reports 0 in both modes; the result of WriteObject and ReadObject is not checked here.
	return 0;
    }

    /**
     * Forwards the same message to all eleven children, in stream order; each field must be
     * non-null here.
     */
    int raTraverse( GlgMessage msg )
    {
	resolution_obj.obSendMessage( msg );
	grad_type_obj.obSendMessage( msg );
	grad_color_obj.obSendMessage( msg );
	grad_center_obj.obSendMessage( msg );
	grad_length_obj.obSendMessage( msg );
	grad_angle_obj.obSendMessage( msg );
	arrow_type_obj.obSendMessage( msg );
	shade_offset_obj.obSendMessage( msg );
	shade_color_obj.obSendMessage( msg );
	fill_direction_obj.obSendMessage( msg );
	fill_amount_obj.obSendMessage( msg );

	return 0;
    }

    /* A shade offset change flags the nearest ancestor with obj_level >= 3. */
    int raChange( GlgMessage msg )
    {	GlgObject obj;

	// The test compares references, so only a change whose arg1 is this exact shade offset object
	// goes on to the ancestor search.
	if ( msg.arg1 == shade_offset_obj )
	{

	    obj = this;

	    // The search starts at the parent, so this object itself is never flagged. If no ancestor
	    // has obj_level of 3 or more, nothing is set.
	    do
	    {	obj = GlgHUtil.obGetParent( obj );
		// Example: parents with obj_level 1 and then 3 stop the loop at the second parent, and
		// only that parent gets box_changed set to true.
		if ( obj == null ) break;
	    }
	    while ( obj.obj_level < 3 );

	    if ( obj != null )
	        obj.box_changed = true;

	}
	
	return 0;
    }

    /**
     * Returns the attribute object itself, not its value; ids 171 to 181 follow the stream order.
     */
    public Object GetSpecAttribute( int attr_id )
    {
	switch ( attr_id )
	{
	case 171:
	     return resolution_obj;
	case 172:
	     return grad_type_obj;
	case 173:
	     return grad_color_obj;
	case 174:
	     return grad_center_obj;
	case 175:
	     return grad_length_obj;
	case 176:
	     return grad_angle_obj;
	case 177:
	     return arrow_type_obj;
	case 178:
	     return shade_offset_obj;
	case 179:
	     return shade_color_obj;
	case 180:
	     return fill_direction_obj;
	case 181:
	     return fill_amount_obj;
	default:
	    // Any id outside 171 to 181 is reported to GlgGlobal.ErrorHandler, and the method then
	    // returns null.
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
        }
    }

    /* Objects of type 3 take the value through GlgAttribute.SetAttr;
       otherwise the value replaces the attribute object. */
    public boolean SetSpecAttribute( int attr_id, Object value )
    {
	switch ( attr_id )
	{
	case 171:
	     // Example: if resolution_obj has type 3, the value goes through GlgAttribute.SetAttr and
	     // its result is returned; otherwise value replaces resolution_obj, and the call returns
	     // true only when value is not null.
	     return resolution_obj != null && ( (GlgObject )resolution_obj).type == 3 ?
		GlgAttribute.SetAttr( resolution_obj, value ) :
		( resolution_obj = ( GlgObject )value ) != null;
	case 172:
	     return grad_type_obj != null && ( (GlgObject )grad_type_obj).type == 3 ?
		GlgAttribute.SetAttr( grad_type_obj, value ) :
		( grad_type_obj = ( GlgObject )value ) != null;
	case 173:
	     return grad_color_obj != null && ( (GlgObject )grad_color_obj).type == 3 ?
		GlgAttribute.SetAttr( grad_color_obj, value ) :
		( grad_color_obj = ( GlgObject )value ) != null;
	case 174:
	     return grad_center_obj != null && ( (GlgObject )grad_center_obj).type == 3 ?
		GlgAttribute.SetAttr( grad_center_obj, value ) :
		( grad_center_obj = ( GlgObject )value ) != null;
	case 175:
	     return grad_length_obj != null && ( (GlgObject )grad_length_obj).type == 3 ?
		GlgAttribute.SetAttr( grad_length_obj, value ) :
		( grad_length_obj = ( GlgObject )value ) != null;
	case 176:
	     return grad_angle_obj != null && ( (GlgObject )grad_angle_obj).type == 3 ?
		GlgAttribute.SetAttr( grad_angle_obj, value ) :
		( grad_angle_obj = ( GlgObject )value ) != null;
	case 177:
	     return arrow_type_obj != null && ( (GlgObject )arrow_type_obj).type == 3 ?
		GlgAttribute.SetAttr( arrow_type_obj, value ) :
		( arrow_type_obj = ( GlgObject )value ) != null;
	case 178:
	     return shade_offset_obj != null && ( (GlgObject )shade_offset_obj).type == 3 ?
		GlgAttribute.SetAttr( shade_offset_obj, value ) :
		( shade_offset_obj = ( GlgObject )value ) != null;
	case 179:
	     return shade_color_obj != null && ( (GlgObject )shade_color_obj).type == 3 ?
		GlgAttribute.SetAttr( shade_color_obj, value ) :
		( shade_color_obj = ( GlgObject )value ) != null;
	case 180:
	     return fill_direction_obj != null && ( (GlgObject )fill_direction_obj).type == 3 ?
		GlgAttribute.SetAttr( fill_direction_obj, value ) :
		( fill_direction_obj = ( GlgObject )value ) != null;
	case 181:
	     return fill_amount_obj != null && ( (GlgObject )fill_amount_obj).type == 3 ?
		GlgAttribute.SetAttr( fill_amount_obj, value ) :
		( fill_amount_obj = ( GlgObject )value ) != null;
	default:
	    // An unknown id is reported to the error handler and nothing is changed.
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
        }
    }

    /**
     * Message types 5, 6, 7 and 29 to 33 go to every child, 19 checks for a shade offset change,
     * and 34 reads or writes the attributes.
     */
    public int SendMessage( GlgMessage msg )
    {
	switch ( msg.type )
	{
	case 5:
	case 6:
	case 7:
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:
	     return raTraverse( msg );

	case 19:
	     return raChange( msg );

	case 34:
	     return raReadWrite( msg );

	// Any other message type is ignored and never reaches the children.
	default:
	     return 0;
        }
    }

}
