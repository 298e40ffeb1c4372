/*
 * Keeps a history of an entry point's value in a series of named data values found in the parent
 * object, and updates them each time the entry point changes. Setup (message 5) resets the
 * counters and looks up elements named from var_name, with '%' marking where the element number
 * goes. It stores them after the entry value in elem_array, and also collects optional "&<" and
 * "&>" marker values that are passed to GlgHUtil.ReplaceDV with neighbouring elements. Each change
 * message (19) from the entry point does one of three things, gated by the pack and minor factor
 * counters: it shifts all elements by one (scroll type 1), writes the value at a rotating slot, or
 * rebuilds running sums for distribution types 2 and 3. The counters and the two relative-index
 * outputs carry the position between calls, so setup must run before changes, and reset (7) drops
 * the built arrays.
 */
package com.syrilor;

public
class GlgHistory extends GlgObject implements GlgInterface
{
    /**
     * Data point whose value selects the mode in hsChange: 1 shifts (trend), 2 and 3 keep
     * distributions in dist_array, and any other value writes at a rotating slot.
     */
    GlgObject scroll_type_obj;
    /**
     * Number of entry samples grouped into one pack; 0 disables packing, so pack_state stays 0.
     */
    GlgObject pack_factor_obj;
    /**
     * Expected element count; when it is 0 or less, hsChange uses the count found at setup, and it
     * divides current_index to give the major relative index.
     */
    GlgObject major_factor_obj;
    /**
     * Number of calls per minor cycle counted by state; hsChange treats 0 or less as 1.
     */
    GlgObject minor_factor_obj;
    /**
     * Name pattern for element lookup; a '%' marks where the element number is written, otherwise
     * the number goes at the end.
     */
    String var_name;
    /**
     * Zero-based slot of the next write in non-trend modes; element k lives at elem_array slot
     * k+1.
     */
    int current_index;
    /**
     * Position within the current pack; state and current_index advance only on calls that leave
     * it at 0.
     */
    int pack_state;
    int state;
    /**
     * Output point given current_index/major_factor, or its complement when inverted.
     */
    GlgObject major_rel_index_obj;
    /**
     * Output point given state/minor_factor, written only in trend mode.
     */
    GlgObject minor_rel_index_obj;
    /**
     * Flag point; a nonzero transformed value turns the major relative index into 1 minus its
     * value.
     */
    GlgObject inversed_obj;
    /**
     * Data point holding the incoming value; its data value is slot 0 of elem_array and, in
     * non-trend modes, also receives an output value after each recorded sample.
     */
    GlgObject entry_point_obj;

    /**
     * Built by hsHICreate, with slot 0 holding the entry point's data value and slots 1..n the
     * history elements in lookup order; it is null before setup and after a reset.
     */
    GlgObject elem_array;
    GlgObject prev_elem_array;
    GlgObject next_elem_array;
    /**
     * Raw distribution samples indexed like elem_array, with slot 0 unused; allocated at setup
     * only for scroll types 2 and 3.
     */
    double[] dist_array;
    int dist_array_length;

    /**
     * Drops the references held by all object fields, then chains to the superclass finalizer.
     */
    protected void finalize() throws Throwable
    {
	scroll_type_obj = null;
	pack_factor_obj = null;
	major_factor_obj = null;
	minor_factor_obj = null;
	var_name = null;
	major_rel_index_obj = null;
	minor_rel_index_obj = null;
	inversed_obj = null;
	entry_point_obj = null;
	elem_array = null;
	prev_elem_array = null;
	next_elem_array = null;
	dist_array = null;

	super.finalize();
    }

    /**
     * Creates a history for var_name with default control points; entry_point may be null, in
     * which case a new entry value of the given type is made.
     */
    public
    GlgHistory( String var_name, GlgObject entry_point, int type )
    {
        // Fixed type code for this class, set before obCreate runs.
        this.type = 23;
	obj_level = 0;
	obCreate();

        this.var_name = var_name;
        this.entry_point_obj = entry_point;
	// The pack, major and minor factors (and the scroll type below) start as type-0 points; the
	// relative indices and the inversed flag start as type-8 points.
	pack_factor_obj = new GlgDDataPoint( 0, null );
	major_factor_obj= new GlgDDataPoint( 0, null );
	minor_factor_obj= new GlgDDataPoint( 0, null );
	major_rel_index_obj= new GlgDDataPoint( 8, null );
	minor_rel_index_obj= new GlgDDataPoint( 8, null );
	inversed_obj = new GlgDDataPoint( 8, null );

        // The supplied entry point's type overrides the type argument; with no entry point, a zero
        // type falls back to 2.
        if( entry_point != null )
        {
            type = entry_point instanceof GlgDataPoint ?
                    ((GlgDataPoint)entry_point).type :
                    ((GlgDataValue)entry_point).type;
        }
        else
        {
            if( type == 0 )
                type = 2;
        }

        scroll_type_obj = new GlgDDataPoint( 0, null );

        // Wraps the supplied entry point, or none, in a new data point of the chosen type,
        // replacing the assignment made above.
        this.entry_point_obj = GlgDataPoint.dpCreate( type, 0, entry_point );

        // A newly created entry value gets the fixed name EntryPoint.
        if( entry_point == null )
            ((GlgDataPoint)this.entry_point_obj).
                data_obj.name = "EntryPoint";
    }

