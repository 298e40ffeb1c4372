/*
 * Holds a transformation with a numeric type code, a role and up to six parameter objects, and
 * turns them into a cached matrix or into a changed data value. The public constructor fills
 * missing parameters with data points whose kind and size depend on the type, then seeds default
 * values. The copy and stream constructors clone or read the fields instead. SendMessage routes
 * traversal, setup, reset, control-point and read/write messages to the xf methods. Setup
 * (xfDISetup) must run before matrix is read, and xfReset drops it; value types are applied
 * through xfTransformDData, xfTransformSData and xfInverseDVValue.
 */
package com.syrilor;

public class GlgXform extends GlgXformed implements GlgInterface

{
    /**
     * Hides the inherited type field: every switch in this class selects on this transformation
     * code, while all three constructors write the inherited field through super.type.
     */
    byte type;
    /**
     * Role code; xfTraverseCP forwards messages only when it is 1, and type 22 uses it to choose
     * the size of its default list.
     */
    byte role;
    /**
     * Only copied and streamed here, stored as a single byte 1 or 0.
     */
    boolean special;

    /**
     * Parameter slots whose meaning depends on type; GetSpecAttribute and SetSpecAttribute expose
     * first through sixth as attributes 60, 61, 62, 63, 116 and 117.
     */
    GlgObject first;
    GlgObject second;
    GlgObject third;
    GlgObject fourth;
    GlgObject fifth;
    GlgObject sixth;
    /**
     * Built by xfDISetup and cleared by xfReset; neither the copy constructor nor xfReadWrite
     * carries it, so a clone or a freshly read object has none until setup runs again.
     */
    GlgObject matrix;

    /**
     * Drops the references to the parameters and the matrix before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable

    {
	first = second = third = fourth = fifth = sixth = matrix = null;
	super.finalize();
    }

    /**
     * ptr1 and ptr2 become first and second, which are then wrapped or replaced. For example, type
     * 4 gives first and second each a kind-3, size-1 point made by GlgDataPoint.dpCreate from the
     * passed object, and leaves third through sixth null.
     */
    public GlgXform( int xf_role, int xf_type, GlgObject ptr1, GlgObject ptr2 )

