/*
 * Computes a frame's vertex points from its control points and draws each vertex as a marker. The
 * constructor builds or takes a control point array and sizes the vertex array from the frame type
 * and factor. SendMessage routes each message type to a handler. The setup message (6) traverses
 * the control points, recomputes the vertices in fmDICreate while is_updated is false, then
 * traverses the vertices. fmChange clears is_updated, so the next setup pass recomputes; fmDraw
 * and fmIsSelected only read the vertex array.
 */
package com.syrilor;

/*
The frame object computes a set of vertex points from its control points
and draws the vertices as markers.
*/

public class GlgFrame extends GlgDrawable implements GlgInterface {

    /**
     * Selects the vertex layout: 1 spaces points along a line, 2 fills a plane grid, 3 fills a
     * volume lattice, and 4 copies the control points one to one. It hides the inherited type
     * field, so the object's class code is set through super.type.
     */
    byte type;			// frame type
    /**
     * Number of intervals along each axis, so each axis gets factor+1 vertices; it is the divisor
     * for every interpolation step in fmDICreate.
     */
    int factor;			// factor
    GlgObject cp_pt_array;	// control pt array, a points array
    GlgObject cn_pt_array;	// vertex point array

    GlgObject pt1_obj;
    GlgObject pt2_obj;
    GlgObject pt3_obj;
    GlgObject pt4_obj;


    protected void finalize() throws Throwable {
        this.cp_pt_array = null;
        this.cn_pt_array = null;
        this.pt1_obj = null;
        this.pt2_obj = null;
        this.pt3_obj = null;
        this.pt4_obj = null;
        super.finalize();
    }

/*
Create and initialize the GLG object.
*/
    public GlgFrame( int frame_type, int factor, GlgObject cp_pt_array ) {
	int pn;
	int cp_count = 0;
	int cn_count = 0;

	super.type = 26;
	this.obj_level = 3;

	this.type = (byte)frame_type;
	this.factor = factor;
	this.cp_pt_array = cp_pt_array;

	// Raising zero or negative values to 1 keeps the divisions by factor in fmDICreate away from
	// zero and gives at least two vertices per axis.
	if( this.factor <= 0 )
	    this.factor = 1;

	if( this.cp_pt_array != null ) {
	  /* Handle given control point array. */
	    if( this.cp_pt_array.obj_level == 3 )
              /* Make a simple array out of the given strip. */
		GlgUtil.cpStripToSimple( this.cp_pt_array );
	}
	else {
	  /* Create a default point array for control points. */

	    switch( this.type ) {
        	case 1: cp_count = 2; break;  /* two CP's */
        	case 2: cp_count = 3; break;  /* three CP's */
        	case 3: cp_count = 4; break;  /* four CP's */
        	case 4: cp_count = 2; break;  /* two points initially */
		// An unknown type reports an error and leaves cp_count at 0, so an empty control array is
		// created.
		default:
		  GlgGlobal.ErrorHandler( "Invalid default case.", true );
		  break;
	    }

	    this.cp_pt_array =
		GlgUtil.CreateDefPtArray( 9, 3, 1, cp_count );
	}

	/* Create the vertex point array. */

        pn = this.factor + 1;

	// Example with factor 3, so pn is 4: type 1 gives 4 vertices, type 2 gives 16 and type 3 gives
	// 64. Type 4 matches the control point count and needs the control array to be a GlgDynArray.
	switch( this.type ) {
        case 1: cn_count = pn;       break;
        case 2: cn_count = pn * pn;  break;
        case 3: cn_count = pn * pn * pn;  break;
        case 4: cn_count = ((GlgDynArray)this.cp_pt_array).size;  break;
        default:
	  GlgGlobal.ErrorHandler( "Invalid default case.", true );
	  break;
	}

	this.cn_pt_array =
	    GlgUtil.CreateDefPtArray( 9, 3, 1, cn_count );

	// fmReadWrite applies the same marking to vertex arrays read from older streams, so loaded
	// frames match newly built ones.
	GlgUtil.MarkArrayUnconstrained( this.cn_pt_array );
    }


