/*
 * Writes a single-page Encapsulated PostScript file of a window scene. The stream object is a
 * GlgDynArray used as a stack of GlgPSStreamData records, and every routine writes through the
 * record at the top (index size-1). That record holds the PrintWriter and a cached copy of line
 * width, cap, join, dashes, color and font, so setters emit an operator only when the value
 * changes. Calls go in this order: PSCreate, then PSMapPrimaryWindowToPage, then drawing and
 * nested PSMapSecondaryWindow/PSUnmapSecondaryWindow pairs, then PSUnmapPrimaryWindow and
 * PSDestroy. Y values are negated on output so window coordinates, which grow downward, land
 * correctly after the page transform.
 */
package com.syrilor;

import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;

class GlgPostScript {

/**
 * One-level store shared by PSSave and PSRestore, together with the color and size fields below;
 * it is static, so a second PSSave before PSRestore overwrites it, and all streams share it.
 */
static String saved_font_name;

static double saved_red;
static double saved_green;
static double saved_blue;
static int saved_font_size;

/**
 * Copies page settings from the configuration resources into GlgGlobal before any output is
 * produced; PSMapPrimaryWindowToPage and PSSetFont read the flags set here.
 */
static void SetupPrintGlobals() {

    GlgPoint point;
    GlgCube cube = new GlgCube();
    String str;

    {
	// Only the exact string "landscape" turns landscape on; null or any other value gives
	// portrait.
	String orientation = (String) GlgResUtil.obGetTypedResourceGen(GlgGlobal.config_array, "GlgPageOrientation", 1, true, false, false);
	if( !"landscape".equals(orientation) )
	    GlgGlobal.ps_landscape = false;
	else
	    GlgGlobal.ps_landscape = true;

	// Only "level1" selects level 1; anything else, including a missing value, gives level 2,
	// which changes both the prolog font macro and the font command PSSetFont writes.
	str = (String) GlgResUtil.obGetTypedResourceGen(GlgGlobal.config_array, "GlgPSLevel", 1, true, false, false);
	if( "level1".equals(str) )
	    GlgGlobal.ps_level = 1;
	else
	    GlgGlobal.ps_level = 2;

	// Aspect ratio is kept unless the value is exactly "stretch"; PSMapPage reads this flag.
	str = (String) GlgResUtil.obGetTypedResourceGen(GlgGlobal.config_array, "GlgPSStretch", 1, true, false, false);
	if( !"stretch".equals(str) )
	    GlgGlobal.ps_stretch = false;
	else
	    GlgGlobal.ps_stretch = true;

	// The two page corners may be given in either order; the code below sorts them.
	point = (GlgPoint) GlgResUtil.obGetTypedResourceGen(GlgGlobal.config_array, "GlgPageLLPoint", 3, true, false, false);
	GlgGlobal.ps_layout.p1.x = point.x;
	GlgGlobal.ps_layout.p1.y = point.y;
	GlgGlobal.ps_layout.p1.z = point.z;

	point = (GlgPoint) GlgResUtil.obGetTypedResourceGen(GlgGlobal.config_array, "GlgPageURPoint", 3, true, false, false);
	GlgGlobal.ps_layout.p2.x = point.x;
	GlgGlobal.ps_layout.p2.y = point.y;
	GlgGlobal.ps_layout.p2.z = point.z;

	// Orders each axis so p1 gets the smaller and p2 the larger value, e.g. corners (0.9, 0.1) and
	// (0.1, 0.9) become p1 = (0.1, 0.1) and p2 = (0.9, 0.9).
	if( GlgGlobal.ps_layout.p1.x < GlgGlobal.ps_layout.p2.x ) {
	    cube.p1.x = GlgGlobal.ps_layout.p1.x;
	    cube.p2.x = GlgGlobal.ps_layout.p2.x;
	}
	else {
	    cube.p1.x = GlgGlobal.ps_layout.p2.x;
	    cube.p2.x = GlgGlobal.ps_layout.p1.x;
	}
	if( GlgGlobal.ps_layout.p1.y < GlgGlobal.ps_layout.p2.y ) {
	    cube.p1.y = GlgGlobal.ps_layout.p1.y;
	    cube.p2.y = GlgGlobal.ps_layout.p2.y;
	}
	else {
	    cube.p1.y = GlgGlobal.ps_layout.p2.y;
	    cube.p2.y = GlgGlobal.ps_layout.p1.y;
	}

	// Writes the sorted corners back, so later readers of ps_layout can take p1 as lower-left and
	// p2 as upper-right.
	GlgGlobal.ps_layout.p1.x = cube.p1.x;
	GlgGlobal.ps_layout.p1.y = cube.p1.y;
	GlgGlobal.ps_layout.p1.z = cube.p1.z;

	GlgGlobal.ps_layout.p2.x = cube.p2.x;
	GlgGlobal.ps_layout.p2.y = cube.p2.y;
	GlgGlobal.ps_layout.p2.z = cube.p2.z;
    }
}

/**
 * Emits a rectangle as a closed five-point path for the dp (stroke) or fp (fill) prolog macro.
 * Mode 0 strokes and mode 1 fills. Line cap is switched to 2 for the rectangle and then set back,
 * so the cached cap on the stream stays what the caller set.
 */
static void PSDrawFillRectD( GlgObject stream,
			     double x, double y,
			     double width, double height,
			     int fill_mode )

{
    // Read before PSSetLineCap overwrites the cached value, so the later call can restore it.
    int saved_line_cap = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_cap;

    /* Temporarily switch line cap. */
    PSSetLineCap( stream, 2 );            

  {
    double x1, y1;
    double x2, y2;

    x1 = x;
    y1 = y;

    // Corners go out as (x1,y1) (x1,y2) (x2,y2) (x2,y1), then the count 4 and (x1,y1) again. dp/fp
    // does moveto on the last pair and then 4 linetos that pop the earlier pairs in reverse:
    // (x2,y1), (x2,y2), (x1,y2), back to (x1,y1). This closes the outline.
    x2 = x1 + width;
    y2 = y1 + height;

    /* Polygon - rectangle. */

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
	    GlgUtil.printf("%.3lf ", x1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", -y1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println(
	    GlgUtil.printf("%.3lf ", x1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf", -y2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
	    GlgUtil.printf("%.3lf ", x2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", -y2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println(
	    GlgUtil.printf("%.3lf ", x2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf", -y1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
	    "4 " + 
	    GlgUtil.printf("%.3lf ", x1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", -y1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );

    /* Draw or fill the polygon */
    switch( fill_mode ) {
	case 0:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "dp" );
	    break;

	case 1:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "fp" );
	    break;

	// Any mode other than 0 or 1 is reported, and no paint operator is written for the coordinates
	// already emitted.
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
    }
  }

    /* Switch back the line cap. */
    PSSetLineCap( stream, saved_line_cap );
}

/**
 * Stroked outline only, through mode 0.
 */
static void PSDrawRectD( GlgObject stream,
			 double x, double y,
			 double width, double height )

{
    PSDrawFillRectD( stream, x, y, width, height, 0 );
}

/**
 * Filled interior only, through mode 1.
 */
static void PSFillRectD( GlgObject stream,
			 double x, double y,
			 double width, double height )

{
    PSDrawFillRectD( stream, x, y, width, height, 1 );
}

/**
 * Writes "cx cy r a1 a2" and then da or fa, which expand to newpath arc stroke or fill. The center
 * is (x+r, y+r) with y negated, and the radius is half the width, so height does not change the
 * shape. Both angles are divided by 64: start 0 and sweep 5760 print as 0.000 and 90.000.
 */
static void PSDrawFillArcD( GlgObject stream,
			    double x, double y,
			    double width, double height,
			    double start_angle, double sweep_angle,
			    int fill_mode )

{
    double radius = 0.5 * width;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
	    GlgUtil.printf("%.3lf ", x+radius, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", -(y+radius), ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", radius, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", start_angle / 64., ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", (start_angle + sweep_angle) / 64., ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );

    // Mode 0 strokes the arc and mode 1 fills it. Any other value is reported after the arguments
    // were already written.
    switch( fill_mode ) {
	case 0:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "da" );
	    break;

	case 1:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "fa" );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
}

static void PSDrawArcD( GlgObject stream,
			double x, double y,
			double width, double height,
			double start_angle, double sweep_angle )
{
    PSDrawFillArcD( stream, x, y, width, height,
		    start_angle, sweep_angle, 0 );
}

static void PSFillArcD( GlgObject stream,
			double x, double y,
			double width, double height,
			double start_angle, double sweep_angle )

{
    PSDrawFillArcD( stream, x, y, width, height,
		    start_angle, sweep_angle, 1 );
}

/**
 * The count 1 before dl makes the macro's repeat loop run once, so it draws one segment from
 * (x1,y1) to (x2,y2).
 */
static void PSDrawLineD( GlgObject stream,
			 double x1, double y1,
			 double x2, double y2 )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( 
	    GlgUtil.printf("%.3lf ", x1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", -y1, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", x2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf 1 dl", -y2, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
}

/**
 * Writes the points of a polygon object for the dp, fp or cp macros. The points are written in
 * reverse so that the final moveto takes the first vertex and each lineto takes the next one in
 * order. fill_mode 0 strokes, 1 fills and 2 makes a clip path. For strokes, open_type and
 * tail_number choose which part of the point list to cover.
 */
static void PSpyDrawEdgeFill( GlgObject stream,
			      GlgObject dst_obj,
			      int offset_x, int offset_y,
			      int fill_mode )

{
    int frst, lst;
    int l;
  {
    GlgObject pt;
    int tail_length;
    int npts;
    int open_type = (int) ((GlgDDataPoint)((GlgPolygon)dst_obj).open_type).xf_value;
    GlgObject pt_array = ((GlgPolygon)dst_obj).pt_array;
    int size = ((GlgDynArray)pt_array).size;

    // Fewer than 3 points cannot enclose an area, so a fill is changed into an open stroke.
    if( ( size < 3 ) && ( fill_mode == 1 ) ) {
	fill_mode = 0;
	open_type = 1;
    }

    switch( fill_mode ) {

	case 0:
	    /* For polyline, set up the tail length. */
	    tail_length = ((GlgPolygon)dst_obj).tail_number; 
	    // Clamps the tail so that at least two points remain. For size 6, a tail of 10 becomes 4
	    // and a negative tail becomes 0.
	    if( tail_length <= 0 )
		tail_length = 0;
	    else if( tail_length > size - 2 )
		tail_length = size - 2;

	    // frst and lst bound the range of vertices drawn. lst may be size+1, and indices are taken
	    // modulo size, so point 0 can appear again after the last point.
	    switch( open_type ) {
		default:
		case 1:
		    frst = 0;
		    lst = size - tail_length;
		    break;

		case 0:
		    /* Wraps around to the first point to close the outline. */
		    frst = 0;
		    lst = size + 1;
		    break;

		// Draws only the tail, from index size-tail-1 through the last point and back to point 0.
		// For size 5 and tail 2, frst = 2 and lst = 6, so it draws points 2, 3, 4, 0.
		case 2:
		    frst = size - tail_length - 1;
		    lst = size + 1;
		    break;
	    }
	    break;

	// Fill and clip use every point once. The closing edge comes from fill and clip themselves.
	case 1:
	case 2:
	    frst = 0;
	    lst = size;
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    frst = lst = 0;
	    break;
    }

    // l counts vertices written before the moveto point; npts drives the line breaks.
    l = 0;
    npts = 1;
    // Writes indices (lst-1), (lst-2), ... down to frst+1, each modulo size. For a closed size-5
    // polygon (frst 0, lst 6) the order is 0, 4, 3, 2, 1, so point 0 becomes the last lineto and
    // closes the outline.
    while( l < lst-1-frst ) {

	/* Vertex. */
	pt = (GlgObject)((GlgDynArray)pt_array).array[(lst-1-l) % size];

	{
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
		    GlgUtil.printf("%.3lf ", ((GlgGDataPoint)pt).xf_value.x+offset_x, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
		    GlgUtil.printf("%.3lf ", -(((GlgGDataPoint)pt).xf_value.y+offset_y), ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
	}
	// Breaks the output line after every fourth vertex to keep lines short. This does not change
	// the path.
	if( ( npts % 4 ) == 0 )
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();

	l++;
	npts++;
    }
    // After the loop, l equals lst-1-frst, so this picks vertex frst for the moveto. A negative
    // index, as when the error branch set lst to 0, falls back to the last point in the array.
    if( lst-1-l < 0 )
	pt = (GlgObject)((GlgDynArray)pt_array).array[((GlgDynArray)pt_array).size-1];
    else
	pt = (GlgObject)((GlgDynArray)pt_array).array[(lst-1-l) % size];

    {
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
		Integer.toString( lst-frst-1 ) +
		GlgUtil.printf(" %.3lf ", ((GlgGDataPoint)pt).xf_value.x+offset_x, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
		GlgUtil.printf("%.3lf ", -(((GlgGDataPoint)pt).xf_value.y+offset_y), ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
    }

    /* Fill/draw the polygon. */
    switch( fill_mode ) {
	case 0:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "dp" );
	    break;

	case 1:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "fp" );
	    break;

	case 2:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "cp" );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
    }
  }
}

/**
 * Begins an empty current path, for example before an object path that is then closed with clip.
 */
static void PSNewClipPath( GlgObject stream )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "newpath" );
}

/**
 * Makes the stream's clip area follow an object. Type 8 goes through PSpyDrawEdgeFill with mode 2,
 * whose cp macro builds the path and clips. Type 15 writes only clip, which uses whatever path is
 * current. Other types are reported.
 */
static void PSSetClipToObject( GlgObject stream, GlgObject obj )

{
    switch( obj.type ) {

	case 8:
	    PSpyDrawEdgeFill( stream, obj, 0, 0, 2 );
	    break;

	case 15:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "clip" );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
    }
}

/**
 * Stroked outline of a polygon object, shifted by the offsets.
 */
static void PSpyDrawEdge( GlgObject stream,
			  GlgObject polygon,
			  int offset_x, int offset_y )

{
    PSpyDrawEdgeFill( stream, polygon, offset_x, offset_y, 0 );
}

/**
 * Filled interior of a polygon object, shifted by the offsets.
 */
static void PSpyDrawFill( GlgObject stream,
			  GlgObject polygon,
			  int offset_x, int offset_y )

{
    PSpyDrawEdgeFill( stream, polygon, offset_x, offset_y, 1 );
}

/**
 * Draws characters string[offset .. offset+length) with show. Orientations 2 and 3 rotate the text
 * by -90 and 90 degrees around (x, y). Any other value draws it horizontally from a plain moveto
 * at (x, -y).
 */
static void PSDrawString( GlgObject stream,
			  double x, double y,
			  char[] string, int offset, int length,
			  int orientation )

{
    int ix;
    double angle = 0;

    switch( orientation ) {
	case 2:
	    angle = -90.;
	    break;
	case 3:
	    angle = 90.;
	    break;
	default:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( 
		    GlgUtil.printf("%.3lf ", x, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
		    GlgUtil.printf("%.3lf moveto", -y, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
	    break;
    }

    // Rotated text gets its own gsave, so the translate and rotate end with the grestore at the
    // bottom. The text then starts at the new origin.
    if( angle != 0. ) {
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "gsave" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( 
		GlgUtil.printf("%.3lf ", x, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
		GlgUtil.printf("%.3lf translate", -y, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( GlgUtil.printf("%.3lf rotate", angle, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "0. 0. moveto" );
    }

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print("(");

    // Copies the text into a PostScript string literal. Each '(' , ')' and '\' gets a backslash
    // before it so the literal cannot end early. For example, a(b is written as (a\(b) show.
    ix = offset;
    while( true ) {
	/* Check if the string contains special chars which need to be escaped. */
	int i = GlgUtil.array_index_of( string, ix, offset+length, "()\\" );

	if( i == -1 )
	    break;

	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( (new String( string, ix, i-ix )) + 
		"\\" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( string[i] );

	// Continues after the escaped character. When no special character is left, the rest of the
	// slice is written together with the closing ") show".
	ix = i + 1;
    }

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( 
	    (new String( string, ix, offset+length-ix )) + 
	    ") show" );

    // Only the rotated orientations opened a gsave, so only they write a matching grestore.
    switch( orientation ) {
	case 0:
	case 1:
	    break;

	case 2:
	case 3:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "grestore" );
	    break;
    }
}

/**
 * Builds a closed integer rectangle path through (x1,y1), (x1,y2), (x2,y2), (x2,y1) and clips to
 * it. PostScript clip intersects with the current clip, so the region can only shrink until a
 * grestore, such as the one in PSPop.
 */
static void PSSetClipping( GlgObject stream, int x1, int y1, int x2, int y2 )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "newpath" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( x1 ) + " " +
	Integer.toString( -y1 ) + " moveto" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( x1 ) + " " +
	Integer.toString( -y2 ) + " lineto" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( x2 ) + " " +
	Integer.toString( -y2 ) + " lineto" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( x2 ) + " " +
	Integer.toString( -y1 ) + " lineto" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( x1 ) + " " +
	Integer.toString( -y1 ) + " lineto" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "closepath" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "clip" );
}

/**
 * A width of 0 is written as 1. A width equal to the cached value writes nothing, not even a cap
 * change.
 */
static void PSSetLineWidth( GlgObject stream, int line_width )

{
    // Odd widths of 3 or more get cap 1, all others cap 0. For example, 3 and 5 give 1, while 1, 2
    // and 4 give 0. The cap is set before sw so the cache is updated in the same order.
    if( line_width == 0 ) line_width = 1;
    if( ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_width == line_width ) return;

    /* Odd widths of 3 and more get round caps, others butt caps. */
    PSSetLineCap( stream,
		  line_width >= 3 && ( line_width % 2 != 0 ) ?
		  1 : 0 );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( line_width ) + " sw" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_width = line_width;
}  

/**
 * Caps 0, 1 and 2 are valid PostScript values. A different value is reported but is still written
 * and cached.
 */
static void PSSetLineCap( GlgObject stream, int line_cap )

{
    // Skipping a value that did not change keeps the output short. It also works for
    // PSDrawFillRectD, which sets cap 2 and then restores the saved cap.
    if( ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_cap == line_cap ) return;

    switch( line_cap ) {
	case 0:
	    break;
	case 1:
	    break;
	case 2:
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid line cap.", true );
	    break;
    }

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( line_cap ) + " setlinecap" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_cap = line_cap;
}

/**
 * Same caching and checking as PSSetLineCap, but for setlinejoin. PSCreate starts with join 1, and
 * PSDrawWindow uses join 0.
 */
static void PSSetLineJoin( GlgObject stream, int line_join )

{
    if( ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_join == line_join ) return;

    switch( line_join ) {
	case 0:
	    break;
	case 1:
	    break;
	case 2:
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid line join.", true );
	    break;
    }

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( Integer.toString( line_join ) + " setlinejoin" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_join = line_join;
}

/**
 * Splits line_type into a dash pattern and an offset. The value is reduced modulo 768, and then
 * index = value % 32 and offset = value / 32. For 70, that gives pattern 6 with offset 2. Pattern
 * 0 means a solid line, written as an empty dash list.
 */
static void PSSetLineType( GlgObject stream, int line_type )

{
    int index = line_type % 768;
    int offset = index / 32; 
    index %= 32;

    if( index == 0 )

	PSSetDashes( stream, null, 0, 0 );

    else

	PSSetDashes( stream, GlgGlobal.dash_array[index],
		     Array.getLength( GlgGlobal.dash_array[index] ), offset );
}

/**
 * Writes "[d1 d2 ...]offset sd" when the pattern or offset differs from the cached one. Dash
 * values are cut to integers, so 4.7 is written as 4. Afterward the cache holds the new length,
 * offset and elements.
 */
static void PSSetDashes( GlgObject stream, float[] dash_list, int dash_length, int dash_offset )

{
    String line;

    /* Check if dash list and/or offset has changed. */
    if( !PSDashesDifferent( ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_list, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_length,
			    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_offset, dash_list, dash_length, dash_offset ) ) return;

    // Builds strings such as "[4 2]3". No space is needed between ] and the offset, because
    // PostScript reads ] as a separate token.
    if( dash_list != null ) {
	line = "[";
	for( int ix = 0; ix < dash_length; ix++ ) {
	    line += (int) dash_list[ix];
	    if( ix < dash_length - 1 ) line += " ";
	}
	line += "]";

	line += dash_offset;
    }
    else

	line = "[] 0";

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( line + " sd" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_offset = dash_offset;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_length = dash_length;

    // Copies the new elements into the existing cached array. A null list passes only with length
    // 0, so the loop does not run for it.
    int ix;
    for( ix = 0; ix < dash_length; ix++ )
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_list[ix] = dash_list[ix];
}

/**
 * Writes "r g b sr" only when a component differs from the cached color. PSCreate sets the cache
 * to -1 so the first call always writes.
 */
static void PSSetColor( GlgObject stream, GlgPoint rgb )

{
    if( rgb.x == ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.x &&
	rgb.y == ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.y &&
	rgb.z == ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.z )
	return;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
	    GlgUtil.printf("%.3lf ", rgb.x, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", rgb.y, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) + 
	    GlgUtil.printf("%.3lf ", rgb.z, ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).number_format ) );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "sr" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.x = rgb.x;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.y = rgb.y;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.z = rgb.z;
}

/**
 * Selects a font by name and size. family is not used. An empty or null name becomes Courier-Bold
 * and a size of 0 or less becomes 12, both with a non-fatal error report.
 */
static void PSSetFont( GlgObject stream, String family, String font_name, int font_size )

{
    if( font_name == null || font_name.length() == 0 ) {
	GlgGlobal.ErrorHandler( "Invalid PS font.", false );
	font_name = "Courier-Bold";
    }
    if( font_size <= 0 ) {
	GlgGlobal.ErrorHandler( "Invalid PS font size.", false );
	font_size = 12;
    }

    // Null-safe compare with the cached name. The cache starts as null in PSCreate and PSRestore
    // may set it to null, so the next call then writes the font.
    if( ( ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name == null ? font_name == null : ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name.equals( font_name ) ) &&
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_size == font_size )
	return;

    // Level 2 writes "/Name size slf", which is selectfont. Level 1 writes "size /Name sf", and
    // the prolog macro runs findfont, exch and scalefont, so the operands are in the order that
    // macro expects.
    if( GlgGlobal.ps_level >= 2 )
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/" + font_name + " " +
					 ( Integer.toString( font_size ) ) + " slf" );
    else
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( 
		(Integer.toString( font_size )) + " /" +
		font_name + " sf" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name = font_name;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_size = font_size;
}

/**
 * Works out the scale from window pixels to page points and the offsets that center the result.
 * print_x, print_y, print_width and print_height come in as fractions of the page and are turned
 * into points here.
 */
static void PSMapPage( int window_width, int window_height,
		       int page_width, int page_height,
		       GlgPSPageInfo pi )

{
    // With page 612x792, print fractions 1x1 and window 800x600, x_scale = 0.765 and y_scale =
    // 1.32.
    pi.x_scale = page_width * pi.print_width / window_width;
    pi.y_scale = page_height * pi.print_height / window_height;

    // Unless stretching was asked for, the larger scale is reduced to the smaller. In the example,
    // page_aspect is 0.7727 and window_aspect is 1.333, so y_scale becomes 1.32 * 0.5795 = 0.765,
    // the same as x_scale.
    if( !GlgGlobal.ps_stretch ) {
	double page_aspect = ( (double) page_width / (double) page_height ) *
	    ( ( pi.print_width ) / ( pi.print_height ) );
	double window_aspect =
	    (double) window_width / (double) window_height;
	if( page_aspect > window_aspect )
	    pi.x_scale /= page_aspect / window_aspect;
	else if( page_aspect < window_aspect )
	    pi.y_scale *= page_aspect / window_aspect;
    }

    // Converts the fractions to points. This must come after the scale step, which needs the
    // fractional print_width and print_height.
    pi.print_width *= page_width;
    pi.print_height *= page_height;
    pi.print_x *= page_width;
    pi.print_y *= page_height;

    // Centers the scaled window in the print area. In the example, delta_x = (612 - 612) / 2 = 0
    // and delta_y = (792 - 459) / 2 = 166.5.
    pi.delta_x = ( pi.print_width - pi.x_scale * window_width ) / (double) 2.;
    pi.delta_y = ( pi.print_height - pi.y_scale * window_height ) / (double) 2.;
}

/**
 * Ends the setup section with the page transform and starts the page. The transform places the
 * window's top-left at the top of the print area. Then it pushes a state, paints the window
 * background and border, and clips to the inside of the border. PSUnmapPrimaryWindow must be
 * called later to pop that state.
 */
static void PSMapPrimaryWindowToPage( GlgObject stream,
				      int window_width, int window_height,
				      int window_border_width,
				      GlgPoint window_bg_color,
				      GlgPoint window_border_color,  
				      int page_width, int page_height,
				      double print_x, double print_y,
				      double print_width, double print_height )

{
    double delta_x = 0;
    double delta_y = 0;
    double x_scale = 0;
    double y_scale = 0;

    // Landscape rotates the page 90 degrees and moves the origin back onto the paper. Width and
    // height are then swapped so PSMapPage works with the rotated dimensions.
    if( GlgGlobal.ps_landscape ) {
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "90 rotate" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "0 " +
	    ( Integer.toString( -page_width ) ) + " translate" );
	int pw = page_width;
	page_width = page_height;
	page_height = pw;
    }

    // The class does not start from zero scales and deltas: PSMapPage replaces them all.
    GlgPSPageInfo pi =
	new GlgPSPageInfo(  print_x, print_y, print_width, print_height,
			    x_scale, y_scale, delta_x, delta_y );

    PSMapPage( window_width, window_height, page_width, page_height, pi );

    /* Copy info fields from the structure for most recently mapped page. */
    print_x = pi.print_x;
    // The values copied back here feed the lines below. The origin is translated to (print_x +
    // delta_x, page_height - 1 - (print_y + delta_y)), which is the top of the centered area.
    // Because every drawing call negates y, window rows going down become lower page positions.
    print_y = pi.print_y;
    print_width = pi.print_width;
    print_height = pi.print_height;
    x_scale = pi.x_scale;
    y_scale = pi.y_scale;
    delta_x = pi.delta_x;
    delta_y = pi.delta_y;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Double.toString( print_x + delta_x ) ) + " " +
	( Double.toString( page_height - 1 - ( print_y + delta_y ) ) ) + " translate" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Double.toString( x_scale ) ) + " " +
	( Double.toString( y_scale ) ) + " scale" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%EndSetup" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%Page: main 1" );
    // "%%EndSetup" closes the "%%BeginSetup" from PSCreate. This push is undone by
    // PSUnmapPrimaryWindow, and its grestore removes the window clip.
    PSPush( stream, 0, 0 );
    PSDrawWindow( stream, window_width, window_height, window_border_width, window_bg_color, window_border_color );
    // The clip rectangle runs from the border width to the window size minus the border width.
    // With a 100x80 window and a border of 2, that is (2,2) to (98,78).
    PSSetClipping( stream, window_border_width, window_border_width, window_width - window_border_width, window_height - window_border_width );
}

/**
 * Pops the state pushed by PSMapPrimaryWindowToPage and ends the page. After this the stack should
 * have depth 1, which PSDestroy checks.
 */
static void PSUnmapPrimaryWindow( GlgObject stream )

{
    PSPop( stream );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "showpage" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%Trailer" );
}

/**
 * Nested window: pushes a state moved by the window offset, then draws and clips like the primary
 * window. Each call must be matched by PSUnmapSecondaryWindow.
 */
static void PSMapSecondaryWindow( GlgObject stream,
				  int translate_x, int translate_y,
				  int window_width, int window_height,
				  int window_border_width,
				  GlgPoint window_bg_color,
				  GlgPoint window_border_color )

{
    // The y offset is negated to match the flipped y used by every other drawing routine. PSPop
    // later reverses the same values.
    PSPush( stream, translate_x, -translate_y );
    PSDrawWindow( stream, window_width, window_height, window_border_width, window_bg_color, window_border_color  );
    PSSetClipping( stream, window_border_width, window_border_width, window_width - window_border_width, window_height - window_border_width );
}

static void PSUnmapSecondaryWindow( GlgObject stream )

{
    PSPop( stream );
}

/**
 * Paints a window background and an optional border inside its own push and pop. This leaves the
 * caller's join, color, width and dashes as they were, in the file and in the cache.
 */
static void PSDrawWindow( GlgObject stream,
			  int width, int height,
			  int bd_width,
			  GlgPoint bg_rgb,
			  GlgPoint bd_rgb )         

{
    int x, y, w, h;

    PSPush( stream, 0, 0 );

    // Insets the border rectangle by half the border width so the stroke stays inside the window.
    // With a width of 100 and a border of 4, the rectangle runs from 2 to 98 and the 4-point
    // stroke covers 0 to 100.
    x = bd_width / 2;
    y = bd_width / 2;
    w = width - bd_width;
    h = height - bd_width;

    PSSetLineJoin( stream, 0 );

    // The background is filled first, so the border stroke is painted on top of it.
    PSSetColor( stream, bg_rgb );
    PSFillRectD( stream, x, y, w, h );

    // A zero border draws no outline. Otherwise the border is solid and as wide as the border
    // width.
    if( bd_width != 0 ) {
	PSSetLineWidth( stream, bd_width );
	PSSetDashes( stream, null, 0, 0 );
	PSSetColor( stream, bd_rgb );
	PSDrawRectD( stream, x, y, w, h );
    }

    PSPop( stream );
}

/**
 * Opens the output file and writes the EPS header comments and the prolog macros that the drawing
 * routines use. It sets a default state and returns a one-element stack. It returns null if the
 * file cannot be opened.
 */
static GlgObject PSCreate( String file_name )

{
    FileOutputStream fos;
    try {
	fos = new FileOutputStream( file_name );
    }
    catch( IOException e ) {
	GlgGlobal.ErrorHandler( "Can't open file <" + file_name + "> for writing.", false );
	return null;
    }

    BufferedOutputStream bos = new BufferedOutputStream( fos );
    if( bos == null ) return null;

  {
    // The first stack element is the base state, and PSDestroy expects the stack to be back at
    // this depth.
    GlgObject stream = new GlgDynArray( 1, 0, 0 );

    ((GlgContainer)stream).Add( new GlgPSStreamData(), 0, 0, null, null );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file = new PrintWriter( bos );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%!PS-Adobe-2.0 EPSF-2.0" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%Creator: GenericLogic" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%BoundingBox: 0 0 612 792" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%Orientation: Portrait" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%Pages: 1" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%EndComments" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_width = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_cap = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).line_join = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_offset = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).dash_length = -1;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.x = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.y = -1;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.z = -1;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name = null;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_size = -1;

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_x = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_y = 0;

    // The cached values were set to -1 or null above, so the setup calls below always write their
    // operators, even when a value matches a real default. When ps_debug is set, the prolog with
    // the macro definitions is not written.
    if( !GlgGlobal.ps_debug ) {
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println("%%BeginProlog");

	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/dp { newpath moveto {lineto} repeat stroke } def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/fp { newpath moveto {lineto} repeat fill } def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/cp { newpath moveto {lineto} repeat clip } def" );

	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/dl { { newpath moveto lineto stroke } repeat } def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/da { newpath arc stroke } def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/fa { newpath arc fill } def" );

	// Exactly one font macro is defined, slf or sf, chosen by the same ps_level test that
	// PSSetFont uses.
	if( GlgGlobal.ps_level >= 2 )
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/slf {selectfont} def" );
	else
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/sf  { findfont exch scalefont setfont } def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/sr {setrgbcolor} def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/sg {setgray} def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/sd {setdash} def" );
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/sw {setlinewidth} def" );

	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println("%%EndProlog");
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();
    }

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "%%BeginSetup" );
    // These defaults come after "%%BeginSetup", which PSMapPrimaryWindowToPage later closes with
    // "%%EndSetup".
    PSSetLineWidth( stream, 1 );
    PSSetLineJoin( stream, 1 );
    PSSetDashes( stream, null, 0, 0 );
    PSSetColor( stream, new GlgPoint( 0., 0., 0. ) );
    PSSetFont( stream, null, "Times-Roman", 15 );

    return stream;
  }
}

/**
 * Checks the stack depth, flushes, reports any write error and closes the file. It returns true
 * only when the PrintWriter reported no error. PrintWriter does not throw on I/O errors;
 * checkError flushes and returns whether an error happened.
 */
static boolean PSDestroy( GlgObject stream )

{
    // A depth other than 1 means there were more pushes than pops, or the reverse.
    if( ((GlgDynArray)stream).size != 1 )
	GlgGlobal.ErrorHandler( "Invalid stream depth.", true );

    boolean boolResult = !( (GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1] ).file.checkError();
    if( !boolResult )
	GlgGlobal.ErrorHandler( "Error writing PostScript file.", false );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.close();
    Object dummy3 = null;

    return( boolResult );

}

/**
 * Stores the viewport in the current state only. That state is copied by PSPush and removed again
 * by PSPop.
 */
static void PSSetViewport( GlgObject stream, GlgObject viewport )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).viewport = viewport;
}

