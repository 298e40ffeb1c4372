/*
 * Keeps an edge as three linked objects: an array of control points, a direction data point, and a
 * drawn arc or polygon whose geometry is rebuilt from those points. The constructor builds or
 * checks the drawn object and point array so their sizes agree. SendMessage routes each message
 * type to a traversal, setup, change or read/write helper, and the container calls edit the
 * control points directly. edHISetup resizes the polygon to fit the control points, edDISetup
 * recomputes geometry through edDICreate only while is_drawn is false, and edChange clears
 * is_drawn when a relevant value changes.
 */
package com.syrilor;

public class GlgEdge extends GlgDrawable implements GlgInterface, GlgContainer
{
    @Override
    protected void  finalize() throws Throwable
    {
	direction_obj = null;
	pt_array = null;
	drawn_obj = null;
	super.finalize(); 
    }

    /*
     *   Data
     */

    GlgObject direction_obj, // GlgDDataPoint
        pt_array, // list or dynamic array of GlgDataPoint
        drawn_obj; // GlgArc or GlgPolygon

    /**
     * Builds the drawn object first when none is given. It then either creates a default control
     * point array sized from that object or checks a supplied array against it. Finally it sets up
     * the direction point and the drawn object's data. Size mismatches are reported through
     * GlgGlobal.ErrorHandler.
     */
    public GlgEdge( int drawn_type, // 18 for an arc edge, otherwise a polygon edge
		    int num_segments, // number of passing point for poly
		    GlgObject drawn_obj, // drawn object, or null to create one
		    GlgObject pt_array ) // array of control points
    {
	int num_pts = 0; 

	type = 30;
	obj_level = 3;

	obCreate();

	this.drawn_obj = drawn_obj;
	this.pt_array = pt_array;

	if( this.drawn_obj == null )
	{
	    switch( drawn_type )
	    {
	    case 18:

		this.drawn_obj = new GlgArc(); 
		break;

	    default:

		// A polygon gets one corner vertex per control point plus one bulge vertex between each
		// neighboring pair, so a 4-point list gives 1 + 3 * 2 = 7 vertices. A type 10 array is
		// read as a GlgList, any other as a GlgDynArray.
		if( this.pt_array != null )
		    num_pts = 1 + ( ( ( this.pt_array.type ==
				10 ) ?
			((GlgList) this.pt_array).size :
			((GlgDynArray) this.pt_array).size ) - 1 ) * 2;
		else
		{
		    // Without a point array, num_segments sets the count instead, and anything below 2
		    // falls back to the 3-vertex minimum; num_segments 4 gives 7 vertices.
		    if( num_segments < 2 )
			num_pts = 3;
		    else
			num_pts = 1 + (num_segments - 1)*2;
		}

		this.drawn_obj = new GlgPolygon( num_pts, null );
		break;    
	    } // switch( drawn_type )
	}

	if( this.pt_array == null )
	{
	    switch( ((GlgObject) this.drawn_obj).type )
	    {

	    case 8:
	    {
		int size = ((GlgDynArray) ((GlgPolygon)

			       this.drawn_obj ).pt_array ).size;

		// Only odd sizes of at least 3 fit the 1 + (n - 1) * 2 rule; a 7-vertex polygon maps back
		// to (7 - 1) / 2 + 1 = 4 control points.
		if( size < 3 || size % 2 == 0 )
		    GlgGlobal.ErrorHandler( "Invalid number of points in " +
				    "the edge polygon.", true );

		/* Number of control points */
		num_pts = ( size - 1 ) / 2 + 1;
		break;
	    }

	    case 18:

		// An arc is fitted through exactly three control points, matching the check in edDICreate.
		num_pts = 3;
		break;

	    default:

		GlgGlobal.ErrorHandler( "Invalid edge subtype.", true );
	    }

	    this.pt_array = GlgUtil.CreateDefPtArray

			    (9, 3, 1, num_pts );
	}
	else
	{
	    switch( ((GlgObject) this.drawn_obj).type )
	    {

	    case 8:
	    {
		// A supplied array must already match the polygon's vertex count; no resizing is done
		// here, unlike in edHISetup.
		if( ( (GlgDynArray) ((GlgPolygon)

			 this.drawn_obj ).pt_array ).size !=
		    ( ( ( ( ( this.pt_array.type ==
			      10 ) ?
			    ((GlgList) this.pt_array).size :
			    ((GlgDynArray) this.pt_array).size

			  ) - 1 ) ) * 2 + 1 ) ) 
		    GlgGlobal.ErrorHandler( "Invalid size of the edge polygon.", 
				    true );
		break;
	    }

	    case 18:
	    {
		if( ( ( this.pt_array.type == 10 ) ?
		      ((GlgList) this.pt_array).size :
		      ((GlgDynArray) this.pt_array).size ) != 3 )
		    GlgGlobal.ErrorHandler
			( "Invalid number of control points in the " +
			"arc edge.", true );

		break;
	    }
	 
	    default:

		GlgGlobal.ErrorHandler( "Invalid edge subtype.", true );
	    }
	}

	/* Create data point for the direction */

	direction_obj = new GlgDDataPoint( 0, null );

	((GlgDDataValue) ((GlgDataPoint) direction_obj).data_obj).value = 0.0;

	/* Update the drawn object */

	GlgObject drawn = this.drawn_obj;

	// The direction value of 0.0 set above sends edDICreate into its default branch, which puts
	// each bulge vertex at the current point's x and the previous point's y.
	switch( drawn.type )
	{

	case 8:

	    ((GlgDDataValue) (((GlgDataPoint) (((GlgPolygon)

		drawn).open_type)).data_obj)).value = 1.0;
	    ((GlgDDataValue) (((GlgDataPoint) (((GlgPolygon)

		drawn).fill_type)).data_obj)).value = 1.0;

	    GlgUtil.MarkArrayUnconstrained( ((GlgPolygon) drawn).pt_array );
	    break;

	case 18:
	{
	    // For an arc, the same two attributes are set on its inner polygon_obj, and all five arc
	    // parameter values get clone_level 3.
	    GlgObject drawn_arc = this.drawn_obj;
	    ((GlgDDataValue) (((GlgDataPoint) ((GlgPolygon)

		(((GlgArc) drawn_arc).polygon_obj)).open_type).data_obj)).value
		= 1.0;

	    ((GlgDDataValue) (((GlgDataPoint) ((GlgPolygon)

		(((GlgArc) drawn_arc).polygon_obj)).fill_type).data_obj)).value
		= 1.0;

	    /* Set data point constraints, which are constant and cannot
	       be reframed.
	    */
	    ((GlgDataPoint) ((GlgArc) drawn_arc).center_obj).data_obj.
		clone_level = 3;

	    ((GlgDataPoint) ((GlgArc) drawn_arc).vector_obj).data_obj.
		clone_level = 3;

	    ((GlgDataPoint) ((GlgArc) drawn_arc).radius_obj).data_obj.
		clone_level = 3;
		
	    ((GlgDataPoint) ((GlgArc) drawn_arc).start_obj).data_obj.
		clone_level = 3;

	    ((GlgDataPoint) ((GlgArc) drawn_arc).end_obj).data_obj.
		clone_level = 3;
	}
	break;

	default:

	    GlgGlobal.ErrorHandler( "Invalid edge subtype.", true );
	}
    }

