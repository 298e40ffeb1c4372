/*
 * Represents a polygon drawable whose attributes (edge and fill colors, fill type, open type,
 * thickness, line type) are data-point objects and whose vertices live in pt_array, to which all
 * container operations are forwarded. SendMessage routes each message type to a handler: hierarchy
 * setup, draw setup, reset, traversal, change tracking, selection, drawing, or stream read/write.
 * Draw setup evaluates attributes in an order set by the fill type bits, then computes a normal
 * vector and the lighting coefficient cos_a used for shading. Selection tests edges against a
 * rectangle and, when filled, tests whether a point is inside by counting ray crossings. The copy
 * constructor and pyReadWrite must each list every persistent field, and pyReadWrite's field order
 * is the stream format.
 */
package com.syrilor;

/**
 Class GlgPolygon - class for graphic primitive "polygon".

 a GlgPolygon object represents a polygon on 
 a 2D or 3D plane. It has fill mode and thickness attributes, 
 plus it contains vertices describing the polygon.

 @see GlgPoint
 **/
@SuppressWarnings("serial")
public class GlgPolygon extends GlgDrawable implements GlgInterface, GlgContainer
{

    /*
     * New members must be added both here and in Clone().
     */
    GlgObject edge_color;
    GlgObject fill_color;
    /**
     * Its transformed value is read as a bit mask by pyDISetup and pyIsSelected; the constructor
     * starts it at 1, which means edge only.
     */
    GlgObject fill_type;
    /**
     * In pyIsSelected, transformed value 2 skips the main edge loop for edge-only polygons and 1
     * skips the closing loop; for filled polygons the matching loop still runs, but with zero
     * width.
     */
    GlgObject open_type;
    GlgObject thickness;
    GlgObject line_type;
    GlgObject pt_array; /* contains GlgGDataPoint vertices */
    boolean no_shading;
    /**
     * Number of trailing vertices that pyIsSelected leaves out of the main edge loop and tests in
     * the closing loop instead.
     */
    byte tail_number;

    /**
     * Set by pyDISetup: 1 when shading is off or there are fewer than three vertices, otherwise
     * the clamped result of GOpyCalcLightCoeff.
     */
    double cos_a;
    /**
     * Allocated in pyHISetup and filled in pyDISetup; GOpyCalcLightCoeff may flip its sign in
     * place.
     */
    GlgPoint normal_vector;

    protected void finalize() throws Throwable
    {
	// Drops the references to the attribute objects and vertices before the superclass finalizer
	// runs.
	edge_color = fill_color = fill_type = open_type = thickness =
		line_type = pt_array = null;
	normal_vector = null;

	super.finalize();
    }

    /**
     Constructs a GLG polygon.

     @param pt_mode

     Point mode used when a new point array is created.

     @param pt_array

     If pt_array is null, an internal array for vertex containment 
     is created. If a valid array is passed, this constructor will use 
     it directly for points storage rather than create a new one.  
     **/
    public GlgPolygon(int pt_mode, GlgObject pt_array)
    {
	type = 8;
	obj_level = 3;

	obCreate();

	// A supplied array is adopted by reference rather than copied; if its level is 3 it is first
	// passed through cpStripToSimple.
	if(pt_array != null)
	{
	    this.pt_array = pt_array;

	    if(this.pt_array.obj_level == 3)
		GlgUtil.cpStripToSimple(this.pt_array);
	}
	else
	{
	    // Modes 0 and 1 become 2, and any other value below 2 becomes 0, while 2 and above pass
	    // through unchanged; for example, -1 maps to 0 and 1 maps to 2.
	    if(pt_mode < 2)
	    {
		if(pt_mode == 0 || pt_mode == 1)
		    pt_mode = 2;
		else
		    pt_mode = 0;
	    }

	    this.pt_array = GlgUtil.CreateDefPtArray(9, 3, 1, pt_mode);
	}

	// Default attributes: thickness 1, and fill and open types 1, so a new polygon draws its edge
	// only; the colors and line type keep their data objects' defaults.
	edge_color = new GlgGDataPoint(2, null);
	fill_color = new GlgGDataPoint(2, null);
	thickness = new GlgDDataPoint(3, null);
	((GlgDDataValue)((GlgDataPoint)thickness).data_obj).value = 1.;
	line_type = new GlgDDataPoint(4, null);
	fill_type = new GlgDDataPoint(8, null);
	((GlgDDataValue)((GlgDataPoint)fill_type).data_obj).value = 1.;
	open_type = new GlgDDataPoint(8, null);
	((GlgDDataValue)((GlgDataPoint)open_type).data_obj).value = 1.;
    }

