/*
 * The constructors build the viewport's parts new, clone them from another viewport, or read them
 * from a stream. SendMessage dispatches by message type. Setup, update and search messages go
 * through vpTraverse, which makes this viewport the message context and forwards to each part and
 * then to the children. Draw (36) goes to vpDrawAll, read/write (34) to vpReadWrite, and 19 only
 * raises the update flag. vpInitialDraw and vpUpdateDraw send setup (5) and update (6) messages
 * and then ask the window to repaint. The update flags tie these steps together.
 */
package com.syrilor;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The viewport: a drawable with its own screen (window) holding a group of child objects,
 * drawn_obj. Colours, line width, zoom and light are data points set up with the viewport; the
 * children see this viewport as their viewport. Container calls go to drawn_obj.
 */
public class GlgViewport extends GlgDrawable implements GlgInterface, GlgContainer
{
    /**
     * Always cast to GlgScreen; its xform, width, height, drawable graphics and widget are read
     * here.
     */
    GlgObject screen;
    GlgObject fill_color_obj, edge_color_obj, thick_obj;
    GlgObject zoom_factor;
    GlgObject light_obj;
    GlgObject handler;
    GlgObject drawn_obj;

    // Input handling.
    Object hdata;
    GlgObject adata;
    boolean handler_disabled;
    /**
     * zoom_enabled defaults to true and is both cloned and streamed; zoom_mode is neither.
     */
    boolean zoom_enabled = true, zoom_mode;
    GlgObject zoom_rect;
    GlgObject input_callback_vp, select_callback_vp, trace_callback_vp;
    GlgInputListener input_callback;
    GlgSelectListener select_callback;
    GlgTraceListener trace_callback;

    // Window and update state.
    Object Glg_widget;
    boolean has_widget, is_embedded;
    /**
     * something_to_update is set by message 19 and by vpMarkWholeVP, and cleared only by vpDrawAll
     * after a full draw. some_child_vp_update makes vpUpdateDraw update the child viewports too.
     */
    boolean something_to_update, some_child_vp_update;
    /**
     * attr_change is read and cleared by vpTraverse along with whole_vp_marked; border_change is
     * set by vpMarkWholeVP(true) and never cleared here.
     */
    boolean region_created, border_change, attr_change;
    /**
     * Set when the whole viewport changed (a resize or a new transformation): the children's
     * next update recomputes them all.
     */
    boolean whole_vp_marked;
    /**
     * The screen area to redraw; vpMarkWholeVP sets it to the full screen size.
     */
    GlgCube update_box = new GlgCube();
    GlgObject child_update_array;
    boolean pan_active;
    GlgObject pan_x, pan_y, patch;

    protected void finalize() throws Throwable
    {
        screen = fill_color_obj = edge_color_obj = thick_obj = zoom_factor = light_obj = null;
        handler = drawn_obj = null;
        hdata = null;
        super.finalize();
    }

    /**
     * A new empty viewport with a screen, grey background, black edge and no zoom.
     */
    public GlgViewport()
    {
        type = VIEWPORT;
        obj_level = 3;

        obCreate();

        resource_root = true;
        screen = new GlgScreen( null, null, null, null );
        // The fill colour data point gets its own value object, set to (0.75, 0.75, 0.75).
        fill_color_obj = new GlgGDataPoint( 0, null );
        ( (GlgGDataValue) ( (GlgDataPoint) fill_color_obj ).data_obj ).value =
            new GlgPoint( 0.75, 0.75, 0.75 );
        // The edge colour keeps whatever value its new data value starts with.
        edge_color_obj = new GlgGDataPoint( 0, null );
        thick_obj = new GlgDDataPoint( 0, null );
        ( (GlgDDataValue) ( (GlgDataPoint) thick_obj ).data_obj ).value = 1.;
        // The zoom factor starts at 10, and vpSetZoomFactor can change it later.
        zoom_factor = new GlgDDataPoint( 0, null );
        ( (GlgDDataValue) ( (GlgDataPoint) zoom_factor ).data_obj ).value = 10.;
        // The children live in this dynamic array; the container methods below cast it to
        // GlgContainer.
        drawn_obj = new GlgDynArray( 1, 0, 0 );
    }

    /**
     * Every part is cloned with the same mode, but zoom_enabled and handler_disabled are the only
     * flags copied. A clone starts with no widget, update flags false and an empty update_box.
     */
    GlgViewport( GlgViewport src, int clone_mode )
    {
        type = VIEWPORT;
        obj_level = 3;

        screen = Clone( src.screen, clone_mode );
        fill_color_obj = Clone( src.fill_color_obj, clone_mode );
        edge_color_obj = Clone( src.edge_color_obj, clone_mode );
        thick_obj = Clone( src.thick_obj, clone_mode );
        zoom_factor = Clone( src.zoom_factor, clone_mode );
        light_obj = Clone( src.light_obj, clone_mode );
        handler = Clone( src.handler, clone_mode );
        drawn_obj = Clone( src.drawn_obj, clone_mode );
        zoom_enabled = src.zoom_enabled;
        handler_disabled = src.handler_disabled;
    }