    // Constructor for cloning
    GlgEdge( GlgObject object, int mode )
    {
	// Each child is cloned with the caller's mode, and a null child stays null; obCreate is not
	// called here, unlike in the public constructor.
	type = 30;
	obj_level = 3;

	direction_obj =
	    (((GlgEdge)object).direction_obj == null ) ? null :

	    ((GlgEdge)object).direction_obj.
		obClone( mode );

	pt_array =
	    (((GlgEdge)object).pt_array == null ) ? null :

	    ((GlgEdge)object).pt_array.
		obClone( mode );

	drawn_obj =
	    (((GlgEdge)object).drawn_obj == null ) ? null :

	    ((GlgEdge)object).drawn_obj.
		obClone( mode );
    }

    public GlgObject Clone( int mode )
    {
	return new GlgEdge( this, mode );
    }

    // =====================================================================

    public boolean Add( Object item, int pos, int flags, Object arg1, 
		     Object arg2 )
    {
	// Container edits reach only the control point array; the drawn polygon keeps its old vertex
	// count until edHISetup resizes it.
	return ((GlgContainer) pt_array).Add( item, pos, flags, arg1, arg2 );
    }

    public boolean Delete( Object item, int pos, int flags, Object arg1, 
			Object arg2 )
    {
	return ((GlgContainer) pt_array).Delete( item, pos, flags, arg1, arg2 );
    }
    