    /**
     @private
     **/
    GlgPolygon(GlgObject src, int clone_mode)
    {
	type = 8;
	obj_level = 3;

	// Each attribute is cloned with the same mode, and null attributes stay null. cos_a and
	// normal_vector are not copied, so the clone gets its normal vector when pyHISetup runs.
	fill_type = (((GlgPolygon) src).fill_type == null) ? null : ((GlgPolygon) src).fill_type.obClone(clone_mode);
	open_type = (((GlgPolygon) src).open_type == null) ? null : ((GlgPolygon) src).open_type.obClone(clone_mode);
	edge_color = (((GlgPolygon) src).edge_color == null) ? null : ((GlgPolygon) src).edge_color.obClone(clone_mode);
	fill_color = (((GlgPolygon) src).fill_color == null) ? null : ((GlgPolygon) src).fill_color.obClone(clone_mode);
	thickness = (((GlgPolygon) src).thickness == null) ? null : ((GlgPolygon) src).thickness.obClone(clone_mode);
	line_type = (((GlgPolygon) src).line_type == null) ? null : ((GlgPolygon) src).line_type.obClone(clone_mode);
	pt_array = (((GlgPolygon) src).pt_array == null) ? null : ((GlgPolygon) src).pt_array.obClone(clone_mode);
	no_shading = ((GlgPolygon) src).no_shading;
	tail_number = ((GlgPolygon) src).tail_number;
    }

    /**
     Creates a copy of a GlgPolygon object.

     @param mode 
     Clone mode.

     @return
     GlgObject which is a copy of the original object.
     **/
    public GlgObject Clone(int mode)
    {
	return new GlgPolygon(this, mode);
    }

    /**
     @exclude from_doc
     The following methods delegate to arrays of vertices.
     **/
    public boolean Add(Object item, int pos, int flags, Object arg1, Object arg2)
    {
	// Vertex edits go straight to pt_array, so pt_array must implement GlgContainer or the cast
	// throws ClassCastException.
	return ((GlgContainer) pt_array).Add(item, pos, flags, arg1, arg2);
    }

    /**
     @exclude from_doc
     **/
    public boolean Delete(Object item, int pos, int flags,
	    Object arg1, Object arg2)
    {
	return ((GlgContainer) pt_array).Delete(item, pos, flags, arg1, arg2);
    }

    /**
     @exclude from_doc
     **/
    public Object Find(Object item, int pos, int flags,
	    Object arg1, int arg2)
    {
	return ((GlgContainer) pt_array).Find(item, pos, flags, arg1, arg2);
    }

    /**
     @exclude from_doc
     **/
    public Object FindBy(int field, int flags, Object value)
    {
	return ((GlgContainer) pt_array).FindBy(field, flags, value);
    }

    /**
     @exclude from_doc
     **/
    public int GetSize()
    {
	return ((GlgContainer) pt_array).GetSize();
    }

    /**
     @private
     **/
    GlgPolygon(GlgMessage message)
    {
	type = 8;
	obj_level = 3;

	// Every field comes from the stream; unlike the public constructor, no default attributes are
	// created first.
	pyReadWrite(message);
    }