    public GlgObject Clone( int flags )
    {
	return new GlgHistory( this, flags );
    }

    /**
     * Duplicates var_name and clones each non-null control object with the same flags; elem_array,
     * dist_array and the counters keep Java's defaults, so a clone needs its own setup message
     * before changes are processed.
     */
    GlgHistory( GlgObject src, int flags )
    {
        type = 23;
	this.obj_level = 0;

	var_name = ((GlgHistory)src).var_name;
	scroll_type_obj = ((GlgHistory)src).scroll_type_obj == null ? null :
	    ((GlgHistory)src).scroll_type_obj.obClone( flags );
	pack_factor_obj = ((GlgHistory)src).pack_factor_obj == null ? null :
	    ((GlgHistory)src).pack_factor_obj.obClone( flags );
	major_factor_obj= ((GlgHistory)src).major_factor_obj== null ? null :
	    ((GlgHistory)src).major_factor_obj.obClone( flags );
	minor_factor_obj= ((GlgHistory)src).minor_factor_obj== null ? null :
	    ((GlgHistory)src).minor_factor_obj.obClone( flags );
	major_rel_index_obj= ((GlgHistory)src).major_rel_index_obj== null ? null :
	    ((GlgHistory)src).major_rel_index_obj.obClone( flags );
	minor_rel_index_obj= ((GlgHistory)src).minor_rel_index_obj== null ? null :
	    ((GlgHistory)src).minor_rel_index_obj.obClone( flags );
	inversed_obj = ((GlgHistory)src).inversed_obj == null ? null :
	    ((GlgHistory)src).inversed_obj.obClone( flags );
	entry_point_obj = ((GlgHistory)src).entry_point_obj == null ? null :
	    ((GlgHistory)src).entry_point_obj.obClone( flags );
    }

    /**
     * Builds the object from a stream message; hsReadWrite fills the fields in its fixed order.
     */
    GlgHistory( GlgMessage message )
    {
        type = 23;
        obj_level = 0;

        hsReadWrite( message );
    }

    /**
     * Forwards the reset to the control objects, then drops the built arrays so that a later setup
     * rebuilds them.
     */
    int hsReset( GlgMessage message )
    {
	hsTraverse( message );

	elem_array = null;
	dist_array = null;

	return 0;
    }

    /**
     * Forwards the message first so the control objects are ready before hsHICreate reads the
     * factors.
     */
    int hsHISetup( GlgMessage message )
    {
	hsTraverse( message );
	hsHICreate( message );

	return 0;
    }