    public Object  Find( Object item, int pos, int flags, Object arg1, 
			 int result_type )
    {
	return ((GlgContainer) pt_array).Find( item, pos, flags, arg1, result_type );
    }

    public Object  FindBy( int field, int flags, Object value )
    {
	return ((GlgContainer) pt_array).FindBy( field, flags, value );
    }

    public int GetSize()
    {
	return ((GlgContainer) pt_array).GetSize();
    }

    // =====================================================================

    // Constructor for reading
    GlgEdge( GlgMessage message )
    {
	type = 30;
	obj_level = 3;

	// All three children come from the stream through edReadWrite, so obCreate and the
	// constructor's size checks are not run for a read edge.
	edReadWrite( message );
    }

    int edReadWrite( GlgMessage message )
    {
	GlgStream stream = (GlgStream) message.context;

	// Stream type 34 writes and any other type reads, and both visit the children in the same
	// order: direction, points, drawn object. Reordering only one side would load saved data into
	// the wrong fields.
	if( stream.streamType == 34 )
	    stream.WriteObject( direction_obj );
	else
	    direction_obj = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( pt_array );
	else
	    pt_array = stream.ReadObject();

	if( stream.streamType == 34 )
	    stream.WriteObject( drawn_obj );
	else
	    drawn_obj = stream.ReadObject();

	return 0;
    }

    int edTraverseDrawn( GlgMessage message )
    {
	return drawn_obj.obSendMessage( message );
    }

    int edTraverse( GlgMessage message )
    {
	// Control points go first, through the type 21 wrapper, then the direction point, then the
	// drawn object.
	edTraverseCPPoints( message );

	direction_obj.obSendMessage( message );

	drawn_obj.obSendMessage( message );

	return 0;
    }

    int edTraverseSaved( GlgMessage message )
    {
	// Unlike edTraverse, the saved-state traversal sends the original message to the point array
	// without wrapping it.
	pt_array.obSendMessage( message );

	direction_obj.obSendMessage( message );

	drawn_obj.obSendMessage( message );

	return 0;
    }

    int edTraverseCP( GlgMessage message )
    {
	switch( ((GlgObject) drawn_obj).type )
	{
	case 8:
	    edTraverseCPPoints( message );
	    break;

	case 18:
	    edTraverseCPPoints( message );

	    // For an arc, type 26 messages also reach the drawn arc; a polygon passes them only to the
	    // control points.
	    if( message.type == 26 )
		drawn_obj.obSendMessage( message );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}

	return 0;
    }

    int edTraverseCPPoints( GlgMessage msg )
    {
	// The point array receives a new type 21 message that carries the original in arg1, not the
	// original message itself.
	GlgMessage message = new GlgMessage( 21 );
	message.arg1 = msg;

	pt_array.obSendMessage( message );

	return 0;
    }