    int pyReadWrite(GlgMessage message)
    {
	// One routine serves both directions: stream type 34 writes each field and any other type
	// reads it, so reading and writing use the same field order.
	GlgStream stream = ((GlgStream) message.context);

	// To add field, add to Clone() and here. Add fields in logical order.
	if(stream.streamType == 34)
	    stream.WriteObject(open_type);
	else
	    open_type = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(fill_type);
	else
	    fill_type = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(edge_color);
	else
	    edge_color = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(fill_color);
	else
	    fill_color = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(thickness);
	else
	    thickness = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(line_type);
	else
	    line_type = stream.ReadObject();
	if(stream.streamType == 34)
	    stream.WriteObject(pt_array);
	else
	    pt_array = stream.ReadObject();
	// no_shading is stored as a single byte, 1 or 0; on read, any nonzero byte means true.
	if(stream.streamType == 34)
	    stream.WriteByte(no_shading ? (byte) 1 : (byte) 0);
	else
	    no_shading = (stream.ReadByte() != 0) ? true : false;
	if(stream.streamType == 34)
	    stream.WriteByte(tail_number);
	else
	    tail_number = stream.ReadByte();

	// Files older than version 19: open type 2 is read as 0.
	if(message.type == 35 && message.version < 19)
	{
	    if(((GlgDDataValue)((GlgDataPoint)open_type).data_obj).value == 2.)
		((GlgDDataValue)((GlgDataPoint)open_type).data_obj).value = 0.;
	}

	// Files older than version 26: convert the points to the simple form.
	if(message.type == 35 && message.version < 26)
	    GlgUtil.cpStripToSimple(pt_array);

	return 0;
    }

    int pyHISetup(GlgMessage message)
    {
	// Attributes are traversed before vertices, and normal_vector is allocated once here and
	// reused by later pyDISetup calls.
	pyTraverseNoCP(message);
	pyTraverseCP(message);

	if(normal_vector == null)
	    normal_vector = new GlgPoint();
	return 0;
    }

    int pyReset(GlgMessage message)
    {
	pyTraverseNoCP(message);
	pyTraverseCP(message);
	return 0;
    }

    int pyDISetup(GlgMessage message)
    {
	// message.level carries a width value into the vertex traversal and is restored before the
	// method returns.
	int saved_width = message.level;

	GlgObject viewport = this.viewport;
	GlgObject screen = ((GlgViewport) viewport).screen;
	int c;

	// Fill type bits: 1 - edge, 2 - fill.
	fill_type.obSendMessage(message);
	// fill_type is evaluated first because its bits decide which other attributes are evaluated at
	// all.
	c = (int) ((GlgDDataPoint) fill_type).xf_value;
	if((c & 1) != 0)
	{
	    thickness.obSendMessage(message);
	    line_type.obSendMessage(message);
	    open_type.obSendMessage(message);
	    edge_color.obSendMessage(message);

	    if(GlgGlobal.graphics2D && ((int) ((GlgDDataPoint) fill_type).xf_value & 1) != 0)
	    {
		// In 2D, a thickness above 1 is increased by one and anything else becomes 1: thickness 3
		// gives level 4, and thickness 0 or 1 gives 1.
		message.level = (int) ((GlgDDataPoint) thickness).xf_value;

		if(message.level > 1)
		    message.level++;
		else
		    message.level = 1;
	    }
	    else
		message.level = 1;
	}
	else
	    message.level = 1; /* fill-only */

	pyTraverseCP(message);

	message.level = saved_width;

	// Fewer than three vertices define no plane, so shading is off with cos_a 1, and the fill
	// color is not evaluated on this path.
	if(((GlgDynArray) pt_array).size < 3)
	{
	    cos_a = 1.;
	    return 0;
	}

	// Shading needs the fill bit, no_shading off, and a viewport light with a nonzero light type.
	int calc_shading = (((c & 2) != 0) && !no_shading && ((((GlgViewport) viewport).light_obj == null) ? 0 : ((GlgLight) ((GlgViewport) viewport).light_obj).light_type) != 0) ? 1 : 0;

	// The screen-space normal is computed when forced, or when shading without world shading;
	// world shading computes its own normal inside GOpyCalcLightCoeff.
	if(message.force_normals != 0 || calc_shading != 0 && !(((((GlgViewport) viewport).light_obj == null) ? false : ((GlgLight) ((GlgViewport) viewport).light_obj).world_shading)))
	    GlgUtil.GetPolygonNormalVector(this, normal_vector);

	if(calc_shading != 0)
	    cos_a = GOpyCalcLightCoeff();
	else
	    cos_a = 1.;

	// The fill color is evaluated last, and only when the fill bit is set.
	if((c & 2) != 0)
	    fill_color.obSendMessage(message);

	return 0;
    }