    public GlgObject Clone( int view_only ) {
        return new GlgFrame( this, view_only );
    }

// Used by Clone()
    GlgFrame( GlgObject src_obj, int view_only ) {
	super.type = 26;
	this.obj_level = 3;

	this.type = ( (GlgFrame)src_obj ).type;
	this.factor = ( (GlgFrame)src_obj ).factor;

	// Control points follow the caller's view_only mode.
	this.cp_pt_array =
	    ( ( (GlgFrame)src_obj ).cp_pt_array == null ) ? null :
		( (GlgFrame)src_obj ).cp_pt_array.obClone( view_only );

	// The vertex array is always cloned with FULL_CLONE, whatever mode the caller asked for.
	this.cn_pt_array =
	    ( ( (GlgFrame)src_obj ).cn_pt_array == null ) ? null :
		( (GlgFrame)src_obj ).cn_pt_array.obClone( GlgObject.FULL_CLONE );
    }

// Creates the object from a stream message.
    GlgFrame( GlgMessage m ) {
	super.type = 26;
	this.obj_level = 3;

	fmReadWrite( m );
    }

    /**
     * One method serves both directions: stream type 34 writes each field and any other type reads
     * it. The field order (type, factor, control array, vertex array) must stay identical in both
     * branches. Unlike the public constructor, this path does not clamp factor.
     */
    int fmReadWrite( GlgMessage m ) {
	GlgStream s = (GlgStream)m.context;

	if( s.streamType == 34 )
	    s.WriteByte( this.type );
	else
	    this.type = s.ReadByte();

	if( s.streamType == 34 )
	    s.WriteInt( this.factor );
	else
	    this.factor = s.ReadInt();

	if( s.streamType == 34 )
	    s.WriteObject( this.cp_pt_array );
	else
	    this.cp_pt_array = s.ReadObject();

	if( s.streamType == 34 )
	    s.WriteObject( this.cn_pt_array );
	else
	    this.cn_pt_array = s.ReadObject();

	// Streams of message type 35 older than version 26 get their vertex arrays marked
	// unconstrained, as the constructor does for new frames.
	if( m.type == 35 &&
	    m.version < 26 )
	{
	    GlgUtil.MarkArrayUnconstrained( this.cn_pt_array );
	}

	return 0;
    }

    /**
     * The caller's message is not sent directly; it is wrapped as arg1 of a new type 21 message
     * and sent to the control point array.
     */
    int fmTraverseCPPoints( GlgMessage data ) {
	GlgMessage m = new GlgMessage( 21 );
	m.arg1 = data;

	this.cp_pt_array.obSendMessage( m );

	return 0;
    }

    /**
     * Same wrapping as fmTraverseCPPoints, applied to the vertex array.
     */
    int fmTraverseCNPoints( GlgMessage data ) {
	GlgMessage m = new GlgMessage( 21 );
	m.arg1 = data;

	this.cn_pt_array.obSendMessage( m );

	return 0;
    }

    int fmTraverse( GlgMessage data ) {
	fmTraverseCPPoints( data );
	fmTraverseCNPoints( data );

	return 0;
    }

    /**
     * Unlike the other traversals, this forwards the original message unchanged, first to the
     * control points and then to the vertices.
     */
    int fmTraverseSaved( GlgMessage m ) {
	this.cp_pt_array.obSendMessage( m );
	this.cn_pt_array.obSendMessage( m );

	return 0;
    }

    int fmTraverseCP( GlgMessage m ) {
	fmTraverseCPPoints( m );
	return 0;
    }

    /**
     * The control points are traversed first, because fmDICreate, which runs next, reads their
     * xf_value. Vertices are recomputed only while is_updated is false, which fmChange sets back.
     */
    int fmDISetup( GlgMessage m ) {
	fmTraverseCPPoints( m );

	if( !this.is_updated ) {
	    fmDICreate( m );
	    this.is_updated = true;
	}

	/* Traverse the vertex points with sub type 6, then restore it. */
	int saved_sub_type = m.sub_type;
	// The caller's sub_type is restored afterwards so the message can be reused by whoever sent
	// it.
	m.sub_type = 6;

	fmTraverseCNPoints( m );
	m.sub_type = saved_sub_type;
	return 0;
    }


