/*
 * Represents one drawing window of a viewport. It keeps requested geometry and display hints, the
 * actual window size, and the transform that maps the scene's coordinate span onto pixels. Work
 * arrives through SendMessage, which routes each message type to one handler: scHISetup opens the
 * window through GlgXScreen and picks a font table, scDISetup compares hints with the actual size
 * and rebuilds the transform through scXfSetup, scStaticDraw brackets a PostScript export pass,
 * and scReset closes the window and restores runtime defaults through GOscReset. scReadWrite saves
 * and loads the persistent settings, with fallbacks for older stream versions, and
 * GetSpecAttribute and SetSpecAttribute expose the same settings by numeric code.
 */
package com.syrilor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.ImageObserver;

public class GlgScreen extends GlgDrawable implements GlgInterface, ImageObserver
{
  /**
   * Transform whose first four data points scXfSetup fills with the origin, x scale, y scale and z
   * scale; scChange only flags the viewport when this object changes.
   */
  GlgObject xform;
  GlgObject parent_screen;
  GlgObject connection;
  GlgObject colortable_hint;
  /**
   * Font table in use. scHISetup takes it from fonttable_hint, else from the parent screen, else
   * from a new empty table, and scReset clears it again.
   */
  GlgObject fonttable;
  GlgObject fonttable_hint;

  boolean private_colormap_hint;
  boolean double_buffering_hint;
  boolean double_buffering;
  boolean no_geometry_hint;
  boolean no_geometry;

  boolean was_mapped;
  boolean is_mapped;
  boolean wait_for_exposure;
  boolean no_scale;
  boolean stretch;
  boolean push_in;
  boolean ask_for_origin;
  boolean was_resized;
  boolean no_scale_z;
  boolean exact_color_hint;
  boolean precise_size;

  /**
   * Scene units mapped onto half the drawable width and height in scXfSetup. GOscInit sets both to
   * 1000, and type 35 streams below version 46 force both to 1000.
   */
  int coord_span_x;
  int coord_span_y;
  int width;
  int height;
  int x_orig;
  int y_orig;
  int thickness;

  /**
   * Requested geometry. scDISetup compares it with width, height, x_orig, y_orig and thickness,
   * and GOscReset puts width and height back to 100 and the rest to 0.
   */
  int width_hint;
  int height_hint;
  int x_orig_hint;
  int y_orig_hint;
  int thickness_hint;

  byte widget_type;
  byte top_shell_type;
  GlgObject shadow_thickness_obj;
  int grid_value;

  Object shell;
  Object widget;
  Object parent_widget;
  Object window;
  Graphics drawable;
  Graphics real_drawable;

  Image double_buffer_pixmap;

  String ScreenName;
  GlgCube expose_box;
  int send_expose_count;

  boolean expose_region_empty;
  boolean region_created;
  boolean some_exposes_to_draw;
  boolean double_buffer_flush_empty;
  boolean double_buffer_empty;

  boolean open_failed;
  boolean was_mapped_once;
  boolean visible;
  boolean was_visible_once;
  boolean obscured_by_children;
  boolean got_first_exposure;
  boolean got_first_resize;

  /**
   * Output stream taken from msg.arg1 during a version 2 static draw; the after-drawing pass sets
   * it back to null.
   */
  GlgObject stream;
  int stream_type;
  GlgObject current_real_font;

  Graphics graphics;
  boolean is_clipped;
  String screen_name;
  /**
   * Cached line state. The value -1 means nothing has been sent yet, so the next primitive must
   * set its attributes again.
   */
  int curr_thickness;
  int curr_line_type;
  boolean line_attributes_change;
  boolean valid_drawable;
  GeneralPath path;
  Shape saved_clip;