    int pyTraverseNoCP(GlgMessage message)
    {
	edge_color.obSendMessage(message);
	fill_color.obSendMessage(message);
	thickness.obSendMessage(message);
	line_type.obSendMessage(message);
	fill_type.obSendMessage(message);
	open_type.obSendMessage(message);
	return 0;
    }

    int pyTraverseCP(GlgMessage parent)
    {
	// Vertices receive a new message of their own with the parent message in arg1, not the parent
	// message itself.
	GlgMessage message = new GlgMessage(21);
	message.arg1 = parent;
	pt_array.obSendMessage(message);
	return 0;
    }

    int pyTraverseSaved(GlgMessage message)
    {
	pyTraverseNoCP(message);
	// Unlike pyTraverseCP, the caller's message goes to pt_array directly.
	pt_array.obSendMessage(message);
	return 0;
    }

    int pyChange(GlgMessage message)
    {
	// Any change other than edge color, fill color or line type
	// marks the object as changed.
	Object p = message.arg1;

	if((p != edge_color) && (p != fill_color) && (p != line_type))
	    is_changed = true;
	return 0;
    }

    int pyIsSelected(GlgMessage message)
    {
	Object p1, p2 = null;
	int edge_width;
	int c;
	GlgCube rect = (GlgCube) message.arg1;

	// Returns 1 when any tested edge touches rect, or when the polygon is filled and rect.p1 lies
	// inside it.
	c = (int) ((GlgDDataPoint) fill_type).xf_value;
	int polygon_open_type = (int) ((GlgDDataPoint) open_type).xf_value;

	// With fewer than two vertices the polygon counts as selected.
	if(((GlgDynArray) pt_array).size < 2)
	    return 1;

	// Half of the edge thickness counts as part of the edge.
	if(GlgGlobal.graphics2D && ((c & 1) != 0))
	    edge_width = (int) ((GlgDDataPoint) thickness).xf_value / 2;
	else
	    edge_width = 0;

	if((c & 2) != 0 || (c & 1) != 0 && polygon_open_type != 2)
	{
	    int width = edge_width;
	    if(polygon_open_type == 2)
		width = 0;

	    // Main loop: edges between consecutive vertices up to index size-1-tail_number; with size
	    // 5 and tail_number 1, it tests edges 0-1, 1-2 and 2-3.
	    p2 = ((GlgDynArray) pt_array).array[0];

	    for(int k = 0; k < ((GlgDynArray) pt_array).size - 1 - tail_number; k++)
	    {
		p1 = p2;
		p2 = ((GlgDynArray) pt_array).array[k + 1];

		if(GlgLineIntersectsRect(((GlgGDataPoint) p1).xf_value, ((GlgGDataPoint) p2).xf_value, width, rect))
		    return 1;
	    }
	}

	if((c & 2) != 0 || (c & 1) != 0 && (polygon_open_type != 1))
	{
	    int width = edge_width;
	    if(polygon_open_type == 1)
		width = 0;

	    // If the main loop did not run, the closing loop starts from vertex size-1-tail_number.
	    if(p2 == null)
		p2 = ((GlgDynArray) pt_array).array[((GlgDynArray) pt_array).size - 1 - tail_number];

	    // The closing loop covers the tail edges and then the edge from the last vertex back to
	    // vertex 0; with size 5 and tail_number 0, it tests only edge 4-0.
	    for(int k = ((GlgDynArray) pt_array).size - 1 - tail_number; k < ((GlgDynArray) pt_array).size; k++)
	    {
		p1 = p2;
		if((k + 1) == ((GlgDynArray) pt_array).size)
		    p2 = ((GlgDynArray) pt_array).array[0];
		else
		    p2 = ((GlgDynArray) pt_array).array[k + 1];

		if(GlgLineIntersectsRect(((GlgGDataPoint) p1).xf_value, ((GlgGDataPoint) p2).xf_value, width, rect))
		    return 1;
	    }
	}

	// Edge hits have already returned; a filled polygon is also selected when rect.p1 lies inside.
	if((c & 2) != 0)
	    return (PointInsidePolygonNoBorder(rect.p1) == true) ? 1 : 0;

	return 0;
    }

