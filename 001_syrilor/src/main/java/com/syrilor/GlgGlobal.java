/*
 * Holds the library's process-wide state in static fields: mode flags, drawing scratch objects
 * shared by every caller, PostScript settings, callbacks and the error handler. Init creates the
 * shared value objects and the config group once, guarded by initialized; Terminate clears that
 * flag and drops the lists and viewport references, so a later Init builds them again. Errors go
 * through ErrorHandler, which adds a prefix, hands the text to error_handler and may throw.
 */
package com.syrilor;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

/**
 * Library-wide state: settings, shared scratch objects, the global callbacks and the error
 * handler. Init fills what needs objects; the plain flags keep their defaults until then.
 */
class GlgGlobal
{
    // Toolkit and mode flags.
    static Toolkit toolkit;
    static boolean use_swing = true;
    static boolean graphics2D = true;
    static boolean native_gradient = true;
    static boolean sync_image_loading;
    static boolean Rounding;
    static boolean limit_zoom = true;
    static boolean input_activity;
    static int run_mode;
    static int SelectionButton;

    // Kind of drawing loaded and its notices.
    static boolean load_colors, load_colors_ext, load_font, load_tables;

    static boolean throw_exception_on_error, throw_exception_on_system_error;
    /**
     * The default handler is in place from class load. With a null handler the text is dropped,
     * but ErrorHandler still throws when its flag asks for it.
     */
    static GlgErrorHandler error_handler = new GlgDefaultErrorHandler();

    static GlgThreadLock thread_lock_obj = new GlgThreadLock();

    static GlgCallback select_cb, input_cb, trace_cb;

    // Drawing state and scratch objects.
    static boolean draw_shadow;
    static double transparency = 1.0;
    /**
     * These scratch objects are single shared instances, so whatever one user stores in them can
     * be overwritten by the next.
     */
    static GlgCube cube = new GlgCube();
    static GlgCube grid_cube;
    static GlgPoint point = new GlgPoint();
    static GlgPoint[] FillPtArray = { new GlgPoint(), new GlgPoint(), new GlgPoint() };
    static Rectangle rectangle = new Rectangle();
    static GlgPanInfo pan_info = new GlgPanInfo();
    static GlgObject arrow_shape, antialiasing, pick_resolution;
    static GlgObject black_color, white_color;
    static GlgObject grid_polygon, grad_xform;
    static GlgObject ref_array, link_table, config_array;
    static GlgObject drawing_area_vp, main_drawing_area_vp, selected_object;

    /**
     * Dash patterns indexed by line type; 0 is solid and has no pattern.
     */
    static float[][] dash_array = {
        null,
        { 1f, 1f }, { 2f, 2f }, { 3f, 3f }, { 4f, 4f }, { 6f, 3f }, { 8f, 4f }, { 12f, 4f },
        { 6f, 2f, 2f, 2f }, { 8f, 3f, 2f, 3f }, { 12f, 3f, 3f, 3f }, { 12f, 3f, 3f, 3f, 3f, 3f },
        { 16f, 4f }, { 2f, 6f }, { 1f, 4f }, { 24f, 6f }, { 8f, 2f, 2f, 2f, 2f, 2f },
        { 4f, 1f }, { 10f, 2f, 4f, 2f }, { 3f, 1f, 1f, 1f }, { 20f, 4f, 4f, 4f },
        { 1f, 2f }, { 5f, 5f }, { 10f, 10f }, { 2f, 4f, 8f, 4f }, { 6f, 6f, 1f, 6f },
        { 3f, 6f }, { 9f, 3f, 3f, 3f }, { 14f, 2f }, { 4f, 2f, 1f, 2f }, { 7f, 7f }, { 2f, 2f, 8f, 2f }
    };

    // PostScript output settings.
    static GlgCube ps_layout = new GlgCube();
    static int ps_level = 2;
    static boolean ps_landscape, ps_stretch = true, ps_debug;