/**
 * Saves the graphics state with gsave and pushes a copy of the current record, so the cache stays
 * correct inside the new level. The translation is recorded so PSPop can reverse it.
 */
static void PSPush( GlgObject stream, int translate_x, int translate_y )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "gsave" );

    ((GlgContainer)stream).Add( new GlgPSStreamData(), 0, 0, null, null );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).CopyFrom( (GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-2] );

    // A zero offset writes no translate. The zeros are still stored so that PSPop also skips it.
    if( translate_x != 0 || translate_y != 0 )
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Integer.toString( translate_x ) ) + " " +
	    ( Integer.toString( translate_y ) ) + " translate" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_x = translate_x;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_y = translate_y;
}

/**
 * Reverses the top record's translation, removes the top record, and writes grestore through the
 * record that is then on top. The grestore also undoes clips and other settings made inside the
 * level.
 */
static void PSPop( GlgObject stream )

{
    int translate_x = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_x;
    int translate_y = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).translate_y;

    // The inverse translate is written before grestore, using the offsets saved in the record
    // being removed.
    if( translate_x != 0 || translate_y != 0 )
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Integer.toString( -translate_x ) ) + " " +
	    ( Integer.toString( -translate_y ) ) + " translate" );

    ((GlgContainer)stream).Delete( null, 0, 0, null, null );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "grestore" );
}