    /**
     * Counts how many edges pass above p at p's x; an odd count means inside. The array's
     * current_index serves as the cursor and is left at 0.
     */
    boolean PointInsidePolygonNoBorder(GlgPoint p)
    {
	Object p1, p2;
	int i;
	int crosses_cnt = 0;

	((GlgDynArray) pt_array).current_index = -1;

	p2 = ((GlgDynArray) pt_array).array[++((GlgDynArray) pt_array).current_index];
	for(i = 0; i < ((GlgDynArray) pt_array).size - 1; i++)
	{
	    p1 = p2;
	    p2 = ((GlgDynArray) pt_array).array[++((GlgDynArray) pt_array).current_index];

	    if(pt_vert_crosses_line(p, ((GlgGDataPoint) p1).xf_value, ((GlgGDataPoint) p2).xf_value))
		crosses_cnt++;
	}

	// Check the last line.

	p1 = p2;
	((GlgDynArray) pt_array).current_index = -1;
	p2 = ((GlgDynArray) pt_array).array[++((GlgDynArray) pt_array).current_index];

	// The closing edge from the last vertex back to the first is tested only when it has nonzero
	// length.
	if((((GlgGDataPoint) p1).xf_value.x != ((GlgGDataPoint) p2).xf_value.x) || (((GlgGDataPoint) p1).xf_value.y != ((GlgGDataPoint) p2).xf_value.y))
	    if(pt_vert_crosses_line(p, ((GlgGDataPoint) p1).xf_value, ((GlgGDataPoint) p2).xf_value))
		crosses_cnt++;

	// We have an odd number of crossings. The point is inside.
	if(crosses_cnt % 2 != 0)
	    return true;

	return false;
    }

    /**
     * Returns true when segment pa-pb spans p.x (bounds inclusive) and lies at a greater y than p
     * there; vertical or near-vertical segments, with slope magnitude at least 1e6, never count.
     * Example: pa (0,0), pb (4,4), p (1,0.5): the line's y at x=1 is 1, which is above 0.5, so the
     * result is true.
     */
    boolean pt_vert_crosses_line(GlgPoint p, GlgPoint pa, GlgPoint pb)
    {
	double a, b = 0.;
	int bool_a = 0;
	GlgPoint p_int;
	GlgCube r = new GlgCube();

	if(pa.x < pb.x)
	{
	    r.p1.x = pa.x;
	    r.p2.x = pb.x;
	}
	else
	{
	    r.p1.x = pb.x;
	    r.p2.x = pa.x;
	}

	if(pa.y < pb.y)
	{
	    r.p1.y = pa.y;
	    r.p2.y = pb.y;
	}
	else
	{
	    r.p1.y = pb.y;
	    r.p2.y = pa.y;
	}

	if(p.x < r.p1.x || p.x > r.p2.x)
	    return false;

	if(p.y > r.p2.y)
	    return false;

	if(pa.x == pb.x)
	{
	    a = 1.e6;
	    b = pa.x;
	    bool_a = 0;
	}
	else
	{
	    a = (pb.y - pa.y) / (pb.x - pa.x);

	    if(((a >= 0.) ? a : -a) >= 1000000.)
	    {
		bool_a = 0;
		b = pa.x;
	    }
	    else
	    {
		bool_a = 1;
		b = pa.y - a * pa.x;
	    }
	}

	if(bool_a == 0)
	    return false;

	// If p is below the segment's whole y range, the segment is above p, so the line equation is
	// not needed.
	if(p.y < r.p1.y)
	    return true;

	p_int = new GlgPoint();

	p_int.x = p.x;
	p_int.y = a * p_int.x + b;

	if(p_int.y > p.y)
	    return true;
	else
	    return false;
    }