    int edHISetup( GlgMessage message )
    {
	int		size1, size;
	GlgObject	pt_array; 

	// Arcs skip resizing because their point count is fixed at three.
	if( ((GlgObject) drawn_obj).type != 18 )
	{
	    /* If the polygon and the array of control points have different 
	       sizes, adjust the sizes by removing some of the polygon vertices
	       or adding vertices by duplicating the first vertex.
	    */
	    size = ((GlgDynArray) this.pt_array).size;
	    pt_array = ((GlgPolygon) drawn_obj).pt_array;
	    size1 = ((GlgDynArray) pt_array).size;

	    if( size < 2 )
		GlgGlobal.ErrorHandler( "Invalid number of edge object control points.", true );

	    // For example, 3 control points need 5 vertices: a 7-vertex polygon is flushed to 5, and a
	    // 3-vertex one gets two added.
	    int needed_size = 1 + (size - 1) * 2;

	    if( size1 > needed_size )
		((GlgDynArray) pt_array).Flush( needed_size );
	    else if( size1 < needed_size )
	    {
		// Added vertices are full clones of element 0, added at position 0; if element 0 is null,
		// null entries are added.
		GlgObject proto = (GlgObject) ((GlgDynArray)pt_array).array[0];
		for( int k = 0; k < needed_size - size1; k++ )
		{
		    GlgObject new_pt =
			proto == null ? null : proto.obCloneTop( GlgObject.FULL_CLONE );
		    ((GlgContainer) pt_array ).Add( new_pt, 0, 0, null, null );
		}
	    }
	}

	// The normal traversal runs only after the sizes agree, so later steps see matching arrays.
	edTraverse( message );

	return 0;
    }

    int edDISetup( GlgMessage message )
    {
	edTraverseCPPoints( message );

	direction_obj.obSendMessage( message );

	// Geometry is rebuilt only when is_drawn is false, which edChange sets after a relevant
	// change; the control points and direction are processed before edDICreate reads their
	// xf_value fields.
	if( !is_drawn )
	{
	    edDICreate( message );
	    is_drawn = true;
	}

	// The drawn object is processed last, after edDICreate has written its new parameter or vertex
	// values.
	drawn_obj.obSendMessage( message );

	return 0;
    }

