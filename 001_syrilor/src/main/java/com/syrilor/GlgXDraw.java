/*
 * Draws markers, polygons, polylines with arrows, viewport backgrounds, bevelled rectangles,
 * borders and grids, either through the screen's AWT drawable (stream_type 0 or 1) or into a
 * PostScript stream (stream_type 2). It also keeps dirty regions: a screen's expose_box and a
 * viewport's update_box grow as boxes are merged in, and they then drive clipping, intersection
 * tests and repaint requests. Line width and dash type are cached on the screen; scSetGCThickness
 * and scSetGCLineType only record a change, so scChangeLineAttributes must run before drawing for
 * Java2D to apply it. Static point buffers and shared GlgGlobal scratch objects (cube, rectangle,
 * FillPtArray) are reused by many calls, so one call's results are overwritten by the next.
 */
package com.syrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * Holds only static helpers that share the scratch buffers declared below and the GlgGlobal
 * scratch objects, so no instance is ever created and every method works on the screen, viewport
 * or object passed in.
 */
class GlgXDraw
{
  /**
   * Capacity of both point buffers. It only grows, always to a multiple of 256, and is never
   * reduced.
   */
  static int points_buf_size = 0;
  /**
   * Screen x coordinates that pyDraw writes for the polygon it is drawing, including one closing
   * copy of the first point; the contents are valid only until the next pyDraw call.
   */
  static int[] x_points_buf;
  static int[] y_points_buf;
  /**
   * Allocated together with light_color_buf on first use by Draw3DRectangle (the null test is on
   * light_color_buf), then overwritten on every dark-colour call.
   */
  static GlgPoint dark_color_buf;
  static GlgPoint light_color_buf;

  /**
   * Converts a floating box to an inclusive integer Rectangle grown by display_thickness on each
   * side. Example on the fast path: p1.x=10.7, p2.x=20.2, thickness 1 gives x=(int)9.7=9 and a
   * right edge (int)21.2=21, so width=21-9+1=13, covering pixels 9 through 21.
   */
  static void SetIntRectFromBox( Rectangle rectangle,
                                 GlgCube   cube,
                                 double    display_thickness )
  {
    double x, y, width, height;

    // All values involved in the bounding box are small enough to fit
    // into the range [ -8191, 8191 ], use fast non-clipped conversion.
    //
    if( cube.p1.x > -8191. &&
        cube.p1.x < 8191. &&
        cube.p2.x > -8191. &&
        cube.p2.x < 8191. &&
        cube.p1.y > -8191. &&
        cube.p1.y < 8191. &&
        cube.p2.y > -8191. &&
        cube.p2.y < 8191. )
    {
      // The fast path truncates toward zero, so a negative fraction such as -3.5 becomes -3 rather
      // than -4.
      rectangle.x = (int) ( cube.p1.x - display_thickness );

      rectangle.y = (int) ( cube.p1.y - display_thickness );

      // Width is taken from the truncated right edge minus the truncated left edge plus one, so
      // both edge pixels are inside the rectangle.
      rectangle.width = (int) ( cube.p2.x + display_thickness ) - rectangle.x +
                        1;

      rectangle.height = (int) ( cube.p2.y + display_thickness ) - rectangle.y +
                         1;

      return;
    }

    // Produce clipped integer values for x, y, width, and height
    // constrained by the required semantics of setclip and other
    // similar primitives.
    //
    x = cube.p1.x - display_thickness;
    y = cube.p1.y - display_thickness;

    // Unlike the fast path, width here comes from the unrounded difference, so for fractional
    // corners it can be one pixel narrower than the fast-path result.
    width = cube.p2.x - cube.p1.x + 2. * display_thickness + 1.;

    height = cube.p2.y - cube.p1.y + 2. * display_thickness + 1.;

    // Each origin coordinate is clamped twice, once from below and once from above, so the result
    // always lies in [-32767, 32767].
    x = x > -32767. ? (int) x : -32767;
    rectangle.x = x < 32767. ? (int) x : 32767;

    y = y > -32767. ? (int) y : -32767;
    rectangle.y = y < 32767. ? (int) y : 32767;

    // Only an upper cap of 65535 is applied; an inverted cube (p2 left of p1) still yields a zero
    // or negative width.
    rectangle.width = width < 65535. ? (int) width : 65535;

    rectangle.height = height < 65535. ? (int) height : 65535;
  }

  /**
   * Returns true when the cube's origin lies outside the open range (-32767, 32767) or its
   * inclusive size is not strictly between 0 and 65535. Example: p1.x=5, p2.x=4 gives width 0, so
   * the box counts as too big.
   */
  static boolean obBoxTooBig( GlgCube cube )
  {
    double x, y, width, height;

    x = cube.p1.x;
    y = cube.p1.y;

    width = cube.p2.x - cube.p1.x + 1.;

    height = cube.p2.y - cube.p1.y + 1.;

    return !( x > -32767. && x < 32767. && y > -32767. && y < 32767. &&
              width > 0. && width < 65535. && height > 0. && height < 65535. );
  }