    /**
     * Tests the segment, widened by edge_width in 2D, against r: first by comparing bounding
     * boxes, then by clipping the segment's line to r.
     */
    boolean GlgLineIntersectsRect(GlgPoint p1, GlgPoint p2, int edge_width, GlgCube r)
    {
	GlgCube r1 = new GlgCube();
	GlgPoint p_int1, p_int2;
	double a = 0., b = 0.;
	int bool_a;

	if(p1.x < p2.x)
	{
	    r1.p1.x = p1.x;
	    r1.p2.x = p2.x;
	}
	else
	{
	    r1.p1.x = p2.x;
	    r1.p2.x = p1.x;
	}

	if(p1.y < p2.y)
	{
	    r1.p1.y = p1.y;
	    r1.p2.y = p2.y;
	}
	else
	{
	    r1.p1.y = p2.y;
	    r1.p2.y = p1.y;
	}

	if(GlgGlobal.graphics2D)
	{
	    r1.p1.x -= (double) edge_width;
	    r1.p2.x += (double) edge_width;
	    r1.p1.y -= (double) edge_width;
	    r1.p2.y += (double) edge_width;
	}

	// Disjoint boxes mean no hit, and a box lying wholly inside r means a hit.
	if(r1.p1.x > r.p2.x || r1.p2.x < r.p1.x || r1.p1.y > r.p2.y || r1.p2.y < r.p1.y)
	    return false;

	if(r1.p1.x >= r.p1.x && r1.p2.x <= r.p2.x && r1.p1.y >= r.p1.y && r1.p2.y <= r.p2.y)
	    return true;

	/* Extend the line if necessary. */

	if(p1.x == p2.x)
	{
	    bool_a = 0;
	    a = 1.e6;
	    b = p1.x;
	}
	else
	{
	    a = (p2.y - p1.y) / (p2.x - p1.x);
	    if(((a >= 0.) ? a : -a) >= 1.e6)
	    {
		bool_a = 0;
		b = p1.x;
	    }
	    else
	    {
		bool_a = 1;
		b = p1.y - a * p1.x;
	    }
	}

	// A near-vertical segment whose box overlaps r counts as a hit without further checks.
	if(bool_a == 0)
	    return true;

	p_int1 = new GlgPoint();
	p_int2 = new GlgPoint();

	// Lines with slope magnitude at most 1 are clipped at r's left and right x, and steeper lines
	// at r's bottom and top y, so the division by a only happens for steep lines. Example: a=0.5,
	// b=0 and r spanning x from 0 to 10 give points (0,0) and (10,5).
	if(((a >= 0.) ? a : -a) <= 1.)
	{
	    p_int1.x = r.p1.x;
	    p_int1.y = a * p_int1.x + b;
	    p_int2.x = r.p2.x;
	    p_int2.y = a * p_int2.x + b;
	}
	else
	{
	    p_int1.y = r.p1.y;
	    p_int1.x = (p_int1.y - b) / a;
	    p_int2.y = r.p2.y;
	    p_int2.x = (p_int2.y - b) / a;
	}

	if(p_int1.x < p_int2.x)
	{
	    r1.p1.x = p_int1.x;
	    r1.p2.x = p_int2.x;
	}
	else
	{
	    r1.p1.x = p_int2.x;
	    r1.p2.x = p_int1.x;
	}

	if(p_int1.y < p_int2.y)
	{
	    r1.p1.y = p_int1.y;
	    r1.p2.y = p_int2.y;
	}
	else
	{
	    r1.p1.y = p_int2.y;
	    r1.p2.y = p_int1.y;
	}

	if(GlgGlobal.graphics2D)
	{
	    r1.p1.x -= (double) edge_width;
	    r1.p2.x += (double) edge_width;
	    r1.p1.y -= (double) edge_width;
	    r1.p2.y += (double) edge_width;
	}

	// The clipped span, widened again, must overlap r to count as a hit.
	if(r1.p1.x > r.p2.x || r1.p2.x < r.p1.x || r1.p1.y > r.p2.y || r1.p2.y < r.p1.y)
	    return false;

	return true;
    }