    /**
     * Writes the drawn object's data from the control points: an arc gets a center, radius and
     * angles through three points, and a polygon gets corner and bulge vertices. After each write,
     * a value with dependents is propagated with obChangeUntil(this).
     */
    int edDICreate( GlgMessage message )
    {
	GlgObject	edge_array, pt_array,
		data, cp_data, prev_pt, prev_data;

	pt_array = this.pt_array;

	int	num_pts = ((GlgDynArray) pt_array).size,
		num_vertices;

	switch( ((GlgObject) drawn_obj).type )
	{
	case 18:

	    if( num_pts != 3 )
	    {
		GlgGlobal.ErrorHandler
		    ( "Invalid number of arc path points.", true );
		return 0;
	    }

	    /* Find a circle using 3 edge vertices */
	    GlgPoint	pt1 = ((GlgGDataValue)

		((GlgDataPoint) ((GlgDynArray) pt_array).array[0]
		    ).data_obj).xf_value,
			pt2 = ((GlgGDataValue)

		((GlgDataPoint) ((GlgDynArray) pt_array).array[1]
		    ).data_obj).xf_value,
			pt3 = ((GlgGDataValue)

		((GlgDataPoint) ((GlgDynArray) pt_array).array[2]
		    ).data_obj).xf_value;

	    // FindCircle returns the center in x and y and the radius in z. On null the arc is left
	    // with its old values.
	    GlgPoint center = GlgUtil.FindCircle( pt1, pt2, pt3 );
	    if( center == null )
		break;

	    double	xc = center.x,
			yc = center.y,
			r = center.z;

	    /* Set radius */

	    data = ((GlgDataPoint) ((GlgArc) drawn_obj).radius_obj
				).data_obj;

	    ((GlgDDataValue) data).value = r;

	    if( data.has_dependents )
		data.obChangeUntil( this );

	    /* Set center point */

	    data = ((GlgDataPoint) ((GlgArc) drawn_obj).center_obj
				).data_obj;
	    // ldata keeps the center for the angle calculations because data is reused; the vector
	    // value below is also set to the center.
	    GlgObject ldata = data; 

	    ((GlgGDataValue) data).value.x = xc;
	    ((GlgGDataValue) data).value.y = yc;

	    if( data.has_dependents )
		data.obChangeUntil( this );

	    /* Set vector */

	    data = ((GlgDataPoint) ((GlgArc) drawn_obj).vector_obj
				).data_obj;
	    ((GlgGDataValue) data).value.x = xc;
	    ((GlgGDataValue) data).value.y = yc;

	    if( data.has_dependents )
		data.obChangeUntil( this );

	    double	ang1 = GlgUtil.GetFlatAngle1(((GlgGDataValue

			       ) ldata).value, pt1 ),
			ang2 = GlgUtil.GetFlatAngle1(((GlgGDataValue

			       ) ldata).value, pt2 ),
			ang3 = GlgUtil.GetFlatAngle1(((GlgGDataValue

			       ) ldata).value, pt3 ),
		   start_angle, end_angle, middle_angle;

	    start_angle	= ang1;
	    end_angle = ang3;

	    /* Find arc start and extension angles */

	    for( int i = 0; ; i++ )
	    {
		// Each pass checks whether ang2 lies between the start and end angles, allowing a 360
		// shift. If not, it moves the end a full turn the other way, and a third pass is reported
		// as an error. Trace ang1 10, ang2 200, ang3 90: pass one fails and sets end to -270. Pass
		// two finds 200 - 360 = -160 between -270 and 10, so the arc runs from 10 to -270.
		if( i == 2 )
		{
		    GlgGlobal.ErrorHandler( "Arc edge loop.", true );
		    break;
		}

		middle_angle = ang2;

		if( end_angle > start_angle )
		{
		    if( ( middle_angle >= start_angle && middle_angle <= end_angle )
			||
			( ( middle_angle < start_angle ) &&
			  ( middle_angle + 360.0 < end_angle ) ) )
		    {
			break;
		    }

		    if( middle_angle > end_angle &&
			middle_angle - 360.0 > start_angle )
		    {
			middle_angle = ang2 - 360.0;
			break;
		    }

		    middle_angle = ang2 - 360.0;
		    end_angle -= 360.0;
		}
		else
		{
		    if( ( ( middle_angle >= end_angle ) &&
			  ( middle_angle <= start_angle ) )
			||
			( ( middle_angle < end_angle ) &&
			  ( middle_angle + 360.0 < start_angle ) ) )
		    {
			break;
		    }

		    if( ( middle_angle > start_angle ) &&
			( middle_angle - 360.0 > end_angle ) )
		    {
			middle_angle = ang2 - 360.0;
			break;
		    }

		    middle_angle = ang2 + 360.0;
		    end_angle += 360.0;
		}
	    }

	    /* Set the starting angle value */

	    data = ((GlgDataPoint) ((GlgArc) drawn_obj).start_obj
				).data_obj;
	    ((GlgDDataValue) data).value = start_angle;

	    if( data.has_dependents )
		data.obChangeUntil( this );
	    
	    // With angle_type 0 the stored end value is an extension from the start; in the trace
	    // above it becomes -270 - 10 = -280.
	    if( ((GlgArc) drawn_obj).angle_type == 0 )
		end_angle -= start_angle;

	    /* Set the end angle or extension angle value */

	    data = ((GlgDataPoint) ((GlgArc) drawn_obj).end_obj
				).data_obj;
	    ((GlgDDataValue) data).value = end_angle;

	    if( data.has_dependents )
		data.obChangeUntil( this );

	    break;

	case 8:

	    edge_array = ((GlgPolygon) drawn_obj).pt_array;
	    num_vertices = ((GlgDynArray) edge_array).size;

	    // The vertex count must match 1 + (num_pts - 1) * 2 exactly, since the loop walks both
	    // arrays in lockstep by current_index.
	    if( ( num_pts >= 2 ) &&
		( num_vertices == 1 + ( num_pts - 1 )*2 ) )
	    {
		((GlgDynArray) pt_array).current_index = -1;
		((GlgDynArray) edge_array).current_index = -1;

		prev_pt = null;

		for( int j = 0; j < num_vertices; j++ )
		{
		    cp_data = ((GlgDataPoint)

			(GlgObject) ((GlgDynArray) pt_array).array[

			++((GlgDynArray) pt_array).current_index]

		    ).data_obj;

		    prev_data = prev_pt;
		    prev_pt = cp_data;

		    data =
			((GlgDataPoint)

			(GlgObject) ((GlgDynArray) edge_array).array[

			++((GlgDynArray) edge_array).current_index]

		    ).data_obj;

		    // Only j 0 reaches the corner case. Each bulge step also consumes the next corner
		    // vertex and advances j, so 3 points fill 5 vertices as corner, bulge, corner, bulge,
		    // corner. Corners take the point's value, while bulges use xf_value fields.
		    switch( j % 2 )
		    {
		    case 0: /* Corner */

			((GlgGDataValue) data).value =

			    ((GlgGDataValue) cp_data).value;

			if( data.has_dependents )
			    data.obChangeUntil( this );

			break;

		    case 1: /* bulge */
		    {
			GlgObject next_data =
			    ((GlgDataPoint)

		     (GlgObject) ((GlgDynArray) edge_array).array[

		     ++((GlgDynArray) edge_array).current_index]

			).data_obj;

			((GlgGDataValue) next_data).value =

			    ((GlgGDataValue) cp_data).value;

			// Direction 1 gives the bulge (previous x, current y), and any other value gives
			// (current x, previous y); z is always the previous point's.
			switch( (int) ((GlgDDataPoint) direction_obj).xf_value )
			{
			case 1:

			    ((GlgGDataValue) data).value.x =

				((GlgGDataValue) prev_data).xf_value.x;
			    ((GlgGDataValue) data).value.y =

				((GlgGDataValue) cp_data).xf_value.y;
			    ((GlgGDataValue) data).value.z =

				((GlgGDataValue) prev_data).xf_value.z;
			    break;

			case 0:
			default:

			    ((GlgGDataValue) data).value.x =

				((GlgGDataValue) cp_data).xf_value.x;
			    ((GlgGDataValue) data).value.y =

				((GlgGDataValue) prev_data).xf_value.y;
			    ((GlgGDataValue) data).value.z =

				((GlgGDataValue) prev_data).xf_value.z;
			}

			if( data.has_dependents )
			    data.obChangeUntil( this );

			if( next_data.has_dependents )
			    next_data.obChangeUntil( this );

			data = next_data;
			j++;
		    }
		    break;
		    } // switch( j % 2 )
		} // for( j )
	    }
	    else
	    {
		GlgGlobal.ErrorHandler
		    ( "Invalid number of control or edge polygon " + "points.",
		      true );
		return 0;
	    }

	    break;

	default:

	    GlgGlobal.ErrorHandler( "Invalid edge subtype.", true );
	} // switch( type )

	return 0;
    }