  /**
   * Drops the object references declared in this class, emptying the path before releasing it, and
   * then lets the superclass finish.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() throws Throwable
  {
    xform = null;
    parent_screen = null;
    connection = null;
    colortable_hint = null;
    fonttable = null;
    fonttable_hint = null;
    shadow_thickness_obj = null;
    shell = null;
    widget = null;
    parent_widget = null;
    window = null;
    drawable = null;
    real_drawable = null;
    double_buffer_pixmap = null;
    ScreenName = null;
    expose_box = null;
    stream = null;
    current_real_font = null;
    graphics = null;
    screen_name = null;
    if(path != null)
    {
      path.reset();
      path = null;
    }
    saved_clip = null;

    super.finalize();
  }

  //NON-OBJECTCREATOR DRAWABLE CONSTRUCTOR
  public GlgScreen(GlgObject fonttable, GlgObject parent_screen, GlgObject connection, GlgObject xform)
  {
    super();

    // All three constructors set the same type and obj_level before GOscInit loads the defaults.
    type = 11;
    obj_level = 3;

    // Only this constructor calls obCreate; the clone and read constructors go straight to
    // GOscInit.
    obCreate();
    GOscInit();

    this.colortable_hint = fonttable;
    fonttable_hint = fonttable;

    // A null connection or xform argument is replaced by a new default object, because the setup,
    // reset and traversal handlers send messages to both without a null test.
    if(connection != null)
      this.connection = connection;
    else
      this.connection = new GlgConnection((String)null);

    if(xform != null)
      this.xform = xform;
    else
      this.xform = new GlgXform(1, 28,
        null, null);

    /* Other defaults for this type of drawable. */
    shadow_thickness_obj = new GlgDDataPoint(0, null);
    ((GlgDDataValue)((GlgDataPoint)shadow_thickness_obj).data_obj).value = 2.;
  }

  //NON-OBJECTCREATOR CLONE CONSTRUCTOR
  GlgScreen(GlgObject source, int toallocate)
  {
    super();

    type = 11;
    obj_level = 3;

    GOscInit();

    // Only the saved settings are copied. Window handles, actual size and runtime flags keep the
    // defaults that GOscInit gave them.
    private_colormap_hint = ((GlgScreen)source).private_colormap_hint;
    double_buffering_hint = ((GlgScreen)source).double_buffering_hint;
    no_geometry_hint = ((GlgScreen)source).no_geometry_hint;
    no_scale_z = ((GlgScreen)source).no_scale_z;
    no_scale = ((GlgScreen)source).no_scale;
    stretch = ((GlgScreen)source).stretch;
    push_in = ((GlgScreen)source).push_in;
    precise_size = ((GlgScreen)source).precise_size;
    top_shell_type = ((GlgScreen)source).top_shell_type;
    ask_for_origin = ((GlgScreen)source).ask_for_origin;
    coord_span_x = ((GlgScreen)source).coord_span_x;
    coord_span_y = ((GlgScreen)source).coord_span_y;

    // Each owned object is cloned, not shared, and a null source field stays null.
    connection = (((GlgScreen)source).connection==null) ? null : ((GlgScreen)source).connection.obClone(toallocate);
    widget_type = ((GlgScreen)source).widget_type;
    exact_color_hint = ((GlgScreen)source).exact_color_hint;
    grid_value = ((GlgScreen)source).grid_value;
    shadow_thickness_obj = (((GlgScreen)source).shadow_thickness_obj==null) ? null : ((GlgScreen)source).shadow_thickness_obj.obClone(toallocate);

    // The transform is cloned with FULL_CLONE whatever toallocate says, while the connection,
    // shadow thickness and both table hints follow toallocate.
    xform = (((GlgScreen)source).xform==null) ? null : ((GlgScreen)source).xform.obClone(GlgObject.FULL_CLONE);
    colortable_hint = (((GlgScreen)source).colortable_hint==null) ? null : ((GlgScreen)source).colortable_hint.obClone(toallocate);
    fonttable_hint = (((GlgScreen)source).fonttable_hint==null) ? null : ((GlgScreen)source).fonttable_hint.obClone(toallocate);
  }

  public GlgObject Clone(int toallocate)
  {
    // Delegates to the copy constructor, which copies saved settings only.
    return new GlgScreen(this, toallocate);
  }

  // NON-OBJECTCREATOR READ CONSTRUCTOR
  GlgScreen(GlgMessage msg)
  {
    super();

    type = 11;
    obj_level = 3;

    // GOscInit runs first, so any field that an older stream does not carry, such as widget_type
    // before version 19, keeps the value it had before scReadWrite.
    GOscInit(); /* Setup defaults. */

    scReadWrite(msg);
  }

  int scReadWrite(GlgMessage msg)
  {
    // msg.context is cast to GlgStream, so a message handled here must carry one.
    GlgStream io = (GlgStream)(msg.context);
    
    // The same method reads and writes: io.streamType of 34 writes each field, anything else reads it.
    // The field order below is the stored format, so reading and writing must keep the same
    // sequence, and reordering a step breaks existing data.
    if(io.streamType == 34)
      io.WriteByte(private_colormap_hint ?  (byte) 1 :  (byte) 0);
    else
      private_colormap_hint = 0 != io.ReadByte();
    // Each boolean is stored as one byte, 1 or 0. On reading, any nonzero byte counts as true.
    if(io.streamType == 34)
      io.WriteByte(double_buffering_hint ?  (byte) 1 :  (byte) 0);
    else
      double_buffering_hint = 0 != io.ReadByte();
    if(io.streamType == 34)
      io.WriteByte(no_scale_z ?  (byte) 1 :  (byte) 0);
    else
      no_scale_z = 0 != io.ReadByte();
    if(io.streamType == 34)
      io.WriteByte(no_scale ?  (byte) 1 :  (byte) 0);
    else
      no_scale = 0 != io.ReadByte();
    if(io.streamType == 34)
      io.WriteByte(stretch ?  (byte) 1 :  (byte) 0);
    else
      stretch = 0 != io.ReadByte();
    if(io.streamType == 34)
      io.WriteByte(push_in ?  (byte) 1 :  (byte) 0);
    else
      push_in = 0 != io.ReadByte();

    if(io.streamType == 34)
      io.WriteByte(ask_for_origin ?  (byte) 1 :  (byte) 0);
    else
      ask_for_origin = 0 != io.ReadByte();

    // With msg.type of 35 and msg.version below 21, one byte stands for top_shell_type: nonzero
    // becomes 2 and zero becomes 0. On the write side this branch always writes 0.
    if(msg.type == 35 && msg.version < 21)
    {
      /* Old versions code top_shell_type as a boolean. */
      
      int have_title_bar = 0;

      if(io.streamType == 34)
        io.WriteByte(have_title_bar != 0 ?  (byte) 1 :  (byte) 0);
      else
        have_title_bar = 0 != io.ReadByte() ? 1 : 0;

      if(have_title_bar != 0)
        top_shell_type = 2;
      else
        top_shell_type = 0;
    }
    else
    {
      // Newer streams store top_shell_type as a raw byte with no translation.
      if(io.streamType == 34)
        io.WriteByte(top_shell_type);
      else
        top_shell_type = io.ReadByte();
    }

    // coord_span_x is always transferred here; for type 35 streams below version 46 it is
    // overwritten with 1000 just below.
    if(io.streamType == 34)
      io.WriteInt(coord_span_x);
    else
      coord_span_x = io.ReadInt();

    /* coord_span_y is not saved in older versions. For backward
    compatibility, both coord spans are set to 1000 in such case. */
    if(msg.type == 35 && msg.version < 46)
    {
      // For msg.version from 43 to 45, coord_span_y is still read or written so the stream stays
      // aligned with the fields after it, but both spans are then forced to 1000.
      if(msg.version >= 43)
      {
        if(io.streamType == 34)
          io.WriteInt(coord_span_y);
        else
          coord_span_y = io.ReadInt();
      }
      coord_span_x = 1000;
      coord_span_y = 1000;
    }
    else
    {
      if(io.streamType == 34)
        io.WriteInt(coord_span_y);
      else
        coord_span_y = io.ReadInt();
    }

    // The connection, transform and both table hints are transferred as whole objects. On reading
    // they replace the defaults the constructor set, and a stream may hand back null for the
    // hints.
    if(io.streamType == 34)
      io.WriteObject(connection);
    else
      connection = io.ReadObject();

    if(io.streamType == 34)
      io.WriteObject(xform);
    else
      xform = io.ReadObject();

    if(io.streamType == 34)
      io.WriteObject(colortable_hint);
    else
      colortable_hint = io.ReadObject();

    if(io.streamType == 34)
      io.WriteObject(fonttable_hint);
    else
      fonttable_hint = io.ReadObject();

/* no_geometry_hint and widget_type are not saved in older versions. */

if(msg.type != 35 || msg.version > 18)
{
    // Transferred unless the message type is 35 and the version is 18 or below; in that case both
    // fields keep their current values.
    if(io.streamType == 34)
      io.WriteByte(no_geometry_hint?  (byte) 1 :  (byte) 0);
    else
      no_geometry_hint = 0 != io.ReadByte();

    if(io.streamType == 34)
      io.WriteByte(widget_type);
    else
      widget_type = io.ReadByte();
}

    /* shadow_thickness_obj is not saved in older versions. For backward
    compatibility, read the old int thickness and invert flag and
    convert them to the new field. */

    if(msg.type == 35 && msg.version < 42)
    {
      // Type 35 streams below version 42 hold a plain int and an invert byte, which are turned
      // into a data point. For example, version 30 with widget_type 1, a stored thickness of 3 and
      // invert 1 gives -3, while the same values with widget_type 0 give 0.
      GlgObject old_obj;

      byte invert = 0;
      int old_thickness = 0;

      // Versions 18 and below store neither value, so the thickness starts at 2 with no inversion
      // before the widget test below.
      if(msg.version <= 18)
      {
        old_thickness = 2;
        invert = 0;
      }
      else
      {
        if(io.streamType == 34)
          io.WriteInt(old_thickness);
        else
          old_thickness = io.ReadInt();

        if(io.streamType == 34)
          io.WriteByte(invert);
        else
          invert = io.ReadByte();
      }

      if(msg.version < 40 && widget_type == 0)
      {
        /* No shadow thickness for old screens without a widget. */
        old_thickness = 0;
      }
      else if(invert == 1)
      {
        old_thickness *= -1;
      }

      // This replacement also runs on the write path, so after writing, shadow_thickness_obj holds
      // a point built from the values just written.
      old_obj = new GlgDDataPoint(0, null);
      ((GlgDDataValue)((GlgDataPoint)old_obj).data_obj).value = old_thickness;

      shadow_thickness_obj = old_obj;
    }
    else
    {
      // Newer streams carry the shadow thickness as a full object.
      if(io.streamType == 34)
        io.WriteObject(shadow_thickness_obj);
      else
        shadow_thickness_obj = io.ReadObject();
    }

    /* exact_color_hint and grid_value are not saved in older versions. */

if(msg.type != 35 || msg.version > 19)
{
    // Present unless the message type is 35 and the version is 19 or below; otherwise
    // exact_color_hint and grid_value keep their current values.
    if(io.streamType == 34)
      io.WriteByte(exact_color_hint?  (byte) 1 :  (byte) 0);
    else
      exact_color_hint = 0 != io.ReadByte();

    if(io.streamType == 34)
      io.WriteInt(grid_value);
    else
      grid_value = io.ReadInt();
}

    /* precise_size is not saved in older versions. For backward
    compatibility, set it to true in such case. */
    if(msg.type == 35 && msg.version < 33)
    {
      // precise_size is set without touching the stream, so nothing is read or written for it
      // here.
      precise_size = true;
    }
    else
    {
      if(io.streamType == 34)
        io.WriteByte(precise_size ?  (byte) 1 :  (byte) 0);
      else
        precise_size = 0 != io.ReadByte();
    }

    // Both the read and the write path return 0.
    return 0;
  }

  /**
   * A child screen that has its own fonttable_hint forwards msg too, not only the top screen; the
   * method returns 0 in every case.
   */
  int scTraverseTables(GlgMessage msg)
  {
    /* Only top-level window has its own tables. Other windows' tables
       are pointing to the top one's tables. */

    if(fonttable_hint != null|| parent_screen == null)
      fonttable.obSendMessage(msg);

    return 0;
  }

  /**
   * Handles message types 29 to 33. The connection, xform and shadow thickness receive msg with no
   * null test, and each table hint receives it only when it is present.
   */
  int scTraverseSaved(GlgMessage msg)
  {
    connection.obSendMessage(msg);
    xform.obSendMessage(msg);
    shadow_thickness_obj.obSendMessage(msg);

    if(colortable_hint != null)
      colortable_hint.obSendMessage(msg);

    if(fonttable_hint != null)
      fonttable_hint.obSendMessage(msg);

    return 0;
  }

  int scHISetup(GlgMessage msg)
  {
    // A new expose box is made at each setup; scReset sets it back to null.
    expose_box = new GlgCube();
    GlgObject parent_screen = this.parent_screen;

    /* xform, shadow_thickness and connection are processed before
       the screen is opened. */

    xform.obSendMessage(msg);
    shadow_thickness_obj.obSendMessage(msg);
    connection.obSendMessage(msg);
    // open_failed records whether GlgXScreen.scOpen returned false. When it is set, scDISetup
    // returns at once and scReset skips scClose.
    open_failed = !GlgXScreen.scOpen(this);

    // The table is chosen in this order: own hint, then the parent screen's table, then a new
    // empty GlgFontTable.
    if(fonttable_hint == null)
    {
      if(parent_screen != null)
        fonttable = ((GlgScreen)parent_screen).fonttable;
      else
        fonttable = new GlgFontTable(0, 0, null);
    }
    else
      fonttable = fonttable_hint;

    // This must follow the assignment above, since scTraverseTables forwards to fonttable.
    scTraverseTables(msg); /* Process the fonttable object. */

    return 0;
  }

  int scDISetup(GlgMessage msg)
  {
    int resized;

    // A screen whose open failed skips every DI step, including resizing.
    if(open_failed)
      return 0;

    connection.obSendMessage(msg);
    xform.obSendMessage(msg);
    shadow_thickness_obj.obSendMessage(msg);
    scTraverseTables(msg); /* Process the fonttable object. */

    if(!is_changed)
      is_changed = true;

    // resized is 1 when any hint differs from the actual value. Width and height hints of 10 or
    // less are first passed through GlgXScreen.scAdjustedHint, so a width_hint of 100 is compared
    // as is, while 5 is compared as scAdjustedHint(this, 5).
    resized = (x_orig_hint != x_orig || y_orig_hint != y_orig ||
      (width_hint > 10
       ? width_hint : GlgXScreen.scAdjustedHint(this, width_hint)) != width ||
      (height_hint > 10
       ? height_hint : GlgXScreen.scAdjustedHint(this, height_hint)) != height ||
      thickness_hint != thickness
     ? 1 : 0);

    // Unchanged geometry returns here, before scResize and before the transform is rebuilt.
    if(0 == resized)
      return 0;

    GlgXScreen.scResize(this);

    // Only a screen that is not visible copies the hints into width, height and thickness and
    // rebuilds the transform here; for a visible screen this method assigns none of them.
    if(!visible)
    {
      width = width_hint > 10
        ? width_hint : GlgXScreen.scAdjustedHint(this, width_hint);
      height = height_hint > 10
        ? height_hint : GlgXScreen.scAdjustedHint(this, height_hint);

      thickness = thickness_hint;

      // scXfSetup runs after the new sizes are stored, and the double buffer is rebuilt only if
      // one already exists.
      scXfSetup();
      if (double_buffer_pixmap != null)
        GlgXScreen.scSetDoubleBuffer(this);
    }

    return 0;
  }

  int scDraw(GlgMessage msg)
  {
    // No drawing happens here; the window is only mapped or unmapped to match viewport.is_visible.
    if(viewport.is_visible)
      GlgXScreen.scMap(this);
    else
      GlgXScreen.scUnmap(this);

    return 0;
  }

  int scStaticDraw(GlgMessage msg)
  {
    GlgPoint fill_color, edge_color;
    int screen_width, screen_height, thick;
    GlgObject viewport = this.viewport;
    
    // msg.level of 0 runs before the drawing and anything else runs after it. Both paths reset the
    // cached font and line attributes to -1, so the next primitive sets them again.
    if(msg.level == 0)
    {
      stream_type = msg.version;
      current_real_font = null;
      curr_thickness = -1;
      curr_line_type = -1;
      line_attributes_change = true;

      // The export uses the viewport's transformed fill and edge colors.
      fill_color = ((GlgGDataPoint)((GlgViewport)viewport).fill_color_obj).xf_value;
      edge_color = ((GlgGDataPoint)((GlgViewport)viewport).edge_color_obj).xf_value;

      // With panning active, 15 pixels are removed from each dimension for the pan bars, so a 400
      // by 300 screen is exported as 385 by 285.
      screen_width = ((GlgViewport)viewport).pan_active
        ? ((GlgScreen)(((GlgViewport)viewport).screen)).width - 15
        : ((GlgScreen)(((GlgViewport)viewport).screen)).width;

      screen_height = ((GlgViewport)viewport).pan_active
        ? ((GlgScreen)(((GlgViewport)viewport).screen)).height - 15
        : ((GlgScreen)(((GlgViewport)viewport).screen)).height;

      thick = (int)(((GlgDDataPoint)((GlgViewport)viewport).thick_obj).xf_value);
      // A screen with no parent widget that either has no parent screen or has a nonzero
      // top_shell_type clamps a nonzero thickness to 1, so 4 becomes 1 and 0 stays 0.
      if(parent_widget == null && (parent_screen == null ||
        top_shell_type != 0))
      {
        /* Top-level screens with an edge use a thickness of 1. */
        if (thick != 0)
          thick = 1;
      }

      // Only msg.version 2 is handled; any other value goes to the error handler.
      switch(msg.version)
      {
        case 2:
          stream = (GlgObject)(msg.arg1);

          // msg.draw_hint of 0 maps the primary window onto a 612 by 792 page using the print info
          // corners. Any other value exports this window at its own origin.
          if(msg.draw_hint == 0)
          {
            int page_width, page_height;
            GlgCube print_info;

            /* Primary PS file, mapping the primary window output. */

            page_width = 612;
            page_height = 792;

            // The print info corners p1 and p2 give the page area into which the window is mapped.
            print_info = GlgUtil.GetPrintInfo();

            GlgPostScript.PSMapPrimaryWindowToPage(stream, screen_width,
              screen_height, thick, fill_color, edge_color, page_width,
              page_height, print_info.p1.x, print_info.p1.y,
              print_info.p2.x, print_info.p2.y);
            break;
          }

          /* Secondary PS file, exporting a window. */

          GlgPostScript.PSMapSecondaryWindow(stream, x_orig, y_orig,
            screen_width, screen_height, thick, fill_color, edge_color);
          break;
        default:
          GlgGlobal.ErrorHandler("Invalid default case.", true);
          break;
      }
    }
    else
    {
      /* After drawing. */

      switch(msg.version)
      {
        // The unmap call matches the map call chosen by the same draw_hint, and the stream is then
        // released.
        case 2:
          if(msg.draw_hint == 0)
            GlgPostScript.PSUnmapPrimaryWindow(stream);
          else
            GlgPostScript.PSUnmapSecondaryWindow(stream);

        stream = null;
        break;
        default:
          GlgGlobal.ErrorHandler("Invalid default case.", true);
          break;
      }

      stream_type = 0;
      current_real_font = null;
      curr_thickness = -1;
      curr_line_type = -1;
      line_attributes_change = true;
    }

    return 0;
  }

  int scReset(GlgMessage msg)
  {
    // The expose box is dropped here and recreated by the next scHISetup.
    expose_box = null;

    // Tables are traversed while fonttable is still set; it is cleared below and again by
    // GOscReset.
    scTraverseTables(msg); /* Reset the fonttable object. */

    // Only a screen that opened successfully is closed.
    if(!open_failed)
      GlgXScreen.scClose(this);

    connection.obSendMessage(msg);
    xform.obSendMessage(msg);
    shadow_thickness_obj.obSendMessage(msg);
    fonttable = null;

    GlgXDraw.DestroyRegion(this);

    // The path is emptied before it is released, as in finalize.
    if(path != null)
    {
      path.reset();
      path = null;
    }
    saved_clip = null;

    // GOscReset(false) clears widgets, sizes, mapping flags and the font table, and returns the
    // hints to 100 by 100 at the origin.
    GOscReset(false);

    return 0;
  }

  void scXfSetup()
  {
    GlgObject xform_origin_obj, xform_scale_obj;
    GlgObject xform_scale_opposite_obj, xform_scale_z_obj;
    double origin_x, origin_y, origin_z;
    double xform_scale, xform_scale_opposite, xform_scale_z;
    GlgObject viewport = this.viewport;

    // Lays out the pan bars at a fixed width of 15, with at least 3 pixels of length. For a 400 by
    // 300 screen, the horizontal bar sits at (0, 285) with size 385 by 15, the vertical bar at
    // (385, 0) with size 15 by 285, and the patch at (385, 285) with size 16 by 16.
    if(((GlgViewport)viewport).pan_active)
    {
      int scroll_bar_offset = 0;
      int pan_x_x, pan_x_width, pan_y_y, pan_y_height;

      Component screen_widget = (Component)(((GlgScreen)(((GlgViewport)viewport).screen)).widget);

      Component viewport_widget = (Component)(((GlgScreen)(((GlgViewport)((GlgViewport)viewport).pan_x).screen)).widget);

      pan_x_x = -scroll_bar_offset;
      pan_x_width = width - 15 - scroll_bar_offset > 3
        ? width - 15 - scroll_bar_offset : 3;

      viewport_widget.setBounds(pan_x_x, height - 15 - scroll_bar_offset,
        pan_x_width, 15 > 3 ? 15 : 3);

      viewport_widget = (Component)(((GlgScreen)(((GlgViewport)((GlgViewport)viewport).pan_y).screen)).widget);

      pan_y_y = -scroll_bar_offset;
      pan_y_height = height - 15 - scroll_bar_offset > 3
        ? height - 15 - scroll_bar_offset : 3;

      viewport_widget.setBounds(width - 15 - scroll_bar_offset, pan_y_y,
        15 > 3 ? 15 : 3, pan_y_height);

      /* The patch fills the corner between the two pan bars. */
      viewport_widget = (Component)(((GlgScreen) ((GlgViewport)((GlgViewport)viewport).patch).screen).widget);

      viewport_widget.setBounds(pan_x_x + pan_x_width, pan_y_y + pan_y_height, 16, 16);
    }

    // With no_scale set, the transform becomes an identity: origin at zero and every scale at 1.
    if(no_scale)
    {
      origin_x = 0.;
      origin_y = 0.;
      origin_z = 0.;

      xform_scale = 1.;
      xform_scale_opposite = 1.;
      xform_scale_z = 1.;
    }
    else
    {
      int screen_width, screen_height;
      int thickness_hint = this.thickness_hint;

      // Sizes come from the viewport's screen, less 15 per axis when panning. Values of 2 or less
      // become 2, which keeps the span below positive when thickness_hint is 0.
      screen_width = ((GlgViewport)viewport).pan_active
        ? ((GlgScreen)(((GlgViewport)viewport).screen)).width - 15
        : ((GlgScreen)(((GlgViewport)viewport).screen)).width;

      if(screen_width <= 2) screen_width = 2;

      screen_height = ((GlgViewport)viewport).pan_active
        ? ((GlgScreen)(((GlgViewport)viewport).screen)).height - 15
        : ((GlgScreen)(((GlgViewport)viewport).screen)).height;

      if(screen_height <= 2) screen_height = 2;

      // The origin sits at the center of the area inside the border. A width of 400 and a height
      // of 300 with thickness_hint 0 give 199.5 and 149.5.
      origin_x = thickness_hint + (screen_width - 2*thickness_hint
        - 1.)/2.;
      origin_y = thickness_hint + (screen_height - 2*thickness_hint
        - 1.)/2.;
      origin_z = 0.;

      // Each scale is half the inner span divided by the coordinate span: (400 - 1) / 2 / 1000 =
      // 0.1995 and (300 - 1) / 2 / 1000 = 0.1495.
      xform_scale = (screen_width - 2*thickness_hint - 1.)/2./coord_span_x;
      xform_scale_opposite = (screen_height - 2*thickness_hint - 1.)/2./coord_span_y;

      // Stretch keeps the two axis scales apart. The z scale is 1 when no_scale_z is set,
      // otherwise the square root of the absolute product, about 0.1727 in the example above.
      if(stretch)
      {
        if(no_scale_z)
          xform_scale_z = 1.;
        else
          xform_scale_z = Math.sqrt((xform_scale * xform_scale_opposite) >= 0.
            ? xform_scale * xform_scale_opposite
            : -(xform_scale * xform_scale_opposite));
      }
      else if(push_in)
      {
        // push_in applies the smaller scale, 0.1495 in the example, to all three axes, so the
        // whole span fits along both directions.
        xform_scale = xform_scale < xform_scale_opposite
           ? xform_scale : xform_scale_opposite;

        xform_scale_z = xform_scale;
        xform_scale_opposite = xform_scale;
      }
      else
      {
        /* Keep the aspect ratio: use the geometric mean of both scales. */
        xform_scale = Math.sqrt(xform_scale * xform_scale_opposite);
        // With 0.1995 and 0.1495, the geometric mean gives about 0.1727 on all three axes.
        xform_scale_z = xform_scale;
        xform_scale_opposite = xform_scale;
      }
    }

    GlgObject xform = this.xform;

    // The transform's first to fourth points carry the origin, x scale, y scale and z scale, in
    // that order.
    xform_origin_obj = ((GlgDataPoint)((GlgXform)xform).first).data_obj;
    xform_scale_obj = ((GlgDataPoint)((GlgXform)xform).second).data_obj;
    xform_scale_opposite_obj = ((GlgDataPoint)((GlgXform)xform).third).data_obj;
    xform_scale_z_obj = ((GlgDataPoint)((GlgXform)xform).fourth).data_obj;

    ((GlgGDataValue)(xform_origin_obj)).value.x = origin_x;
    ((GlgGDataValue)(xform_origin_obj)).value.y = origin_y;
    ((GlgGDataValue)(xform_origin_obj)).value.z = origin_z;

    // Each written value is followed by obChangeUntil(this) on its data object, and message 6 then
    // goes to the whole transform.
    xform_origin_obj.obChangeUntil(this);
    ((GlgDDataValue)(xform_scale_obj)).value = xform_scale;
    /* Y and Z axes are inverted. */
    ((GlgDDataValue)(xform_scale_opposite_obj)).value = -xform_scale_opposite;
    ((GlgDDataValue)(xform_scale_z_obj)).value = -xform_scale_z;

    xform_scale_obj.obChangeUntil(this);
    xform_scale_opposite_obj.obChangeUntil(this);
    xform_scale_z_obj.obChangeUntil(this);

    xform.obSendMessage(new GlgMessage(6));
  }

  int scChange(GlgMessage msg)
  {
    GlgMessage local;

    GlgObject changed_obj = (GlgObject)(msg.arg1);
    GlgObject viewport = this.viewport;

    // A change message with no changed object is ignored.
    if(changed_obj == null)
      return 0;

    // A shadow thickness change on a screen with a widget only clears the viewport's partial_setup_done flag;
    // without a widget the whole viewport is marked.
    if(changed_obj == shadow_thickness_obj)
    {
      if(widget_type != 0)
        viewport.partial_setup_done = false;
      else
        ((GlgViewport)viewport).vpMarkWholeVP(false);

      return 0;
    }

    // A transform change only sets attr_change and returns, without marking the whole viewport.
    if(changed_obj == xform)
    {
      ((GlgViewport)viewport).attr_change = true;
      return 0;
    }

    boolean ch_object = false;
    int ch_font = 0;
    // A connection change clears partial_setup_done and then falls through to mark the whole
    // viewport.
    if(changed_obj == connection)
    {
      viewport.partial_setup_done = false;
    }
    else if(changed_obj == fonttable)
    {
      ch_object = true;
      // The font flag sent with message 38 is 1 when fonttable.partial_setup_done is false.
      ch_font = !fonttable.partial_setup_done ?  1 : 0;
    }
    else if(changed_obj == colortable_hint)
      return 1;

    // A colortable_hint change has already returned 1. Any other unmatched object still reaches
    // the whole-viewport mark below.
    if(ch_object)
    {
      // Message 38 goes to the viewport with mode 0, and its level carries the font flag.
      local = new GlgMessage(38);
      local.mode = 0;
      local.level = ch_font != 0 ?  1 : 0;
      viewport.obSendMessage(local);
    }

    ((GlgViewport)viewport).vpMarkWholeVP(true);

    return 0;
  }

  void GOscInit()
  {
    // Defaults shared by all three constructors: coordinate spans of 1000, with double buffering
    // and precise size turned on.
    coord_span_x = 1000;
    coord_span_y = 1000;

    double_buffering_hint = true;
    precise_size = true;

    // init_only set to true stops GOscReset after the hints and buffering flags, leaving runtime
    // fields at their Java defaults.
    GOscReset(true);
  }

  void GOscReset(boolean init_only)
  {
    width_hint = 100;
    height_hint = 100;
    x_orig_hint = 0;
    y_orig_hint = 0;
    thickness_hint = 0;

    double_buffering = true;
    double_buffer_flush_empty = true;
    double_buffer_empty = true;

    wait_for_exposure = true;
    was_resized = true;

    // Everything after this point clears window and runtime state, and runs only when scReset
    // calls with false.
    if(init_only)
      return;

    widget = null;
    shell = null;
    drawable = null;
    real_drawable = null;
    valid_drawable = false;
    double_buffer_pixmap = null;

    width = 0;
    height = 0;
    x_orig = 0;
    y_orig = 0;
    thickness = 0;

    current_real_font = null;

    /* Reset flags. */
    no_geometry = false;

    was_mapped = false;
    was_mapped_once = false;
    is_mapped = false;
    visible = false;
    was_visible_once = false;
    obscured_by_children = false;
    got_first_exposure = false;
    got_first_resize = false;

    open_failed = false;
    send_expose_count = 0;
    region_created = false;
    some_exposes_to_draw = false;

    fonttable = null;
    stream = null;
    stream_type = 0;

    // -1 forces the next primitive to resend the line attributes.
    curr_thickness = -1;
    curr_line_type = -1;
    line_attributes_change = true;
  }

  /**
   * Returning true tells AWT that this observer still wants further updates for the image.
   */
  public boolean imageUpdate( Image image, int infoflags, int x, int y, int w, int h )
  {
    return true;
  }

  /**
   * Numbers come back as new Double objects and flags as 1.0 or 0.0. Codes 31, 93 to 96, 99 and
   * 132 to 134 are forwarded to colortable_hint, giving null when there is none, and 145 and 146
   * are forwarded to the connection. Unknown codes are reported to the error handler and return
   * null.
   */
  public Object GetSpecAttribute( int code )
  {
    switch( code )
    {
    default:
             GlgGlobal.ErrorHandler( "Invalid default case.", true );
             return( null );

    case 204:
             return( new Double( width ) );

    case 205:
             return( new Double( height ) );

    case 202:
             return( new Double( width_hint ) );

    case 203:
             return( new Double( height_hint ) );

    case 200:
             return( new Double( x_orig_hint ) );

    case 201:
             return( new Double( y_orig_hint ) );

    case 135:
             return( new Double( widget_type ) );

    case 128:
             return( new Double( top_shell_type ) );

    case 194:
             return( new Double( coord_span_x ) );

    case 195:
             return( new Double( coord_span_y ) );

    case 114:
             return( new Double( no_scale_z ? 1. : 0. ) );

    case 115:
             return( new Double( no_scale ? 1. : 0. ) );

    case 88:
             return( new Double( stretch ? 1. : 0. ) );

    case 89:
             return( new Double( push_in ? 1. : 0. ) );

    case 100:
             return( new Double( private_colormap_hint ? 1. : 0. ) );

    case 87:
             return( new Double( double_buffering_hint ? 1. : 0. ) );

    case 147:
             return( new Double( no_geometry_hint ? 1. : 0. ) );

    case 167:
             return( new Double( precise_size ? 1. : 0. ) );

    case 31:
    case 93:
    case 94:
    case 95:
    case 96:
    case 99:
    case 132:
    case 133:
    case 134:
             if( colortable_hint == null ) return( null );
             return( ((GlgInterface)colortable_hint).GetSpecAttribute( code ) );

    case 97:
             return( colortable_hint );

    case 98:
             return( fonttable_hint );

    case 137:
             return( shadow_thickness_obj );

    case 138:
             return( new Double( exact_color_hint ? 1. : 0. ) );

    case 139:
             return( new Double( grid_value ) );

    case 141:
             return( widget );

    case 142:
             return( shell );

    case 149:
             return( double_buffer_pixmap );

    case 131:
             return( screen_name );

    case 145:
    case 146:
             return( ((GlgInterface)connection).GetSpecAttribute( code ) );

    }
  }

  /**
   * Numeric codes need a Double, and the fraction is truncated, so 2.9 stores 2. A flag set to 0.5
   * also truncates to 0 and becomes false.
   */
  public boolean SetSpecAttribute( int code, Object value )
  {
    switch( code )
    {
    default:
             GlgGlobal.ErrorHandler( "Invalid default case.", true );
             return( false );

    case 204:
             width = (int) ((Double)value).doubleValue();
             return( true );

    case 205:
             height = (int) ((Double)value).doubleValue();
             return( true );

    case 202:
             width_hint = (int) ((Double)value).doubleValue();
             return( true );

    case 203:
             height_hint = (int) ((Double)value).doubleValue();
             return( true );

    case 200:
             x_orig_hint = (int) ((Double)value).doubleValue();
             return( true );

    case 201:
             y_orig_hint = (int) ((Double)value).doubleValue();
             return( true );

    case 135:
             widget_type = (byte) (int) ((Double)value).doubleValue();
             return( true );

    case 128:
             top_shell_type = (byte) (int) ((Double)value).doubleValue();
             return( true );

    case 194:
             coord_span_x = (int) ((Double)value).doubleValue();
             return( true );

    case 195:
             coord_span_y = (int) ((Double)value).doubleValue();
             return( true );

    case 114:
             no_scale_z = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 115:
             no_scale = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 88:
             stretch = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 89:
             push_in = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 100:
             private_colormap_hint = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 87:
             double_buffering_hint = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 147:
             no_geometry_hint = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 167:
             precise_size = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 31:
    case 93:
    case 94:
    case 95:
    case 96:
    case 99:
    case 132:
    case 133:
    case 134:
             // Without a colortable_hint, color codes return false and change nothing.
             if( colortable_hint == null ) return( false );
             return( ((GlgInterface)colortable_hint).SetSpecAttribute( code, value ) );

    case 97:
             // Objects are stored as given. Nothing is cloned and no message is sent, so the new
             // value takes effect at the next setup.
             colortable_hint = (GlgObject) value;
             return( true );

    case 98:
             fonttable_hint = (GlgObject) value;
             return( true );

    case 137:
             shadow_thickness_obj = (GlgObject) value;
             return( true );

    case 138:
             exact_color_hint = ((int) ((Double)value).doubleValue() != 0);
             return( true );

    case 139:
             grid_value = (int) ((Double)value).doubleValue();
             return( true );

// Read only attributes.
    case 141:
    // Widget, shell and double buffer pixmap cannot be set; these codes return false and change
    // nothing.
    case 142:
    case 149:
             return( false );

    // Writes screen_name, the same field that GetSpecAttribute reads for code 131; ScreenName is
    // left untouched.
    case 131:
             screen_name = (String) value;
             return( true );

    case 145:
    case 146:
             return( ((GlgInterface)connection).SetSpecAttribute( code, value ) );

    }
  }

  /**
   * Dispatches by msg.type to the handlers above; any type not listed returns 0 without effect.
   */
  public int SendMessage( GlgMessage msg )
  {
    switch (msg.type)
    {
    case 5:
      return scHISetup(msg);
    case 6:
      return scDISetup(msg);
    case 7:
      return scReset(msg);
    case 19:
      return scChange(msg);
    case 29:
    case 30:
    case 31:
    case 32:
    case 33:
      return scTraverseSaved(msg);
    case 34:
      return scReadWrite(msg);
    case 36:
      return scDraw(msg);
    case 37:
      return scStaticDraw(msg);
    default:
      return 0;
    }
  }
}