/**
 * Returns true when the dash lengths or offsets differ. Otherwise it compares the elements one by
 * one. Matching lengths of 0 compare as equal without reading either array, so null lists are
 * allowed there. The initial cached length of -1 never equals a real length.
 */
static boolean PSDashesDifferent( float[] dash_list1, int dash_length1, int dash_offset1, float[] dash_list2, int dash_length2, int dash_offset2 )

{
    // Element access relies on both arrays having at least dash_length1 entries when the lengths
    // match.
    if( dash_length1 == dash_length2 && dash_offset1 == dash_offset2 ) {
	for( int ix = 0; ix < dash_length1; ix++ )
	    if( dash_list1[ix] != dash_list2[ix] )
		return true;
	return false;
    }
    else
	return true;
}

/**
 * Writes an image as inline hex RGB data for colorimage. The unit square is scaled to width x
 * height points, with its lower-left corner at (x, -(y+height)). The matrix [w 0 0 -h 0 h] reads
 * the rows from the top down. picstr holds one row of 3 bytes per pixel, and readhexstring fills
 * it from the data that follows.
 */
static void PSDrawPixmap( GlgObject stream, GlgObject image,
			  double x, double y )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "gsave" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "/picstr " + 3 * ((GlgImage)image).width +  " string def" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( (Double.toString( x )) + " " +
                      (Double.toString( -(y + ((GlgImage)image).height) )) + " " +
                      "translate" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Integer.toString( (int)((GlgImage)image).width ) ) + " " + 
                      ( Integer.toString( (int)((GlgImage)image).height ) ) + " " +
                      "scale" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( ( Integer.toString( (int)((GlgImage)image).width ) ) + " " + 
		      ( Integer.toString( (int)((GlgImage)image).height ) ) + " " + 
		      ( Integer.toString( 8 ) ) );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "[" + ( Integer.toString( (int)((GlgImage)image).width ) ) + " " + 
                      ( Integer.toString( 0 ) ) + " " +
                      ( Integer.toString( 0 ) ) + " " +
		      ( Integer.toString( (int)-((GlgImage)image).height ) ) + " " +
                      ( Integer.toString( 0 ) ) + " " +
		      ( Integer.toString( (int)((GlgImage)image).height ) ) + "]" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "{currentfile picstr readhexstring pop}" );
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println("false 3 colorimage");

  {
    // Multiplying by 255 and dividing by 255 leaves each channel unchanged, so the channels are
    // written as they are.
    final int hx = 255;

    int width = (int)((GlgImage)image).width;
    int height = (int)((GlgImage)image).height;
    // PixelGrabber fills this array with one int per pixel in default ARGB form, row by row with
    // the row length as scan size.
    int[] pixel_array = new int[width * height];

    PixelGrabber pg = new PixelGrabber( ((GlgImage)image).pixmap, 0, 0,
                                        width, height,
                                        pixel_array, 0, width );

    // grabPixels blocks until the pixels are delivered. If it is interrupted, the method reports
    // it and returns after the colorimage header is already written.
    try {
	pg.grabPixels();
    } catch (InterruptedException e) {
        GlgGlobal.ErrorHandler( "Interrupted waiting for pixels!", false );
	return;
    }
    // An ABORT status means the pixel data is not usable, so no hex data is written.
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
        GlgGlobal.ErrorHandler( "Image fetch aborted or errored.", true );
        return;
    }

    int count = 0;

    /* Each pixel is written as six lowercase hex digits (RGB). */
    for( int yy = 0; yy < height; yy++ ) {

	for( int xx = 0; xx < width; xx++ ) {

	    // Alpha is ignored; only the RGB bytes are written.
	    int val = (int)pixel_array[yy * width + xx];

	    // Each channel becomes two lowercase hex digits. The pixel 0x00FF8000 is written as
	    // "ff8000".
	    int r = ((  val >> 16 ) & 0xFF) * hx / 255;
	    int g = ((  val >> 8  ) & 0xFF) * hx / 255;
	    int b = ((  val       ) & 0xFF) * hx / 255;

	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( 
		    ( r / 16 < 10 ? (char)( '0' + r / 16 ) :
		      (char)( 'a' + r / 16 - 10 ) ) + "" +
		    ( r % 16 < 10 ? (char)( '0' + r % 16 ) :
		      (char)( 'a' + r % 16 - 10 ) ) + 
		    ( g / 16 < 10 ? (char)( '0' + g / 16 ) :
		      (char)( 'a' + g / 16 - 10 ) ) + "" +
		    ( g % 16 < 10 ? (char)( '0' + g % 16 ) :
		      (char)( 'a' + g % 16 - 10 ) ) +
		    ( b / 16 < 10 ? (char)( '0' + b / 16 ) :
		      (char)( 'a' + b / 16 - 10 ) ) + "" +
		    ( b % 16 < 10 ? (char)( '0' + b % 16 ) :
		      (char)( 'a' + b % 16 - 10 ) ) );

	    // A newline follows once 70 or more characters are on the line. Each pixel adds 6, so this
	    // happens after 12 pixels (72 characters).
	    count += 6;
	    if( count >= 70 ) {
		count = 0;
		((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();
	    }
        }
    }
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "grestore" );
  }
}