    /**
     * With world shading, a new world-space normal is oriented toward negative z; otherwise the
     * stored normal is flipped in place toward positive z. Light type 1 returns GetVectorsCos2
     * against the light vector, clamped to at least 0; any other type returns 1.
     */
    double GOpyCalcLightCoeff()
    {
	GlgObject viewport = this.viewport;
	double cos_a = 0.;

	GlgPoint normal_vector;
	if((((GlgViewport) viewport).light_obj == null) ? false : ((GlgLight) ((GlgViewport) viewport).light_obj).world_shading)
	{
	    normal_vector = new GlgPoint();

	    GlgUtil.GetPolygonWorldNormalVector(this, normal_vector);
	    if(normal_vector.z > 0.)
	    {
		normal_vector.x *= -1.;
		normal_vector.y *= -1.;
		normal_vector.z *= -1.;
	    }

	}
	else
	{
	    normal_vector = this.normal_vector;

	    if(normal_vector.z < 0.)
	    {
		normal_vector.x *= -1.;
		normal_vector.y *= -1.;
		normal_vector.z *= -1.;
	    }
	}

	switch(((((GlgViewport) viewport).light_obj == null) ? 0 : ((GlgLight) ((GlgViewport) viewport).light_obj).light_type))
	{
	case 1: // depends only on angle coeff to the light vector.
	    cos_a = GlgUtil.GetVectorsCos2(normal_vector,
		    ((GlgLight) ((GlgViewport) viewport).light_obj).light_vector);
	    if(cos_a < 0.)
		cos_a = 0.;
	    break;

	default:
	    cos_a = 1.;
	    break;
	}

	return cos_a;
    }

    /*
     * Check if a given point lies in front of the plane that the polygon lies
     * in. If the polygon is not a plane, it is OK to return any result.
     * Returning 0 means that the distance from the point to the plane can be
     * neglected.
     */
    int PointInFrontOfPolygonPlaneSymm(GlgPoint p)
    {
	Double plane_z;
	double den;

	if(((GlgDynArray) pt_array).size < 3)
	    return 0;

	plane_z = GlgUtil.ProjectPointZ(this, p);
	if(plane_z == null)
	    return 0;

	// den becomes the relative gap 2|plane_z - p.z| / |plane_z + p.z|. When the sum is within 1e-6
	// of zero, den keeps that tiny sum and falls below the threshold. Example: plane_z 10 and p.z
	// 9 give 2*1/19 ≈ 0.105, so the method returns 1.
	den = plane_z.doubleValue() + p.z;
	if(((den >= 0.) ? den : -den) > .000001)
	{
	    den = 2. * (plane_z.doubleValue() - p.z) / den;
	    den = ((den >= 0.) ? den : -den);
	}

	if(den <= .001) // Unknown or too close to consider.
	    return 0;

	if(p.z <= plane_z.doubleValue())
	    return 1;

	return -1;
    }

    /**
     @Private
     **/
    Double pyProjectPointZ(GlgPoint p)
    {
	if(((GlgDynArray) pt_array).size < 3)
	{
	    GlgGlobal.ErrorHandler("Plane polygon should have three points.", true);
	    return null;
	}

	return GlgUtil.ProjectPointZ(this, p);
    }