    {
	int first_type = 0, second_type = 0, third_type = 0, fourth_type = 0, fifth_type = 0, sixth_type = 0;
	int first_size = 0, second_size = 0, third_size = 0, fourth_size = 0, fifth_size = 0, sixth_size = 0;

	// Set only by types whose slots all go through dpCreate after the switch; types 5, 6, 18 and
	// 22 build or keep their fields themselves.
	boolean create_fields = false;

	// The inherited kind is set before obCreate is called.
	super.type = 6;
	obj_level = 1;
	obCreate();

	role = (byte) xf_role;
	type = (byte) xf_type;

	first = ptr1;
	second = ptr2;

	// Each case records, per slot, the kind and size dpCreate needs; a slot whose kind stays 0 is
	// left as it is.
	switch ( type )
	{
	case 2:
	    first_type = 3;
	    first_size = 1;

	    second_type = 3;
	    second_size = 1;

	    third_type = 2;
	    third_size = 8;

	    create_fields = true;
	    break;
	case 3:
	    first_type = 3;
	    first_size = 1;

	    second_type = 3;
	    second_size = 7;

	    third_type = 2;
	    third_size = 8;

	    create_fields = true;
	    break;
	case 4:
	    first_type = 3;
	    first_size = 1;

	    second_type = 3;
	    second_size = 1;

	    create_fields = true;
	    break;
	case 5:
	    // Type 5 keeps a supplied matrix object or makes a default one; xfDISetup later uses first
	    // directly as the matrix.
	    if ( first == null )
		first = new GlgMatrix( 1, null, null, null );
	    break;
	case 6:
	    // Type 6 needs a point array in first: a supplied one is passed through
	    // GlgUtil.cpStripToSimple when its obj_level is 3, otherwise a default array is built with
	    // size argument 3.
	    if ( first != null )
	    {
		if ( first.obj_level == 3 )
		    GlgUtil.cpStripToSimple( first );
	    }
	    else
		first = GlgUtil.CreateDefPtArray( 9, 3, 1, 2 );

	    // second holds the ratio along the path and third the direction mode, both read by
	    // xfDISetup; only second takes ptr2 as its source.
	    second = new GlgDDataPoint( 8, ptr2 );
	    third = new GlgDDataPoint( 8, null );

	    // fourth is still null at this point, so it is taken from the first element of the path,
	    // the list head's data when first.type is 10 or array slot 0 otherwise, and then wrapped
	    // as a point that xfDISetup uses as the start position.
	    if ( fourth == null )
		fourth = (GlgObject) ( ( (GlgObject) first ).type == 10 ?
					( (GlgList) first ).start.next.data :
					( (GlgDynArray) first ).array[ 0 ] );

	    fourth = new GlgGDataPoint( 1, fourth );
	    break;
	case 10:
	    first_type = 2;
	    first_size = 8;

	    second_type = 2;
	    second_size = 8;

	    third_type = 2;
	    third_size = 8;

	    fourth_type = 2;
	    fourth_size = 8;

	    fifth_type = 2;
	    fifth_size = 8;

	    sixth_type = 2;
	    sixth_size = 8;

	    create_fields = true;
	    break;
	case 11:
	case 12:
	case 13:
	case 14:
	case 15:
	case 16:
	case 17:
	    first_type = 3;
	    first_size = 1;

	    second_type = 2;
	    second_size = 8;

	    third_type = 2;
	    third_size = 8;

	    fourth_type = 2;
	    fourth_size = 8;

	    create_fields = true;
	    break;
	case 18:
	    break;
	case 19:
	    first_type = 2;
	    first_size = 8;

	    second_type = 2;
	    second_size = 8;

	    create_fields = true;
	    break;
	case 20:
	    first_type = 1;
	    first_size = 9;

	    second_type = 2;
	    second_size = 8;

	    create_fields = true;
	    break;
	case 21:
	    first_type = 1;
	    first_size = 9;

	    second_type = 1;
	    second_size = 9;

	    create_fields = true;
	    break;
	case 22:
	    // Type 22 gets a default list when none was given; its size argument follows role: 3 for
	    // roles 1, 2 and 7, 1 for role 9, and 2 for any other role.
	    if ( first == null )
	    {
		int array_size;
		switch ( role )
		{
		case 1:
		case 2:
		case 7:
		    array_size = 3;
		    break;
		case 9:
		    array_size = 1;
		    break;
		default:
		    array_size = 2;
		    break;
		}

		first = GlgUtil.CreateDefPtArray( 9, array_size, role, 2 );
	    }
	    // GetCurrListObject reads this point's xf_value as the list index.
	    second = new GlgDDataPoint( 8, ptr2 );
	    break;
	case 23:
	    first_type = 2;
	    first_size = 8;

	    create_fields = true;
	    break;
	case 24:
	    // Type 24 copies a value, so it needs a source; both slots take the source's kind, with
	    // size 9 for kind 1 and size 8 for kind 2.
	    if ( first == null )
		GlgGlobal.ErrorHandler( "No source of data.", true );

	    first_type = ( first instanceof GlgDataPoint ) ? ( (GlgDataPoint) first ).type : ( (GlgDataValue) first ).type;

	    switch ( first_type )
	    {
	    case 1:
		first_size = 9;
		break;
	    case 2:
		first_size = 8;
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	    second_type = first_type;
	    second_size = first_size;

	    create_fields = true;
	    break;
	case 25:
	case 29:
	    first_type = 2;
	    first_size = 8;

	    second_type = 2;
	    second_size = 8;

	    third_type = 2;
	    third_size = 8;

	    fourth_type = 2;
	    fourth_size = 8;

	    create_fields = true;
	    break;
	case 27:
	    first_type = 3;
	    first_size = 1;

	    second_type = 2;
	    second_size = 8;

	    create_fields = true;
	    break;
	case 28:
	case 30:
	case 31:
	case 32:
	    first_type = 3;
	    first_size = 1;

	    second_type = 2;
	    second_size = 8;

	    third_type = 2;
	    third_size = 8;

	    fourth_type = 2;
	    fourth_size = 8;

	    create_fields = true;
	    break;
	default:
	    first_type = 2;
	    first_size = 8;

	    second_type = 2;
	    second_size = 8;

	    create_fields = true;
	    break;
	}

	// first is created unconditionally because every type that sets create_fields also sets
	// first_type; the later slots only when their kind is non-zero.
	if ( create_fields )
	{
	    first = GlgDataPoint.dpCreate( first_type, first_size, first );

	    if ( second_type != 0 )
		second = GlgDataPoint.dpCreate( second_type, second_size, second );

	    if ( third_type != 0 )
		third = GlgDataPoint.dpCreate( third_type, third_size, third );

	    if ( fourth_type != 0 )
		fourth = GlgDataPoint.dpCreate( fourth_type, fourth_size, fourth );

	    if ( fifth_type != 0 )
		fifth = GlgDataPoint.dpCreate( fifth_type, fifth_size, fifth );

	    if ( sixth_type != 0 )
		sixth = GlgDataPoint.dpCreate( sixth_type, sixth_size, sixth );

	    /* Default values for the fields that were not supplied. */

	    switch ( type )
	    {
	    // Type 2 has no caller-supplied third, so its value is always seeded with 1.
	    case 2:
		( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).value = 1.;
		break;
	    // A missing second gets 1 on all three axes; the cast expects dpCreate with kind 3, size 7
	    // to have made a GlgGDataValue.
	    case 3:
		if ( ptr2 == null )
		{
		    GlgObject scale_value = ( (GlgDataPoint) second ).data_obj;
		    ( (GlgGDataValue) scale_value ).value.x =
		    ( (GlgGDataValue) scale_value ).value.y =
		    ( (GlgGDataValue) scale_value ).value.z = 1.;
		}
		( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).value = 1.;
		break;
	    // These types seed second only when the caller passed nothing, so a supplied ptr2 keeps
	    // its own value.
	    case 7:
	    case 8:
	    case 9:
	    case 27:
		if ( ptr2 == null )
		    ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).value = 1.;
		break;
	    // Type 10 seeds the last three of its six slots with 1 and leaves the first three as
	    // dpCreate made them.
	    case 10:
		( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) fifth ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) sixth ).data_obj ).value = 1.;
		break;
	    case 11:
	    case 12:
	    case 13:
	    case 14:
		if ( ptr2 == null )
		    ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).value = 1.;
		break;
	    case 15:
	    case 16:
	    case 17:
		( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).value = 1.;
		break;
	    case 19:
	    case 23:
		if ( ptr1 == null )
		    ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).value = 1.;
		break;
	    // Format strings are filled in only when ptr1 was absent; type 20 formats the number in
	    // second and type 21 the string in second, as xfTransformSData does.
	    case 20:
		if ( ptr1 == null )
		    ( (GlgSDataValue) ( (GlgDataPoint) first ).data_obj ).value = "%.2lf";
		break;
	    case 21:
		if ( ptr1 == null )
		    ( (GlgSDataValue) ( (GlgDataPoint) first ).data_obj ).value = "%s";
		if ( ptr2 == null )
		    ( (GlgSDataValue) ( (GlgDataPoint) second ).data_obj ).value = "Hello";
		break;
	    // fourth is always seeded with 1, which keeps the type 29 divisor non-zero and sets the
	    // upper output bound for type 25.
	    case 25:
	    case 29:
		if ( ptr2 == null )
		    ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).value = 1.;
		break;
	    case 28:
		if ( ptr2 == null )
		    ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).value = 1.;
		( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).value = 1.;
		break;
	    case 30:
	    case 31:
	    case 32:
		( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).value = 1.;
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Each non-null slot is cloned with obClone and copy_flag; src must be a GlgXform, and matrix
     * is left null.
     */
    GlgXform( GlgObject src, int copy_flag )

    {
	super.type = 6;
	obj_level = 1;
	type = ( (GlgXform) src ).type;
	role = ( (GlgXform) src ).role;
	first = ( ( (GlgXform) src ).first == null ) ? null : ( (GlgXform) src ).first.obClone( copy_flag );
	second = ( ( (GlgXform) src ).second == null ) ? null : ( (GlgXform) src ).second.obClone( copy_flag );
	third = ( ( (GlgXform) src ).third == null ) ? null : ( (GlgXform) src ).third.obClone( copy_flag );
	fourth = ( ( (GlgXform) src ).fourth == null ) ? null : ( (GlgXform) src ).fourth.obClone( copy_flag );
	fifth = ( ( (GlgXform) src ).fifth == null ) ? null : ( (GlgXform) src ).fifth.obClone( copy_flag );
	sixth = ( ( (GlgXform) src ).sixth == null ) ? null : ( (GlgXform) src ).sixth.obClone( copy_flag );
	special = ( (GlgXform) src ).special;
    }

    /**
     * Goes through the copy constructor, so the clone has no matrix until setup.
     */
    public GlgObject Clone( int copy_flag )

    {
	return new GlgXform( this, copy_flag );
    }

    /**
     * All fields come from the stream; the constructor sets only the object kind and level first.
     */
    GlgXform( GlgMessage msg )

    {
	super.type = 6;
	obj_level = 1;
	xfReadWrite( msg );
    }

    /**
     * Writes when the stream type is 34 and reads otherwise, in one fixed order: type, role, first
     * to sixth, then special. The reader relies on this order, so both directions must change
     * together. The upgrade steps run only for message type 35.
     */
    int xfReadWrite( GlgMessage md )

    {
	GlgStream stream = (GlgStream) md.context;

	if ( stream.streamType == 34 )
	    stream.WriteByte( type );
	else
	    type = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteByte( role );
	else
	    role = stream.ReadByte();

	if ( stream.streamType == 34 )
	    stream.WriteObject( first );
	else
	    first = stream.ReadObject();

	if ( stream.streamType == 34 )
	    stream.WriteObject( second );
	else
	    second = stream.ReadObject();

	if ( stream.streamType == 34 )
	    stream.WriteObject( third );
	else
	    third = stream.ReadObject();

	if ( stream.streamType == 34 )
	    stream.WriteObject( fourth );
	else
	    fourth = stream.ReadObject();

	if ( stream.streamType == 34 )
	    stream.WriteObject( fifth );
	else
	    fifth = stream.ReadObject();

	if ( stream.streamType == 34 )
	    stream.WriteObject( sixth );
	else
	    sixth = stream.ReadObject();

	/* Older files lack the fourth field for these types. */

	if ( md.type == 35 && md.version < 29 )
	{
	    switch ( type )
	    {
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		    // An empty kind-8 point fills the slot that xfTransformDData and the matrix for these
		    // types expect to find in fourth.
		    fourth = new GlgDDataPoint( 8, null );
		    break;
		default:
		    break;
	    }
	}

	// special follows the six slots, so it must stay after them in both directions.
	if ( stream.streamType == 34 )
	    stream.WriteByte( special ? (byte) 1 : (byte) 0 );
	else
	    special = ( stream.ReadByte() != 0 );

	/* Convert xforms stored in older formats. */

	if ( md.type == 35 && md.version < 25 )
	{
	    // Type 6 objects read from older data get default third and fourth points, since xfDISetup
	    // casts and reads both.
	    if ( type == 6 )
	    {
		if ( third == null )
		    third = new GlgDDataPoint( 8, null );

		if ( fourth == null )
		    fourth = new GlgGDataPoint( 1, null );
	    }
	    else if ( type == 4 )
	    {
		// A type 4 object is rebuilt as a type 18 pair of type 15 and 16 children that share
		// first; e.g. an old second of (2, 3, z) gives the children second values 2 and 3, and
		// xfDISetup then combines their matrices.
		GlgXform xf1 = new GlgXform( 1, 15, first, null );
		( (GlgDDataValue) ( (GlgDataPoint) xf1.second ).data_obj ).value =
		    ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value.x;

		GlgXform xf2 = new GlgXform( 1, 16, first, null );
		( (GlgDDataValue) ( (GlgDataPoint) xf2.second ).data_obj ).value =
		    ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value.y;

		type = 18;
		first = (GlgObject) xf1;
		second = (GlgObject) xf2;
	    }
	}

	// Returns 0, while the other handlers here return 1; SendMessage passes the value on.
	return 0;
    }

    /**
     * Forwards the message to all slots first, then drops the cached matrix so the next setup
     * rebuilds it.
     */
    int xfReset( GlgMessage msg )

    {
	xfTraverse( msg );
	matrix = null;

	return 1;
    }

    /**
     * Sends msg to each non-null slot in order from first to sixth; the result is always 1.
     */
    int xfTraverse( GlgMessage msg )

    {
	if ( first != null )
	    first.obSendMessage( msg );

	if ( second != null )
	    second.obSendMessage( msg );

	if ( third != null )
	    third.obSendMessage( msg );

	if ( fourth != null )
	    fourth.obSendMessage( msg );

	if ( fifth != null )
	    fifth.obSendMessage( msg );

	if ( sixth != null )
	    sixth.obSendMessage( msg );

	return 1;
    }

    /**
     * Traverses the slots before building, so child xforms and parameters are set up when their
     * values are read; the value types 19, 20, 21, 23, 25 and 29 leave matrix unchanged.
     */
    int xfDISetup( GlgMessage dmsg )

    {
	xfTraverse( dmsg );

	GlgObject ptr1 = null, ptr2 = null;

	switch ( type )
	{
	    case 5:
		// The stored matrix object is used directly, not copied.
		matrix = first;
		break;

	    case 6:
	    {
		ptr1 = first;
		GlgObject dt_ptr = second;
		GlgObject dir_ptr = third;
		GlgObject start_ptr = fourth;

		// Mode from third, truncated to int: 2 turns off cumulative movement and 0 turns off the
		// rotation matrix, so mode 1 gives both.
		boolean cumulative = ( (int) ( (GlgDDataValue) ( (GlgDataPoint) dir_ptr ).data_obj ).xf_value != 2 );
		boolean need_matrix = ( (int) ( (GlgDDataValue) ( (GlgDataPoint) dir_ptr ).data_obj ).xf_value != 0 );

		GlgPoint pathVector = new GlgPoint();
		GlgObjectRef seg_ends = need_matrix ? new GlgObjectRef() : null;

		// Segment ends are collected only when a rotation is needed.
		GetPathVector
		( ptr1, ( (GlgDDataValue) ( (GlgDataPoint) dt_ptr ).data_obj ).xf_value, cumulative, false, pathVector, seg_ends );

		GlgObject start_xyz = null, end_xyz = null;

		if ( seg_ends != null )
		{
		    start_xyz = (GlgObject) seg_ends.ptr;
		    end_xyz = (GlgObject) seg_ends.ptr2;
		}

		// GetPathVector returned an absolute point in cumulative mode; subtracting the start
		// position makes the move relative to it. E.g. path (0,0,0) to (10,0,0), ratio 0.3 and
		// start (0,0,0) give (3,0,0).
		if ( cumulative )
		{
		    pathVector.x -= ( (GlgGDataValue) ( (GlgDataPoint) start_ptr ).data_obj ).xf_value.x;
		    pathVector.y -= ( (GlgGDataValue) ( (GlgDataPoint) start_ptr ).data_obj ).xf_value.y;
		    pathVector.z -= ( (GlgGDataValue) ( (GlgDataPoint) start_ptr ).data_obj ).xf_value.z;
		}

		// Resets the path's iterator and takes its first element, the same point GetPathVector
		// measured from.
		if ( ptr1.type == 10 )
		    ( (GlgList) ptr1 ).current_index = ( (GlgList) ptr1 ).start;
		else
		    ( (GlgDynArray) ptr1 ).current_index = -1;

		GlgObject ptr = (GlgObject) ( ptr1.type == 10 ?
					      ( (GlgList) ptr1 ).lsGetElemSetNext() :
					      ( (GlgDynArray) ptr1 ).array[ ++( (GlgDynArray) ptr1 ).current_index ] );

		/* Temporarily replace the first path point with the path vector. */

		GlgPoint init_point = new GlgPoint();

		// GlgMatrix(2, null, ptr, null) reads the path vector through this point, so its values
		// are saved and written back afterwards; otherwise the path's first point would stay
		// moved.
		init_point.x = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x;
		init_point.y = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y;
		init_point.z = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z;

		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x = pathVector.x;
		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y = pathVector.y;
		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z = pathVector.z;

		/* Build the translation matrix, then restore the point. */

		GlgMatrix matrix1 = new GlgMatrix( 2, null, ptr, null );

		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x = init_point.x;
		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y = init_point.y;
		( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z = init_point.z;

		// With rotation, the rotation matrix built from the segment ends and the start position is
		// combined with the translation in a type 18 matrix.
		if ( need_matrix )
		{
		    GlgObject matrix2 = GlgMatrix.GetRotationMatrix( start_xyz, end_xyz, start_ptr, 120 );
		    matrix = new GlgMatrix( 18, matrix2, matrix1, null );
		}
		else
		    matrix = matrix1;
		break;
	    }
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	    case 17:
	    case 28:
	    case 30:
	    case 31:
	    case 32:
	    {
		// These types pass the xform itself, so the matrix reads its parameters from this object.
		matrix = new GlgMatrix( type, this, null, null );
		break;
	    }
	    case 18:
	    {
		// Type 18 combines the matrices its two child xforms built when the traversal above sent
		// them the same setup message.
		ptr1 = ( first != null ) ? ( (GlgXform) first ).matrix : null;
		ptr2 = ( second != null ) ? ( (GlgXform) second ).matrix : null;
		matrix = new GlgMatrix( type, ptr1, ptr2, null );
		break;
	    }
	    case 19:
	    case 20:
	    case 21:
	    case 23:
	    case 25:
	    case 29:
	    {
		break;
	    }
	    case 22:
		// Type 22 picks the element at the index in second; an element whose own kind is 3 becomes
		// a type 2 matrix, and any other accepted element leaves matrix unchanged.
		ptr1 = this.GetCurrListObject();
		if ( ptr1 != null &&
		( ptr1.type == 2 || ptr1.type == 3 ) )
		{
		    int elem_type = ( ptr1 instanceof GlgDataPoint ) ? ( (GlgDataPoint) ptr1 ).type : ( (GlgDataValue) ptr1 ).type;
		    if ( elem_type == 3 )
			matrix = new GlgMatrix( 2, null, ptr1, null );
		}
		else
		    GlgGlobal.ErrorHandler( "Invalid list element.", true );
		break;

	    case 24:
	    {
		// Type 24 copies the source's computed xf_value into the destination's value, propagates
		// the change with obChangeUntil, then sends the setup message to second so its xf_value is
		// refreshed.
		GlgObject src_value = ( (GlgDataPoint) first ).data_obj;
		GlgObject dst_value = ( (GlgDataPoint) second ).data_obj;

		switch ( ( (GlgDataValue) src_value ).type )
		{
		    case 1:
			( (GlgSDataValue) dst_value ).value = ( (GlgSDataValue) src_value ).xf_value;
			break;
		    case 2:
			( (GlgDDataValue) dst_value ).value = ( (GlgDDataValue) src_value ).xf_value;
			break;
		    default:
			GlgGlobal.ErrorHandler( "Invalid default case.", true );
			break;
		}

		dst_value.obChangeUntil( this );
		second.obSendMessage( dmsg );
		break;
	    }
	    default:
	    {
		GlgObject ptr3;

		// Remaining types hand their first three slots to GlgMatrix along with the type code.
		ptr1 = first;
		ptr2 = second;
		ptr3 = third;

		matrix = new GlgMatrix( type, ptr1, ptr2, ptr3 );
		break;
	    }
	}

	return 1;
    }

    /**
     * Finds the point at fraction ratio of the total length of a polyline and writes its offset
     * from the first path point into point, or the absolute point when relative is true. Lists
     * (type 10) and arrays are both walked through their own iterator, which is left moved.
     * seg_ends, when given, receives the ends of the segment holding the point.
     */
    static void GetPathVector
    ( GlgObject path,
      double ratio,
      boolean relative,
      boolean use_midpoint,
      GlgPoint point,
      GlgObjectRef seg_ends )

    {
	double lt, length, dx, dy, dz;
	int i;

	GlgObject prev_ptr = null, ptr = null, init_ptr;

	int num_pts = ( path.type == 10 ) ? ( (GlgList) path ).size : ( (GlgDynArray) path ).size;
	// Fewer than two points is reported, and point and seg_ends are left unchanged.
	if ( num_pts < 2 )
	{
	    GlgGlobal.ErrorHandler( "Incorrect path for GLG_PATH_XF.", true );
	    return;
	}

	// Clamps the ratio: -0.2 gives 0, 1.5 gives 1 and 0.4 stays 0.4.
	double s = ( ratio <= 0 ) ? 0 : ( ratio > 1 ) ? 1 : ratio;

	// A single segment needs no length: the offset is its vector scaled by s, so (0,0,0) to
	// (4,2,0) with s 0.5 gives (2,1,0).
	if ( num_pts == 2 )
	{
	    if ( path.type == 10 )
		( (GlgList) path ).current_index = ( (GlgList) path ).start;
	    else
		( (GlgDynArray) path ).current_index = -1;

	    prev_ptr = (GlgObject) ( ( path.type == 10 ) ?
				     ( (GlgList) path ).lsGetElemSetNext() :
				     ( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

	    ptr = (GlgObject) ( ( path.type == 10 ) ?
				( (GlgList) path ).lsGetElemSetNext() :
				( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

	    dx = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x;
	    dy = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y;
	    dz = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z;

	    init_ptr = prev_ptr;
	    point.x = dx * s;
	    point.y = dy * s;
	    point.z = dz * s;
	}
	else
	{
	    // First pass: sums the Euclidean lengths of all segments.
	    length = 0.;

	    if ( path.type == 10 )
		( (GlgList) path ).current_index = ( (GlgList) path ).start;
	    else
		( (GlgDynArray) path ).current_index = -1;

	    prev_ptr = (GlgObject) ( ( path.type == 10 ) ?
				     ( (GlgList) path ).lsGetElemSetNext() :
				     ( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

	    init_ptr = prev_ptr;

	    /* Sum up the lengths of all path segments. */

	    for ( i = 1; i < num_pts; i++ )
	    {
		ptr = (GlgObject) ( ( path.type == 10 ) ?
				    ( (GlgList) path ).lsGetElemSetNext() :
				    ( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

		dx = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x;
		dy = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y;
		dz = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z;

		length += Math.sqrt( dx * dx + dy * dy + dz * dz );

		prev_ptr = ptr;
	    }

	    // A path whose points all coincide gives a zero offset; after the first pass prev_ptr and
	    // ptr both refer to the last point, and those go into seg_ends.
	    if ( length == 0. )
	    {
		point.x = 0.;
		point.y = 0.;
		point.z = 0.;
	    }
	    else
	    {
		/* For each segment, calculate its fraction of the overall length:

		   fract = Segment_Length / Total_Length

		   Accumulate the fractions (starting with the first point) in lt,
		   which corresponds to a point on the path in scaled units (0 - 1).

		   Stop at the segment that contains the s point, or at the last
		   segment of the path.
		 */

		lt = 0.;

		// Second pass restarts the iterator at the first two points.
		if ( path.type == 10 )
		    ( (GlgList) path ).current_index = ( (GlgList) path ).start;
		else
		    ( (GlgDynArray) path ).current_index = -1;

		prev_ptr = (GlgObject) ( ( path.type == 10 ) ?
					 ( (GlgList) path ).lsGetElemSetNext() :
					 ( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

		ptr = (GlgObject) ( ( path.type == 10 ) ?
				    ( (GlgList) path ).lsGetElemSetNext() :
				    ( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );

		double fract = 0.;
		for ( i = 1; i < num_pts; i++ )
		{
		    dx = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x;
		    dy = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y;
		    dz = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z;

		    fract = Math.sqrt( dx * dx + dy * dy + dz * dz ) / length;
		    // Example: segments of length 3 and 7, total 10, and s 0.5. The first gives fract 0.3,
		    // 0.3 < 0.5 so lt becomes 0.3; the second gives 0.7, 1.0 >= 0.5, so it stops there.
		    // The last segment always stops the loop.
		    if ( lt + fract >= s || i == num_pts - 1 )
			break;

		    lt += fract;

		    /* If not found, continue until the last point. */

		    prev_ptr = ptr;

		    ptr = (GlgObject) ( ( path.type == 10 ) ?
					( (GlgList) path ).lsGetElemSetNext() :
					( (GlgDynArray) path ).array[ ++( (GlgDynArray) path ).current_index ] );
		}

		// This is the midpoint of the found segment, not of the whole path; xfDISetup passes
		// use_midpoint false.
		if ( s == .5 && use_midpoint )
		{
		    /* Use the exact midpoint of the segment if s is 0.5. */

		    dx = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x;
		    dy = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y;
		    dz = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z;

		    dx /= 2;
		    dy /= 2;
		    dz /= 2;

		    point.x = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x + dx;
		    point.y = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y + dy;
		    point.z = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z + dz;
		}
		else if ( lt + fract <= s )
		{
		    /* At or past the end of the segment: use its end point. */

		    point.x = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x;
		    point.y = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y;
		    point.z = ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z;
		}
		else if ( s <= 0.0 )
		{
		    /* Zero ratio: use the segment's start point. */

		    point.x = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x;
		    point.y = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y;
		    point.z = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z;
		}
		else
		{
		    /* Interpolate inside the segment: ( s - lt ) / fract gives the
		       relative distance from the segment's start point.
		     */

		    dx = ( ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.x - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x ) * ( s - lt ) / fract;
		    dy = ( ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.y - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y ) * ( s - lt ) / fract;
		    dz = ( ( (GlgGDataValue) ( (GlgDataPoint) ptr ).data_obj ).xf_value.z - ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z ) * ( s - lt ) / fract;

		    // Continuing the example: (0.5 - 0.3) / 0.7, about 0.286, of the second segment is
		    // added to its start point.
		    point.x = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.x + dx;
		    point.y = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.y + dy;
		    point.z = ( (GlgGDataValue) ( (GlgDataPoint) prev_ptr ).data_obj ).xf_value.z + dz;
		}

		/* Calculate the difference between the target and the initial point. */

		point.x -= ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.x;
		point.y -= ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.y;
		point.z -= ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.z;
	    }
	}

	// Adding the first point back undoes the subtraction above, so point becomes absolute; in the
	// single-segment case it becomes the first point plus the scaled vector.
	if ( relative )
	{
	    point.x += ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.x;
	    point.y += ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.y;
	    point.z += ( (GlgGDataValue) ( (GlgDataPoint) init_ptr ).data_obj ).xf_value.z;
	}

	// These are the ends of the found segment, which xfDISetup uses for the rotation.
	if ( seg_ends != null )
	{
	    seg_ends.ptr = prev_ptr;
	    seg_ends.ptr2 = ptr;
	}
    }

    /**
     * Takes the xform stored at index 1 of the object's concat vector and passes ptr1 and ptr2 to
     * its matrix's mtTransformGPoint; that matrix exists only after xfDISetup, otherwise the error
     * handler is called.
     */
    static void obScreenToWorld( GlgObject extlist, GlgPoint ptr1, GlgPoint ptr2 )

    {
	GlgObject ptr;

	GlgObject concat = ( (GlgXformed) extlist ).concat;

	if ( concat != null &&
	( ptr = (GlgObject) ( (GlgVector) concat ).array[ 1 ] ) != null &&
	( ( ptr = ( (GlgXform) ptr ).matrix ) != null ) )
	    ( (GlgMatrix) ptr ).mtTransformGPoint( ptr1, ptr2 );
	else
	    GlgGlobal.ErrorHandler( "ScreenToWord: NULL xform.", true );
    }

    /**
     * Only role 1 forwards control-point messages; which slots receive them depends on type, and
     * those slots must be non-null since they are not checked.
     */
    int xfTraverseCP( GlgMessage msg )

    {
	if ( role != 1 )
	    return 1;

	switch ( type )
	{
	    case 2:
	    case 4:
	    case 18:
		first.obSendMessage( msg );
		second.obSendMessage( msg );
		break;

	    case 6:
		// Type 6 also sends to fourth, its start position, then falls through to send to first.
		fourth.obSendMessage( msg );
		// no break

	    case 3:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	    case 17:
	    case 27:
	    case 28:
	    case 30:
	    case 31:
	    case 32:
		first.obSendMessage( msg );
		break;

	    default:
		break;
	}

	return 1;
    }

    /**
     * Truncates second's xf_value to int and clamps it to the array bounds: with size 4, -2 picks
     * 0 and 7 picks 3. An empty array clamps to -1, which is reported and gives null.
     */
    GlgObject GetCurrListObject()

    {
	GlgObject list = first;
	int xf_value = (int) ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;

	int index;

	GlgObject cur = null;

	switch ( list.type )
	{
	    case 9:
		if ( xf_value < 0 )
		    xf_value = 0;
		if ( xf_value >= ( (GlgDynArray) list ).size )
		    xf_value = ( (GlgDynArray) list ).size - 1;
		index = xf_value;

		if ( index < 0 )
		{
		    GlgGlobal.ErrorHandler( "Empty transformation list.", false );
		    return null;
		}

		cur = (GlgObject) ( (GlgDynArray) list ).array[ index ];
		break;
	    case 10:
	    {
		GlgGlobal.ErrorHandler( "Not implemented yet: GLG_LIST list for GLG_LIST_XF", true );
		break;
	    }
	    default:
	    {
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	}

	return cur;
    }

    /**
     * Writes the resulting string into source's xf_value, through the point class when source.type
     * is 3 and the value class otherwise.
     */
    void xfTransformSData( GlgObject source )

    {
	String s, format;
	Object arg;

	switch ( type )
	{
	    case 20:
		format = ( (GlgSDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		// The number from second is boxed as the single argument for the format string in first.
		arg = new Double( ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value );
		s = GlgUtil.printf( format, arg, null );

		if ( source.type == 3 )
		    ( (GlgSDataPoint) source ).xf_value = s;
		else
		    ( (GlgSDataValue) source ).xf_value = s;
		break;
	    case 21:
		format = ( (GlgSDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		arg = ( (GlgSDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		s = GlgUtil.printf( format, arg, null );

		if ( source.type == 3 )
		    ( (GlgSDataPoint) source ).xf_value = s;
		else
		    ( (GlgSDataValue) source ).xf_value = s;
		break;
	    case 22:
	    {
		GlgObject cur_elem;

		if ( ( cur_elem = GetCurrListObject() ) != null )
		    s = ( (GlgSDataPoint) cur_elem ).xf_value;
		else
		{
		    // Without a list element the untransformed value passes through, and a null string is
		    // replaced before it is stored.
		    s = ( source.type == 2 ) ?
			( (GlgSDataValue) source ).value :
			( (GlgSDataValue) ( (GlgDataPoint) source ).data_obj ).value;
		}
		if ( s == null )
		    s = "";

		if ( source.type == 3 )
		    ( (GlgSDataPoint) source ).xf_value = s;
		else
		    ( (GlgSDataValue) source ).xf_value = s;
		break;
	    }
	    case 24:
	    {
		s = ( (GlgSDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;

		if ( source.type == 3 )
		    ( (GlgSDataPoint) source ).xf_value = s;
		else
		    ( (GlgSDataValue) source ).xf_value = s;
		break;
	    }
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	}
    }

    /**
     * Computes source's xf_value from the parameters' xf_values and the input, which is the data
     * object's xf_value for a point (source.type 3) and the plain value otherwise.
     */
    void xfTransformDData( GlgObject source )

    {
	double xf_value, data, min, max, min1, max1, g;

	switch ( type )
	{
	    case 19:
		// Type 19 is linear, first * g + second: first 2, second 5 and g 3 give 11.
		xf_value = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		data = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		if ( source.type == 3 )
		{
		    g = ( (GlgDDataValue) ( (GlgDataPoint) source ).data_obj ).xf_value;
		    ( (GlgDDataPoint) source ).xf_value = xf_value * g + data;
		}
		else
		{
		    g = ( (GlgDDataValue) source ).value;
		    ( (GlgDDataValue) source ).xf_value = xf_value * g + data;
		}
		break;
	    case 22:
	    {
		GlgObject cur_elem;

		if ( ( cur_elem = GetCurrListObject() ) != null )
		    data = ( (GlgDDataPoint) cur_elem ).xf_value;
		else
		{
		    data = ( source.type == 2 ) ?
			( (GlgDDataValue) source ).value :
			( (GlgDDataValue) ( (GlgDataPoint) source ).data_obj ).value;
		}

		if ( source.type == 3 )
		    ( (GlgDDataPoint) source ).xf_value = data;
		else
		    ( (GlgDDataValue) source ).xf_value = data;
		break;
	    }
	    case 23:
		// Type 23 divides by first; a zero divisor is reported and replaced by 1e6, so g 5 then
		// gives 5e-6.
		min = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;

		if ( source.type == 3 )
		    g = ( (GlgDDataValue) ( (GlgDataPoint) source ).data_obj ).xf_value;
		else
		    g = ( (GlgDDataValue) source ).value;

		if ( min == 0. )
		{
		    GlgGlobal.UserErrorNoThrow( "Can't divide by zero." );
		    min = 1e6;
		}

		if ( source.type == 3 )
		    ( (GlgDDataPoint) source ).xf_value = ( min != 0. ) ? ( g / min ) : 0.;
		else
		    ( (GlgDDataValue) source ).xf_value = ( min != 0. ) ? ( g / min ) : 0.;
		break;
	    case 24:
		if ( source.type == 3 )
		    ( (GlgDDataPoint) source ).xf_value = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		else
		    ( (GlgDDataValue) source ).xf_value = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		break;
	    case 25:
		// Type 25 maps the range first to second linearly onto third to fourth: 0 to 10 onto 100
		// to 200 turns 2.5 into 125. An empty input range gives third.
		min = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		max = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		min1 = ( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).xf_value;
		max1 = ( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).xf_value;

		if ( source.type == 3 )
		{
		    data = ( (GlgDDataValue) ( (GlgDataPoint) source ).data_obj ).xf_value;
		    data = ( ( max - min ) != 0. ) ? ( data - min ) / ( max - min ) : 0.;
		    ( (GlgDDataPoint) source ).xf_value = min1 + ( max1 - min1 ) * data;
		}
		else
		{
		    data = ( (GlgDDataValue) source ).value;
		    data = ( ( max - min ) != 0. ) ? ( data - min ) / ( max - min ) : 0.;
		    ( (GlgDDataValue) source ).xf_value = min1 + ( max1 - min1 ) * data;
		}
		break;
	    case 29:
	    {
		/* ( offset + factor1 * factor2 ) / divisor scaling. */

		double offset = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		double factor1 = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		double factor2 = ( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).xf_value;
		double divisor = ( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).xf_value;

		if ( source.type == 3 )
		{
		    data = ( (GlgDDataValue) ( (GlgDataPoint) source ).data_obj ).xf_value;
		    // E.g. offset 1, factors 2 and 3, divisor 7 and data 14 give 14 * 7 / 7 = 14; a zero
		    // divisor gives 0.
		    if ( divisor != 0. )
			( (GlgDDataPoint) source ).xf_value = data * ( offset + factor1 * factor2 ) / divisor;
		    else
			( (GlgDDataPoint) source ).xf_value = 0.;
		}
		else
		{
		    data = ( (GlgDDataValue) source ).value;
		    if ( divisor != 0. )
			( (GlgDDataValue) source ).xf_value = data * ( offset + factor1 * factor2 ) / divisor;
		    else
			( (GlgDDataValue) source ).xf_value = 0.;
		}
		break;
	    }
	    default:
		GlgGlobal.ErrorHandler( "Incorrect xform type for a value xform.", true );
		break;
	}
    }

    /**
     * Reverses a value type in place on a plain GlgDDataValue, rewriting value rather than
     * xf_value; returns false, leaving value unchanged, for types it cannot invert.
     */
    boolean xfInverseDVValue( GlgObject source )

    {
	double min, max, min1, max1, data, s;

	switch ( type )
	{
	    case 19:
		min = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		max = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		data = ( (GlgDDataValue) source ).value;

		// Inverse of type 19, (data - second) / first: 11 with first 2 and second 5 gives back 3;
		// a zero first gives 0.
		if ( min != 0. )
		    ( (GlgDDataValue) source ).value = ( data - max ) / min;
		else
		    ( (GlgDDataValue) source ).value = 0.;
		break;
	    case 23:
		min = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;

		// Uses the same zero substitution as the forward type 23 so the two stay inverses, then
		// multiplies value by first.
		if ( min == 0. )
		{
		    GlgGlobal.UserErrorNoThrow( "Can't divide by zero." );
		    min = 1e6;
		}
		( (GlgDDataValue) source ).value *= min;
		break;
	    case 25:
		min = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		max = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		min1 = ( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).xf_value;
		max1 = ( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).xf_value;
		data = ( (GlgDDataValue) source ).value;

		// Swaps the two ranges of type 25: with the forward example, 125 maps back to 2.5; an
		// empty output range gives first.
		s = ( max1 - min1 != 0. ) ? ( data - min1 ) / ( max1 - min1 ) : 0.;
		( (GlgDDataValue) source ).value = min + ( max - min ) * s;
		break;
	    case 29:
	    {
		double offset = ( (GlgDDataValue) ( (GlgDataPoint) first ).data_obj ).xf_value;
		double factor1 = ( (GlgDDataValue) ( (GlgDataPoint) second ).data_obj ).xf_value;
		double factor2 = ( (GlgDDataValue) ( (GlgDataPoint) third ).data_obj ).xf_value;
		double divisor = ( (GlgDDataValue) ( (GlgDataPoint) fourth ).data_obj ).xf_value;

		// Divides by the factor the forward type 29 multiplies by and multiplies by the divisor; a
		// zero factor gives 0.
		if ( offset + factor1 * factor2 != 0. )
		    ( (GlgDDataValue) source ).value =
			( (GlgDDataValue) source ).value / ( offset + factor1 * factor2 ) * divisor;
		else
		    ( (GlgDDataValue) source ).value = 0.;
		break;
	    }
	    default:
		return false;
	}

	return true;
    }

    /**
     * Returns the slot that holds the factor for each matrix type, the stored object itself; type
     * 18 recurses into second, which must be a GlgXform.
     */
    GlgObject xfGetFactor()

    /* Doesn't return a copy */
    {
	switch ( type )
	{
	    case 2:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	    case 17:
		return third;
	    case 6:
	    case 7:
	    case 8:
	    case 9:
		return second;
	    case 10:
		return fourth;
	    case 18:
	    {
		GlgXform xf_factor = (GlgXform) second;
		return xf_factor.xfGetFactor();
	    }
	    case 30:
	    case 31:
	    case 32:
		return fourth;
	    default:
	    {
		// internal error
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		return null;
	    }
	}
    }

    /**
     * Returns the slot holding the first point, fourth (the start position) for type 6, and null
     * for types listed as having none.
     */
    GlgObject xfGetFirstPoint()

    /* Doesn't return a copy. */

    {
	switch ( type )
	{
	    case 2:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	    case 17:
	    case 30:
	    case 31:
	    case 32:
		return first;
	    case 6:
		return fourth;
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 18:
		return null;
	    default:
	    {
		// internal error
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		return null;
	    }
	}
    }

    /**
     * attr 60 to 63 name first to fourth as in GetSpecAttribute; types 18 and 24 answer true for
     * any attr.
     */
    boolean xfAttrInheritParentPaletteType( int attr )

    /* Returns true if this particular xform's parameter associated with <attr> is subject to inheritance from parent palette. */
    {
	switch ( type )
	{
	    case 2:
	    case 4:
		return ( attr == 60 || attr == 61 );

	    case 3:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	    case 17:
	    case 22:
	    case 27:
	    case 28:
	    case 30:
	    case 31:
	    case 32:
		return ( attr == 60 );

	    case 5:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 20:
	    case 21:
	    case 23:
		return false;

	    case 6:
		return ( attr == 60 || attr == 63 );

	    case 18:
		return true;

	    case 19:
		return ( attr == 61 );

	    case 24:
		return true;

	    case 25:
		return ( attr == 62 || attr == 63 );

	    case 29:
		return ( attr == 60 || attr == 62 );

	    default:
	    {
		// internal error
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		return false;
	    }
	}
    }

    /**
     * Returns the slot objects themselves; 130 gives the type code boxed as a Double and 144 the
     * cached matrix, which is null before setup.
     */
    public Object GetSpecAttribute( int att_type )

    {
	Object result;

	switch ( att_type )
	{
	    case 60:
		result = first;

		break;
	    case 61:
		result = second;

		break;
	    case 62:
		result = third;

		break;
	    case 63:
		result = fourth;

		break;
	    case 116:
		result = fifth;

		break;
	    case 117:
		result = sixth;

		break;
	    case 130:
		result = new Double( type );

		break;
	    case 144:
		result = matrix;

		break;
	    default:
	    {
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		result = null;

		break;
	    }
	}

	return result;
    }

    /**
     * A slot holding a kind-3 object takes arg through GlgAttribute.SetAttr; otherwise the slot is
     * replaced by arg and the result tells whether arg was non-null. 130 is read-only and 144
     * replaces the matrix.
     */
    public boolean SetSpecAttribute( int att_type, Object arg )

    {
	switch ( att_type )
	{
	    case 60:
		return ( first != null && ( (GlgObject) first ).type == 3 ?
			 GlgAttribute.SetAttr( first, arg ) : ( first = (GlgObject) arg ) != null );

	    case 61:
		return ( second != null && ( (GlgObject) second ).type == 3 ?
			 GlgAttribute.SetAttr( second, arg ) : ( second = (GlgObject) arg ) != null );

	    case 62:
		return ( third != null && ( (GlgObject) third ).type == 3 ?
			 GlgAttribute.SetAttr( third, arg ) : ( third = (GlgObject) arg ) != null );

	    case 63:
		return ( fourth != null && ( (GlgObject) fourth ).type == 3 ?
			 GlgAttribute.SetAttr( fourth, arg ) : ( fourth = (GlgObject) arg ) != null );

	    case 116:
		return ( fifth != null && ( (GlgObject) fifth ).type == 3 ?
			 GlgAttribute.SetAttr( fifth, arg ) : ( fifth = (GlgObject) arg ) != null );

	    case 117:
		return ( sixth != null && ( (GlgObject) sixth ).type == 3 ?
			 GlgAttribute.SetAttr( sixth, arg ) : ( sixth = (GlgObject) arg ) != null );

	    case 130:
		return false;

	    case 144:
		matrix = (GlgObject) arg;
		return true;

	    default:
	    {
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		return false;
	    }
	}
    }

    /**
     * Dispatches on the message type: 6 builds the matrix, 7 clears it, 34 reads or writes the
     * fields, and 24 to 26 go to control points; other types return 0 and touch nothing.
     */
    public int SendMessage( GlgMessage msg )

    {
	int result;

	switch ( msg.type )
	{
	    case 5:
	    case 29:
	    case 30:
	    case 31:
	    case 32:
	    case 33:
		result = xfTraverse( msg );
		break;
	    case 6:
		result = xfDISetup( msg );
		break;
	    case 7:
		result = xfReset( msg );
		break;
	    case 24:
	    case 25:
	    case 26:
		result = xfTraverseCP( msg );
		break;
	    case 34:
		result = xfReadWrite( msg );
		break;
	    default:
		result = 0;
		break;
	}

	return result;
    }

}