/**
 * Writes gsave and keeps the current color and font in the static saved fields. The cached values
 * are not pushed onto the stack. The matching PSRestore must follow before another PSSave.
 */
static void PSSave( GlgObject stream )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "gsave" );

    // Only color and font are saved. Line width, cap, join and dashes changed between PSSave and
    // PSRestore stay cached at their new values.
    saved_red = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.x;
    saved_green = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.y;
    saved_blue = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.z;
    saved_font_size = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_size;
    saved_font_name = ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name;
}

/**
 * After grestore, PostScript uses the saved color and font again. Resetting the cache to the saved
 * values keeps the next PSSetColor or PSSetFont from wrongly skipping its output.
 */
static void PSRestore( GlgObject stream )

{
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "grestore" );

    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.x = saved_red;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.y = saved_green;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).color.z = saved_blue;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_size = saved_font_size;
    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).font_name = saved_font_name;

    // Clearing the saved name means a second PSRestore without a new PSSave leaves a null cached
    // font name, so the next PSSetFont writes its command.
    saved_font_name = null;
}

/**
 * Open polyline through the integer points in order, using dp.
 */
static void PSDrawLines( GlgObject stream,
			 int[] x_array, int[] y_array, int npoints )

{
    PSDrawFillPolygon( stream, x_array, y_array, npoints, 0 );
}