    /**
     @private
     **/
    public Object GetSpecAttribute(int attr_type)
    {
	switch(attr_type)
	{
	    case 25:
		return (GlgObject) pt_array;
	    case 30:
		return (GlgObject) fill_type;
	    case 32:
		return (GlgObject) edge_color;
	    case 33:
		return (GlgObject) fill_color;
	    case 34:
		return (GlgObject) open_type;
	    case 35:
		return (GlgObject) thickness;
	    case 36:
		return (GlgObject) line_type;
	    case 65:
		return new Double(no_shading ? 1 : 0);
	    case 126:
		return new Double(tail_number);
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
		if(this.extensions == null) // Check for external extensions.
		    return null;
		return ((GlgInterface)extensions).GetSpecAttribute(attr_type);
	    case 182:
		return this.extensions;
	    default:
		GlgGlobal.ErrorHandler("Invalid default case.", true);
	}
	return null;
    }

    /**
     @private
     **/
    public boolean SetSpecAttribute(int attr_type, Object p)
    {
	switch (attr_type)
	{
	case 25:
	    pt_array = (GlgObject)p;
	    return true;
	case 30:
	    return ((fill_type != null)&&(fill_type.type==3) ?
		    GlgAttribute.SetAttr(fill_type, p) : ((fill_type=(GlgObject)p)!=null));
	case 32:
	    return ((edge_color != null)&&(edge_color.type==3) ?
		    GlgAttribute.SetAttr(edge_color, p) : ((edge_color=(GlgObject)p)!=null));
	case 33:
	    return ((fill_color != null)&&(fill_color.type==3) ?
		    GlgAttribute.SetAttr(fill_color, p) : ((fill_color=(GlgObject)p)!=null));
	case 34:
	    return ((open_type != null)&&(open_type.type==3) ?
		    GlgAttribute.SetAttr(open_type, p) : ((open_type=(GlgObject)p)!=null));
	case 35:
	    return ((thickness != null)&&(this.thickness.type==3) ?
		    GlgAttribute.SetAttr(this.thickness, p) : ((this.thickness=(GlgObject) p) != null));
	case 36:
	    return ((line_type != null)&&(this.line_type.type==3) ?
		    GlgAttribute.SetAttr(this.line_type, p) : ((this.line_type=(GlgObject) p) != null));
	case 65:
	    // The Double is truncated to int first: 0.7 gives false, and 1.0 gives true.
	    this.no_shading = (((int)((Double)p).doubleValue()) != 0);
	    return true;
	case 126:
	    // Values outside the byte range wrap around: 300 is stored as 44.
	    this.tail_number = (byte)(int)((Double)p).doubleValue();
	    return true;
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
	    // Without extensions the set is ignored but still returns true.
	    if(this.extensions == null) // Check for external extensions.
		return true;
	    return ((GlgInterface)extensions).SetSpecAttribute(attr_type, p);
	case 182:
	    this.extensions = (GlgObject)p;
	    return true;
	default:
	    GlgGlobal.ErrorHandler("Invalid default case.", true);
	}
	return false;
    }

    /**
     @private
     **/
    public int SendMessage(GlgMessage message)
    {
	switch(message.type)
	{

	// Drawing messages.

	case 36:
	    return GlgXDraw.pyDraw(this, message);
	case 37:
	    return GlgXDraw.pyPSDraw(this, message);

	    // Draw list and selection messages.

	case 16:
	case 17:
	    return obAddToDrawList(message);

	case 22:
	case 23:
	    return pyIsSelected(message);

	case 5:
	    return pyHISetup(message);
	case 6:
	    return pyDISetup(message);
	case 7:
	    return pyReset(message);

	    // Traversing for other purposes.

	case 24:
	case 25:
	case 26:
	    return pyTraverseCP(message);

	// These types traverse attributes and vertices with the caller's message itself.
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:
	    return pyTraverseSaved(message);

	case 19:
	    return pyChange(message);

	case 34:
	    return pyReadWrite(message);
	}

	return 0;
    }

}