    /**
     * Each array's current_index serves as a cursor: it is reset to -1 and pre-incremented on each
     * read. A vertex value is written only when it differs from the computed one. Only then, and
     * only if its notify_flag is set, is the change propagated with obChangeUntil(this).
     */
    int fmDICreate( GlgMessage m ) {
	int k, row, col, plane;
	GlgObject cp_pt_array = this.cp_pt_array;
	GlgObject cn_pt_array = this.cn_pt_array;
	GlgObject data_obj, data_obj1, data_obj2, data_obj3, data_obj4;
	int size;
	GlgPoint point1 = null;
	GlgPoint point2 = null;
	GlgPoint point3 = null;
	GlgPoint point4 = null;
	GlgObject point_obj1 = null;
	GlgObject point_obj2 = null;
	GlgObject point_obj3 = null;
	GlgObject point_obj4 = null;

	size = ((GlgDynArray)cn_pt_array ).size;

	/* Update vertex data. */

	switch( this.type ) {
	// The loop bound is the vertex count, and each control point's xf_value is copied into the
	// vertex at the same index.
	case 4:

	    ((GlgDynArray)cp_pt_array).current_index = -1;
	    ((GlgDynArray)cn_pt_array).current_index = -1;

	    for( k=0; k<size; k++ ) {
		data_obj =
		    ((GlgDataPoint)((GlgDynArray)cp_pt_array ).array[++( (GlgDynArray)cp_pt_array ).current_index] ).data_obj;
		data_obj1 =
		    ((GlgDataPoint)((GlgDynArray)cn_pt_array ).array[++( (GlgDynArray)cn_pt_array ).current_index] ).data_obj;

		if( ( (GlgGDataValue)data_obj1 ).value.x != ( (GlgGDataValue)data_obj ).xf_value.x ||
		    ( (GlgGDataValue)data_obj1 ).value.y != ( (GlgGDataValue)data_obj ).xf_value.y ||
		    ( (GlgGDataValue)data_obj1 ).value.z != ( (GlgGDataValue)data_obj ).xf_value.z )
		{
		    ( (GlgGDataValue)data_obj1 ).value.x = ( (GlgGDataValue)data_obj ).xf_value.x;
		    ( (GlgGDataValue)data_obj1 ).value.y = ( (GlgGDataValue)data_obj ).xf_value.y;
		    ( (GlgGDataValue)data_obj1 ).value.z = ( (GlgGDataValue)data_obj ).xf_value.z;

		    if( data_obj1.notify_flag )
			data_obj1.obChangeUntil( this );
		}
	    }

	    break;

	// Vertex k is p1 + (p2 - p1) * k / factor. Example: p1 (0,0,0), p2 (10,0,0) and factor 2 give
	// x = 0, 5, 10.
	case 1:

	    point1 = new GlgPoint();
	    point2 = new GlgPoint();

	    ((GlgDynArray)cp_pt_array).current_index = -1;
	    point_obj1 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++( (GlgDynArray)cp_pt_array ).current_index];
	    point_obj2 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++( (GlgDynArray)cp_pt_array ).current_index];

	    data_obj1 = ( (GlgDataPoint)point_obj1 ).data_obj;
	    data_obj2 = ( (GlgDataPoint)point_obj2 ).data_obj;

	    point1.x = ((GlgGDataValue)data_obj1).xf_value.x;
	    point1.y = ( (GlgGDataValue)data_obj1 ).xf_value.y;
	    point1.z = ( (GlgGDataValue)data_obj1 ).xf_value.z;

	    point2.x = ((GlgGDataValue)data_obj2).xf_value.x;
	    point2.y = ( (GlgGDataValue)data_obj2 ).xf_value.y;
	    point2.z = ( (GlgGDataValue)data_obj2 ).xf_value.z;

	    // After this subtraction point2 holds the direction vector from the first control point,
	    // not a position.
	    point2.x -= point1.x;
	    point2.y -= point1.y;
	    point2.z -= point1.z;

	    double x_scale = this.factor;

	    ((GlgDynArray)cn_pt_array ).current_index = -1;
	    for( k=0; k<size; k++ ) {
		data_obj =
		    ( (GlgDataPoint)((GlgDynArray)cn_pt_array ).array[++( (GlgDynArray)cn_pt_array ).current_index] ).data_obj;
                double x1 = point1.x +
			point2.x * ( (double)k / x_scale );
                double y1 = point1.y +
			point2.y * ( (double)k / x_scale );
                double z1 = point1.z +
			point2.z * ( (double)k / x_scale );

        	if( ( (GlgGDataValue)data_obj ).value.x != x1 ||
        	    ( (GlgGDataValue)data_obj ).value.y != y1 ||
        	    ( (GlgGDataValue)data_obj ).value.z != z1 )
                {
		    ( (GlgGDataValue)data_obj ).value.x = x1;
		    ( (GlgGDataValue)data_obj ).value.y = y1;
		    ( (GlgGDataValue)data_obj ).value.z = z1;

		    if( data_obj.notify_flag )
			data_obj.obChangeUntil( this );
		}
	    }

	    break;