    /**
     * Decides whether a change message should force edDISetup to rebuild the geometry. It sets
     * is_changed and clears is_drawn, except when the change is ignored.
     */
    int edChange( GlgMessage message )
    {
	GlgObject	data, buf, drawn, target;

	drawn = drawn_obj;

	target = (GlgObject) message.arg1;

	/* If the visibility has changed, ignore the message. */

	if( target == visibility )
	    return 0;

	// The value where the change started, matched below against the drawn vertices.
	data = (GlgObject) message.found;

	// Without a found value there is nothing to match, so the change is ignored.
	if( data == null )
	    return 0;

	// When the drawn object itself is the target, only a change in one of its vertices or arc
	// parameters marks the edge; other changes in it are ignored.
	if( target == drawn_obj ) /* Object changed */
	{
	    int k, num;

	    switch( ((GlgObject) drawn_obj).type )
	    {
	    case 8:

		buf = ((GlgPolygon) drawn_obj).pt_array;
		num = ((GlgDynArray) buf).size;
		((GlgDynArray) buf).current_index = -1;

		// A linear scan compares identity, not value, against each vertex's data object.
		for( k = 0; k < num; k++ )
		{
		    if( data == ((GlgDataPoint)

			(GlgObject) ((GlgDynArray) buf).array[

			++((GlgDynArray) buf).current_index]

			    ).data_obj )
		    {
			is_changed = true;
			is_drawn = false;
			break;
		    }
		}
		break;

	    case 18:

		if( data == ((GlgDataPoint)

			 ((GlgArc) drawn_obj).start_obj).data_obj ||

		    data == ((GlgDataPoint)

			 ((GlgArc) drawn_obj).end_obj).data_obj ||

		    data == ((GlgDataPoint)

			 ((GlgArc) drawn_obj).center_obj).data_obj ||

		    data == ((GlgDataPoint)

			 ((GlgArc) drawn_obj).vector_obj).data_obj ||

		    data == ((GlgDataPoint)

			 ((GlgArc) drawn_obj).radius_obj).data_obj )
		{
		    is_changed = true;
		    is_drawn = false;
		}
		break;
	    }

	    return 0;
	}

	/* Any other change: mark the edge for an update. */
	is_changed = true;
	is_drawn = false;
	return 0;
    }