    /**
     * Clone helper that accepts null, so parts that are missing stay missing in the clone.
     */
    static GlgObject Clone( GlgObject obj, int clone_mode )
    {
        return obj == null ? null : obj.obClone( clone_mode );
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgViewport( this, clone_mode );
    }

    /**
     * All parts and both flags come from the stream through vpReadWrite.
     */
    GlgViewport( GlgMessage message )
    {
        type = VIEWPORT;
        obj_level = 3;

        vpReadWrite( message );
    }

    /**
     * Both directions handle the fields in this order.
     */
    int vpReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        // Stream type 34 writes; any other type reads into the fields.
        boolean write = ( stream.streamType == 34 );

        if( write ) stream.WriteObject( screen ); else screen = stream.ReadObject();
        if( write ) stream.WriteObject( fill_color_obj ); else fill_color_obj = stream.ReadObject();
        if( write ) stream.WriteObject( edge_color_obj ); else edge_color_obj = stream.ReadObject();
        if( write ) stream.WriteObject( thick_obj ); else thick_obj = stream.ReadObject();
        if( write ) stream.WriteObject( zoom_factor ); else zoom_factor = stream.ReadObject();
        if( write ) stream.WriteObject( light_obj ); else light_obj = stream.ReadObject();
        if( write ) stream.WriteObject( handler ); else handler = stream.ReadObject();
        if( write ) stream.WriteObject( drawn_obj ); else drawn_obj = stream.ReadObject();

        // The two flags follow the eight objects as one byte each. Any nonzero byte reads as true,
        // and a reader must follow exactly this order.
        if( write )
            stream.WriteByte( (byte) ( zoom_enabled ? 1 : 0 ) );
        else
            zoom_enabled = stream.ReadByte() != 0;
        if( write )
            stream.WriteByte( (byte) ( handler_disabled ? 1 : 0 ) );
        else
            handler_disabled = stream.ReadByte() != 0;