    static char file_separator = File.separatorChar;
    static String file_separator_str = File.separator;

    static boolean initialized;

    /**
     * Creates the shared objects. Safe to call again; only the first call does the work.
     */
    static void Init()
    {
        // The flag is set before the work starts, so a call made while Init is still running
        // returns at once.
        if( initialized )
            return;
        initialized = true;

        try
        {
            // If getting the toolkit fails, toolkit is left null and Init goes on.
            toolkit = Toolkit.getDefaultToolkit();
        }
        catch( Throwable e )
        {
            toolkit = null;
        }

        arrow_shape = new GlgGDataValue( 10., 4., 0. );
        antialiasing = new GlgDDataValue( 1. );
        pick_resolution = new GlgDDataValue( 3. );
        black_color = new GlgGDataValue( 0., 0., 0. );
        white_color = new GlgGDataValue( 1., 1., 1. );

        ref_array = new GlgDynArray( 1, 0, 0 );
        link_table = new GlgList( 6 );

        // Page layout corners default to -1000 and 1000 on x and y, the same as GlgPageLLPoint and
        // GlgPageURPoint below.
        ps_layout.p1.x = ps_layout.p1.y = -1000.;
        ps_layout.p2.x = ps_layout.p2.y = 1000.;

        // The $config entries: a group of named values, searched like any resource root.
        GlgList config = new GlgList( 1 );
        config.resource_root = true;
        AddConfig( config, "GlgSaveFormat", new GlgSDataValue( "ASCII" ) );
        AddConfig( config, "GlgCompressFormat", new GlgSDataValue( "uncompressed" ) );
        AddConfig( config, "GlgPageOrientation", new GlgSDataValue( "Portrait" ) );
        AddConfig( config, "GlgPSLevel", new GlgSDataValue( "2" ) );
        AddConfig( config, "GlgPSStretch", new GlgSDataValue( "True" ) );
        AddConfig( config, "GlgPageLLPoint", new GlgGDataValue( -1000., -1000., 0. ) );
        AddConfig( config, "GlgPageURPoint", new GlgGDataValue( 1000., 1000., 0. ) );
        config_array = config;
    }

    static void AddConfig( GlgList config, String name, GlgObject value )
    {
        // The value object itself carries the entry's name, so each entry needs its own value
        // object.
        value.name = name;
        config.Add( value, 0, 0, null, null );
    }

    static void Terminate()
    {
        // ps_layout, the scratch objects and values such as black_color stay as they are; the next
        // Init assigns the Init-created ones again.
        initialized = false;
        config_array = null;
        ref_array = null;
        link_table = null;
        drawing_area_vp = main_drawing_area_vp = selected_object = null;
    }

    static GlgErrorHandler SetErrorHandler( GlgErrorHandler handler )
    {
        // Returns the previous handler so the caller can put it back.
        GlgErrorHandler old = error_handler;
        error_handler = handler;
        return old;
    }

    /**
     * Reports an error. internal marks an error of the library itself (a system error); it
     * throws when ThrowExceptionOnError asked for it for that kind of error.
     */
    static void ErrorHandler( String message, boolean internal )
    {
        // Example: ErrorHandler("Invalid default case.", true) reports "GLG internal error:
        // Invalid default case.".
        String text = ( internal ? "GLG internal error: " : "GLG error: " ) + message;

        if( error_handler != null )
            error_handler.Error( text );

        // The handler is always called first, so the text is reported even when the
        // RuntimeException carrying it is thrown after.
        if( internal ? throw_exception_on_system_error : throw_exception_on_error )
            throw new RuntimeException( text );
    }

    /**
     * Reports a user error without throwing.
     */
    static void UserErrorNoThrow( String message )
    {
        // Uses the user prefix and ignores both throw flags.
        if( error_handler != null )
            error_handler.Error( "GLG error: " + message );
    }
}