	// Grid vertices: col steps along p2 - p1 and row steps along p3 - p1, each as a fraction of
	// factor.
	case 2:

	    point1 = new GlgPoint();
	    point2 = new GlgPoint();
	    point3 = new GlgPoint();

	    ((GlgDynArray)cp_pt_array ).current_index = -1;
	    point_obj1 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];
	    point_obj2 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];
	    point_obj3 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];

	    data_obj1 = ( (GlgDataPoint)point_obj1 ).data_obj;
	    data_obj2 = ( (GlgDataPoint)point_obj2 ).data_obj;
	    data_obj3 = ( (GlgDataPoint)point_obj3 ).data_obj;

	    point1.x = ( (GlgGDataValue)data_obj1 ).xf_value.x;
	    point1.y = ( (GlgGDataValue)data_obj1 ).xf_value.y;
	    point1.z = ( (GlgGDataValue)data_obj1 ).xf_value.z;

	    point2.x = ( (GlgGDataValue)data_obj2 ).xf_value.x;
	    point2.y = ( (GlgGDataValue)data_obj2 ).xf_value.y;
	    point2.z = ( (GlgGDataValue)data_obj2 ).xf_value.z;

	    point3.x = ( (GlgGDataValue)data_obj3 ).xf_value.x;
	    point3.y = ( (GlgGDataValue)data_obj3 ).xf_value.y;
	    point3.z = ( (GlgGDataValue)data_obj3 ).xf_value.z;

	    point2.x -= point1.x;
	    point2.y -= point1.y;
	    point2.z -= point1.z;

	    point3.x -= point1.x;
	    point3.y -= point1.y;
	    point3.z -= point1.z;

	    x_scale = this.factor;
	    double y_scale = this.factor;

	    ((GlgDynArray)cn_pt_array ).current_index = -1;

	    row = 0;
	    col = 0;

	    for( k=0; k<size; k++ ) {
		data_obj = ( (GlgDataPoint)((GlgDynArray)cn_pt_array ).array[++((GlgDynArray)cn_pt_array ).current_index] ).data_obj;
                double x1 = point1.x +
                        point2.x * ( (double)col / x_scale ) +
                        point3.x * ( (double)row / y_scale );
                double y1 = point1.y +
                        point2.y * ( (double)col / x_scale ) +
                        point3.y * ( (double)row / y_scale );
                double z1 = point1.z +
                        point2.z * ( (double)col / x_scale ) +
                        point3.z * ( (double)row / y_scale );

		if( ( (GlgGDataValue)data_obj ).value.x != x1 ||
		    ( (GlgGDataValue)data_obj ).value.y != y1 ||
		    ( (GlgGDataValue)data_obj ).value.z != z1 )
		{
		    ( (GlgGDataValue)data_obj ).value.x = x1;
		    ( (GlgGDataValue)data_obj ).value.y = y1;
		    ( (GlgGDataValue)data_obj ).value.z = z1;

		    if( data_obj.notify_flag )
			data_obj.obChangeUntil( this );
		}

                col++;

		// col runs fastest and wraps after factor. Example with factor 2: k = 0..8 walks (col,row)
		// (0,0),(1,0),(2,0),(0,1)..., so k = 4 is p1 + 0.5*(p2-p1) + 0.5*(p3-p1).
		if( col > this.factor ) {
		    row++;
		    col = 0;
		}
	    }
	    break;

	// Lattice vertices add a third axis, plane, stepping along p4 - p1.
	case 3:

	    point1 = new GlgPoint();
	    point2 = new GlgPoint();
	    point3 = new GlgPoint();
	    point4 = new GlgPoint();

	    ((GlgDynArray)cp_pt_array ).current_index = -1;
	    point_obj1 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];
	    point_obj2 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];
	    point_obj3 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];
	    point_obj4 =
		(GlgObject)((GlgDynArray)cp_pt_array ).array[++((GlgDynArray)cp_pt_array ).current_index];

	    data_obj1 = ( (GlgDataPoint)point_obj1 ).data_obj;
	    data_obj2 = ( (GlgDataPoint)point_obj2 ).data_obj;
	    data_obj3 = ( (GlgDataPoint)point_obj3 ).data_obj;
	    data_obj4 = ( (GlgDataPoint)point_obj4 ).data_obj;

	    point1.x = ( (GlgGDataValue)data_obj1 ).xf_value.x;
	    point1.y = ( (GlgGDataValue)data_obj1 ).xf_value.y;
	    point1.z = ( (GlgGDataValue)data_obj1 ).xf_value.z;

	    point2.x = ( (GlgGDataValue)data_obj2 ).xf_value.x;
	    point2.y = ( (GlgGDataValue)data_obj2 ).xf_value.y;
	    point2.z = ( (GlgGDataValue)data_obj2 ).xf_value.z;

	    point3.x = ( (GlgGDataValue)data_obj3 ).xf_value.x;
	    point3.y = ( (GlgGDataValue)data_obj3 ).xf_value.y;
	    point3.z = ( (GlgGDataValue)data_obj3 ).xf_value.z;

	    point4.x = ( (GlgGDataValue)data_obj4 ).xf_value.x;
	    point4.y = ( (GlgGDataValue)data_obj4 ).xf_value.y;
	    point4.z = ( (GlgGDataValue)data_obj4 ).xf_value.z;

	    point2.x -= point1.x;
	    point2.y -= point1.y;
	    point2.z -= point1.z;

	    point3.x -= point1.x;
	    point3.y -= point1.y;
	    point3.z -= point1.z;

	    point4.x -= point1.x;
	    point4.y -= point1.y;
	    point4.z -= point1.z;

	    x_scale = this.factor;
	    y_scale = this.factor;
	    double z_scale =  this.factor;

	    ((GlgDynArray)cn_pt_array ).current_index = -1;

	    row = 0;
	    col = 0;
	    plane = 0;

	    for( k=0; k<size; k++ ) {
		data_obj = ( (GlgDataPoint)((GlgDynArray)cn_pt_array ).array[++((GlgDynArray)cn_pt_array ).current_index] ).data_obj;

		double tmp_x = (double)col / x_scale;
		double tmp_y = (double)row / y_scale;
		double tmp_z = (double)plane / z_scale;

        	double x1 = point1.x +
			point2.x * tmp_x +
			point3.x * tmp_y +
			point4.x * tmp_z;

		double y1 = point1.y +
			point2.y * tmp_x +
			point3.y * tmp_y +
			point4.y * tmp_z;

        	double z1 = point1.z +
			point2.z * tmp_x +
			point3.z * tmp_y +
			point4.z * tmp_z;

		if( ( (GlgGDataValue)data_obj ).value.x != x1 ||
		    ( (GlgGDataValue)data_obj ).value.y != y1 ||
		    ( (GlgGDataValue)data_obj ).value.z != z1 )
		{
		    ( (GlgGDataValue)data_obj ).value.x = x1;
		    ( (GlgGDataValue)data_obj ).value.y = y1;
		    ( (GlgGDataValue)data_obj ).value.z = z1;

		    if( data_obj.notify_flag )
			data_obj.obChangeUntil( this );
		}


		col++;

		// col wraps into row, and row wraps into plane. Example with factor 1: k = 5 gives col 1,
		// row 0, plane 1, which is p1 + (p2-p1) + (p4-p1).
		if( col > this.factor ) {
		    col = 0;
		    row++;

		    if( row > this.factor ) {
			row = 0;
			plane++;
		    }
		}
	    }
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;

	} /* switch */

	return 0;
    }


    /**
     * Clearing is_updated makes the next setup message rerun fmDICreate.
     */
    int fmChange( GlgMessage m ) {
	this.is_changed = true;
	this.is_updated = false;
	return 0;
    }

    /**
     * One temporary marker is built for the whole call. Its size is set to 5 and its draw type to
     * 4, and it gets messages 5 and then 6, with the frame's viewport assigned between them. It is
     * then pointed at each vertex in turn and drawn.
     */
    int fmDraw( GlgMessage m ) {
	int k;
	GlgObject point_obj, pdata_obj, data_obj;
	GlgMessage om;

	/* Draw vertices as points. */

	GlgObject marker_obj = new GlgMarker();

	pdata_obj = ( (GlgMarker)marker_obj ).pdata_obj;

	data_obj = ( (GlgDataPoint)( (GlgMarker)marker_obj ).size_obj ).data_obj;
	( (GlgDDataValue)data_obj ).value = 5.;

	data_obj = ( (GlgDataPoint)( (GlgMarker)marker_obj ).draw_type_obj ).data_obj;
	( (GlgDDataValue)data_obj ).value = 4.;

	om = new GlgMessage( 5 );
        marker_obj.obSendMessage( om );

	( (GlgViewported)marker_obj ).viewport = this.viewport;

	this.notify_flag = true;

	om.type = 6;
	marker_obj.obSendMessage( om );

	pdata_obj = ( (GlgMarker)marker_obj ).pdata_obj;

	GlgObject cn_pt_array = this.cn_pt_array;
	int size = ((GlgDynArray)cn_pt_array ).size;

	(( GlgDynArray ) cn_pt_array).current_index = -1;
	for( k=0; k<size; k++ ) {

	    point_obj = (GlgObject)(( GlgDynArray )cn_pt_array).array[++( ( GlgDynArray )cn_pt_array).current_index ];

            ( (GlgMarker)marker_obj ).pdata_obj = point_obj;

	    // The same marker object is redrawn for each vertex; only its pdata_obj changes between
	    // draws.
	    GlgXDraw.ptDraw( (GlgObject)marker_obj, m );
	}

	return 0;
    }


    /**
     * Returns 1 at the first vertex whose square of ±5 in x and y around its xf_value overlaps
     * area1, and returns 0 otherwise; z is not compared. Example: vertex (100,100) and area1 from
     * (104,90) to (120,95) overlap, since 104 <= 105 and 95 >= 95.
     */
    int fmIsSelected( GlgMessage m ) {
	GlgCube area2 = new GlgCube();

	/* Check whether a 10x10 square around any of the vertices
	   intersects the given area1.
	 */


	GlgObject cn_pt_array = this.cn_pt_array;
	GlgCube area1 = ( GlgCube )m.arg1;

	int size = (( GlgDynArray )cn_pt_array).size;

	(( GlgDynArray )cn_pt_array).current_index = -1;
	for( int k=0; k<size; k++ ) {
	    GlgObject point_obj =
		(GlgObject)(( GlgDynArray )cn_pt_array).array[++(( GlgDynArray )cn_pt_array).current_index ];

	    // Here the vertex element itself is cast to GlgGDataPoint, so the transformed position is
	    // read from the point, not from its data value.
	    area2.p1.x = ( (GlgGDataPoint)point_obj ).xf_value.x
		- 5.0;
	    area2.p1.y = ( (GlgGDataPoint)point_obj ).xf_value.y
		- 5.0;
	    area2.p2.x = ( (GlgGDataPoint)point_obj ).xf_value.x
		+ 5.0;
	    area2.p2.y = ( (GlgGDataPoint)point_obj ).xf_value.y
		+ 5.0;

	    if( area1.p1.x <= area2.p2.x && area1.p2.x >= area2.p1.x &&
		area1.p1.y <= area2.p2.y && area1.p2.y >= area2.p1.y )
		return 1;
	}

	return 0;
    }

    /**
     * Attributes 83 and 84 return factor and type boxed as Double; 85 and 86 return the arrays
     * themselves.
     */
    public Object GetSpecAttribute( int att ) {
        Object r_att;

	switch( att ) {

        case 83:   r_att = new Double( (double)this.factor );  break;
        case 84:   r_att = new Double( (double)this.type );    break;
        case 85:   r_att = this.cp_pt_array;  break;
        case 86:   r_att = this.cn_pt_array;  break;
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    r_att = null;
	    break;
	}

	return r_att;
    }

    public boolean SetSpecAttribute( int att, Object r_att ) {
	boolean att_ok;

	switch( att ) {

	// Factor and type are read only through this interface; setting either returns false and
	// leaves them unchanged.
	case 83:
	case 84:
	    att_ok = false;
	    break;

        // The given object is stored as is, with no strip conversion and no recount of vertices.
        case 85:
	    this.cp_pt_array = (GlgObject)r_att;
	    att_ok = true;
	    break;

	case 86:
	    this.cn_pt_array = (GlgObject)r_att;
	    att_ok = true;
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    att_ok = false;
	    break;
	}

	return att_ok;
    }

    /**
     * Message types without a case fall through to return 0. Types 5 and 7 traverse both arrays,
     * while 24 to 26 reach only the control points.
     */
    public int SendMessage( GlgMessage m ) {
	switch( m.type ) {

        case 19:   return fmChange( m );

        case 6:    return fmDISetup( m );

        case 16:
        case 17:
                   return obAddToDrawList( m );

        case 36:
        case 37:   return fmDraw( m );

        case 22:
	case 23:
                   return fmIsSelected( m );

        case 5:
        case 7:
                   return fmTraverse( m );

        case 24:
        case 25:
        case 26:
                   return fmTraverseCP( m );

        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
                   return fmTraverseSaved( m );

        case 34:   return fmReadWrite( m );

	default:
	    return 0;
	}
    }

}