        return 0;
    }

    /**
     * Returns the viewport an object is drawn in, or the object itself for a viewport.
     */
    static GlgObject obGetViewport( GlgObject obj )
    {
        // Objects at obj_level 2 or higher are cast to GlgViewported to read their viewport field;
        // lower levels have none and get null.
        if( obj == null )
            return null;
        if( obj.type == VIEWPORT )
            return obj;
        if( obj.obj_level >= 2 )
            return ( (GlgViewported) obj ).viewport;
        return null;
    }

    /**
     * Sends a message to the viewport's parts with this viewport as the context, so that the
     * screen and the children are set up, reset or drawn in it.
     */
    int vpTraverse( GlgMessage message, boolean with_screen )
    {
        // The resource search (33) keeps its own context, the resource root it searches under.
        Object saved_context = message.context;
        if( message.type != 33 )
            message.context = this;

        // The screen is left out when with_screen is false: messages 16, 17, 22, 23 and 33, and
        // 37, which SendMessage sends to the screen separately.
        if( with_screen && screen != null )
            screen.obSendMessage( message );

        if( fill_color_obj != null ) fill_color_obj.obSendMessage( message );
        if( edge_color_obj != null ) edge_color_obj.obSendMessage( message );
        if( thick_obj != null ) thick_obj.obSendMessage( message );
        if( zoom_factor != null ) zoom_factor.obSendMessage( message );
        if( light_obj != null ) light_obj.obSendMessage( message );
        if( handler != null ) handler.obSendMessage( message );

        // Only the children's result is returned; results from the screen and the data points are
        // dropped.
        int rval = 0;
        if( drawn_obj != null )
        {
            // The children's geometry is drawn through the screen's transformation: at setup
            // they get it as the geometry slot of the xform vector.
            Object saved_vector = message.arg2;
            if( message.type == 5 && screen != null )
            {
                // A new vector is built for each setup message, and the caller's arg2 is put back
                // after the children have been handled.
                GlgVector vector = new GlgVector( 1, 0 );
                vector.array[ GEOM_XR ] = ( (GlgScreen) screen ).xform;
                message.arg2 = vector;
            }

            // A new screen transformation (attr_change, after a resize) also recomputes them all.
            int saved_mode = message.mode;
            if( message.type == 6 && ( whole_vp_marked || attr_change ) )
            {
                // Mode 1 applies only to this one send. Because both flags are cleared, after
                // vpMarkWholeVP only the first update message (6) reaches the children with mode
                // 1; later updates use the caller's mode.
                message.mode = 1;
                whole_vp_marked = attr_change = false;
            }

            rval = drawn_obj.obSendMessage( message );
            message.arg2 = saved_vector;
            message.mode = saved_mode;
        }

        // The caller's context is restored so a parent viewport's traversal goes on with its own
        // viewport as context.
        message.context = saved_context;
        return rval;
    }

    /**
     * Draws the background and border, then the children.
     */
    int vpDrawAll( GlgMessage message )
    {
        // An invisible viewport draws nothing and leaves something_to_update set.
        if( !is_visible )
            return 0;

        Object saved_context = message.context;
        message.context = this;

        // The background is drawn first and the border last, so the border is painted over the
        // children.
        GlgXDraw.vpDraw( this, message );

        if( drawn_obj != null )
            drawn_obj.obSendMessage( message );

        GlgXDraw.vpDrawBorder( this, message );

        message.context = saved_context;
        something_to_update = false;
        return 0;
    }

    /**
     * Sets the viewport up and draws it the first time.
     */
    void vpInitialDraw()
    {
        // Setup is sent only while the viewport isn't set up yet; later calls skip straight to the
        // update.
        if( !is_setup )
        {
            GlgMessage message = new GlgMessage( 5 );
            obSendMessage( message );
        }
        // This update is followed by another one inside vpUpdateDraw, so the first draw sends
        // message 6 twice.
        obSendMessage( new GlgMessage( 6 ) );
        vpUpdateDraw();
    }

    /**
     * Brings the geometry up to date and repaints the viewport's window if it has one.
     */
    void vpUpdateDraw()
    {
        // Before setup there is no geometry to update, so nothing happens and the caller gets no
        // error.
        if( !is_setup )
            return;

        obSendMessage( new GlgMessage( 6 ) );

        // The screen's widget is added hidden; the draw message shows it, or hides it when the
        // viewport is not visible, so that its paint events draw the viewport.
        if( screen != null && ( (GlgScreen) screen ).widget != null )
            screen.obSendMessage( new GlgMessage( 36 ) );

        // something_to_update stays set: the paint that follows draws the changes and clears it.
        Object widget = ( screen == null ) ? null : ( (GlgScreen) screen ).widget;
        // The screen's widget is preferred; Glg_widget is used only when the screen has no
        // Component widget. Component.repaint only schedules a paint for later.
        if( widget instanceof Component )
            ( (Component) widget ).repaint();
        else if( Glg_widget instanceof Component )
            ( (Component) Glg_widget ).repaint();

        // Child viewports are updated after this viewport's repaint request.
        if( some_child_vp_update )
            GlgXScreen.vpUpdateChildren( this, null );
    }

    /**
     * Marks the whole viewport for redrawing.
     */
    void vpMarkWholeVP( boolean redraw_border )
    {
        something_to_update = true;
        whole_vp_marked = true;
        // Clearing region_created makes any existing update region stale.
        region_created = false;
        if( redraw_border )
            border_change = true;
        if( screen != null )
        {
            // The box always starts at (0, 0) and spans the screen's size: a 400 x 300 screen
            // gives (0, 0)-(400, 300). Without a screen the box keeps its previous corners.
            update_box.p1.x = 0;
            update_box.p1.y = 0;
            update_box.p2.x = ( (GlgScreen) screen ).width;
            update_box.p2.y = ( (GlgScreen) screen ).height;
        }
    }

    /**
     * Keeps the stacking of child viewports in the order of the drawing after moving_obj was moved
     * inside parent.
     */
    static void vpUpdateOrder( GlgObject parent, GlgObject moving_obj, boolean added )
    {
        // Only a viewport that is already set up triggers a redraw; other objects and viewports
        // not yet set up return at once.
        if( moving_obj == null || moving_obj.type != VIEWPORT || !moving_obj.is_setup )
            return;

        GlgObject vp = obGetViewport( parent );
        // The enclosing viewport is marked whole, without a border redraw, so its next draw
        // restacks everything.
        if( vp != null )
            ( (GlgViewport) vp ).vpMarkWholeVP( false );
    }

    /**
     * Stores the largest zoom factor allowed; install also applies it to the data point.
     */
    static void vpSetZoomFactor( GlgObject vp, double factor, boolean install )
    {
        // vp must be a GlgViewport or the cast throws; a viewport with no zoom data point returns
        // without a change.
        GlgObject zoom = ( (GlgViewport) vp ).zoom_factor;
        if( zoom == null )
            return;

        ( (GlgDDataValue) ( (GlgDataPoint) zoom ).data_obj ).value = factor;
        // With install false the factor is only stored: a factor of 2 sets the value to 2 and
        // sends no message.
        if( install )
            zoom.obSendMessage( new GlgMessage( 19 ) );
    }

    /**
     * The zoom transformation is the screen's xform.
     */
    GlgObject vpGetZoomXform()
    {
        return ( screen == null ) ? null : ( (GlgScreen) screen ).xform;
    }

    /**
     * Prints the viewport as PostScript to filename. The area given in world or screen
     * coordinates becomes the page layout.
     */
    boolean vpPrint( int stream_type, String filename, double x1, double y1, double x2, double y2,
                     boolean is_device_point, boolean keep_aspect_ratio )
    {
        // If the stream can't be created the method returns false before the global layout is
        // touched.
        GlgObject stream = GlgPostScript.PSCreate( filename );
        if( stream == null )
            return false;

        // The layout and the stretch flag are kept in GlgGlobal, so they stay set after this print
        // and are shared by all viewports.
        GlgGlobal.ps_layout.p1.x = x1;
        GlgGlobal.ps_layout.p1.y = y1;
        GlgGlobal.ps_layout.p2.x = x2;
        GlgGlobal.ps_layout.p2.y = y2;
        GlgGlobal.ps_stretch = !keep_aspect_ratio;

        GlgMessage message = new GlgMessage( 37 );
        // The stream type travels in message.version and the stream in arg1. The result comes from
        // PSDestroy, not from the traversal.
        message.version = stream_type;
        message.arg1 = stream;
        obSendMessage( message );

        return GlgPostScript.PSDestroy( stream );
    }

    /**
     * Draws the viewport into a printer's graphics.
     */
    void vpWindowsPrint( Graphics g )
    {
        GlgXScreen.vpDrawToGraphics( this, g );
    }

    // Container calls go to the children group.

    public boolean Add( Object data, int position, int index_mode, Object ref_index, Object info )
    {
        // drawn_obj must be a GlgContainer. If it is null, as after reading a stream that held
        // none, these calls throw NullPointerException.
        return ( (GlgContainer) drawn_obj ).Add( data, position, index_mode, ref_index, info );
    }

    public boolean Delete( Object data, int position, int index_mode, Object ref_index, Object info )
    {
        return ( (GlgContainer) drawn_obj ).Delete( data, position, index_mode, ref_index, info );
    }

    public Object Find( Object data, int position, int index_mode, Object ref_index, int fields )
    {
        return ( (GlgContainer) drawn_obj ).Find( data, position, index_mode, ref_index, fields );
    }

    public Object FindBy( int count, int reference, Object ref_index )
    {
        return ( (GlgContainer) drawn_obj ).FindBy( count, reference, ref_index );
    }

    public int GetSize()
    {
        return ( (GlgContainer) drawn_obj ).GetSize();
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        // Only these parts are reachable by attribute id; zoom_factor and light_obj are not.
        // Unknown ids go to ErrorHandler and return null.
        case 21: return handler;
        case 37: return screen;
        case 32: return edge_color_obj;
        case 33: return fill_color_obj;
        case 35: return thick_obj;
        case 25: return drawn_obj;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        // Setting a part only stores the reference; it raises no update flag and triggers no
        // setup.
        case 21: handler = (GlgObject) value; return true;
        case 37: screen = (GlgObject) value; return true;
        case 32: edge_color_obj = (GlgObject) value; return true;
        case 33: fill_color_obj = (GlgObject) value; return true;
        case 35: thick_obj = (GlgObject) value; return true;
        case 25: drawn_obj = (GlgObject) value; return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 5:
        case 6:
        case 7:
        case 24:
        case 25:
        case 26:
        case 29:
        case 30:
        case 31:
        case 32:
        case 38:
            // These message types also reach the screen.
            return vpTraverse( message, true );

        case 16:
        case 17:
        case 22:
        case 23:
        case 33:
            return vpTraverse( message, false );

        case 19:
            // 19 only marks the viewport; the next vpUpdateDraw or paint does the work.
            something_to_update = true;
            return 0;

        case 21:
            // Message 21 goes to the children only, with the caller's context left unchanged.
            return ( drawn_obj == null ) ? 0 : drawn_obj.obSendMessage( message );

        case 34:
            return vpReadWrite( message );

        case 36:
            return vpDrawAll( message );

        case 37:
            // For print (37) the screen gets the message first, with the caller's context; then
            // the parts and children get it through vpTraverse, without the screen.
            if( screen != null )
                screen.obSendMessage( message );
            return vpTraverse( message, false );

        default:
            return 0;
        }
    }
}