    /**
     * Writes when the stream type is 34 and reads otherwise; both directions use the same field
     * order, so changing the order on one side breaks the other.
     */
    int hsReadWrite( GlgMessage message )
    {
	GlgStream stream = (GlgStream)message.context;

	if( stream.streamType == 34 )
	    stream.WriteObject( scroll_type_obj );
	else
	    scroll_type_obj = (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteString( var_name );
	else
	    var_name = stream.ReadString();
	if( stream.streamType == 34 )
	    stream.WriteObject( major_rel_index_obj );
	else
	    major_rel_index_obj= (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( minor_rel_index_obj );
	else
	    minor_rel_index_obj= (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( entry_point_obj );
	else
	    entry_point_obj = (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( pack_factor_obj );
	else
	    pack_factor_obj = (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( major_factor_obj );
	else
	    major_factor_obj= (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( minor_factor_obj );
	else
	    minor_factor_obj= (GlgObject)stream.ReadObject();
	if( stream.streamType == 34 )
	    stream.WriteObject( inversed_obj );
	else
	    inversed_obj= (GlgObject)stream.ReadObject();

	return 0;
    }

    /**
     * Rebuilds the element list through resource lookups. The element loop has no exit condition
     * of its own: it returns at the first element name that is not found, after finishing the
     * marker arrays, the initial entry value and dist_array.
     */
    int hsHICreate( GlgMessage message )
    {
	int i;
	int elem_num;
	int nchar;
	int width;
	int index;
	int major_factor;
	int minor_factor;
	int name_offset_dv;
	int suffix_offset;

	GlgObject parent;
	String base_name;
	String base_name2 = null;
	GlgDynArray major_array = null;
	GlgDynArray minor_array = null;
	GlgObject array;
	GlgObject entry_dv;

	String start_prefix = "&<";
	String end_prefix = "&>";

	char buffer[];

	// Restarts all counters so the first recorded sample goes to slot 1.
	pack_state = 0;
	state = 0;
	current_index = 0;

	((GlgDDataValue)((GlgDataPoint)major_rel_index_obj).data_obj ).value =
	(double)0.0;
	// Zeroes both relative-index outputs and sends each a change message (19) so that dependents
	// see the reset.
	array = ((GlgDataPoint)major_rel_index_obj).data_obj;
	array.obSendMessage( new GlgMessage( 19 ) );


	((GlgDDataValue)((GlgDataPoint)minor_rel_index_obj).data_obj ).value =
	(double)(0.0);
	array = ((GlgDataPoint)minor_rel_index_obj).data_obj;
	array.obSendMessage( new GlgMessage( 19 ) );

	parent = GlgHUtil.obGetParent(this);
	major_factor = (int)(
	    ((GlgDDataValue)((GlgDataPoint)major_factor_obj).data_obj ).value );
	minor_factor = (int)(
	    ((GlgDDataValue)((GlgDataPoint)minor_factor_obj).data_obj ).value );

	// A minor factor given without a major factor is reported as an error.
	if( minor_factor != 0 && major_factor==0 )
	    GlgGlobal.ErrorHandler( "No major factor specified.", false );

	/*** Munch up the name ***/
	base_name = var_name;
	nchar = base_name.length();
	entry_dv = ((GlgDataPoint)entry_point_obj).data_obj;
	elem_array = new GlgDynArray( 6,
				      major_factor != 0 ? (major_factor+1) : 0,
				      0 );

	/* initialize the entry point for the history itself */
	buffer = new char[nchar + 10];

	/* '%' in the name marks the place of the element index */
	name_offset_dv = base_name.indexOf('%');
	// Copies the name up to and including '%', or all of it; for example, "A%B" has '%' at offset
	// 1, so two characters are copied.
	base_name.getChars( 0, (name_offset_dv==-1?nchar:name_offset_dv+1), buffer, 0 );
	if( name_offset_dv != -1 )
	    suffix_offset = name_offset_dv + 1;
	else
	    suffix_offset = -1;

	((GlgContainer)elem_array).Add( entry_dv, 0, 0, null, null );

	/* get the first data value */
	if( name_offset_dv != -1 )
	    buffer[name_offset_dv] = '0';
	else
	    buffer[nchar] = '0';

	// With '%', the probe name is the pattern with '0' in its place; for example, "A%B" becomes
	// "A0B".
	if( suffix_offset != -1 )
	    base_name.getChars( suffix_offset, nchar, buffer, suffix_offset );

	// Probes for marker resources by appending "&<" and then "&>" to the first nchar characters,
	// such as "A0B&<". Only their presence matters: a found marker is replaced by a fresh array
	// whose slot 0 is null.
	for( i = 0; i < 2; i++ )
	{
	    if( i==0 )
		base_name2 = start_prefix;
	    else
		base_name2 = end_prefix;

	    base_name2.getChars( 0, 2, buffer, nchar );
	    base_name2 = new String( buffer, 0, nchar + 2 );

	    array = GlgResUtil.obGetTypedResource
		( parent, base_name2, 2, ((GlgDataValue)entry_dv).type, false, true );

	    if( array != null )
	    {
		array = new GlgDynArray
		    ( 6,
		      major_factor != 0 ? (major_factor + 2) : 0,
		      0 );
		((GlgContainer)array).Add( null, 0, 0, null, null );
	    }

	    if( i==0 ) major_array = (GlgDynArray)array;
	    else minor_array = (GlgDynArray)array;

	}

	// Clears the buffer from the number position onward before the element loop writes names
	// there.
	for( i = (name_offset_dv != -1 ? name_offset_dv : nchar);
	     i < base_name2.length(); i++ )
	    buffer[i] = 0;

	for( elem_num = 0; true; elem_num++ )
	{
	    // Builds each element name from the prefix, then elem_num written at the '%' position (or
	    // at the end), then any suffix; index ends up as the name length.
	    index = name_offset_dv != -1 ? name_offset_dv : nchar;
	    index += GlgUtil.WriteIndex( buffer, index, elem_num );

	    if( suffix_offset != -1 )
	    {
		width = nchar - suffix_offset;
		base_name.getChars( suffix_offset, nchar, buffer, index );
		index += width;
	    }

	    array = GlgResUtil.obGetTypedResource
		( parent, new String( buffer, 0, index ),
		  2, ((GlgDataValue)entry_dv).type, false, true );

	    // The first missing name ends the history, and elem_num is then the number of elements
	    // found.
	    if( array == null )
	    {
		// Checks the count against major_factor: exactly one more than expected gets its own
		// message, and any other mismatch gets the generic one.
		if( elem_num == 0 )
		    GlgGlobal.ErrorHandler( "Empty history.", false );
		else if( major_factor != 0 && elem_num != major_factor )
		    if( elem_num == major_factor+1 )
			GlgGlobal.ErrorHandler
			    ( "Bad history type match setting a graph.", false );
		    else
			GlgGlobal.ErrorHandler
			    ( "Number of variables does not match major factor.", false );

		// Closes the start-marker array with a null, then pairs each element with the start marker
		// one position later. With elements e0..e2 and markers m0..m2, major_array is [null, m0,
		// m1, m2, null], so e0 gets m1, e1 gets m2, and e2 meets the trailing null and is skipped.
		if( major_array != null )
		{
		    GlgDynArray prev_major_array;

		    ((GlgContainer)major_array).Add( null, 0, 0, null, null );

		    int major_array_nelem = ((GlgDynArray)elem_array).size;

		    for( i = 1; i < major_array_nelem; i++ )
		    {
			GlgObject dvalapp = (GlgObject)
			    ((GlgDynArray)major_array).array[ i + 1 ];
			if( dvalapp == null )
			    continue;

			GlgObject dval2 = (GlgObject)((GlgDynArray)elem_array).array[ i ];

			// Only modifiable marker values are replaced.
			if( dvalapp.modifiable )
			    GlgHUtil.ReplaceDV( dvalapp, dval2, true );
		    }
		    prev_major_array = null;
		}

		// End markers are shifted the other way: minor_array[i-1] pairs e1 with n0 and e2 with n1,
		// while e0 meets the leading null.
		if( minor_array != null )
		{
		    int minor_array_nelem;
		    GlgDynArray prev_minor_array;

		    ((GlgContainer)minor_array).Add( null, 0, 0, null, null );

		    minor_array_nelem = ((GlgDynArray)elem_array).size;

		    for( i = 1; i < minor_array_nelem; i++ )
		    {
			GlgObject dvalapp = (GlgObject)
			    ((GlgDynArray)minor_array).array[ i - 1 ];

			if( dvalapp == null )
			    continue;

			GlgObject dval2 = (GlgObject)((GlgDynArray)elem_array).array[ i ];

			if( dvalapp.modifiable )
			    GlgHUtil.ReplaceDV( dvalapp, dval2, true );
		    }
		    prev_minor_array = null;
		}

		// Seeds the entry value with the first element's value (slot 1), copying x, y and z
		// separately for type 3.
		if( elem_num != 0 )
		{
		    GlgDynArray dv =	(GlgDynArray)elem_array;
		    GlgDataValue src_dv =
			(GlgDataValue)dv.array[ 1 ];

		    switch( src_dv.type )
		    {
		    default:
			GlgGlobal.ErrorHandler( "Invalid default case.", true );
			break;

		    case 1 :
			((GlgSDataValue)entry_dv).value = ((GlgSDataValue)src_dv).value;
			break;

		    case 2 :
			((GlgDDataValue)entry_dv).value = ((GlgDDataValue)src_dv).value;
			break;

		    case 3 :
			((GlgGDataValue)entry_dv).value.x  =
			((GlgGDataValue)src_dv).value.x;
			((GlgGDataValue)entry_dv).value.y =
			((GlgGDataValue)src_dv).value.y;
			((GlgGDataValue)entry_dv).value.z =
			((GlgGDataValue)src_dv).value.z;
			break;
		    }
		}

		int scroll_type = (int)(((GlgDDataValue)
					 ((GlgDataPoint)scroll_type_obj).data_obj ).value);

		// Distribution modes need type-2 entry values and one raw-sample slot per elem_array slot;
		// for example, major_factor 4 gives 5 slots, with slot 0 unused.
		if( scroll_type == 2
		    || scroll_type == 3 )
		{
		    if( ((GlgDataValue)entry_dv).type != 2 )
		    {
			GlgGlobal.ErrorHandler
			    ( "Invalid data type for the distribution.", false );
		    }

		    dist_array_length =
			major_factor != 0 ? (major_factor + 1) :
			((GlgDynArray)elem_array).size;

		    dist_array = new double[dist_array_length];
		}

		return 0;
	    }

	    ((GlgContainer)elem_array).Add( array, 0, 0, null, null );

	    // Looks up this element's start marker by appending "&<" to its full name.
	    if( major_array != null )
	    {
		start_prefix.getChars( 0, 2, buffer, index );
		array = GlgResUtil.obGetTypedResource
		    ( parent,
		      new String( buffer, 0, index + 2 ),
		      2,
		      ((GlgDataValue)entry_dv).type,
		      false,
		      true );

		if( array != null )
		{
		    ((GlgContainer)major_array).Add( array, 0, 0, null, null );
		}
		else
		{
		    // If the second element's marker is missing, only the first element had one, so start
		    // markers are dropped entirely; a later gap is reported and filled with null to keep
		    // positions aligned.
		    if( elem_num == 1 )
		    {
			major_array = null;
		    }
		    else
		    {
			GlgGlobal.ErrorHandler
			    ( "End elem number does not match elem number.", false );
			((GlgContainer)major_array).Add( array, 0, 0, null, null );
		    }
		}
	    }

	    // End markers follow the same rules, using "&>".
	    if( minor_array != null )
	    {
		end_prefix.getChars( 0, 2, buffer, index );
		array = GlgResUtil.obGetTypedResource
		    ( parent,
		      new String( buffer, 0, index + 2 ),
		      2,
		      ((GlgDataValue)entry_dv).type,
		      false,
		      true );
		if( array != null )
		{
		    ((GlgContainer)minor_array).Add( array, 0, 0, null, null );
		}
		else
		{
		    if( elem_num == 1 )
		    {
			minor_array = null;
		    }
		    else
		    {
			GlgGlobal.ErrorHandler
			    ( "End elem number does not match elem number.", false );
			((GlgContainer)minor_array).Add( array, 0, 0, null, null );
		    }
		}
	    }
	}


    }

    /**
     * Forwards a message to all eight control objects in a fixed order; elem_array and dist_array
     * are not traversed.
     */
    int hsTraverse( GlgMessage message )
    {
	scroll_type_obj.obSendMessage( message );
	pack_factor_obj.obSendMessage( message );
	major_factor_obj.obSendMessage( message );
	minor_factor_obj.obSendMessage( message );
	major_rel_index_obj.obSendMessage( message );
	minor_rel_index_obj.obSendMessage( message );
	inversed_obj.obSendMessage( message );
	entry_point_obj.obSendMessage( message );

	return 0;
    }

    /**
     * Handles a change message; arg1 is the object that changed. Control objects only invalidate
     * the history or flip the index, while a change of the entry point records a sample.
     */
    int hsChange( GlgMessage message )
    {
	int	i;
	int	nelem;
	int	major_factor;
	int	minor_factor;
	int	scroll_type;
	int	xfdv_value;
	GlgObject dval_entry;

	GlgObject array = (GlgObject)message.arg1;

	if( array != entry_point_obj )
	{
/*
 *	    Receive a message from control data.
 */
	    if( array==major_factor_obj || array==minor_factor_obj  || array==scroll_type_obj )
	    {
/*
 *	    Factors or scroll type changed: invalidate.
 */
		is_updated = false;
	    }

	    // Sends message 6 to the inversed flag and compares whether its xf_value is zero before
	    // and after. On a flip, the stored major index becomes its complement (for example, 0.25
	    // becomes 0.75), and dependents are notified.
	    if( array == inversed_obj )
	    {
		dval_entry = ((GlgDataPoint)major_rel_index_obj).data_obj;

		if( dval_entry.writable )
		{
		    xfdv_value = (int)(((GlgDDataPoint)array).xf_value);

		    array.obSendMessage( new GlgMessage( 6 ) );

		    boolean xfdv_value_bool = xfdv_value == 0;
		    boolean xfval_bool = ((GlgDDataPoint)array).xf_value == 0;

		    if( xfdv_value_bool != xfval_bool )
		    {
			((GlgDDataValue)dval_entry).value =
			    1 - ((GlgDDataValue)dval_entry).value;
			dval_entry.obChangeUntil( this );
		    }
		}
	    }

	    return(0);
	}

/*
 * 	Receive a message from the entry point.
 * 	Proceed with normal update.
 */
	array = elem_array;
	// Fewer than two slots means no elements beyond the entry value, so there is nothing to
	// record.
	nelem = ((GlgDynArray)array).size;
	if( nelem < 2 )
	    return 0;

	int pack_factor = (int)(
	    ((GlgDDataValue)((GlgDataPoint)pack_factor_obj).data_obj ).value);
	major_factor = (int)(
	    ((GlgDDataValue)((GlgDataPoint)major_factor_obj).data_obj ).value);
	minor_factor = (int)(
	    ((GlgDDataValue)((GlgDataPoint)minor_factor_obj).data_obj ).value);
	scroll_type = (int)(
	    ((GlgDDataValue)((GlgDataPoint)scroll_type_obj).data_obj ).value);

	// Unset factors default to the element count (nelem-1) and to 1.
	if( major_factor <= 0 ) major_factor = nelem - 1;
	if( minor_factor <= 0 ) minor_factor = 1;

	// Decided from state before it advances: trend mode records on the first call of each minor
	// cycle, other modes on the last. With minor_factor 4, trend records on the call that sees
	// state 0, other modes on the call that sees 3; with minor_factor 1, every call records.
	boolean update_i = scroll_type == 1 ? (state == 0) :
	    (state == minor_factor - 1);

	// pack_state cycles through 1..pack_factor-1 and then 0 (pack_factor 3 gives 1, 2, 0). Because
	// current_index moves only at 0, recorded samples within one pack overwrite the same slot in
	// slot-writing modes.
	if( pack_factor != 0 )
	{
/*
 * 	    Count the samples within the pack.
 */
	    pack_state++;
	    if( pack_state == pack_factor )
	    {
		pack_state = 0;
	    }
	}

	if( pack_state == 0 )
	{
	    state++;
	    if( state == minor_factor )
	    {
		state = 0;
	    }

	/* update the relative index variable */
	    if( scroll_type == 1 )
	    {
		dval_entry = ((GlgDataPoint)minor_rel_index_obj).data_obj;
		if( dval_entry.writable )
		{
		    ((GlgDDataValue)dval_entry).value =
			(double)state / (double)minor_factor;
		    dval_entry.obChangeUntil( this );
		}
	    }
	}

	// Calls between recording points stop here, after the counters have moved.
	if( !update_i ) return 0;


	/* apply the entry point's transformation to its value */
	GlgObject dv = ((GlgDataPoint)entry_point_obj).data_obj;
	dval_entry = ((GlgDataPoint)entry_point_obj).data_obj;
	// With a transformation attached, message 6 is sent and xf_value is copied into value, so the
	// history stores the transformed value.
	if( dval_entry.xform != null )
	{
	    GlgMessage xf_msg = new GlgMessage( 6 );
	    xf_msg.arg1 = entry_point_obj;
	    dval_entry.obSendMessage( xf_msg );

	    switch( ((GlgDataValue)dval_entry).type )
	    {
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;

	    case 1 :
		((GlgSDataValue)dval_entry).value = ((GlgSDataValue)dval_entry).xf_value;
		break;

	    case 2 :
		((GlgDDataValue)dval_entry).value =
		    ((GlgDDataValue)dval_entry).xf_value;
		break;

	    case 3 :
		((GlgGDataValue)dval_entry).value.x =
		    ((GlgGDataValue)dval_entry).xf_value.x;
		((GlgGDataValue)dval_entry).value.y =
		    ((GlgGDataValue)dval_entry).xf_value.y;
		((GlgGDataValue)dval_entry).value.z =
		    ((GlgGDataValue)dval_entry).xf_value.z;
		break;
	    }
	}

	GlgObject array2;

	// Any scroll type other than 1 works on a rotating slot; types 2 and 3 maintain distributions
	// instead of storing the raw value in the element.
	switch( scroll_type )
	{
	default:
/*
 *	    Non-shifting or distribution modes: set the element
 *	    at the current index.
 */
	    int index = current_index + 1;

	    switch( scroll_type )
	    {
	    default:
/* 		Store the entry point value at the current index. */
		dval_entry = (GlgObject)((GlgDynArray)elem_array).array[ index ];

		switch( ((GlgDataValue)dv).type )
		{
		default:
		    GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    break;

		case 1 :
		    ((GlgSDataValue)dval_entry).value = ((GlgSDataValue)dv).value;
		    break;

		case 2 :
		    ((GlgDDataValue)dval_entry).value = ((GlgDDataValue)dv).value;
		    break;

		case 3 :
		    ((GlgGDataValue)dval_entry).value.x = ((GlgGDataValue)dv).value.x;
		    ((GlgGDataValue)dval_entry).value.y = ((GlgGDataValue)dv).value.y;
		    ((GlgGDataValue)dval_entry).value.z = ((GlgGDataValue)dv).value.z;
		    break;
		}

		// Sends a change message so that dependents of the element see the new value.
		dval_entry.obSendMessage( new GlgMessage( 19 ) );
		break;

	    case 2:
	    case 3:
/*
 *		Setting distribution values.
 */

		if( ((GlgDataValue)dv).type != 2 )
		{
		    GlgGlobal.ErrorHandler
			( "Invalid data type for the distribution.", false );
		    break;
		}

		// dist_len is clamped to nelem when the two disagree, keeping the loops inside elem_array.
		int dist_len = dist_array_length;
		if( dist_len != nelem )
		{
		    GlgGlobal.ErrorHandler
			( "History does not match the number of variables.", false );
		    if( nelem < dist_len )
			dist_len = nelem;
		}

/*
 * 		Save the new value in the dist_array.
 */
		if( index < dist_array_length )
		{
		    dist_array[index] = ((GlgDDataValue)dv).value;
		}

		switch( scroll_type )
		{
		default:
		    break;

		// Running sum over slots 1..dist_len-1; for example, samples 2, 3, 5 give elements 2, 5,
		// 10.
		case 2:
/*
 * 		    Store the running sum of the values in the variables.
 */
		    double sum = 0.0;

		    for( i = 1; i < dist_len; i++ )
		    {
			dval_entry = (GlgObject)((GlgDynArray)elem_array).array[ i ];

			sum += dist_array[i];

			((GlgDDataValue)dval_entry).value = sum;
			dval_entry.obSendMessage
			    ( new GlgMessage( 19 ) );
		    }
		    break;

		// Normalized running sum: samples 2, 3, 5 total 10 and give 0.2, 0.5, 1.0; a zero total
		// sets every element to 0 instead of dividing.
		case 3:
/*
 * 		    Get the sum of normal (non-scaled) values.
 */
		    double total = 0.0;
		    int limit = nelem < dist_len ? nelem : dist_len;

		    for( i = 1; i < limit; i++ )
			total += dist_array[i];

		    sum = 0.0;
		    for( i = 1; i < limit; i++ )
		    {
			dval_entry = (GlgObject)((GlgDynArray)elem_array).array[ i ];

			if( total == 0.0 )
			    ((GlgDDataValue)dval_entry).value = 0.0;
			else
			{
			    sum += dist_array[i]/total;
			    ((GlgDDataValue)dval_entry).value = sum;
			}
			dval_entry.obSendMessage
			    ( new GlgMessage( 19 ) );
		    }
		    break;
		}
		break;
	    }

	    // Advances the write slot once per completed pack and wraps after the last element; for
	    // example, 4 elements (nelem 5) give 0, 1, 2, 3, 0.
	    if( pack_state == 0 )
	    {
/*
 * 		Calculate the new value of current_index, update
 * 		the major index, if needed.
 */
		current_index++;
		if( current_index == nelem - 1 )
		{
		    current_index = 0;
		}

		// For example, current_index 1 with major_factor 4 gives 0.25, or 0.75 when inversed_obj's
		// transformed value is nonzero.
		dval_entry = ((GlgDataPoint)major_rel_index_obj).data_obj;
		if( dval_entry.writable )
		{
		    ((GlgDDataValue)dval_entry).value =
			(double)current_index / major_factor;

		    if( (int)(((GlgDDataPoint)inversed_obj).xf_value) != 0 )
			((GlgDDataValue)dval_entry).value =
			    1 - ((GlgDDataValue)dval_entry).value;

		    dval_entry.obChangeUntil( this );
		}
	    }

	    // Copies slot current_index+1 back into the entry value. After an advance, that is the
	    // next slot to overwrite; within a pack, it is the slot just written.
	    switch( scroll_type )
	    {
	    default:
		dval_entry = (GlgObject)
		    ((GlgDynArray)elem_array).array[ current_index + 1 ];

		switch( ((GlgDataValue)dval_entry).type )
		{
		default:
		    GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    break;

		case 1 :
		    ((GlgSDataValue)dv).value = ((GlgSDataValue)dval_entry).value;
		    break;

		case 2 :
		    ((GlgDDataValue)dv).value = ((GlgDDataValue)dval_entry).value;
		    break;

		case 3 :
		    ((GlgGDataValue)dv).value.x  =
			((GlgGDataValue)dval_entry).value.x;
		    ((GlgGDataValue)dv).value.y =
			((GlgGDataValue)dval_entry).value.y;
		    ((GlgGDataValue)dv).value.z =
			((GlgGDataValue)dval_entry).value.z;
		    break;
		}
		break;

	    case 2:
	    case 3:
/*
 * 		Output the distribution value corresponding to the current_index
 * 		to the entry point.
 */
		if( current_index + 1 < dist_array_length )
		    ((GlgDDataValue)dv).value = dist_array[current_index + 1];
		break;
	    }

	    break;

	// Shifts from the top down so that each slot copies its lower neighbour before that neighbour
	// is overwritten; slot 1 receives the entry value from slot 0, so [E, a, b, c] becomes [E, E,
	// a, b]. current_index and the major index are left unchanged.
	case 1:
/*
 *	    Trend Scrolling.
 */
	    for( i = nelem - 1; i > 0 ; i-- )
	    {
		dval_entry = (GlgObject)((GlgDynArray)array).array[ i ];

		array2 = (GlgObject)((GlgDynArray)array).array[ i - 1 ];

		switch( ((GlgDataValue)array2).type )
		{
		default:
		    GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    break;

		case 1 :
		    ((GlgSDataValue)dval_entry).value =
		        ((GlgSDataValue)array2).value;
		    break;

		case 2 :
		    ((GlgDDataValue)dval_entry).value =
			((GlgDDataValue)array2).value;
		    break;

		case 3 :
		    ((GlgGDataValue)dval_entry).value.x =
		    	((GlgGDataValue)array2).value.x;
		    ((GlgGDataValue)dval_entry).value.y =
			((GlgGDataValue)array2).value.y;
		    ((GlgGDataValue)dval_entry).value.z =
			((GlgGDataValue)array2).value.z;
		    break;
		}

		dval_entry.
		    obSendMessage( new GlgMessage( 19 ) );
	    }
	    break;
	}

	return(0);
    }

    /**
     * Maps attribute ids to fields; 153 reports current_index as a Double, and unknown ids are
     * reported and yield null.
     */
    public Object GetSpecAttribute( int attr_id )
    {
	switch( attr_id )
	{
	case 66:
	    return entry_point_obj;

	case 67:
	    return var_name;

	case 68:
	    return scroll_type_obj;

	case 77:
	    return pack_factor_obj;

	case 78:
	    return major_factor_obj;

	case 79:
	    return minor_factor_obj;

	case 81:
	    return major_rel_index_obj;

	case 82:
	    return minor_rel_index_obj;

	case 127:
	    return inversed_obj;

	case 153:
	    return new Double( current_index );

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;

	}	

	return null;
    }

    /**
     * For object-valued ids, a current holder of type 3 receives the value through
     * GlgAttribute.SetAttr; otherwise the reference itself is replaced and the result says whether
     * it is now non-null. The name (67) returns true, and current_index (153) cannot be set.
     */
    public boolean SetSpecAttribute( int attr_id, Object value )
    {
	switch( attr_id )
	{
	case 66:
	    if( entry_point_obj != null &&
		((GlgObject)entry_point_obj).type == 3 )
	    {
		return GlgAttribute.SetAttr( entry_point_obj, value );
	    }
	    else
	    {
		entry_point_obj = (GlgObject)value;
	    }
	    return entry_point_obj != null;

	case 67:
	    var_name = (String)value;
	    break;

	case 68:
	    if( scroll_type_obj != null && ((GlgObject)scroll_type_obj).type ==
		3 )
	    {
		return GlgAttribute.SetAttr( scroll_type_obj, value );
	    }
	    else
	    {
		scroll_type_obj = (GlgObject)value;
	    }
	    return scroll_type_obj != null;

	case 77:
	    if( pack_factor_obj != null && ((GlgObject)pack_factor_obj).type ==
		3 )
	    {
		return GlgAttribute.SetAttr( pack_factor_obj, value );
	    }
	    else
	    {
		pack_factor_obj = (GlgObject)value;
	    }
	    return pack_factor_obj != null;

	case 78:
	    if( major_factor_obj != null && ((GlgObject)major_factor_obj).type ==
		3 )
	    {
		return GlgAttribute.SetAttr( major_factor_obj, value );
	    }
	    else
	    {
		major_factor_obj = (GlgObject)value;
	    }
	    return major_factor_obj != null;

	case 79:
	    if( minor_factor_obj != null && ((GlgObject)minor_factor_obj).type ==
		3 )
	    {
		return GlgAttribute.SetAttr( minor_factor_obj, value );
	    }
	    else
	    {
		minor_factor_obj = (GlgObject)value;
	    }
	    return minor_factor_obj != null;

	case 81:
	    if( major_rel_index_obj != null && ((GlgObject)major_rel_index_obj).type
		== 3 )
	    {
		return GlgAttribute.SetAttr( major_rel_index_obj, value );
	    }
	    else
	    {
		major_rel_index_obj = (GlgObject)value;
	    }
	    return major_rel_index_obj != null;

	case 82:
	    if( minor_rel_index_obj != null && ((GlgObject)minor_rel_index_obj).type
		== 3 )
	    {
		return GlgAttribute.SetAttr( minor_rel_index_obj, value );
	    }
	    else
	    {
		minor_rel_index_obj = (GlgObject)value;
	    }
	    return minor_rel_index_obj != null;

	case 127:
	    if( inversed_obj != null && ((GlgObject)inversed_obj).type
		== 3 )
	    {
		return GlgAttribute.SetAttr( inversed_obj, value );
	    }
	    else
	    {
		inversed_obj = (GlgObject)value;
	    }
	    return inversed_obj != null;

	case 153:
	    return false;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;

	}	

	return true;
    }

    /**
     * Dispatches by message type: 5 is setup, 7 reset, 34 stream read/write and 19 change. Types 6
     * and 29 to 33 are only forwarded to the control objects, and any other type is ignored,
     * returning 0.
     */
    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 5:
            return hsHISetup( message );
        case 7:
            return hsReset( message );
        case 34:
            return hsReadWrite( message );
        case 6:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
            return hsTraverse( message );
        case 19:
            return hsChange( message );
        }

        return 0;
    }
}