    // =====================================================================

    public Object GetSpecAttribute( int attr )
    {
	switch( attr )
	{
	case 85:

	    return pt_array;

	// Attribute 154 reports the drawn object's type as a Double, and SetSpecAttribute refuses it.
	case 154:

	    return new Double( ((GlgObject) drawn_obj).type );

	case 155:

	    return drawn_obj;

	case 156:

	    return direction_obj;

	case 32:

	case 35:

	case 36:

	case 171:

	case 172:

	case 173:

	case 174:

	case 175:

	case 176:

	case 177:

	case 178:

	case 179:

	case 180:

	case 181:

	case 182:

	    // These attributes are forwarded unchanged to the drawn object.
	    return ((GlgInterface) drawn_obj).GetSpecAttribute( attr );

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	} 
    }

    public boolean SetSpecAttribute( int attr, Object value )
    {
	switch( attr )
	{
	case 85:

	    // The replacement array is not checked against the polygon size here.
	    pt_array = (GlgObject) value;

	    return true;

	case 154:

	    return false; /* Read-only attribute */

	case 155:

	    drawn_obj = (GlgObject) value;

	    return true;

	case 156:

	    // A type 3 direction object is updated in place through SetAttr; otherwise the reference
	    // is replaced, and a null value returns false.
	    if( direction_obj != null &&

		((GlgObject) direction_obj).type == 3 )

		return GlgAttribute.SetAttr( direction_obj, value );
	    else
	    {
		direction_obj = (GlgObject) value;

		return ( direction_obj != null );
	    }

	case 32:

	case 35:

	case 36:

	case 171:

	case 172:

	case 173:

	case 174:

	case 175:

	case 176:

	case 177:

	case 178:

	case 179:

	case 180:

	case 181:

	case 182:

	    // Setting any of these attributes also goes straight to the drawn object.
	    return ((GlgInterface) drawn_obj).SetSpecAttribute
			( attr, value );

	default:
 	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	} 
    }

    // =====================================================================

    public int SendMessage( GlgMessage message )
    {
	// Message types not listed here are ignored and return 0.
	switch( message.type )
	{
	case 5:

	    return edHISetup( message );

	case 6:

	    return edDISetup( message );

	case 7:

	    return edTraverse( message );

	case 22:

	case 23:

	case 36:
	
	case 37:

	    return edTraverseDrawn( message );

	case 24:
	case 25:
	case 26:

	    return edTraverseCP( message );

	case 29:
	case 30:
	case 31:
	case 32:
	case 33:

	    return edTraverseSaved( message );

	case 19:

	    return edChange( message );

	case 16:
	case 17:

	    // Types 16 and 17 go to obAddToDrawList, not to the child traversals.
	    return obAddToDrawList( message );

	case 34:

	    return edReadWrite( message );

	default:
	    break;

	}

	return 0;
    }


}