static void PSFillPolygon( GlgObject stream,
			   int[] x_array, int[] y_array, int npoints )

{
    PSDrawFillPolygon( stream, x_array, y_array, npoints, 1 );
}

static void PSClipPolygon( GlgObject stream,
			   int[] x_array, int[] y_array, int npoints )

{
    PSDrawFillPolygon( stream, x_array, y_array, npoints, 2 );
}

/**
 * Writes integer point arrays for dp, fp or cp. Points npoints-1 down to 1 are written first, then
 * the count npoints-1 and point 0. The macro's moveto takes point 0 and its linetos take points 1,
 * 2, ... in order. Mode 0 strokes, mode 1 fills and mode 2 clips.
 */
static void PSDrawFillPolygon( GlgObject stream,
			       int[] x_array, int[] y_array,
			       int npoints, int fill_mode )   

{
    int i, l;

  {
    // Fewer than 2 points cannot form a path, so nothing is written, including no paint operator.
    if( npoints < 2 ) return;

    // With 3 points, the output is "x2 -y2 x1 -y1 2 x0 -y0 dp". The path goes from point 0 to
    // point 1 and then to point 2.
    i = npoints - 1;
    l = 1;

    {
	while( i > 0 ) {
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( "" + (int)x_array[i] + " " + 
		    (int)-y_array[i] + " " );
    
	    // Breaks the line after every fourth pair, but not just before point 1. That way the count
	    // and point 0 always follow on the same line as the last pair.
	    if( (l % 4) == 0 && i != 1 )
		((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println();
    
	    i--;
	    l++;
	}
    
	((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.print( "" + (int)( npoints - 1 ) + " " +
	    (int)x_array[0] + " " +
	    (int)-y_array[0] + " " );
    }

    /* Draw or fill the polygon */
    switch( fill_mode ) {
	case 0:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "dp" );
	    break;

	case 1:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "fp" );
	    break;

	case 2:
	    ((GlgPSStreamData)((GlgDynArray)stream).array[((GlgDynArray)stream).size-1]).file.println( "cp" );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
    }
  }
}

}