  /**
   * Draws a marker centred on its transformed point. draw_type is a bit set whose parts combine: 4
   * fills a square, 0x10 fills a circle, 2 outlines a square, 1 draws a cross, 8 outlines a circle
   * and 0x20 fills a centre dot or inset square. Fills use the fill colour and run first, then
   * outlines use the edge colour. Cases 0 and 1 draw on the drawable with integer pixels, while
   * case 2 writes to the PostScript stream in msg.arg1 using the unrounded centre. Every path
   * returns 1.
   */
  static int ptDraw( GlgObject gl_object, GlgMessage msg )
  {
    GlgObject widget = ((GlgViewport) ( (GlgViewported) gl_object ).viewport
                                                                 ).screen;
    GlgPoint map_pt;
    int    x, y, size;
    int    draw_type;

    // The size is truncated from a double, so any size below 1, such as 0.8, draws nothing.
    if( ( size = (int) ((GlgDDataPoint) ( (GlgMarker) gl_object ).size_obj
                                                                 ).xf_value
        ) < 1 )
      return 1;

    draw_type = (int)
                ((GlgDDataPoint) ( (GlgMarker) gl_object ).draw_type_obj
                                                           ).xf_value;

    // Compute the marker's center point in screen coords.
    //
    map_pt = ((GlgGDataPoint) ( (GlgMarker) gl_object ).pdata_obj
                                                              ).xf_value;
    // Positive values truncate and negative ones are floored, so both round downward: -2.3 becomes
    // -3, where a plain cast would give -2.
    x = map_pt.x >= 0. ? (int) map_pt.x : (int) Math.floor( map_pt.x );
    y = map_pt.y >= 0. ? (int) map_pt.y : (int) Math.floor( map_pt.y );

    // The fill colour is set once and shared by both fill bits, square (4) and circle (0x10).
    if( ( draw_type & 4 ) != 0 || ( draw_type & 0x10 ) != 0 )
    {
      GlgXScreen.scChangeColor( widget,
                                ( (GlgMarker) gl_object ).fill_color_obj,
                                1. );
    }

    // Each branch that draws clears double_buffer_flush_empty on the screen before drawing.
    if( ( draw_type & 4 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      // Example: size 5 at x=100 gives a left edge of 98, and fillRect fills 5 pixels, covering 98
      // through 102.
      case 1:

        ((GlgScreen) widget).drawable.fillRect( x - size / 2, y -  size / 2, size, size );
        break;

      case 2:

        GlgPostScript.PSFillRectD( (GlgObject) msg.arg1,
                                   map_pt.x - size / 2, map_pt.y - size / 2,
                                   size, size );
        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    if( ( draw_type & 0x10 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      // The circle uses size-1 for its bounding box while the filled square uses size, matching
      // the outlined square below.
      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        ((GlgScreen) widget).drawable.fillArc( x - size / 2, y -  size / 2,
                                 size - 1, size - 1,
                                 0, 360 );
        break;

      case 2:

        GlgPostScript.PSFillArcD( (GlgObject) msg.arg1,
                                  map_pt.x - size / 2, map_pt.y - size / 2, size, size,
                                  0., 23040. );
        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    // Edge colour and line attributes are set only when some bit other than the two fill bits (4
    // and 0x10) is present. Under Java2D, thickness and line type are forced to 0 so that outlines
    // are thin and solid whatever an earlier object left on the screen.
    if( ( draw_type & ~0x14 ) != 0 )
    {
      GlgXScreen.scChangeColor( widget,
                                ( (GlgMarker) gl_object ).edge_color_obj,
                                1. );

      if( GlgGlobal.graphics2D )
      {
        if( 0 != ((GlgScreen) widget).curr_thickness )
          scSetGCThickness( widget, 0 );

        if( 0 != ((GlgScreen) widget).curr_line_type )
          scSetGCLineType( widget, 0 );

        scChangeLineAttributes( widget );
      }
    }

    if( ( draw_type & 2 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        ((GlgScreen) widget).drawable.drawRect( x - size / 2, y - size / 2,
                                  size - 1, size - 1 );

        break;

      case 2:

        GlgPostScript.PSDrawRectD( (GlgObject) msg.arg1,
                                   map_pt.x - size / 2, map_pt.y - size / 2,
                                   size, size );
        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    // The drawable cross spans exactly size pixels: for size 5 it runs from x-2 to x+2, and for
    // size 6 from x-3 to x+2. The PostScript branch uses a symmetric plus or minus size/2 around
    // the unrounded centre, with integer division because size is an int.
    if( ( draw_type & 1 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        ((GlgScreen) widget).drawable.drawLine( x - size / 2, y,
                                   x + ( size - 1 ) / 2, y );

        ((GlgScreen) widget).drawable.drawLine( x, y - size / 2,
                                   x,  y + ( size - 1 ) / 2 );

        break;

      case 2:

        GlgPostScript.PSDrawLineD( (GlgObject) msg.arg1,
                                   map_pt.x - size / 2, map_pt.y,
                                   map_pt.x + size / 2, map_pt.y );

        GlgPostScript.PSDrawLineD( (GlgObject) msg.arg1,
                                   map_pt.x, map_pt.y - size / 2,
                                   map_pt.x, map_pt.y + size / 2 );

        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    if( ( draw_type & 8 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        ((GlgScreen) widget).drawable.drawArc( x - size / 2, y - size / 2,
                                  size - 1, size - 1, 0, 360 );
        break;

      case 2:

        GlgPostScript.PSDrawArcD( (GlgObject) msg.arg1,
                                  map_pt.x - size / 2, map_pt.y - size / 2,
                                  size - 1, size - 1, 0., 23040. );
        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    // Markers of size 21 and up get a centred filled circle whose diameter is size*2/4+1; for size
    // 21 that is 11, starting 5 pixels left of and above the centre. Smaller markers get an inset
    // filled square instead.
    if( ( draw_type & 0x20 ) != 0 )
    {
      ((GlgScreen) widget).double_buffer_flush_empty = false;

      // Large markers: fill a round dot in the center
      //
      if( size >= 21 )
      {
        switch( ((GlgScreen) widget).stream_type )
        {
        case 0:
        case 1:

          ((GlgScreen) widget).drawable.fillArc( x - size / 4, y - size / 4,
                                    size * 2 / 4 + 1, size * 2 / 4 + 1,
                                    0, 360 );
          break;

        case 2:

          GlgPostScript.PSFillArcD( (GlgObject) msg.arg1,
                                    map_pt.x - size / 4, map_pt.y - size / 4,
                                    size * 2 / 4 + 1, size * 2 / 4 + 1,
                                    0., 23040. );
          break;

        default:

          GlgGlobal.ErrorHandler( "Invalid default case.", true );
        }
      }
      else
      {
        int  offset, height;

        ((GlgScreen) widget).double_buffer_flush_empty = false;

        // Disappear if size too small
        //
        if( size < 5 )
          return 1;

        // Small markers, use fixed offset
        //
        if( size < 10 )
          offset = 1;
        else
          offset = ( size - 5 ) / 3;

        height = size - 2 - 2 * offset;
        offset++;

        switch( ((GlgScreen) widget).stream_type )
        {
        case 0:
        case 1:

          ((GlgScreen) widget).drawable.fillRect(
                            x - size / 2 + offset, y - size / 2 + offset,
                            height, height );
          break;

        case 2:

          GlgPostScript.PSFillRectD(
                           (GlgObject) msg.arg1,
                           map_pt.x - size / 2 + offset, map_pt.y - size / 2 + offset,
                           height, height );
          break;

        default:

          GlgGlobal.ErrorHandler( "Invalid default case.", true );
        }
      }
    }

    return 1;
  }

  /**
   * Draws a GlgPolygon object. With three or more points it fills and then strokes the edge; with
   * exactly two it draws one line; with fewer it draws nothing. Arrows follow when the object asks
   * for them. In a shadow pass, both colours become the shade colour and every point moves by the
   * shade offset. Only drawable streams 0 and 1 are handled here, and it always returns 0.
   */
  static int pyDraw( GlgObject gl_object, GlgMessage msg )
  {
    GlgObject   widget;
    GlgObject edge_color, fill_color;
    int         i, shadow_x, shadow_y, points;
    int         buffer_size;
    GlgObject array_obj, item;
    GlgPoint    point;
    int         fill_type, open_type, tail_number;
    int         thickness;
    int         line_type;
    boolean     draw_shadow;

    widget = ((GlgViewport) ( (GlgViewported) gl_object ).viewport ).screen;

    draw_shadow = GlgGlobal.draw_shadow;

    // GlgGlobal.draw_shadow selects the shadow pass. In it, both edge and fill use the shade
    // colour, and the shade offset's y is negated before it is added to screen y.
    if( !draw_shadow )
    {
      edge_color = ( (GlgPolygon) gl_object ).edge_color;
      fill_color = ( (GlgPolygon) gl_object ).fill_color;
      shadow_x = 0;
      shadow_y = 0;
    }
    else
    {
      edge_color = ( (GlgRenderingAttr) ( (GlgDrawable) gl_object
                                                 ).extensions
                                                          ).shade_color_obj;
      fill_color = edge_color;

      shadow_x = (int) ((GlgGDataPoint) ( (GlgRenderingAttr)
                             ( (GlgDrawable) gl_object ).extensions
                                        ).shade_offset_obj
                                                     ).xf_value.x;

      shadow_y = - (int) ((GlgGDataPoint) ( (GlgRenderingAttr)
                             ( (GlgDrawable) gl_object ).extensions
                                               ).shade_offset_obj
                                                         ).xf_value.y;
    }

    array_obj = ( (GlgPolygon) gl_object ).pt_array;
    points = ((GlgDynArray) array_obj).size;

    thickness = (int)
                ((GlgDDataPoint) ( (GlgPolygon) gl_object ).thickness ).xf_value;
    line_type = (int)
                ((GlgDDataPoint) ( (GlgPolygon) gl_object ).line_type ).xf_value;

    if( points >= 3 )
    {
      fill_type = (int)
                  ((GlgDDataPoint) ( (GlgPolygon) gl_object ).fill_type
                                                              ).xf_value;
      // fill_type 0 returns before the arrow step, so such an object draws no arrows. Below, bit 2
      // requests the fill and bit 1 the edge.
      if( fill_type == 0 )
        return 0;

      // With no fill bit and zero thickness nothing would be drawn, so the method returns before
      // the arrow step as well.
      if( thickness == 0 && ( fill_type & 2 ) == 0 )
        return 0;

      open_type = (int)
                  ((GlgDDataPoint) ( (GlgPolygon) gl_object ).open_type
                                                              ).xf_value;
      // tail_number is clamped to [0, points-2]; for example, with 5 points a tail of 7 becomes 3.
      tail_number = ( (GlgPolygon) gl_object ).tail_number;

      if( tail_number <= 0 )
        tail_number = 0;
      else
        if( tail_number > points - 2 )
          tail_number = points - 2;

      // One extra slot holds the closing copy of the first point.
      buffer_size = points + 1;

      if( points_buf_size < buffer_size )
      {
        // Rounds up to a multiple of 256: buffer_size 300 gives ((299)/256+1)*256 = 512. The old
        // contents are not copied because the loop below rewrites every used entry.
        points_buf_size = ( ( buffer_size - 1 ) / 256 + 1 ) * 256;
        x_points_buf = new int[ points_buf_size ];
        y_points_buf = new int[ points_buf_size ];
      }

      // Each point is floored to screen pixels the same way ptDraw does, then shifted by the
      // shadow offset.
      for( i = 0; i < points; i++ )
      {
        item = (GlgObject) ((GlgDynArray) array_obj).array[i];
        point = ((GlgGDataPoint) item).xf_value;

        // Convert to screen coords
        //
        x_points_buf[ i ] = ( point.x >= 0. ? (int) point.x : (int) Math.floor( point.x ) ) + shadow_x;
        y_points_buf[ i ] = ( point.y >= 0. ? (int) point.y : (int) Math.floor( point.y ) ) + shadow_y;
      }

      // Close the polygon
      //
      x_points_buf[ points ] = x_points_buf[ 0 ];
      y_points_buf[ points ] = y_points_buf[ 0 ];
      // From here on, points counts the closing copy: fillPolygon gets points-1 entries and the
      // outline polylines get points, so the stroke returns to the first vertex.
      points++;

      if( ( fill_type & 2 ) != 0 )
      {
        double gradient_fill_percent;

        // Without rendering extensions, the fill amount defaults to 1, meaning a full fill.
        gradient_fill_percent = ( (GlgDrawable) gl_object ).extensions != null
                                ? ((GlgDDataPoint) ( (GlgRenderingAttr)
                               ( (GlgDrawable) gl_object ).extensions
                                        ).fill_amount_obj
                                                       ).xf_value
                                : 1.;

        // In the predominant case, just use a simple solid fill
        //
        if( !GlgGlobal.graphics2D ||
            ( ( (GlgDrawable) gl_object ).extensions == null ||
              (int) ((GlgDDataPoint) ( (GlgRenderingAttr)
                          ( (GlgDrawable) gl_object ).extensions
                                         ).grad_type_obj
                                                        ).xf_value == 0 ||
              draw_shadow ) && gradient_fill_percent >= 1. ||

            !GlgJava2D.IsGraphics2D( widget ) )
        {
          // The solid fill is chosen when Java2D is off, when the widget is not a Graphics2D
          // surface, or when the object has no gradient (no extensions, gradient type 0, or a
          // shadow pass) and its fill amount is at least 1. Because && binds tighter than ||, the
          // fill-amount test applies only to the gradient group. cos_a is passed as the colour
          // intensity.
          GlgXScreen.scChangeColor( widget, fill_color,
                                    ( (GlgPolygon) gl_object ).cos_a );
          ((GlgScreen) widget).double_buffer_flush_empty = false;

          switch( ((GlgScreen) widget).stream_type )
          {
          case 0:
          case 1:

            ((GlgScreen) widget).drawable.fillPolygon( x_points_buf, y_points_buf, points - 1 );

            // When the edge pass below will stroke the whole closed perimeter solidly (edge bit
            // set, positive thickness, line_type%32 of 0, open_type 0 and no tail), the thin
            // outline is skipped. Otherwise a 1-pixel solid outline in the fill colour traces the
            // filled boundary.
            if( ( fill_type & 1 ) != 0 &&
                 thickness > 0 && line_type % 32 == 0 &&
                 open_type == 0 && tail_number == 0 )
            {
               break;
            }

            if( GlgGlobal.graphics2D )
            {
              if( 1 != ((GlgScreen) widget).curr_thickness )
                scSetGCThickness( widget, 1 );

              if( 0 != ((GlgScreen) widget).curr_line_type )
                scSetGCLineType( widget, 0 );

              scChangeLineAttributes( widget );
            }

            ((GlgScreen) widget).drawable.drawPolyline( x_points_buf, y_points_buf, points );

            break;

          // PostScript stream type 2 is not handled in this method; pyPSDraw sends it to its own
          // path before it would reach pyDraw.
          default:

            GlgGlobal.ErrorHandler( "Invalid default case.", true );
          }
        }
        else // Gradient fill in Java2D. Clip in Java2D, then fill with
             // client-computed gradient.
        {
          // Nothing is filled for a shadow or for a fill amount of 0 or less. The clip comes from
          // the screen points without the closing copy and is cleared after the fill. InitClip and
          // ResetClip get the same msg.mode flag.
          if( gradient_fill_percent > 0. && !draw_shadow )
          {
            GlgXGradient.InitClip( widget, gl_object, msg.mode != 0 );

            GlgXGradient.DrawClip( widget, gl_object, x_points_buf, y_points_buf,
                             points - 1, 0, 0, null, 0, 0 );

            GlgXGradient.SetClipToObject( widget, gl_object );

            GlgXGradient.GradientFill( widget, gl_object );

            GlgXGradient.ResetClip( widget, msg.mode != 0 );
          }
        }
      }

      if( ( fill_type & 1 ) != 0 && thickness > 0 )
      {
        int start, point_count;

        // Example with 5 original points, so points is 6 after closing, and tail_number 2. Case 2
        // sets start=6-2-2=2 and count 4, drawing entries 2 through 5, where entry 5 is the
        // closing copy of point 0. The default case draws count 6-1-2=3, which is points 0, 1 and
        // 2. The tail and the open part meet at entry 2.
        switch( open_type )
        {
        case 0:     // Closed perimeter.
          start = 0;
          point_count = points;
          break;

        case 2:     // Tail only.
          start = points - 2 - tail_number;
          point_count = tail_number + 2;
          break;

        default:    // Open polyline without the tail.
          start = 0;
          point_count = points - 1 - tail_number;
          break;
        }

        GlgXScreen.scChangeColor( widget, edge_color, ( (GlgPolygon) gl_object ).cos_a );

        if( GlgGlobal.graphics2D )
        {
          if( thickness != ((GlgScreen) widget).curr_thickness )
            scSetGCThickness( widget, thickness );

          if( line_type != ((GlgScreen) widget).curr_line_type )
            scSetGCLineType( widget, line_type );

          scChangeLineAttributes( widget );
        }

        ((GlgScreen) widget).double_buffer_flush_empty = false;

        // The edge is drawn only on the drawable; the shared buffer is reused, so it must still
        // hold this object's points from the loop above.
        switch( ((GlgScreen) widget).stream_type )
        {
        case 0:
        case 1:

          // Shift points if needed
          //
          if( start != 0 )
          {
            // drawPolyline always starts at index 0, so the tail is copied down to the front. The
            // copy runs in increasing order from a higher index, so it never reads an entry it has
            // already overwritten.
            for( i = 0; i < point_count; i++ )
            {
              x_points_buf[ i ] = x_points_buf[ i + start ];
              y_points_buf[ i ] = y_points_buf[ i + start ];
            }
          }

          ((GlgScreen) widget).drawable.drawPolyline( x_points_buf, y_points_buf, point_count );

          break;

        default:

          GlgGlobal.ErrorHandler( "Invalid default case.", true );
        }
      }
    }
    else // points < 3
    {

    // A single point draws nothing and also skips the arrow step.
    if( points < 2 )
      return 0;

    if( thickness > 0 )
    {
      GlgXScreen.scChangeColor( widget, edge_color, ( (GlgPolygon) gl_object ).cos_a );

      if( GlgGlobal.graphics2D )
      {
        if( thickness != ((GlgScreen) widget).curr_thickness )
          scSetGCThickness( widget, thickness );

        if( line_type != ((GlgScreen) widget).curr_line_type )
          scSetGCLineType( widget, line_type );

        scChangeLineAttributes( widget );
      }

       // The two endpoints are converted directly with the same floor rule and shadow offset,
       // without touching the shared point buffers.
       GlgObject item0, item1;
       int x0, y0, x1, y1;

       item0 = (GlgObject) ((GlgDynArray) array_obj).array[0];
       item1 = (GlgObject) ((GlgDynArray) array_obj).array[ 1 ];

        x0 = (((GlgGDataPoint) item0).xf_value.x >= 0. ? (int) ((GlgGDataPoint) item0).xf_value.x : (int) Math.floor( ((GlgGDataPoint) item0).xf_value.x ) ) + shadow_x;
        y0 = (((GlgGDataPoint) item0).xf_value.y >= 0. ? (int) ((GlgGDataPoint) item0).xf_value.y : (int) Math.floor( ((GlgGDataPoint) item0).xf_value.y ) ) + shadow_y;
        x1 = (((GlgGDataPoint) item1).xf_value.x >= 0. ? (int) ((GlgGDataPoint) item1).xf_value.x : (int) Math.floor( ((GlgGDataPoint) item1).xf_value.x ) ) + shadow_x;
        y1 = (((GlgGDataPoint) item1).xf_value.y >= 0. ? (int) ((GlgGDataPoint) item1).xf_value.y : (int) Math.floor( ((GlgGDataPoint) item1).xf_value.y ) ) + shadow_y;

      ((GlgScreen) widget).double_buffer_flush_empty = false;

      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        ((GlgScreen) widget).drawable.drawLine( x0, y0, x1, y1 );
        break;

      default:

        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    } // Draw a polyline

    // Draw arrows for poly(line|point)
    //
    if( ( ( (GlgDrawable) gl_object ).extensions != null ) &&
        gl_object.type != 15 &&
        (int) ((GlgDDataPoint) ( (GlgRenderingAttr)
                  ( (GlgDrawable) gl_object ).extensions
                                               ).arrow_type_obj
                                                           ).xf_value != 0 )
    {
      // Arrows need rendering extensions, an object type other than 15 and a non-zero arrow type.
      // They use the edge colour at full intensity and the object's thickness; the line type is
      // left as the edge pass set it.
      GlgXScreen.scChangeColor( widget, edge_color, 1. );

      if( GlgGlobal.graphics2D )
      {
        if( thickness != ((GlgScreen) widget).curr_thickness )
          scSetGCThickness( widget, thickness );
        scChangeLineAttributes( widget );
      }

      DrawArrows( gl_object, shadow_x, shadow_y );
    }

    return 0;
  }

  /**
   * Same as pyDraw, but for the PostScript stream: any other stream type is handed to pyDraw
   * unchanged. The fill and the edge are written by GlgPostScript helpers that take the stream
   * from msg.arg1 and apply the shadow offsets themselves. Unlike pyDraw, fill_type 0 or zero
   * thickness does not skip the arrow step, and no tail or open-type split is done here.
   */
  static int pyPSDraw( GlgObject gl_object, GlgMessage msg )
  {
    GlgObject array_obj;
    int       pt_array_size;
    int       shadow_x, shadow_y;
    GlgObject edge_color, fill_color;
    GlgObject widget;
    int         fill_type;
    int         line_type;
    int         thickness;
    boolean     draw_shadow;

    widget = ((GlgViewport) ( (GlgViewported) gl_object ).viewport ).screen;

    if( ((GlgScreen) widget).stream_type != 2 )
    {
      pyDraw( gl_object, msg );
      return 0;
    }

    fill_type = (int)
                ((GlgDDataPoint) ( (GlgPolygon) gl_object ).fill_type
                                                              ).xf_value;
    line_type = (int)
                ((GlgDDataPoint) ( (GlgPolygon) gl_object ).line_type
                                                              ).xf_value;
    thickness = (int)
                ((GlgDDataPoint) ( (GlgPolygon) gl_object ).thickness
                                                            ).xf_value;

    array_obj = ( (GlgPolygon) gl_object ).pt_array;
    pt_array_size = ((GlgDynArray) array_obj).size;

    // Fewer than two points returns before anything is drawn, arrows included.
    if( pt_array_size < 2 )
      return 0;

    draw_shadow = GlgGlobal.draw_shadow;

    if( !draw_shadow )
    {
      edge_color = ( (GlgPolygon) gl_object ).edge_color;
      fill_color = ( (GlgPolygon) gl_object ).fill_color;
      shadow_x = 0;
      shadow_y = 0;
    }
    else
    {
      edge_color = ( (GlgRenderingAttr) ( (GlgDrawable) gl_object
                                                 ).extensions
                                                          ).shade_color_obj;
      fill_color = edge_color;

      shadow_x = (int) ((GlgGDataPoint) ( (GlgRenderingAttr)
                             ( (GlgDrawable) gl_object ).extensions
                                        ).shade_offset_obj
                                                     ).xf_value.x;

      shadow_y = - (int) ((GlgGDataPoint) ( (GlgRenderingAttr)
                             ( (GlgDrawable) gl_object ).extensions
                                               ).shade_offset_obj
                                                         ).xf_value.y;
    }

    // Draw polygon fill
    //
    if( ( fill_type & 2 ) != 0 && pt_array_size > 2 )
    {
      double gradient_fill_percent;

      gradient_fill_percent = ( (GlgDrawable) gl_object ).extensions != null
                              ? ((GlgDDataPoint) ( (GlgRenderingAttr)
                             ( (GlgDrawable) gl_object ).extensions
                                      ).fill_amount_obj
                                                   ).xf_value
                              : 1.;

      // In the predominant case, just use a simple solid fill
      //
      if( !GlgGlobal.graphics2D ||
          ( ( (GlgDrawable) gl_object ).extensions == null ||
            (int) ((GlgDDataPoint) ( (GlgRenderingAttr)
                          ( (GlgDrawable) gl_object ).extensions
                                  ).grad_type_obj
                                                        ).xf_value == 0 ||
            draw_shadow ) && gradient_fill_percent >= 1. )
      {
        GlgXScreen.scChangeColor( widget, fill_color,
                                  ( (GlgPolygon) gl_object ).cos_a );

        GlgPostScript.PSpyDrawFill( (GlgObject) msg.arg1, gl_object,
                        shadow_x, shadow_y );
      }
      else if( gradient_fill_percent > 0. && !draw_shadow )
      {
        // The gradient path runs only for a fill amount above 0 outside a shadow pass. The clip is
        // built with null point arrays and a count of 0, and the mode flag is false, unlike
        // pyDraw, which passes screen points and msg.mode.
        GlgXGradient.InitClip( widget, gl_object, false );

        GlgXGradient.DrawClip( widget, gl_object, null, null, 0, 0, 0, null, 0, 0 );

        GlgXGradient.SetClipToObject( widget, gl_object );

        GlgXGradient.GradientFill( widget, gl_object );

        GlgXGradient.ResetClip( widget, false );
      }
    }

    // Draw polygon/polyline perimeter
    //
    if( ( fill_type & 1 ) != 0 && thickness > 0 )
    {
      GlgXScreen.scChangeColor( widget, edge_color, ( (GlgPolygon) gl_object ).cos_a );

      if( GlgGlobal.graphics2D )
      {
        if( thickness != ((GlgScreen) widget).curr_thickness )
          scSetGCThickness( widget, thickness );

        if( line_type != ((GlgScreen) widget).curr_line_type )
          scSetGCLineType( widget, line_type );

        scChangeLineAttributes( widget );
      }

      // Thickness and line type are applied through the cached screen attributes before the edge
      // is written to the stream.
      GlgPostScript.PSpyDrawEdge( (GlgObject) msg.arg1,
                      gl_object, shadow_x, shadow_y );
    }

    // Draw arrows for poly(line|point)
    //
    if( ( ( (GlgDrawable) gl_object ).extensions != null ) &&
        gl_object.type != 15 &&
        (int) ((GlgDDataPoint) ( (GlgRenderingAttr)
                  ( (GlgDrawable) gl_object ).extensions
                                               ).arrow_type_obj
                                                           ).xf_value != 0 )
    {
      GlgXScreen.scChangeColor( widget, edge_color, 1. );

      if( GlgGlobal.graphics2D )
      {
        if( thickness != ((GlgScreen) widget).curr_thickness )
          scSetGCThickness( widget, thickness );

        scChangeLineAttributes( widget );
      }

      DrawArrows( gl_object, shadow_x, shadow_y );
    }

    return 0;
  }

  // Draws the arrows requested by the object's arrow type: the high nibble
  // selects the arrow style, the low nibble selects the arrow positions.

  static void DrawArrows( GlgObject gl_object, int shadow_x, int shadow_y )
  {
    // Example: arrow type 0x23 gives end_type 2, so the direction is automatic, and position code
    // 3, so arrows go at both ends. Any end type other than 1 or 2 draws no arrow.
    int  arrow;
    int  end_type, arr;
    boolean auto_dir;

    arrow = (int) ((GlgDDataPoint) ( (GlgRenderingAttr)
                            ( (GlgDrawable) gl_object ).extensions
                                        ).arrow_type_obj
                                                           ).xf_value;

    end_type = ( arrow & 0xf0 ) >> 4;

    switch( end_type )
    {
    case 1:
      auto_dir = false;
      break;

    case 2:
      auto_dir = true;
      break;

    default:
      return;			// no arrows at all
    }


    arr = arrow & 0xf;		// Strip the style

    // Find out what to draw
    //
    switch( arr )
    {
    // Arrow at the beginning
    case 1:
      // The arguments are t, length_offs and side_offs. At the start, side -1 makes the triangle
      // point back toward the path's first point; at the end, side +1 makes it point forward.
      // Codes 4 and 5 put one arrow midway, shifted half an arrow length forward or backward and
      // pointing the matching way.
      DrawOneArrow( gl_object, 0., 0., -1., auto_dir, shadow_x, shadow_y );
      break;

    // Arrow at the end
    case 2:
      DrawOneArrow( gl_object, 1., 0., 1., auto_dir, shadow_x, shadow_y );
      break;

    // Arrows at the both ends
    case 3:
      DrawOneArrow( gl_object, 0., 0., -1., auto_dir, shadow_x, shadow_y );
      DrawOneArrow( gl_object, 1., 0., 1., auto_dir, shadow_x, shadow_y );
      break;

    // Arrows in the middle
    case 4:
      DrawOneArrow( gl_object, .5, .5, 1., auto_dir, shadow_x, shadow_y );
      break;

    case 5:
      DrawOneArrow( gl_object, .5, - .5, -1., auto_dir, shadow_x, shadow_y );
      break;

    // No drawn arrow at all
    default:
      return;
    }

  }

  // Cases: t=0 - at the first point
  //        t=1 - at the last point
  //        0<t<1 - in the middle,

  static void DrawOneArrow( GlgObject  gl_object,
                            double       t,
                            double       length_offs,
                            double       side_offs,
                            boolean      auto_dir,
                            int        shadow_x,
                            int        shadow_y )
  {
    // Finds the arrow's anchor pt_0 and the direction from pt_1 to pt_2, moves pt_0 along that
    // direction by length_offs arrow lengths, builds a 3-point triangle in GlgGlobal.FillPtArray
    // around pt_0, and draws it. When the direction angle is non-zero, the triangle is rotated
    // about pt_0 through grad_xform.
    GlgObject array_obj, pt_1, pt_2;
    GlgPoint  pt_0;
    GlgObject point;
    GlgObject item;
    int       pt_array_size;
    double      argument, argument1, argument2;
    GlgObjectRef out_point1 = new GlgObjectRef();
    boolean     use_transform;

    array_obj = (GlgObject) ( (GlgPolygon) gl_object ).pt_array;
    pt_array_size = ((GlgDynArray) array_obj).size;

    if( pt_array_size < 2 )
      return;

    // At the start, the direction runs from the first point to the next point that differs from
    // it.
    if( t == 0. )
    {
      point = (GlgObject) ((GlgDynArray) array_obj).array[0];
      pt_1 = point;
      pt_2 = FindDiffPoint( pt_1, array_obj, 1, 1, pt_array_size );
      pt_0 = new GlgPoint(((GlgGDataPoint) point).xf_value);
    }
    else if( t == 1. )
    {
      // For a closed path (open_type 0), the end arrow sits on the first point and points along
      // the closing segment, coming from the last point that differs from it.
      if( ((GlgDDataPoint) ( (GlgPolygon) gl_object ).open_type).xf_value == 0. )
      {
        point = (GlgObject) ((GlgDynArray) array_obj).array[0];
        pt_2 = point;
        pt_1 = FindDiffPoint( pt_2, array_obj, pt_array_size - 1, -1, 0  );
      }
      else
      {
        // For an open path, the end arrow sits on the last point and is aimed from the previous
        // distinct point.
        point = (GlgObject) ((GlgDynArray)array_obj).array[ pt_array_size - 1];
        pt_2 = point;
        pt_1 = FindDiffPoint( pt_2, array_obj, pt_array_size - 2, -1, -1 );
      }

      pt_0 = new GlgPoint(((GlgGDataPoint) point).xf_value);
    }
    else	// Middle
    {
      GlgPoint corner_pt;

      corner_pt = new GlgPoint();

      pt_0 = new GlgPoint();

      // For a midway arrow, GetPathVector returns the screen-space point at fraction t and the
      // endpoints of its segment; the point is then converted to world coordinates in pt_0.
      GlgXform.GetPathVector( array_obj, t, true, true, corner_pt, out_point1 );
      pt_1 = (GlgObject) out_point1.ptr;
      pt_2 = (GlgObject) out_point1.ptr2;

      GlgXform.obScreenToWorld( gl_object, corner_pt, pt_0 );
    }

    // Apply the shadow offset
    //
    pt_0.x += shadow_x;
    pt_0.y += shadow_y;

    // The angle is in degrees and is converted to radians below.
    argument = GlgUtil.GetFlatAngle( pt_1, pt_2 );

    // Modify the shape according to the orientation
    //
    if( argument != 0. )
    {
      // Convert from degrees to radians.
      //
      argument1 = argument / 180. * Math.PI;

      // Example: length_offs 0.5, arrow length 10 and an angle of 90 degrees give cos 0 and sin 1,
      // so pt_0.y grows by 5 and x is unchanged.
      pt_0.x += length_offs * ((GlgGDataValue) GlgGlobal.arrow_shape).value.x * Math.cos( argument1 );

      pt_0.y += length_offs * ((GlgGDataValue) GlgGlobal.arrow_shape).value.x * Math.sin( argument1 );

      // Assign new translation and rotation parameters for 2D
      //
      item = ((GlgDataPoint) ((GlgXform) GlgGlobal.grad_xform).first).data_obj;
      ((GlgGDataValue) item).value = pt_0;
      item.obSendMessage( new GlgMessage( 19 ) );

      item = ((GlgDataPoint) ((GlgXform) GlgGlobal.grad_xform).second).data_obj;
      ((GlgDDataValue) item).value = argument;
      // Translation and rotation are written into grad_xform's two data objects, each followed by
      // message 19, and SetupObject then rebuilds the matrix that DrawXformedPolygon receives.
      item.obSendMessage( new GlgMessage( 19 ) );

      GlgUtil.SetupObject( GlgGlobal.grad_xform );

      use_transform = true;
    }
    else
    {
      // With a zero angle the shift is along x only and no transform is used, so the triangle is
      // drawn as computed.
      pt_0.x += length_offs * ((GlgGDataValue) GlgGlobal.arrow_shape).value.x;

      use_transform = false;
    }

    // Compute 3 points of the arrow's polygon (tip and two angles)
    //
    argument2 = auto_dir ? 0. : - 1.;
    // The tip is pt_0, and the two base corners are one arrow length behind it (scaled by
    // side_offs) at plus and minus the half-width, which shrinks by 1 unless auto_dir is set.
    // Example: length 10, half-width 4, side +1, not auto gives a tip at (x,y) and corners (x-10,
    // y-3) and (x-10, y+3), so the arrow points toward +x before rotation.
    GlgGlobal.FillPtArray[0].x = pt_0.x - side_offs * ((GlgGDataValue) GlgGlobal.arrow_shape).value.x;
    GlgGlobal.FillPtArray[0].y = pt_0.y - (((GlgGDataValue) GlgGlobal.arrow_shape).value.y + argument2);

    GlgGlobal.FillPtArray[1].x = pt_0.x;
    GlgGlobal.FillPtArray[1].y = pt_0.y;

    GlgGlobal.FillPtArray[2].x = pt_0.x - side_offs * ((GlgGDataValue) GlgGlobal.arrow_shape).value.x;
    GlgGlobal.FillPtArray[2].y = pt_0.y +  ( ((GlgGDataValue) GlgGlobal.arrow_shape).value.y + argument2);

    GlgXGradient.DrawXformedPolygon( ((GlgViewport) ((GlgViewported) gl_object).viewport).screen,
                               use_transform ? ((GlgXform) GlgGlobal.grad_xform).matrix : null,
                               3, auto_dir );
  }

  /**
   * Walks array_obj from pt_array_index in steps of increment and returns the first non-null point
   * that differs from ptr by at least 0.001 in x or y. The stop test runs after the step, so the
   * last index examined is limit_index - increment; if every point matches, that last point is
   * returned. Example: start 1, step 1, limit size stops after reading index size-1.
   */
  static GlgObject FindDiffPoint( GlgObject  ptr,
                                  GlgObject  array_obj,
                                  int        pt_array_index,
                                  int        increment,
                                  int        limit_index )
  {
    GlgObject item;
    int         i;

    i = pt_array_index;

    do
    {
      item = (GlgObject) ((GlgDynArray) array_obj).array[i];
      i += increment;
    }
    while( item == null ||
           i != limit_index && Math.abs( ((GlgGDataPoint) ptr).xf_value.x -
                             ((GlgGDataPoint) item).xf_value.x ) < 0.001 &&
                               Math.abs( ((GlgGDataPoint) ptr).xf_value.y -
                             ((GlgGDataPoint) item).xf_value.y ) < 0.001 );

    return item;
  }


  /**
   * Returns true whenever double buffering is on and the buffer holds content, even when the
   * exposed area misses the window; false tells the caller to redraw by other means. When there is
   * an overlap, the pixmap is copied onto the real drawable, clipped to that area, and the toolkit
   * is synced before clipping is reset.
   */
  static boolean scExposeRedrawFromDoubleBuffer( GlgObject widget )
  {
    // If drawing into a double buffer pixmap,
    // flush expose event from the double buffer pixmap.
    //
    if( ((GlgScreen) widget).double_buffering &&
        !((GlgScreen) widget).double_buffer_empty )
    {
      if( ScreenRegionIntersection( widget, GlgGlobal.rectangle ) )
      {
        ((GlgScreen) widget).real_drawable.setClip(
                          GlgGlobal.rectangle.x, GlgGlobal.rectangle.y, GlgGlobal.rectangle.width, GlgGlobal.rectangle.height );
        ((GlgScreen) widget).real_drawable.drawImage( ((GlgScreen) widget).double_buffer_pixmap,
                                         0, 0, (ImageObserver) widget  );
        GlgGlobal.toolkit.sync();

        scResetClipping( widget );
      }
      return true;
    }

    return false;
  }

  /**
   * Writes into rectangle the screen's expose region clipped to the component's size, and returns
   * false when nothing is left. Without a region, the whole window is used. Example: a 200x100
   * window and an expose box from (-10,50) to (250,150) give x=0, y=50, right edge
   * min(199,250)=199, bottom min(99,150)=99, so a 200x50 result.
   */
  static boolean ScreenRegionIntersection( GlgObject  widget,
                                           Rectangle  rectangle )
  {
    Component component;
    int window_width, window_height;
    int x_right, y_bottom;
    int intersection_x, intersection_y;
    int intersection_width, intersection_height;

    component = (Component) ((GlgScreen) widget).widget;

    window_width = component.getWidth();
    window_height = component.getHeight();

    // Compute region intersection
    //
    if( ((GlgScreen) widget).region_created )
    {
      SetIntRectFromBox( rectangle, ((GlgScreen) widget).expose_box, 0. );

      intersection_x = 0 > rectangle.x ? 0 : rectangle.x;
      intersection_y = 0 > rectangle.y ? 0 : rectangle.y;

      x_right = window_width - 1 < rectangle.x + rectangle.width - 1 ?
                window_width - 1 : rectangle.x + rectangle.width - 1;
      y_bottom = window_height - 1 < rectangle.y + rectangle.height - 1 ?
                 window_height - 1 : rectangle.y + rectangle.height - 1;

      intersection_width = x_right - intersection_x + 1;
      intersection_height = y_bottom - intersection_y + 1;
    }
    else
    {
      intersection_x = 0;
      intersection_y = 0;
      intersection_width = window_width;
      intersection_height = window_height;
    }

    // Check intersection with window
    //
    if( ( intersection_x > window_width - 1 ) ||
        ( intersection_y > window_height - 1 ) ||
        ( intersection_width <= 0 ) ||
        ( intersection_height <= 0 ) ||
        ( intersection_x + intersection_width < 0 ) ||
        ( intersection_y + intersection_height < 0 ) )
    {
      return false;
    }

    rectangle.x = intersection_x;
    rectangle.y = intersection_y;
    rectangle.width = intersection_width;
    rectangle.height = intersection_height;

    return true;
  }

  /**
   * Only sets the region flag on a screen (type 11) or a viewport (type 13); the region's bounds
   * live in expose_box or update_box and are written by the callers that add boxes.
   */
  static void CreateRegion( GlgObject widget )
  {
    switch( widget.type )
    {
    case 11:

      ((GlgScreen) widget).region_created = true;
      break;

    case 13:

      ((GlgViewport) widget).region_created = true;
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  /**
   * Clears only the flag. The box keeps its old values, but the add methods overwrite it when they
   * next create a region.
   */
  static void DestroyRegion( GlgObject widget )
  {
    switch( widget.type )
    {
    case 11:

      ((GlgScreen) widget).region_created = false;
      break;

    case 13:

      ((GlgViewport) widget).region_created = false;
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  /**
   * Hands the viewport's pending update box to the screen as its expose box, with its region flag.
   * The viewport's flag is then cleared, so its next added box starts a new region instead of
   * being merged into the one just handed over.
   */
  static void SubstUpdateRegionForExpose( GlgObject screen )
  {
    GlgObject viewport;

    viewport = ( (GlgViewported) screen ).viewport;

    // Substitute the viewport's update region for the screen's expose region
    //
    ((GlgScreen) screen).expose_box.p1.x = ((GlgViewport) viewport).update_box.p1.x;

    ((GlgScreen) screen).expose_box.p1.y = ((GlgViewport) viewport).update_box.p1.y;
    ((GlgScreen) screen).expose_box.p2.x = ((GlgViewport) viewport).update_box.p2.x;

    ((GlgScreen) screen).expose_box.p2.y = ((GlgViewport) viewport).update_box.p2.y;

    ((GlgScreen) screen).region_created = ((GlgViewport) viewport).region_created;

    ((GlgViewport) viewport).region_created = false;
  }

  /**
   * Converts the (x, y, width, height) rectangle to inclusive corners in the GlgGlobal.cube
   * scratch box and either starts the expose region with it or grows the region to include it.
   * Example: (10, 20, 30, 40) becomes corners (10,20) and (39,59).
   */
  static void scAddExposeBoxToRegion( GlgObject  widget,
                                      Rectangle  rectangle )
  {
    boolean first;
    GlgCube cube;
    boolean region_cleared_on_request = false;

    first = !((GlgScreen) widget).region_created;

    if( first )
    {
      CreateRegion( widget );

      region_cleared_on_request = true;
    }

    cube = GlgGlobal.cube;

    cube.p1.x = rectangle.x;
    cube.p1.y = rectangle.y;
    cube.p2.x = rectangle.x + rectangle.width - 1;
    cube.p2.y = rectangle.y + rectangle.height - 1;

    if( region_cleared_on_request )
    {
      ((GlgScreen) widget).expose_box.p1.x = cube.p1.x;
      ((GlgScreen) widget).expose_box.p1.y = cube.p1.y;
      ((GlgScreen) widget).expose_box.p2.x = cube.p2.x;
      ((GlgScreen) widget).expose_box.p2.y = cube.p2.y;
    }
    else
    {
      if( cube.p1.x < ((GlgScreen) widget).expose_box.p1.x )
        ((GlgScreen) widget).expose_box.p1.x = cube.p1.x;

      if( cube.p1.y < ((GlgScreen) widget).expose_box.p1.y )
        ((GlgScreen) widget).expose_box.p1.y = cube.p1.y;

      if( cube.p2.x > ((GlgScreen) widget).expose_box.p2.x )
        ((GlgScreen) widget).expose_box.p2.x = cube.p2.x;

      if( cube.p2.y > ((GlgScreen) widget).expose_box.p2.y )
        ((GlgScreen) widget).expose_box.p2.y = cube.p2.y;
    }
  }

  // Adds the box, expanded by one pixel on each side, to the viewport's
  // update region.

  static void vpAddBoxToRegion( GlgObject viewport, GlgCube cube )
  {
    GlgCube region_box;
    int viewport_region_created;

    // If no region exists but something_to_update is already set, the whole viewport is pending
    // and vpRepaintRegion then repaints its full bounds, so the box is not tracked.
    if( !((GlgViewport) viewport).region_created )
    {
      if( !((GlgViewport) viewport).something_to_update )
      {
        CreateRegion( viewport );
        viewport_region_created = 1;
      }
      else
        return;
    }
    else
      viewport_region_created = 0;

    region_box = GlgGlobal.cube;

    region_box.CopyFrom( cube );
    // Example: a box from (10,10) to (20,30) is stored as (9,9) to (21,31). The grown box either
    // starts the region or is merged into it by taking the smaller minimum and larger maximum of
    // each coordinate.
    region_box.p1.x -= 1.;
    region_box.p2.x += 1.;
    region_box.p1.y -= 1.;
    region_box.p2.y += 1.;

    if( viewport_region_created != 0 )
    {
      ((GlgViewport) viewport).update_box.p1.x = region_box.p1.x;
      ((GlgViewport) viewport).update_box.p1.y = region_box.p1.y;
      ((GlgViewport) viewport).update_box.p2.x = region_box.p2.x;
      ((GlgViewport) viewport).update_box.p2.y = region_box.p2.y;
    }
    else
    {
      if( region_box.p1.x < ((GlgViewport) viewport).update_box.p1.x )
        ((GlgViewport) viewport).update_box.p1.x = region_box.p1.x;
      if( region_box.p1.y < ((GlgViewport) viewport).update_box.p1.y )
        ((GlgViewport) viewport).update_box.p1.y = region_box.p1.y;
      if( region_box.p2.x > ((GlgViewport) viewport).update_box.p2.x )
        ((GlgViewport) viewport).update_box.p2.x = region_box.p2.x;
      if( region_box.p2.y > ((GlgViewport) viewport).update_box.p2.y )
        ((GlgViewport) viewport).update_box.p2.y = region_box.p2.y;
    }

    // Mark the viewport as having something to update.
    //
    ((GlgViewport) viewport).something_to_update = true;
  }

  /**
   * Marks as dirty the segments next to one point of a polygon: the segment from the previous
   * point and the segment to the next, each padded by the line thickness. When the shape is
   * closed, the neighbours wrap around the ends. Example: in a closed 4-point polygon, point 0 has
   * neighbours at indices 3 and 1.
   */
  static void vpAddPyPointBoxToRegion( GlgObject  viewport,
                                       GlgObject polygon,
                                       GlgObject point )
  {
    GlgObject array_obj, prev_ptr, next_ptr;
    int         current_index, pt_array_size, fill_type, open_type;
    boolean     closed;
    double        width;

    array_obj = ( (GlgPolygon) polygon ).pt_array;

    pt_array_size = ((GlgDynArray) array_obj).size;

    fill_type = (int) ((GlgDDataPoint) ( (GlgPolygon) polygon ).fill_type).xf_value;
    open_type = (int) ((GlgDDataPoint) ( (GlgPolygon) polygon ).open_type).xf_value;

    // A shape counts as closed when it has more than two points and either is filled or has its
    // edge drawn with an open_type other than 1.
    closed = pt_array_size > 2 && ( ( fill_type & 2 ) != 0 ||
                                    ( fill_type & 1 ) != 0 &&
                                      open_type != 1 );

    width = ((GlgDDataPoint) ( (GlgPolygon) polygon ).thickness).xf_value;

    // Find moves the array's current_index to the found point, and the neighbour lookups below
    // rely on that; the saved index is restored at the end.
    current_index = ((GlgDynArray) array_obj).current_index;

    if( ((GlgContainer) array_obj).Find( point, 0, 0, null, 0 ) == null )
    {
      GlgGlobal.ErrorHandler( "Can't locate polygon's point.", true );
      return;
    }

    if( ((GlgDynArray) array_obj).current_index != 0 )
    {
      prev_ptr= (GlgObject) ((GlgDynArray) array_obj).array[
                             ((GlgDynArray) array_obj).current_index - 1];
    }
    else if( closed )
    {
      prev_ptr = (GlgObject) ((GlgDynArray) array_obj).array[
                             ((GlgDynArray) array_obj).size - 1];
    }
    else
      prev_ptr = null;

    if( prev_ptr != null )
      vpAddLineBoxToRegion( viewport, prev_ptr, point, width );

    if( ((GlgDynArray) array_obj).current_index != pt_array_size - 1 )
    {
      next_ptr = (GlgObject) ((GlgDynArray) array_obj).array[
                             ((GlgDynArray) array_obj).current_index + 1];
    }
    else if( closed )
    {
      next_ptr = (GlgObject) ((GlgDynArray) array_obj).array[0];
    }
    else
      next_ptr = null;

    if( next_ptr != null )
      vpAddLineBoxToRegion( viewport, next_ptr, point, width );

    ((GlgDynArray) array_obj).current_index = current_index;
  }

  /**
   * Adds the box spanning both points, each padded by half the truncated width, to the viewport's
   * region. Example: a width of 3.7 truncates to 3 and pads by 3/2=1. path_box is a new object
   * because cube holds the second point's box while path_box collects the union.
   */
  static void vpAddLineBoxToRegion( GlgObject  viewport,
                                    GlgObject  pt1,
                                    GlgObject  pt2,
                                    double     width )
  {
    GlgCube path_box, cube;

    path_box = new GlgCube();

    cube = GlgGlobal.cube;

    path_box.p1.x = ((GlgGDataPoint) pt1).xf_value.x - (int) width / 2;

    path_box.p1.y = ((GlgGDataPoint) pt1).xf_value.y - (int) width / 2;
    path_box.p1.z = ((GlgGDataPoint) pt1).xf_value.z - (int) width / 2;
    path_box.p2.x = ((GlgGDataPoint) pt1).xf_value.x + (int) width / 2;
    path_box.p2.y = ((GlgGDataPoint) pt1).xf_value.y + (int) width / 2;
    path_box.p2.z = ((GlgGDataPoint) pt1).xf_value.z + (int) width / 2;
    cube.p1.x = ((GlgGDataPoint) pt2).xf_value.x - (int) width / 2;
    cube.p1.y = ((GlgGDataPoint) pt2).xf_value.y - (int) width / 2;
    cube.p1.z = ((GlgGDataPoint) pt2).xf_value.z - (int) width / 2;
    cube.p2.x = ((GlgGDataPoint) pt2).xf_value.x + (int) width / 2;
    cube.p2.y = ((GlgGDataPoint) pt2).xf_value.y + (int) width / 2;
    cube.p2.z = ((GlgGDataPoint) pt2).xf_value.z + (int) width / 2;

    if( cube.p1.x < path_box.p1.x )
      path_box.p1.x = cube.p1.x;
    if( cube.p1.y < path_box.p1.y )
      path_box.p1.y = cube.p1.y;
    if( cube.p1.z < path_box.p1.z )
      path_box.p1.z = cube.p1.z;
    if( cube.p2.x > path_box.p2.x )
      path_box.p2.x = cube.p2.x;
    if( cube.p2.y > path_box.p2.y )
      path_box.p2.y = cube.p2.y;
    if( cube.p2.z > path_box.p2.z )
      path_box.p2.z = cube.p2.z;

    vpAddBoxToRegion( viewport, path_box );
  }

  // If 0 is returned, the object is entirely outside of the widget's visibility
  // region of interest.
  // If 1 is returned, this region intersects with the region of interest.
  // If 2 is returned, it is completely inside.
  //
  static int obIntersectWithRegion( GlgObject  gl_object, GlgObject  widget )
  {
    int intersect;
    GlgCube region_box, cube;

    cube = GlgGlobal.cube;

    // The object's box is grown by one pixel on each side, as vpAddBoxToRegion does, and the tests
    // use <= and >=, so boxes that only touch still count as intersecting.
    cube.CopyFrom( ((GlgDrawable) gl_object).box );
    cube.p1.x -= 1.;
    cube.p2.x += 1.;
    cube.p1.y -= 1.;
    cube.p2.y += 1.;

    region_box = widget.type == 13 ?
                   ((GlgViewport) widget).update_box :
                   ((GlgScreen) widget).expose_box;

    intersect = region_box.p1.x <= cube.p2.x && region_box.p2.x >= cube.p1.x &&
                region_box.p1.y <= cube.p2.y && region_box.p2.y >= cube.p1.y ? 1 : 0;

    if( intersect != 0 )
    {
      intersect = cube.p1.x >= region_box.p1.x && cube.p2.x <= region_box.p2.x &&
                  cube.p1.y >= region_box.p1.y && cube.p2.y <= region_box.p2.y ?
                  2 : 1;
    }

    return intersect;
  }

  /**
   * Sets the clip of widget's drawable from the region kept by region_owner, which may be a
   * viewport (type 13) or a screen. The clip is removed when no region exists or when the widget's
   * own box lies wholly inside the region.
   */
  static void scSetClipping( GlgObject  widget, GlgObject  region_owner )
  {
    GlgCube region_box;
    boolean widget_region_created;
    Rectangle rectangle;

    widget_region_created = region_owner.type == 13 ?
                              ((GlgViewport) region_owner).region_created :
                              ((GlgScreen) region_owner).region_created;

    // If there is no clipping region, or if the object is entirely inside
    // of it, then reset the clip region
    //
    if( !widget_region_created ||
        obIntersectWithRegion( widget, region_owner ) == 2 )
    {
      scResetClipping( widget );
      return;
    }

    region_box = region_owner.type == 13 ?
                   ((GlgViewport) region_owner).update_box :
                   ((GlgScreen) region_owner).expose_box;

    rectangle = GlgGlobal.rectangle;

    // Compute an integer box
    //
    SetIntRectFromBox( rectangle, region_box, 0. );

    if( GlgGlobal.use_swing )
    {
      // Clip the clip area to the component's bounds, setting width and
      // height to 0 if clipped out
      //
      Component component;
      int width, height, x, y, x_right, y_bottom;

      component = (Component) ((GlgScreen) widget).widget;

      width = component.getWidth();
      height = component.getHeight();

      x = 0;
      y = 0;
      x_right = width - 1;
      y_bottom = height - 1;

      // Example: a component 300 wide and a rectangle at x=-50 with width 20 give x=0 and a right
      // edge of min(-31, 299)=-31, so width is -31-0+1=-30, which the check below raises to 0.
      x = rectangle.x > x ? rectangle.x : x;
      y = rectangle.y > y ? rectangle.y : y;
      x_right = rectangle.x + rectangle.width - 1 < x_right ? rectangle.x + rectangle.width - 1 : x_right;
      y_bottom = rectangle.y + rectangle.height - 1 < y_bottom ? rectangle.y + rectangle.height - 1 : y_bottom;

      rectangle.x = x;
      rectangle.y = y;
      rectangle.width = x_right - x + 1;
      rectangle.height = y_bottom - y + 1;

      if( rectangle.width < 0 )
        rectangle.width = 0;

      if( rectangle.height < 0 )
        rectangle.height = 0;
    }

    ((GlgScreen) widget).drawable.setClip( rectangle.x, rectangle.y, rectangle.width, rectangle.height );

    ((GlgScreen) widget).is_clipped = true;
  }

  /**
   * Clears clipping by setting the clip to the screen's full stored width and height.
   */
  static void scResetClipping( GlgObject  widget )
  {
    ((GlgScreen) widget).drawable.setClip( 0, 0, ((GlgScreen) widget).width, ((GlgScreen) widget).height );
    ((GlgScreen) widget).is_clipped = false;
  }

  /**
   * The screen's widget_type decides whether to clear the background and draw the 3D shadow. Type
   * 0 does both; type 2 does only the shadow; types 5, 6, 7, 18, 23 and 24 draw the shadow and
   * clear the background only when Java2D is off; other types do neither.
   */
  static void vpDraw( GlgObject gl_object, GlgMessage msg )
  {
    GlgObject widget = ((GlgViewport) gl_object).screen;
    boolean   draw_3d, draw_bg;

    switch( ((GlgScreen) widget).widget_type )
    {
    case 0:
      draw_3d = true;
      draw_bg = true;
      break;

    case 2:
      draw_3d = true;
      draw_bg = false;
      break;

    case 5:
    case 6:
    case 7:
    case 18:
    case 23:
    case 24:

      draw_3d = true;

      if( GlgGlobal.graphics2D )
        draw_bg = false;
      else
        draw_bg = true;
      break;

    default:
      draw_3d = false;
      draw_bg = false;
    }

    // Clear the background by the background color
    //
    if( draw_bg )
    {
      // The background is cleared only on drawable streams; PostScript output skips it.
      switch( ((GlgScreen) widget).stream_type )
      {
      case 0:
      case 1:

        GlgXScreen.scChangeColor( widget, ((GlgViewport) gl_object).fill_color_obj, 1. );

        DrawRect( widget, 0, 0, ((GlgScreen) widget).width, ((GlgScreen) widget).height, true );

        break;

      default:
        break;
      }
    }

    // Draw 3D Shadows
    //
    if( draw_3d )
    {
      int  thickness, width, height, offset;

      thickness = (int)
                  ((GlgDDataPoint) ( (GlgScreen) widget
                                              ).shadow_thickness_obj
                                                            ).xf_value;
      if( thickness != 0 )
      {
        offset = ((GlgScreen) widget).thickness_hint;
        // The bevel is inset by thickness_hint on each side, and 15 more pixels are taken from
        // width and height while panning is active. Example: width 300, hint 2, no panning gives
        // 300-4=296. A negative result is passed as 0.
        width = ( ( (GlgViewport) gl_object ).pan_active ?
                  ((GlgScreen) ((GlgViewport) gl_object).screen).width - 15 :
                  ((GlgScreen) ((GlgViewport) gl_object).screen).width ) -
                2 * offset;
        height = ( ( (GlgViewport) gl_object ).pan_active ?
                   ((GlgScreen) ((GlgViewport) gl_object).screen).height - 15 :
                   ((GlgScreen) ((GlgViewport) gl_object).screen).height ) -
                 2 * offset;

        Draw3DRectangle(
                        ((GlgViewport) gl_object).screen,
                        offset, offset,
                        width > 0 ? width : 0, height > 0 ? height : 0,
                        ((GlgGDataPoint) ((GlgViewport) gl_object).fill_color_obj
                                                                   ).xf_value,
                        thickness, false, false, true );
      }
    }
  }

  /**
   * Draws thickness_hint nested 1-pixel rectangles inward from the screen's edge, for the same
   * widget types that vpDraw bevels. Example: hint 2 on a 100x50 screen draws (0,0,99,49) and then
   * (1,1,97,47).
   */
  static void vpDrawBorder( GlgObject gl_object, GlgMessage msg )
  {
    GlgObject widget = ((GlgViewport) gl_object).screen;
    boolean   draw_border;
    int       i;

    switch( ((GlgScreen) widget).widget_type )
    {
    case 0:
    case 2:
    case 5:
    case 6:
    case 7:
    case 18:
    case 23:
    case 24:

      draw_border = true;
      break;

    default:
      draw_border = false;
    }

    // No border is drawn when the screen has no parent widget and either has no parent screen or
    // has a top_shell_type other than 0.
    if( !draw_border ||

        ( (GlgScreen) widget ).parent_widget == null &&
        ( ( (GlgScreen) widget ).parent_screen == null ||
          ( (GlgScreen) widget ).top_shell_type != 0 ) )
    {
      return;
    }

    GlgXScreen.scChangeColor( widget, ((GlgViewport) gl_object).edge_color_obj, 1. );

    if( 1 != ((GlgScreen) widget).curr_thickness )
      scSetGCThickness( widget, 1 );

    if( 0 != ((GlgScreen) widget).curr_line_type )
      scSetGCLineType( widget, 0 );

    scChangeLineAttributes( widget );

    for( i = 0; i < ((GlgScreen) widget).thickness_hint; i++ )
      ((GlgScreen) widget).drawable.drawRect(
                                i, i,
                                ((GlgScreen) widget).width - 2 * i - 1,
                                ((GlgScreen) widget).height - 2 * i - 1 );
  }

  // Draws a rectangle with a three-dimensional bevel effect
  //

  static void Draw3DRectangle( GlgObject   widget,
                               int         x, int y,
                               int         width, int height,
                               GlgPoint    fill_color,
                               int         thickness,
                               boolean     edge_color_on,
                               boolean     fill_on,
                               boolean     mitered_corners )
  {
    // A negative thickness means a pressed bevel and is made positive. Light fills, with any
    // component above 0.447, reuse the fill colour at different intensities; darker fills use
    // fixed brighter colours at intensity 1. Unpressed, the bottom and right edges are dark and
    // the top and left are bright; pressed swaps these.
    int i;
    GlgPoint dark_colors, bright_colors;
    double dark_intensity, bright_intensity, edge_intensity;
    boolean pressed, on_bw;

    pressed = false;

    if( thickness < 0 )
    {
      pressed = true;
      thickness *= -1;
    }

    if( 1 != ((GlgScreen) widget).curr_thickness )
      scSetGCThickness( widget, 1 );

    if( 0 != ((GlgScreen) widget).curr_line_type )
      scSetGCLineType( widget, 0 );

    scChangeLineAttributes( widget );

    if( fill_color.x > 0.447 || fill_color.y > 0.447 || fill_color.z > 0.447 )
    {
      on_bw = false;

      dark_colors = fill_color;
      bright_colors = fill_color;

      edge_intensity = 0.25;
      dark_intensity = 0.5;

      // The brightest component picks the highlight intensity: 0.75 above 0.9, 2 above 0.6,
      // otherwise 3.
      if( fill_color.x > 0.9 || fill_color.y > 0.9 || fill_color.z > 0.9 )
        bright_intensity = 0.75;
      else if( fill_color.x > 0.6 || fill_color.y > 0.6 || fill_color.z > 0.6 )
        bright_intensity = 2.;
      else
        bright_intensity = 3.;
    }
    else
    {
      on_bw = true;

      if( light_color_buf == null )
      {
        dark_color_buf = new GlgPoint();
        light_color_buf = new GlgPoint();
      }

      dark_colors = dark_color_buf;
      bright_colors = light_color_buf;

      // Example: fill (0.2, 0.2, 0.2) gives dark (0.647, 0.647, 0.647) and bright (1.1, 1.1, 1.1),
      // both used at intensity 1.
      dark_colors.x = fill_color.x + .447;
      dark_colors.y = fill_color.y + .447;
      dark_colors.z = fill_color.z + .447;

      bright_colors.x = fill_color.x + .9;
      bright_colors.y = fill_color.y + .9;
      bright_colors.z = fill_color.z + .9;

      dark_intensity = bright_intensity = edge_intensity = 1.;
    }

    // Fill the main rectangular area using the dark color,
    // if fill_on is true, or outline the area using the fill color,
    // if edge_color_on is true.
    //
    if( fill_on )
    {
      // fillRect gets width+1 and height+1 so the fill covers the same pixels as drawRect's
      // outline, which spans width+1.
      GlgXScreen.scChangeColor( widget, dark_colors, dark_intensity );
      ((GlgScreen) widget).drawable.fillRect( x, y, width + 1, height + 1 );
    }

    if( edge_color_on )
    {
      GlgXScreen.scChangeColor( widget, fill_color, edge_intensity );
      DrawRect( widget, x, y, width, height, false );
    }

    // Adjust the region for drawing the bevels inside the rectangular
    //
    if( edge_color_on )
    {
      // After an outline, the bevel area shrinks by one pixel on each side so the bevel is drawn
      // inside it.
      x++;
      y++;
      width -= 2;
      height -= 2;
    }

    // The bevel is skipped when it would not fit: width and height must each be at least twice the
    // thickness.
    if( thickness <= 0 || width < 2 * thickness || height < 2 * thickness )
      return;

    for( i=0; i < thickness; i++ )
    {
      // The mitred ring is the outermost one when unpressed and the innermost when pressed. It
      // appears only for thickness above 1 on light fills, and it draws in the fill colour instead
      // of the shade.
      boolean mitered = mitered_corners && !on_bw && thickness > 1 &&
                        ( ( !pressed && i == 0 ) || ( pressed && i == thickness - 1  ) );

      // Draw the bottom edge, then the right edge
      //
      if( !pressed )
      {
        if( !mitered )
          GlgXScreen.scChangeColor( widget, dark_colors, dark_intensity );
        else
          GlgXScreen.scChangeColor( widget, fill_color, edge_intensity );
      }
      else
        if( !mitered )
          GlgXScreen.scChangeColor( widget, bright_colors, bright_intensity );
        else
          GlgXScreen.scChangeColor( widget, fill_color, 1. );

      // Ring i for x=0, width 10, height 6 and i=0: the bottom line is y=5 from x=0 to 9 and the
      // right line is x=9 from y=0 to 5. The top and left lines drawn later stop one pixel short
      // (top x=0 to 8, left y=0 to 4), so the corners of ring 0 are not drawn twice.
      DrawLine( widget, x, y + height - i - 1, x + width - i - 1, y + height - i - 1 );

      DrawLine( widget, x + width - i - 1,
                          y, x + width - i - 1, y + height - i - 1 );
    }

    for( i=0; i < thickness; i++ )
    {
      boolean mitered = mitered_corners && !on_bw && thickness > 1 &&
                        ( ( !pressed && i == 0  ) || ( pressed && i == thickness - 1 ) );

      // Draw the top edge, then the left edge
      //
      if( !pressed )
      {
        if( !mitered )
          GlgXScreen.scChangeColor( widget, bright_colors, bright_intensity );
        else
          GlgXScreen.scChangeColor( widget, fill_color, 1. );
      }
      else
        if( !mitered )
          GlgXScreen.scChangeColor( widget, dark_colors, dark_intensity );
        else
          GlgXScreen.scChangeColor( widget, fill_color, edge_intensity );

      DrawLine( widget, x + i, y + i, x + width - i - 2, y + i );

      DrawLine( widget, x + i, y + i, x + i, y + height - i - 2 );
    }
  }

  /**
   * Candidate rounding units for the automatic grid step; the trailing 0 ends the search, so 10000
   * is the largest unit used.
   */
  static int [] round_array =
  { 1, 2, 4, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 0 };

  /**
   * Draws a grid on the plane of the model axis whose screen projection is shortest. The screen
   * corners are mapped back to world coordinates and projected along the view direction onto that
   * plane, then step-spaced lines are laid across their extent using GlgGlobal.grid_polygon as a
   * two-point line. A grid_value of 0 draws nothing, a positive value is a fixed step, and a
   * negative value asks for an automatic step. The drawn object's box is saved first and restored
   * at the end.
   */
  static void vpDrawGrid( GlgObject gl_object, GlgMessage msg )
  {
    double      max_x, max_y, max_z;
    double      min_x, min_y, min_z;
    double      x = 0., y = 0., z = 0.;
    double      delta_x, delta_y, delta_z;
    double      rounded_x, rounded_y, rounded_z;
    double      dimension_x, dimension_y, dimension_z;
    double      start_x, start_y, start_z;
    double      step;
    double      x0, y0, z0;
    int         i, k, elong = 0, round_x, round_y, round_z;
    double      squared_length[] = new double[ 3 ];
    GlgObject[] mark_point = new GlgObject[ 5 ];
    GlgMessage  draw_msg;
    GlgMessage  update_msg;
    GlgMessage  loop_msg;
    GlgObject drawn_obj;
    GlgObject pt_array;
    GlgObject origin_pt, axis_pt;
    GlgObject origin_data, axis_data;
    GlgObject widget;
    int       axis;

    widget = ( (GlgViewport) gl_object ).screen;

    drawn_obj = ( (GlgViewport) gl_object ).drawn_obj;

    if( GlgGlobal.grid_cube == null )
      GlgGlobal.grid_cube = new GlgCube();

    // Save the drawn object's bounding box
    //
    GlgGlobal.grid_cube.CopyFrom( ((GlgDrawable) drawn_obj).box );

    step = ((GlgScreen) widget).grid_value;

    if( step == 0. )
      return;

    // Resetting current_index to -1 makes the two pre-increments below pick entries 0 and 1, the
    // line's two endpoints.
    pt_array = ( (GlgPolygon) GlgGlobal.grid_polygon ).pt_array;
    ((GlgDynArray) pt_array).current_index = -1;

    origin_pt = (GlgObject) ((GlgDynArray) pt_array).array[
                             ++((GlgDynArray) pt_array).current_index ];
    origin_data = ((GlgDataPoint) origin_pt).data_obj;
    axis_pt = (GlgObject) ((GlgDynArray) pt_array).array[
                           ++((GlgDynArray) pt_array).current_index ];
    axis_data = ((GlgDataPoint) axis_pt).data_obj;

    for( k = 0; k < 5; k++ )
    {
      mark_point[k] = new GlgGDataPoint( 1, null );
    }

    // Get viewport points of origin and three axis points.
    //
    for( k = 0; k < 4; k++ )
    {
      switch( k )
      {
      case 0:
        x = 0.; y = 0.; z = 0.;
        break;

      case 1:
        x = 1.; y = 0.; z = 0.;
        break;

      case 2:
        x = 0.; y = 1.; z = 0.;
        break;

      case 3:
        x = 0.; y = 0.; z = 1.;
        break;

      default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }

      ((GlgGDataValue) ((GlgDataPoint) mark_point[k]).data_obj).value.x = x;
      ((GlgGDataValue) ((GlgDataPoint) mark_point[k]).data_obj).value.y = y;
      ((GlgGDataValue) ((GlgDataPoint) mark_point[k]).data_obj).value.z = z;

      GlgUtil.PointToScreenPoint( mark_point[k], null, drawn_obj, gl_object, 4 );

      // For each axis point, subtracting the projected origin leaves the axis's screen vector;
      // only its x and y enter the squared length.
      if( k != 0 )
      {
        ((GlgGDataPoint) mark_point[k]).xf_value.x -= ((GlgGDataPoint) mark_point[0]).xf_value.x;
        ((GlgGDataPoint) mark_point[k]).xf_value.y -= ((GlgGDataPoint) mark_point[0]).xf_value.y;
        ((GlgGDataPoint) mark_point[k]).xf_value.z -= ((GlgGDataPoint) mark_point[0]).xf_value.z;

        squared_length[k - 1] =
           ((GlgGDataPoint) mark_point[k]).xf_value.x * ((GlgGDataPoint) mark_point[k]).xf_value.x +
           ((GlgGDataPoint) mark_point[k]).xf_value.y * ((GlgGDataPoint) mark_point[k]).xf_value.y;
      }
    }

    // Find the axis with the shortest screen projection
    //
    axis = 2;
    // Starting from axis 2 and testing 1 and then 0 with a strict <, ties keep the higher axis.
    // Example: lengths (100, 100, 4) select axis 2.
    for( i = 1; i >= 0; i-- )
    {
      if( squared_length[i] < 1. * squared_length[axis] )
        axis = i;
    }

    // Transform the screen points back to world coords:
    //  0:  0, 0, 0
    //  1:  w, 0, 0
    //  2:  0, h, 0
    //  3:  w, h, 0
    //  4:  0, 0, 1 - defines the direction vector
    //
    for( i = 0; i < 5; i++ )
    {
      switch( i )
      {
      case 0:
        x = 0.; y = 0.; z = 0.;
        break;

      case 1:
        // The second, third and fourth corners are the screen's far edges, reduced by 15 while
        // panning; point 4 is one unit deep into the screen.
        x = ((GlgViewport) gl_object).pan_active ?
             (double) ( ((GlgScreen)((GlgViewport) gl_object).screen).width - 15 ) :
             ((GlgScreen)((GlgViewport) gl_object).screen).width;
        y = 0.; z = 0.;
        break;

      case 2:
        x = 0.;
        y = ((GlgViewport) gl_object).pan_active ?
             (double) ( ((GlgScreen)((GlgViewport) gl_object).screen).height - 15 ) :
             ((GlgScreen)((GlgViewport) gl_object).screen).height;
        z = 0.;
        break;

      case 3:
        x = ((GlgViewport) gl_object).pan_active ?
              (double) ( ((GlgScreen)((GlgViewport) gl_object).screen).width - 15 ) :
              ((GlgScreen)((GlgViewport) gl_object).screen).width;
        y = ((GlgViewport) gl_object).pan_active ?
              (double) ( ((GlgScreen)((GlgViewport) gl_object).screen).height - 15 ) :
              ((GlgScreen)((GlgViewport) gl_object).screen).height;
        z = 0.;
        break;

      case 4:
        x = 0.; y = 0.; z = 1.;
        break;

      default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }

      ((GlgGDataPoint) mark_point[i]).xf_value.x = x;
      ((GlgGDataPoint) mark_point[i]).xf_value.y = y;
      ((GlgGDataPoint) mark_point[i]).xf_value.z = z;

      // ScreenPointToPoint puts the world coordinates in each point's data value; point 4 minus
      // point 0 then becomes the world-space view direction.
      GlgUtil.ScreenPointToPoint( mark_point[i], null, drawn_obj, gl_object, 4 );
    }

    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.x -= 
                               ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.x;
    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.y -= 
                               ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.y;
    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z -= 
                               ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.z;

    // Project the corner points along the direction vector onto the
    // plane of the selected axis.
    //
    if( ( ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z >= 0. ?
          ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z :
          -((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z ) > 1.e-6 )
    {
      for( i = 0; i < 4; i++ )
      {
        switch( axis )
        {
        case 0:
          // Example for axis 2: value.z 50 with direction z 4 gives elong (int)(-12.5) = -12, so z
          // becomes 50-48=2, since the multiple is truncated to an integer. The whole projection
          // is done only when the direction's z component exceeds 1e-6 in size.
          elong = (int) ( - ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x /
                    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.x );
          break;

        case 1:
          elong = (int) ( - ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y /
                    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.y );
          break;

        case 2:
          elong = (int) ( - ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z /
                    ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z );
          break;

        default:
          GlgGlobal.ErrorHandler( "Invalid default case.", true );
        }

        ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x +=
                                     elong * ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.x;
        ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y +=
                                     elong * ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.y;
        ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z +=
                                     elong * ((GlgGDataValue) ((GlgDataPoint) mark_point[4]).data_obj).value.z;
      }
    }

    // Compute the extent of the projected points.
    //
    min_x = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.x;
    min_y = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.y;
    min_z = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.z;

    max_x = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.x;
    max_y = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.y;
    max_z = ((GlgGDataValue) ((GlgDataPoint) mark_point[0]).data_obj).value.z;

    for( i = 1; i < 4; i++ )
    {
      min_x = min_x < ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x ?
              min_x : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x;
      min_y = min_y < ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y ?
              min_y : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y;
      min_z = min_z < ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z ?
              min_z : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z;

      max_x = max_x > ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x ?
              max_x : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.x;
      max_y = max_y > ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y ?
              max_y : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.y;
      max_z = max_z > ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z ?
              max_z : ((GlgGDataValue) ((GlgDataPoint) mark_point[i]).data_obj).value.z;
    }

    dimension_x = max_x - min_x >= 0. ?
                  max_x - min_x :
                 -( max_x - min_x );

    dimension_y = max_y - min_y >= 0. ?
                  max_y - min_y :
                 -( max_y - min_y );

    dimension_z = max_z - min_z >= 0. ?
                  max_z - min_z :
                 -( max_z - min_z );

    if( !( step < 0. ) )
    {
      // Lines per direction at a fixed step; for example, an extent of 500 at step 25 gives 20.
      round_x = (int) ( dimension_x / step );
      round_y = (int) ( dimension_y / step );
      round_z = (int) ( dimension_z / step );
    }
    else
    {
      // Compute the grid step automatically
      //
      if( step == -1. )
      {
        // A step of -1 uses a twentieth of dimension_x as the estimate. Other negative steps allow
        // about one line per 30 screen pixels; a screen under 30 pixels gives a delta of 0.
        delta_x = dimension_x / 20.;
        delta_y = dimension_x / 20.;
        delta_z = dimension_x / 20.;
      }
      else
      {
        int x_screen_range, y_screen_range;

        x_screen_range = ( ((GlgViewport) gl_object).pan_active ?
                 ((GlgScreen)((GlgViewport) gl_object).screen).width - 15 :
                 ((GlgScreen)((GlgViewport) gl_object).screen).width ) / 30;
        y_screen_range = ( ((GlgViewport) gl_object).pan_active ?
                 ((GlgScreen)((GlgViewport) gl_object).screen).height - 15 :
                 ((GlgScreen)((GlgViewport) gl_object).screen).height ) / 30;

        delta_x = x_screen_range == 0 ? 0. : dimension_x / x_screen_range;
        delta_y = y_screen_range == 0 ? 0. : dimension_y / y_screen_range;
        delta_z = 0.;
      }

      // The first unit whose value is at least delta/20 is chosen, and delta is rounded to the
      // nearest multiple of it. Example: delta 47 gives 2.35, which passes 1 and 2 but not 4, so
      // unit 4 and (47+2)/4*4 = 48. A delta of 130 gives unit 10 and 130.
      for( i = 0; round_array[i + 1] != 0 && delta_x/20. > round_array[i]; i++ );
      rounded_x = delta_x < 0. ?
                (double) ( ( (int)(delta_x) -  round_array[i] / 2) /  round_array[i] * round_array[i] ) :
                ( (int)(delta_x) +  round_array[i] / 2) /  round_array[i] * round_array[i];

      for( i = 0; round_array[i + 1] != 0 && delta_y/20. > round_array[i]; i++ );
      rounded_y = delta_y < 0. ?
                (double) ( ( (int)(delta_y) -  round_array[i] / 2) /  round_array[i] * round_array[i] ) :
                ( (int)(delta_y) +  round_array[i] / 2) /  round_array[i] * round_array[i];

      for( i = 0; round_array[i + 1] != 0 && delta_z/20. > round_array[i]; i++ );
      rounded_z = delta_z < 0. ?
                (double) ( ( (int)(delta_z) -  round_array[i] / 2) /  round_array[i] * round_array[i] ) :
                ( (int)(delta_z) +  round_array[i] / 2) /  round_array[i] * round_array[i];

      // Exclude the current axis
      //
      switch( axis )
      {
      // The step is the larger rounded delta of the two axes lying in the grid plane.
      case 0:
        step = rounded_y > rounded_z ? rounded_y : rounded_z;
        break;

      case 1:
        step = rounded_x > rounded_z ? rounded_x : rounded_z;
        break;

      case 2:
        step = rounded_x > rounded_y ? rounded_x : rounded_y;
        break;

      default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }

      // A step of zero or less sets all counts to 100000 so that the line limit below returns
      // without drawing.
      if( step <= 0. )
      {
        round_x = round_y = round_z = 100000;
      }
      else
      {
        round_x = (int) ( dimension_x / step );
        round_y = (int) ( dimension_y / step );
        round_z = (int) ( dimension_z / step );
      }
    }


    switch( axis )
    {
    case 0:
      // More than 100 lines in either in-plane direction draws no grid.
      if( round_y > 100 || round_z > 100 )          // Too many grid lines
        return;
      break;

    case 1:
      if( round_x > 100 || round_z > 100 )
        return;
      break;

    case 2:
      if( round_x > 100 || round_y > 100 )
        return;
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }

    // Each start is snapped to a multiple of the integer step half a step below the minimum.
    // Example: min_x 37 and step 10 give 32, then (32+5)/10*10 = 30.
    min_x -= step / 2.;
    start_x = min_x < 0. ?
              (double) ( ( (int) min_x - (int) step / 2 ) / (int) step * (int) step ) :
              ( (int) min_x + (int) step / 2 ) / (int) step * (int) step;

    min_y -= step / 2.;
    start_y = min_y < 0. ?
              (double) ( ( (int) min_y - (int) step / 2 ) / (int) step * (int) step ) :
              ( (int) min_y + (int) step / 2 ) / (int) step * (int) step;

    min_z -= step / 2.;
    start_z = min_z < 0. ?
              (double) ( ( (int) min_z - (int) step / 2 ) / (int) step * (int) step ) :
              ( (int) min_z + (int) step / 2 ) / (int) step * (int) step;

    // The grid polygon receives message 5 with the drawn object, its concat and this viewport as
    // context, then message 6 with both cleared. loop_msg below copies draw_msg's fields after
    // these two sends.
    draw_msg = new GlgMessage( 5 );
    draw_msg.arg1 = drawn_obj;
    draw_msg.arg2 = ((GlgXformed) drawn_obj).concat;

    draw_msg.context = gl_object;

    GlgGlobal.grid_polygon.obSendMessage( draw_msg );

    draw_msg.type = 6;
    draw_msg.arg1 = drawn_obj;
    draw_msg.arg2 = null;
    draw_msg.context = null;

    GlgGlobal.grid_polygon.obSendMessage( draw_msg );

    update_msg = new GlgMessage( 6 );
    update_msg.arg1 = GlgHUtil.obGetParent( origin_pt );

    if( GlgGlobal.graphics2D &&
        ((int) ((GlgDDataPoint) ( (GlgPolygon) GlgGlobal.grid_polygon
                                                               ).fill_type
                                                                   ).xf_value &
           1 ) != 0 )
    {
      // With Java2D and an edged grid polygon, the draw hint is the thickness plus one when it is
      // above 1 (3 becomes 4); otherwise it is 1.
      update_msg.draw_hint = (int)
                           ((GlgDDataPoint) ( (GlgPolygon) GlgGlobal.grid_polygon
                                                                    ).thickness
                                                                 ).xf_value;
      if( update_msg.draw_hint > 1 )
        update_msg.draw_hint++;
      else
        update_msg.draw_hint = 1;
    }
    else
      update_msg.draw_hint = 1;

    // The loop message repeats the caller's message type; for type 36 the mode is forced to 0 and
    // arg1 to null, otherwise both come from msg.
    loop_msg = new GlgMessage( msg.type );
    loop_msg.mode = msg.type == 36 ? 0 : msg.mode;
    loop_msg.arg1 = msg.type == 36 ? null : msg.arg1;
    loop_msg.arg2 = draw_msg.arg2;

    loop_msg.context = draw_msg.context;
    loop_msg.a041 = draw_msg.a041;
    loop_msg.a042 = draw_msg.a042;
    loop_msg.level = draw_msg.level;
    loop_msg.draw_hint = draw_msg.draw_hint;
    loop_msg.draw_inited = draw_msg.draw_inited;
    loop_msg.version = draw_msg.version;

    switch( axis )
    {
    case 0:   // x - fixed
      x0 = 0.;
      y0 = start_y;
      z0 = start_z;
      // For axis 0, the first loop draws lines from (0, y, start_z) to (0, y, max_z) at each y,
      // and the second from (0, start_y, z) to (0, max_y, z) at each z. Each iteration sets both
      // endpoints, propagates them with obChangeUntil, sends update_msg to each point, then sends
      // loop_msg to the polygon.
      for( y = start_y; y <= max_y; y += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = 0.;
        ((GlgGDataValue) axis_data).value.y = y;
        ((GlgGDataValue) axis_data).value.z = max_z;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        y0 += step;
      }

      x0 = 0.;
      y0 = start_y;
      z0 = start_z;
      for( z = start_z; z <= max_z; z += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = 0.;
        ((GlgGDataValue) axis_data).value.y = max_y;
        ((GlgGDataValue) axis_data).value.z = z;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        z0 += step;
      }

      break;

    case 1:   // y - fixed
      x0 = start_x;
      y0 = 0.;
      z0 = start_z;
      // For axis 1, lines run parallel to z at each x and then parallel to x at each z, in the y=0
      // plane.
      for( x = start_x; x <= max_x; x += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = x;
        ((GlgGDataValue) axis_data).value.y = 0.;
        ((GlgGDataValue) axis_data).value.z = max_z;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        x0 += step;
      }

      x0 = start_x;
      y0 = 0.;
      z0 = start_z;
      for( z = start_z; z <= max_z; z += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = max_x;
        ((GlgGDataValue) axis_data).value.y = 0.;
        ((GlgGDataValue) axis_data).value.z = z;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        z0 += step;
      }

      break;

    case 2:   // z - fixed
      x0 = start_x;
      y0 = start_y;
      z0 = 0.;
      // For axis 2, lines run parallel to y at each x and then parallel to x at each y, in the z=0
      // plane.
      for( x = start_x; x <= max_x; x += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = x;
        ((GlgGDataValue) axis_data).value.y = max_y;
        ((GlgGDataValue) axis_data).value.z = 0.;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        x0 += step;
      }

      x0 = start_x;
      y0 = start_y;
      z0 = 0.;
      for( y = start_y; y <= max_y; y += step )
      {
        ((GlgGDataValue) origin_data).value.x = x0;
        ((GlgGDataValue) origin_data).value.y = y0;
        ((GlgGDataValue) origin_data).value.z = z0;
        ((GlgGDataValue) axis_data).value.x = max_x;
        ((GlgGDataValue) axis_data).value.y = y;
        ((GlgGDataValue) axis_data).value.z = 0.;

        origin_data.obChangeUntil( GlgGlobal.grid_polygon );
        axis_data.obChangeUntil( GlgGlobal.grid_polygon );
        origin_pt.obSendMessage( update_msg );
        axis_pt.obSendMessage( update_msg );

        GlgGlobal.grid_polygon.obSendMessage( loop_msg );

        y0 += step;
      }

      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }

    // The grid polygon is soft-reset, and the drawn object's box is put back from the copy saved
    // at entry.
    GlgGlobal.grid_polygon.obSoftReset();

    ((GlgDrawable) drawn_obj).box.CopyFrom( GlgGlobal.grid_cube );
  }

  /**
   * Runs only once per border_change, clearing the flag first. The fill and edge colours become
   * the component's background and foreground, with its current colours passed to CreateColor; a
   * null result leaves that colour unchanged.
   */
  static void vpSetBorder( GlgObject gl_object )
  {
    GlgObject widget;
    Color background, foreground;

    if( !((GlgViewport) gl_object).border_change )
      return;

    ((GlgViewport) gl_object).border_change = false;

    widget = ((GlgViewport) gl_object).screen;

    background = GlgXScreen.CreateColor( ((Component) ((GlgScreen) widget).widget).getBackground(),
                           ((GlgViewport) gl_object).fill_color_obj, 1. );

    foreground = GlgXScreen.CreateColor( ((Component) ((GlgScreen) widget).widget).getForeground(),
                           ((GlgViewport) gl_object).edge_color_obj, 1. );

    if( background != null )
      ((Component) ((GlgScreen) widget).widget).setBackground( background );

    if( foreground != null )
      ((Component) ((GlgScreen) widget).widget).setForeground( foreground );
  }

  static void vpRepaintRegion( GlgObject gl_object )
  {
    Rectangle rectangle;
    Component widget;

    if( !((GlgViewport) gl_object).something_to_update )
      return;

    rectangle = GlgGlobal.rectangle;
    widget = (Container) ((GlgScreen) ((GlgViewport) gl_object).screen).widget;

    // With a region, only the update box is repainted; without one, the component's full size is
    // used, and getBounds' position in the parent is reset to 0,0 because repaint works in the
    // component's own coordinates.
    if( ((GlgViewport) gl_object).region_created )
    {
      SetIntRectFromBox( rectangle,
                         gl_object.type == 13 ?
                         ((GlgViewport) gl_object).update_box :
                         ((GlgScreen) gl_object).expose_box, 0. );
    }
    else
    {
      widget.getBounds( rectangle );

      rectangle.x = 0;
      rectangle.y = 0;
    }

    GlgSwing.JComponentRepaint(
                    widget, 0,
                    rectangle.x, rectangle.y, rectangle.width, rectangle.height );

  }


  /**
   * Outlines an object's bounding box for objects at obj_level 3 or higher, except viewports (type
   * 13). The colour is black when obSetDistinctColor returns 0 for the viewport's fill colour and
   * white otherwise, drawn with thickness 0 and a solid line. drawRect covers p2-p1+1 pixels, so
   * both box edges are included.
   */
  static void obDrawBox( GlgObject gl_object, boolean pick )
  {
    GlgObject widget;
    int curr_line_type;

    if( gl_object.obj_level < 3 ||
        gl_object.type == 13 )
      return;

    widget = ((GlgViewport) ((GlgViewported) gl_object).viewport ).screen;

    if( pick )
      curr_line_type = 0;
    else
      curr_line_type = 0;

    GlgXScreen.scChangeColor( widget,
                            GlgUtil.obSetDistinctColor(
                          ((GlgViewport) ((GlgViewported) widget)
                                                          .viewport
                                                          ).fill_color_obj,
                                null, null, null, false )
                                                           == 0. ?
                            GlgGlobal.black_color :
                            GlgGlobal.white_color,
                            1. );

    if( GlgGlobal.graphics2D )
    {
      if( 0 != ((GlgScreen) widget).curr_thickness )
        scSetGCThickness( widget, 0 );

      if( 0 != ((GlgScreen) widget).curr_line_type )
        scSetGCLineType( widget, 0 );

      scChangeLineAttributes( widget );
    }

    ((GlgScreen) widget).drawable.drawRect( (int) ((GlgDrawable) gl_object).box.p1.x,
                                        (int) ((GlgDrawable) gl_object).box.p1.y,
                                        (int) ( ((GlgDrawable) gl_object).box.p2.x -
                                                      ((GlgDrawable) gl_object).box.p1.x ),
                                        (int) ( ((GlgDrawable) gl_object).box.p2.y -
                                                      ((GlgDrawable) gl_object).box.p1.y ) );
  }

  /**
   * Records the thickness and marks line attributes as changed for scChangeLineAttributes. On
   * streams 0 and 1 a thickness of 1 is cached as 0, the same value used for thin default lines;
   * on PostScript the width is written to the stream at once.
   */
  static void scSetGCThickness( GlgObject  widget, int thickness )
  {
    ((GlgScreen) widget).curr_thickness = thickness;
    ((GlgScreen) widget).line_attributes_change = true;

    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:

      if( thickness == 1 )
        ((GlgScreen) widget).curr_thickness = 0;
      break;

    case 2:

      GlgPostScript.PSSetLineWidth( ((GlgScreen) widget).stream, thickness );
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  /**
   * Records the line type and marks it pending for scChangeLineAttributes; only PostScript writes
   * it to the stream immediately.
   */
  static void scSetGCLineType( GlgObject  widget, int line_type )
  {
    ((GlgScreen) widget).curr_line_type = line_type;
    ((GlgScreen) widget).line_attributes_change = true;

    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:
      break;

    case 2:

      GlgPostScript.PSSetLineType( ((GlgScreen) widget).stream, line_type );
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  /**
   * Applies pending line attributes once and clears the flag, so repeated calls cost nothing until
   * another setter marks a change. Without Java2D the flag is cleared and nothing else happens.
   */
  static void scChangeLineAttributes( GlgObject widget )
  {
    if( !((GlgScreen) widget).line_attributes_change )
      return;

    ((GlgScreen) widget).line_attributes_change = false;

    if( GlgGlobal.graphics2D )
      GlgJava2D.ChangeLineAttributes( widget );
  }

  /**
   * When fill is false the points are stroked as an open polyline, so a caller wanting a closed
   * outline must repeat the first point at the end.
   */
  static void DrawPolygon( GlgObject widget,
                           int[] point_array_x, int[] point_array_y,
                           int count, boolean fill )
  {
    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:

      if( fill )
        ((GlgScreen) widget).drawable.fillPolygon( point_array_x, point_array_y, count );
      else
        ((GlgScreen) widget).drawable.drawPolyline( point_array_x, point_array_y, count );

      break;

    case 2:

      if( fill )
        GlgPostScript.PSFillPolygon( ((GlgScreen) widget).stream, point_array_x, point_array_y, count  );
      else
        GlgPostScript.PSDrawLines( ((GlgScreen) widget).stream, point_array_x, point_array_y, count );

      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }


  /**
   * On the drawable, the radius is truncated and the circle spans 2*size-1 pixels from x-size.
   * Example: radius 3.6 at (10,10) gives size 3 and a 5x5 box at (7,7). PostScript uses the exact
   * radius and centre.
   */
  static void FillCircle( GlgObject widget, GlgPoint point, double radius )
  {
    int x, y, size;

    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:
      {
        size = (int) radius;

        x = point.x >= 0. ? (int) point.x : (int) Math.floor( point.x );
        y = point.y >= 0. ? (int) point.y : (int) Math.floor( point.y );

        ((GlgScreen) widget).drawable.fillArc(
                  x - size, y -  size,
                  2 * size - 1, 2 * size - 1,
                  0, 360 );
      }
      break;

    case 2:

      GlgPostScript.PSFillArcD(
              ((GlgScreen) widget).stream, point.x - radius, point.y - radius,
              2. * radius, 2. * radius, 0., 23040. );
      break;

    default:

      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  static void FillBox( GlgObject  widget,
                       GlgObject  gl_object )
  {
    // Fills the box grown by one pixel on every side. Example: p1.x 10 and p2.x 20 give x=9 and
    // width 13, and fillRect then covers 9 through 21.
    DrawRect( widget, (int) ((GlgDrawable) gl_object).box.p1.x - 1,
                          (int) ((GlgDrawable) gl_object).box.p1.y - 1,
                          (int) ( ((GlgDrawable) gl_object).box.p2.x -
                                        ((GlgDrawable) gl_object).box.p1.x ) + 3,
                          (int) ( ((GlgDrawable) gl_object).box.p2.y -
                                        ((GlgDrawable) gl_object).box.p1.y ) + 3,
                          true );
  }

  static void DrawRect( GlgObject  widget,
                        int       x,
                        int         y,
                        int width,
                        int height,
                        boolean fill )
  {
    // The PostScript path writes to the screen's own stream, whereas ptDraw and pyPSDraw take
    // their stream from msg.arg1.
    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:

      if( fill )
        ((GlgScreen) widget).drawable.fillRect( x, y, width, height );
      else
        ((GlgScreen) widget).drawable.drawRect( x, y, width, height );
      break;

    case 2:

      if( fill )
        GlgPostScript.PSFillRectD(
                  ((GlgScreen) widget).stream, x, y, width, height );
      else
        GlgPostScript.PSDrawRectD(
                  ((GlgScreen) widget).stream, x, y, width, height );
      break;

    default:

      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }

  static void DrawLine( GlgObject  widget,
                        int       x0,
                        int         y0,
                        int x1,
                        int y1 )
  {
    // Routes a single line to the drawable or the PostScript stream, using the same stream_type
    // cases as the other primitives here.
    switch( ((GlgScreen) widget).stream_type )
    {
    case 0:
    case 1:
      ((GlgScreen) widget).drawable.drawLine( x0, y0, x1, y1 );
      break;

    case 2:
      GlgPostScript.PSDrawLineD( ((GlgScreen) widget).stream, x0, y0, x1, y1 );
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
  }
}
