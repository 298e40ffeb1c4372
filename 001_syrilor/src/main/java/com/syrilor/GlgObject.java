/*
 * Abstract base class for the drawing objects that obLoad constructs. It holds the numeric codes
 * used across the object model, the per-object state flags, and a dispatcher, obSendMessage, that
 * routes integer message types to handlers for hierarchy setup, draw setup, reset, change
 * propagation, selection, resource search, saving and drawing. Each handler visits the object's
 * xform and its drawable attachments (visibility, history, custom data, aliases, extensions), then
 * passes the message to the subclass through GlgInterface.SendMessage. While it does so, it
 * rewrites message fields such as arg1, arg2, context and mode and restores them before returning.
 * Hierarchy setup (obHISetup) must come before draw setup (obDISetup), which computes the boxes
 * and dirty regions that obDraw consumes. The public methods below wrap these internals between
 * Lock() and Unlock() on one global lock.
 */
package com.syrilor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public abstract class GlgObject
{
    /**
     * Reference kinds used as ref_type when loading or saving. SaveObject passes 0 for a file name
     * and 2 for an output stream, and obSave names the file in its close-error message only when
     * ref_type is 0.
     */
    public static final int FILE   = 0;
    public static final int URL    = 1;
    public static final int STREAM = 2;

    /**
     * Bit flags that combine: FILL_EDGE is EDGE | FILL, that is 1 | 2 = 3.
     */
    public static final int EDGE        = 1;
    public static final int FILL        = 2;
    public static final int FILL_EDGE   = 3;

    public static final int CLOSED      = 0;
    public static final int OPEN        = 1;
    public static final int OPEN_INVERSED   = 2;
    public static final int CHORD       = 0;
    public static final int SECTOR      = 1;

    public static final int START_AND_ANGLE = 0;
    public static final int START_AND_END   = 1;

    /**
     * Marker shape bits, OR-ed into one draw type value. CROSS_BOX is 1 | 2 = 3 and CROSS_CIRCLE
     * is 1 | 8 = 9. obCreateCPSelection builds its control-point markers from these bits.
     */
    public static final int        CROSS        = 1;
    public static final int        BOX      = 2;
    public static final int        FILLED_BOX   = 4;
    public static final int        CIRCLE       = 8;
    public static final int        FILLED_CIRCLE    = 16;
    public static final int        DOT      = 32;
    public static final int        CROSS_BOX    = CROSS | BOX;
    public static final int        CROSS_CIRCLE = CROSS | CIRCLE;

    public static final int FIXED_TEXT      = 1;
    public static final int AUTOSCALED_TEXT     = 2;
    public static final int SCROLLED_TEXT   = 3;
    public static final int SPACED_TEXT     = 4;

    public static final int HORIZONTAL      = 0;
    public static final int VERTICAL        = 1;
    public static final int VERTICAL_ROTATED_RIGHT = 2;
    public static final int VERTICAL_ROTATED_LEFT  = 3;

    public static final int HCENTER         = 0;
    public static final int HLEFT           = 1;
    public static final int HRIGHT      = 2;

    public static final int VCENTER         = 0;
    public static final int VTOP            = 1;
    public static final int VBOTTOM         = 2;

    public static final int FIXED_IMAGE     = 1;
    public static final int SCALED_IMAGE    = 2;

    public static final int REFERENCE_REF   = 1;
    public static final int CONTAINER_REF   = 2;

    public static final int USE_TEMPLATE    = 0;
    public static final int USE_FILE        = 1;

    public static final int INHERIT     = 0;
    public static final int YES         = 1;
    public static final int NO          = 2;
    public static final int BY_PARENT   = 3;
    public static final int SPECIAL     = 4;

    public static final int WRAPPED     = 0;
    public static final int SCROLLED    = 1;

    public static final int NO_LIGHT        = 0;
    public static final int FLAT_LIGHT      = 1;

    /**
     * Object type codes kept in the type field. obSave(GlgMessage) writes one such byte before
     * each object, and obLoad(GlgMessage) switches on it to choose the class to construct. A byte
     * with no case there, such as 28, which has no constant here, is reported as a corrupted
     * drawing and yields null. MAX_OBJECT_TYPE is one past the largest code.
     */
    public static final int REFERENCE = 1;
    public static final int DATA = 2;
    public static final int ATTRIBUTE = 3;
    public static final int MATRIX = 4;
    public static final int FUNCTION = 5;
    public static final int XFORM = 6;
    public static final int VECTOR = 7;
    public static final int POLYGON = 8;
    public static final int ARRAY = 9;
    public static final int LIST = 10;
    public static final int SCREEN = 11;
    public static final int DISPLAY = 12;
    public static final int VIEWPORT = 13;
    public static final int MARKER = 14;
    public static final int TEXT = 15;
    public static final int FONTTABLE = 16;
    public static final int ALIAS = 17;
    public static final int ARC = 18;
    public static final int PARALLELOGRAM = 19;
    public static final int SQUARE_SERIES = 20;
    public static final int SERIES = 21;
    public static final int COLORTABLE = 22;
    public static final int HISTORY = 23;
    public static final int POLYLINE = 24;
    public static final int POLYSURFACE = 25;
    public static final int FRAME = 26;
    public static final int FONT = 27;
    public static final int IMAGE = 29;
    public static final int CONNECTOR = 30;
    public static final int SPLINE = 31;
    public static final int RENDERING = 32;
    public static final int BOX_ATTR = 33;
    public static final int LIGHT = 34;
    public static final int MAX_OBJECT_TYPE = 35;

    /**
     * Another name for ARRAY, so a type test against either constant matches the same objects.
     */
    public static final int GROUP = ARRAY;

    /**
     * Resource categories passed to the GlgResUtil typed get and set calls. The D, G and S
     * resource methods below pass D, G and S, and the object lookups pass O.
     */
    public static final int S = 1;
    public static final int D = 2;
    public static final int G = 3;
    public static final int O = 4;

    public static final int GLG_OBJECT  = 1;
    public static final int STRING      = 2;
    public static final int INT_VALUE   = 3;
    public static final int JAVA_OBJECT = 10;

    public static final int OBJECT  = REFERENCE;

    /**
     * Clone types, checked in obCloneCheck against each object's clone_level. WEAK_CLONE reuses
     * objects whose clone_level is 2 or more, STRONG_CLONE reuses those at 1 or more, FULL_CLONE
     * copies everything, and CONSTRAINED_CLONE reuses data objects (type DATA). An object at
     * clone_level 3 skips all of these rules. For example, a STRONG_CLONE of a group whose child
     * has clone_level 1 copies the group but shares that child.
     */
    public static final int WEAK_CLONE      = 0;
    public static final int STRONG_CLONE    = 1;
    public static final int FULL_CLONE      = 2;
    public static final int CONSTRAINED_CLONE   = 3;

    public static final int FRAME_1D    = 1;
    public static final int FRAME_2D    = 2;
    public static final int FRAME_3D    = 3;
    public static final int FREE_FRAME  = 4;

    public static final int TRANSLATE_XF    = 2;

    public static final int MATRIX_XF   = 5;
    public static final int PATH_XF     = 6;
    public static final int TRANSLATE_X_XF  = 7;
    public static final int TRANSLATE_Y_XF  = 8;
    public static final int TRANSLATE_Z_XF  = 9;
    public static final int TRANSLATE_XYZ_XF    = 10;
    public static final int SCALE_X_XF  = 11;
    public static final int SCALE_Y_XF  = 12;
    public static final int SCALE_Z_XF  = 13;
    public static final int SCALE_XYZ_XF    = 14;
    public static final int ROTATE_X_XF     = 15;
    public static final int ROTATE_Y_XF     = 16;
    public static final int ROTATE_Z_XF     = 17;
    public static final int CONCATENATE_XF  = 18;
    public static final int LINEAR_XF   = 19;
    public static final int D_FORMAT_XF = 20;
    public static final int S_FORMAT_XF = 21;
    public static final int LIST_XF     = 22;
    public static final int DIVIDE_XF   = 23;
    public static final int TRANSFER_XF = 24;
    public static final int RANGE_XF    = 25;
    public static final int SCALE_TRANSLATE_XF  = 27;
    public static final int SCALE_TRANSLATE_XYZ_XF  = 28;
    public static final int COMBO_XF    = 29;
    public static final int SHEAR_X_XF  = 30;
    public static final int SHEAR_Y_XF  = 31;
    public static final int SHEAR_Z_XF  = 32;
    public static final int MAX_XFORM_TYPE  = 33;

    public static final int    UNDEFINED_XR = 0;
    public static final int    GEOM_XR = 1;
    public static final int    COLOR_XR = 2;
    public static final int    THICKNESS_XR = 3;
    public static final int    LINE_TYPE_XR = 4;
    public static final int    FONT_TYPE_XR = 5;
    public static final int    FONT_SIZE_XR = 6;
    public static final int    GDATA_XR = 7;
    public static final int    DDATA_XR = 8;
    public static final int    SDATA_XR = 9;
    public static final int    MAX_XR = 10;

    /**
     * Container access codes. The Bottom helpers pass 1 and the Top helpers pass 2. CURRENT (3)
     * acts on the element last located by Find, FindBy or GetElement, which AddObjectAt,
     * DeleteObjectAt and DeleteObject(Object) rely on.
     */
    public static final int BOTTOM  = 1;
    public static final int TOP     = 2;
    public static final int CURRENT = 3;

    /**
     * Position codes relative to the chosen element. AddObjectAt inserts with CURRENT access and
     * position 1, while the Top and Bottom helpers pass 2.
     */
    public static final int   BEFORE = 1;
    public static final int   AFTER  = 2;

    public static final int   LOCAL = 0;
    public static final int   SEMI_GLOBAL = 1;
    public static final int   GLOBAL = 2;

    /**
     * Callback kinds accepted by AddListener. Only INPUT_CB, SELECT_CB and TRACE_CB are handled
     * there; any other value reports an invalid callback type.
     */
    public static final int INPUT_CB  = 1;
    public static final int SELECT_CB = 2;
    public static final int TRACE_CB  = 3;
    public static final int READY_CB  = 4;
    public static final int H_CB  = 5;
    public static final int V_CB  = 6;

    public static final int DRAWING_AREA_WIDGET = 0;
    public static final int PUSH_BUTTON_WIDGET  = 1;
    public static final int DRAWN_BUTTON_WIDGET = 2;
    public static final int TOGGLE_BUTTON_WIDGET = 3;
    public static final int MAIN_WINDOW_WIDGET  = 4;
    public static final int BULLETIN_WIDGET     = 5;
    public static final int FORM_WIDGET     = 6;
    public static final int ROW_COLUMN_WIDGET   = 7;
    public static final int LEFT_ARROW_WIDGET   = 8;
    public static final int RIGHT_ARROW_WIDGET  = 9;
    public static final int UP_ARROW_WIDGET     = 10;
    public static final int DOWN_ARROW_WIDGET   = 11;
    public static final int HORIZONTAL_SCALE_WIDGET = 12;
    public static final int VERTICAL_SCALE_WIDGET   = 13;
    public static final int HORIZONTAL_SCROLL_WIDGET = 14;
    public static final int VERTICAL_SCROLL_WIDGET   = 15;
    public static final int MENU_BAR_WIDGET     = 16;
    public static final int MS_FRAME_WIDGET     = 18;
    public static final int TEXT_WIDGET     = 19;
    public static final int TEXT_EDIT_WIDGET    = 26;
    public static final int LABEL_WIDGET        = 20;
    public static final int OPTION_MENU_WIDGET  = 21;
    public static final int PULL_DOWN_MENU_WIDGET   = 22;
    public static final int VERTICAL_SEPARATOR_WIDGET   = 23;
    public static final int HORIZONTAL_SEPARATOR_WIDGET = 24;
    public static final int LIST_WIDGET     = 25;
    public static final int MAX_WIDGET_TYPE = 27;

    public static final int   NO_TOP_SHELL         = 0;
    public static final int   DIALOG_SHELL         = 1;
    public static final int   APPLICATION_SHELL    = 2;

    public static final int SHADOW_OUT = 0;
    public static final int SHADOW_IN  = 1;

    public static final int SCREEN_COORD  = 0;
    public static final int WORLD_COORD   = 1;
    public static final int DRAWING_COORD = 2;
    public static final int PARENT_COORD  = 3;
    public static final int OBJECT_COORD  = 4;

    public static final int NO_GRADIENT          = 0;
    public static final int LINEAR               = 2;
    public static final int INVERSED_LINEAR      = 3;
    public static final int LINEAR2              = 4;
    public static final int INVERSED_LINEAR2     = 5;
    public static final int CONICAL              = 6;
    public static final int INVERSED_CONICAL     = 7;
    public static final int SPHERICAL            = 8;
    public static final int INVERSED_SPHERICAL   = 9;

    /**
     * Arrow codes pack a type into the high four bits and a position into the low four. For
     * END_FILL_ARROW, 34 & ARROW_TYPE_MASK gives 32, which is FILL_ATYPE 2 shifted left by 4, and
     * 34 & ARROW_POSITION_MASK gives 2, which is END_APOS. START_ARROW 17 splits the same way into
     * LINE_ATYPE and START_APOS.
     */
    public static final int NO_ARROW           = 0;
    public static final int START_ARROW            = 17;
    public static final int END_ARROW          = 18;
    public static final int START_END_ARROW        = 19;
    public static final int MIDDLE_ARROW       = 20;
    public static final int MIDDLE_INVERSED_ARROW  = 21;

    public static final int START_FILL_ARROW       = 33;
    public static final int END_FILL_ARROW     = 34;
    public static final int START_END_FILL_ARROW   = 35;
    public static final int MIDDLE_FILL_ARROW      = 36;
    public static final int MIDDLE_INVERSED_FILL_ARROW = 37;

    public static final int ARROW_POSITION_MASK     = 15;
    public static final int ARROW_TYPE_MASK     = 240;

    public static final int START_APOS         = 1;
    public static final int END_APOS           = 2;
    public static final int START_END_APOS     = 3;
    public static final int MIDDLE_APOS        = 4;
    public static final int MIDDLE_INVERSED_APOS   = 5;

    public static final int LINE_ATYPE     = 1;
    public static final int FILL_ATYPE     = 2;

    /**
     * Bit flags that can be combined, for example MOUSE_CLICK | NAMED_TOOLTIP = 12.
     */
    public static final int NO_MOUSE_EVENTS        = 0;
    public static final int MOUSE_OVER_SELECTION   = 1;
    public static final int MOUSE_OVER_TOOLTIP     = 2;
    public static final int MOUSE_CLICK            = 4;
    public static final int NAMED_TOOLTIP          = 8;

    //======================= Fields ============================

    static boolean debug = false;
    static GlgObject debug_obj = null;
    static GlgObject debug_obj1 = null;
    /**
     * Holds one of the object type codes above. Every dispatch on object kind in this class
     * switches on it, and the save and load passes write and read it as a single byte.
     */
    byte type;
    String name;
    /**
     * The object's own transformation, or null. When obj_level is above 0, obHISetup combines it
     * with the inherited xform into concat. For data values (obj_level 0), it is set up and
     * updated directly.
     */
    GlgObject xform;
    /**
     * Scratch link used while cloning. obCloneFinish stores the copy here on the source and sets
     * visited, so any later reference to the same source within one clone returns that copy.
     */
    GlgObject clone_obj;
    /**
     * Reference counter used by the save passes. obCreateCount sets it to 0 on the first visit and
     * adds one for each later reference. obCreateObjectArray then counts it down and, on the visit
     * that finds 0, stores the object's index in it.
     */
    int ref_count;
    /**
     * Holds the single parent, or, once multi_parent is set, a GlgDynArray of all parents. Code
     * that reads it checks multi_parent before treating it as a container.
     */
    GlgObject parent_list;
    /**
     * Cache of resources found while this object was the search context, filled by
     * GOobAddResource. It is cleared on reset, by obDeleteResources and by obFlushParentResources.
     */
    GlgObject resource_list;
    /**
     * resource_root marks an object that starts its own name space. A search must begin at one,
     * and obFindResource does not descend into one met below the starting object. no_name_lookup
     * hides the object's name from both searches and resource lists.
     */
    boolean resource_root, no_name_lookup;
    /**
     * is_setup and partial_setup_done are set by obHISetup and cleared by obReset. obDISetup
     * checks partial_setup_done to decide whether to run a partial setup first. is_drawn and
     * is_updated record whether obDISetup has handled the object since its last change.
     */
    boolean is_setup, partial_setup_done, is_drawn, is_updated;
    boolean is_changed, size_dirty, size_reset, box_changed;
    /**
     * box_empty tells the next child to copy its box into this one rather than merge with old
     * bounds. region_dirty and force_region decide whether the box is added to the viewport's
     * redraw region and how drawing clips.
     */
    boolean geom_changed, redraw_needed, box_empty;
    boolean region_dirty, force_region;
    boolean save_flag_a, save_flag_b;
    /**
     * visited marks objects already reached by a clone or count pass, and obClearFlag resets it.
     * flush_pending is set while this object sits in some context's resource cache.
     */
    boolean visited, multi_parent, flush_pending, flag20; // flag20 is unused
    /**
     * Computed in obDISetup as a visibility value above 0.0. obDraw skips the object when it is
     * false and may change it for boolean visibility.
     */
    boolean is_visible; // Last visibility information
    boolean demo_flag;

    /**
     * From file version 22 on, obReadWrite packs clone_level, draw_mode and select_flag into 2, 3
     * and 2 bits. Their values must stay within 0-3, 0-7 and 0-3 to survive a save and load.
     * obj_level is not written there; it decides which casts are valid: level 3 and up are read as
     * GlgDrawable, 2 and up as GlgViewported.
     */
    byte clone_level, draw_mode, obj_level, select_flag;

    /**
     * Special attribute of containers and series (ColumnsFirst style flags).
     */
    byte spec_flags;
    int flag;
    boolean has_dependents, notify_flag, writable, modifiable, multiplied, has_ops;
    boolean zSortable, zoom_ok, data_processed, constrain_checked, is_constrained, modified;

    //=================== Destructor ===============================

    protected void finalize()
        throws Throwable
    {
        // Drops references to attached objects and parents before the superclass finalizer runs.
        name = null;
        xform = null;
        clone_obj = null;
        parent_list = null;
        resource_list = null;
        super.finalize();
    }

    //================= Class methods ===============================

    void obCreate()
    {
        // Marks a new object for redraw. Drawable levels (3 and up) also get a fresh visibility
        // attribute whose data value starts at 1.0. obDISetup and obDraw call the visibility
        // without a null check, so a drawable must always have one.
        redraw_needed = true;

        if (obj_level > 0 && obj_level >= 3) {
            ((GlgDrawable)this).visibility = new GlgDDataPoint(8, null);
            ((GlgDDataValue)((GlgDataPoint)((GlgDrawable)this).visibility).data_obj).value = 1.0;
        }
    }

    /**
     * Decides whether a copy is needed. It returns the object itself when the clone type lets it
     * be shared, and the copy already made when the object was reached earlier in this clone.
     * Otherwise it returns null, and the caller makes a new copy. For example, an object at
     * clone_level 2 under WEAK_CLONE returns this; the same object under FULL_CLONE returns null
     * on its first visit.
     */
    GlgObject obCloneCheck(int clone_type) {
        if (clone_level == 3) {
            // Constrained attribute.
        }
        else {
            switch (clone_type) {
            case WEAK_CLONE:
                if (clone_level >= 2)
                    return this;
                break;
            case STRONG_CLONE:
                if (clone_level >= 1)
                    return this;
                break;
            case FULL_CLONE:
                break;
            case CONSTRAINED_CLONE:
                if (type == DATA)
                    return this;
            	break;
            default:
        	GlgGlobal.ErrorHandler("Invalid default case.", true);
        	break;
            }
        }

        // visited and clone_obj were set on this source by obCloneFinish, so a second path to it
        // within one clone yields the same copy instead of a duplicate.
        if (visited)
            return clone_obj;
        else
            return null;
    }

    /**
     * Completes a copy that the subclass Clone built. It copies the name and flags and clones the
     * xform. For drawables, it also clones every attachment with the same clone type, so sharing
     * rules apply uniformly down the tree.
     */
    void obCloneFinish(GlgObject src, int clone_type) {
        name = src.name;
        resource_root = src.resource_root;
        no_name_lookup = src.no_name_lookup;
        clone_level = src.clone_level;

        xform = (src.xform == null) ? null : src.xform.obClone(clone_type);

        redraw_needed = true;

        // Drawable-only fields; the casts to GlgDrawable are valid only at obj_level 3 and up.
        if (obj_level >= 3) {
            draw_mode = src.draw_mode;
            select_flag = src.select_flag;
            save_flag_a = src.save_flag_a;
            save_flag_b = src.save_flag_b;
            demo_flag = src.demo_flag;
            ((GlgDrawable)this).visibility = (((GlgDrawable)src).visibility == null) ?
                null : ((GlgDrawable)src).visibility.obClone(clone_type);
            ((GlgDrawable)this).history = (((GlgDrawable)src).history == null) ?
                null : ((GlgDrawable)src).history.obClone(clone_type);
            ((GlgDrawable)this).custom_data = (((GlgDrawable)src).custom_data == null) ?
                null : ((GlgDrawable)src).custom_data.obClone(clone_type);
            ((GlgDrawable)this).no_custom_data_setup = ((GlgDrawable)src).no_custom_data_setup;
            ((GlgDrawable)this).aliases = (((GlgDrawable)src).aliases == null) ?
                null : ((GlgDrawable)src).aliases.obClone(clone_type);
            ((GlgDrawable)this).extensions = (((GlgDrawable)src).extensions == null) ?
                null : ((GlgDrawable)src).extensions.obClone(clone_type);
        }

        // Mark the source as visited and remember its clone.
        src.visited = true;
        src.clone_obj = this;
    }

    /**
     * Entry point for cloning a whole tree. The closing message 32, which obSendMessage routes to
     * obClearFlag, clears visited on the source tree. Without it, the next clone would find
     * visited set and return stale copies from this one.
     */
    GlgObject obCloneTop(int clone_type) {
        GlgObject clone = obClone(clone_type);
        obSendMessage(new GlgMessage(32)); // reset visited flags
        return clone;
    }

    /**
     * One recursive clone step. A shared or already-made copy from obCloneCheck is returned as is;
     * otherwise the subclass Clone builds the copy and obCloneFinish fills in the common part.
     */
    GlgObject obClone(int clone_type) {
        GlgObject clone;

        if ((clone = obCloneCheck(clone_type)) != null)
            return clone;

        clone = ((GlgInterface)this).Clone(clone_type);
        clone.obCloneFinish(this, clone_type);

        return clone;
    }

    /**
     * Reads one object from the stream in message.context. The leading type byte selects the
     * class. Most constructors take the message and read their own fields, and obReadWrite then
     * reads the header common to all objects. An unknown byte is reported and null is returned
     * before any further read.
     */
    static GlgObject obLoad(GlgMessage message) {
        int object_type = 0;
        GlgObject new_obj = null;

        object_type = ((GlgStream)message.context).ReadByte();
        switch (object_type) {
        case REFERENCE:
            new_obj = new GlgReference(message); break;
        case DATA:
            new_obj = GlgDataValue.dvLoad(message); break;
        case ATTRIBUTE:
            new_obj = GlgDataPoint.dpLoad(message); break;
        case MATRIX:
            new_obj = new GlgMatrix(message); break;
        case FUNCTION:
            new_obj = new GlgFunction(message); break;
        case XFORM:
            new_obj = new GlgXform(message); break;
        case VECTOR:
            new_obj = new GlgVector(message); break;
        case POLYGON:
            new_obj = new GlgPolygon(message); break;
        case ARRAY:
            new_obj = new GlgDynArray(message); break;
        case LIST:
            new_obj = new GlgList(message); break;
        case SCREEN:
            new_obj = new GlgScreen(message); break;
        case DISPLAY:
            new_obj = new GlgConnection(message); break;
        case VIEWPORT:
            new_obj = new GlgViewport(message); break;
        case MARKER:
            new_obj = new GlgMarker(message); break;
        case TEXT:
            new_obj = new GlgText(message); break;
        case FONTTABLE:
            new_obj = new GlgFontTable(message); break;
        case ALIAS:
            new_obj = new GlgResourceReference(message); break;
        case ARC:
            new_obj = new GlgArc(message); break;
        case PARALLELOGRAM:
            new_obj = new GlgParallelogram(message); break;
        case SQUARE_SERIES:
            new_obj = new GlgSquareSeries(message); break;
        case SERIES:
            new_obj = new GlgSeries(message); break;
        case COLORTABLE:
            new_obj = new GlgColorTable(message); break;
        case HISTORY:
            new_obj = new GlgHistory(message); break;
        case POLYLINE:
            new_obj = new GlgPolyline(message); break;
        case POLYSURFACE:
            new_obj = new GlgPolySurface(message); break;
        case FRAME:
            new_obj = new GlgFrame(message); break;
        case FONT:
            new_obj = new GlgFont(message); break;
        case IMAGE:
            new_obj = new GlgImage(message); break;
        case CONNECTOR:
            new_obj = new GlgEdge(message); break;
        case SPLINE:
            new_obj = new GlgSpline(message); break;
        case RENDERING:
            new_obj = new GlgRenderingAttr(message); break;
        case BOX_ATTR:
            new_obj = new GlgBoxAttr(message); break;
        case LIGHT:
            new_obj = new GlgLight(message); break;
        default: {
            GlgGlobal.ErrorHandler("Invalid object or corrupted drawing. Save as ASCII to use with Java.",
            		       false);
            return null;
        }
        }

        // Load attributes from the stream.
        new_obj.obReadWrite(message);
        // Every loaded object starts out needing a redraw.
        new_obj.redraw_needed = true;
        return new_obj;
    }

    /**
     * Hierarchy setup (message 5). arg1 carries the parent, arg2 the inherited xform vector or
     * null, and context the viewport. Every call records the new parent, but the rest runs only
     * once, guarded by is_setup, so an object shared by several parents is set up a single time.
     */
    int obHISetup(GlgMessage message) {
        GlgObject parent = (GlgObject)message.arg1;
        GlgObject vector = (GlgObject)message.arg2;

        // A first parent is stored directly. On a second parent, for example A and then B,
        // parent_list becomes a GlgDynArray holding [A, B] and multi_parent is set. Any further
        // parents are appended to that array.
        if (parent_list == null) {
            parent_list = parent;
        }
        else {
            if (!multi_parent) {
                multi_parent = true;
                GlgObject old_parent = parent_list;
                parent_list = new GlgDynArray(6, 10, 0);
                ((GlgContainer)parent_list).Add(old_parent, 0, 0, null, null);
            }
            ((GlgContainer)parent_list).Add(parent, 0, 0, null, null);
        }

        // Already set up through another parent, so only the new parent link was needed.
        if (is_setup) return 0;
        is_setup = true;
        partial_setup_done = true;

        is_drawn = false;
        is_updated = false;
        size_dirty = false;
        is_changed = false;

        // Children see this object as their parent. arg1 is put back before returning.
        message.arg1 = this;

        // xform initialization

        if (xform != null) {
            // Builds concat, the xform this object uses and passes to its children. Attribute
            // levels below 2 combine their own xform with the inherited component for their role.
            // Higher levels take the viewport from context and build a concat vector.
            if (obj_level > 0) {
                if (obj_level < 2) { // non-drawable attributes
                    byte role = ((GlgDataPoint)this).role;

                    // With an inherited vector, the attribute's concat is a CONCATENATE_XF of its
                    // own xform and the vector element at index role. Without one, concat is
                    // simply its own xform.
                    if (vector != null) {
                        ((GlgXformed)this).concat = new GlgXform
                            (role, CONCATENATE_XF, xform,
                             (GlgObject)((GlgVector)vector).array[role]);
                    }
                    else
                        ((GlgXformed)this).concat = xform;
                }
                else {
                    ((GlgViewported)this).viewport = (GlgObject)message.context;
                    if (obj_level >= 3) // drawable
                        ((GlgDrawable)this).draw_list = null;

                    switch (xform.type) {
                    case XFORM: {
                        byte role = ((GlgXform)xform).role;

                        // A single xform on a drawable is placed into the slot for its role in a
                        // new concat vector. When a vector is inherited, that slot first
                        // concatenates the xform with the inherited component.
                        if (vector != null) {
                            ((GlgXformed)this).concat =
                                GlgVector.vcCreateConcat(null, vector);
            
                            // Get the right component for this obj
                            GlgObject comp = new GlgXform(role, CONCATENATE_XF, xform, (GlgObject)((GlgVector)vector).array[role]);

                            // And assign to concat
                            ((GlgContainer)((GlgXformed)this).concat).Delete(comp, 4, 0, new Integer(role), null);
                        }
                        else {
                            ((GlgXformed)this).concat =
                                GlgVector.vcCreateConcat(null, null);
                            ((GlgContainer)((GlgXformed)this).concat).Delete(xform, 4, 0, new Integer(role), null);
                        }
                    }
                        break;
                    case VECTOR:
                        ((GlgXformed)this).concat =
                            GlgVector.vcCreateConcat(xform, vector);
                        break;
                    default:
        	        GlgGlobal.ErrorHandler("Invalid object's xform", true);
        	        break;
                    }
                }

                // The concat itself is set up with no inherited xform (arg2 null). arg2 then
                // becomes the concat, so this object's parts and children inherit it.
                message.arg2 = null;
                ((GlgXformed)this).concat.obSendMessage(message);
                message.arg2 = ((GlgXformed)this).concat;
            }
            else { // dv
                // Data values (obj_level 0) accept only a single XFORM, set up without
                // inheritance. arg2 is restored to the caller's vector afterwards.
                switch (xform.type) {
                case XFORM:
                    message.arg2 = null;
                    xform.obSendMessage(message);
                    message.arg2 = vector;
                    break;
                default:
        	    GlgGlobal.ErrorHandler("Can't accept vector as an xform for a dv.", true);
        	    break;
                }
            }
        }
        else {
            // Without its own xform, an attribute takes the inherited component for its role, or
            // the whole vector when it is an XFORM. Higher levels reuse the inherited vector as
            // concat unchanged.
            if (obj_level > 0)
                if (obj_level < 2) {  // non drawable attributes
                    if (vector != null) {
                        switch (type) {
                        case ATTRIBUTE:
                            ((GlgXformed)this).concat = (GlgObject)((GlgVector)vector).array[((GlgDataPoint)this).role];
                            break;
                        case XFORM:
                            ((GlgXformed)this).concat = vector;
                            break;
                        default:
        	            GlgGlobal.ErrorHandler("Invalid default case.", true);
        	            break;
                        }
                    }
                    else
                        ((GlgXformed)this).concat = null;
                }
                else {
                    ((GlgViewported)this).viewport = (GlgObject)message.context;
                    if (obj_level >= 3) // drawable
                        ((GlgDrawable)this).draw_list = null;

                    ((GlgXformed)this).concat = vector;
                }
        }

        // Visibility is set up after the xforms so that it inherits the concat. The box is created
        // on the first setup and reused on later ones.
        if (obj_level >= 3) {
            ((GlgDrawable)this).visibility.obSendMessage(message);

            // Set up box after xforms are set up
            if (((GlgDrawable)this).box == null)
                ((GlgDrawable)this).box = new GlgCube();
        }

        ((GlgInterface)this).SendMessage(message);

        // Attachments are set up after the subclass parts. Viewports skip custom data and aliases
        // at this point.
        if (obj_level >= 3) {
            if (((GlgDrawable)this).extensions != null)
        	obTraverseArray(message, ((GlgDrawable)this).extensions);

            // Custom data and aliases of viewports are not set up here.
            if (type != VIEWPORT) {
        	if (((GlgDrawable)this).custom_data != null &&
                    !((GlgDrawable)this).no_custom_data_setup)
        	    obTraverseArray(message, ((GlgDrawable)this).custom_data);

        	if (((GlgDrawable)this).aliases != null)
        	    obTraverseArray(message, ((GlgDrawable)this).aliases);
            }

            if (((GlgDrawable)this).history != null)
        	obTraverseArray(message, ((GlgDrawable)this).history);
        }

        // Restores the caller's message fields so siblings receive the same parent and inherited
        // xform.
        message.arg1 = parent;
        message.arg2 = vector;

        return 0;
    }

    /**
     * Draw setup (message 6). It recomputes an object that is not drawn or not updated, rebuilds
     * its bounding box from its children when box_changed is set, merges that box into the
     * parent's box, and marks redraw regions. A nonzero message.mode asks for the update state to
     * be discarded first. message.level controls how point attributes pad the parent box.
     */
    int obDISetup(GlgMessage message) {
        boolean is_first_draw;
        GlgObject parent = (GlgObject)message.arg1;

        // An object reached without a completed hierarchy setup first gets a partial reset and
        // setup under its parent. The parent is looked up in the hierarchy when arg1 gives none.
        if (!partial_setup_done) {
            if (parent == null)
                parent = GlgHUtil.obGetParent(this);

            GlgHUtil.obPartialReset(this);
            GlgHUtil.obPartialSetup(this, parent);
        }

        byte old_type = type;
        int save_mode = message.mode;

        // Reset the update state if requested.
        if (save_mode != 0)
            switch (old_type) {
            case DATA:
                break;
            // Only embedded viewports lose their update state here; other viewports keep it.
            case VIEWPORT:
                if (!((GlgViewport)this).is_embedded)
                    break;
                is_drawn = false;
                is_updated = false;
                is_changed = false;
                break;
            // After a screen resize, the font size constraint data is marked reset once:
            // size_reset blocks a repeat until obDraw clears it. The text is redrawn, but
            // is_changed is kept.
            case TEXT:
                if (((GlgScreen)((GlgViewport)((GlgViewported)this).viewport).screen).was_resized) {
                    GlgObject dp = ((GlgDataPoint)((GlgText)this).font_size_cn_obj).data_obj;

                    if (!dp.size_reset) {
                        dp.size_dirty = false;
                        dp.size_reset = true;
                    }
                }

                is_drawn = false;
                is_updated = false;
                break;
            default:
                is_drawn = false;
    	        is_updated = false;
                is_changed = false;
            }

        if (!is_updated || !is_drawn) {
            message.arg1 = this;
            // On a first draw, every change flag is raised so the whole object is set up and its
            // box is computed from scratch. A viewport also destroys its old region and marks its
            // screen resized.
            if (!is_drawn) { // first redraw
                is_drawn = true;
                is_updated = false;

                // Setup everything
                box_changed = true;
                redraw_needed = true;
                geom_changed = true;
                region_dirty = false;
                force_region = true;

                is_first_draw = true;

                if (old_type == VIEWPORT) {
                    ((GlgViewport)this).something_to_update = true;
                    GlgXDraw.DestroyRegion(this);
                    ((GlgScreen)((GlgViewport)this).screen).was_resized = true;
                }
            }
            else
                is_first_draw = false;

            // Non-drawables and the screen have no box of their own to rebuild or redraw.
            if (obj_level < 3 || old_type == SCREEN) {
        	box_changed = false;
        	redraw_needed = false;
            }

            // box_empty makes the first child copy its box into this one instead of merging with
            // old bounds.
            if (box_changed)
                box_empty = true;

            // A geometry change is passed to children as mode 1 so they recompute too. On a first
            // draw the children are new anyway, so mode is left unchanged.
            if (geom_changed) {
                geom_changed = false;
                // Signal that the geometry has changed.
                if (!is_first_draw)
                    message.mode = 1;
            }

            // The xform must be current before children use it, so a concat that is not yet
            // updated, or a data value's own xform, gets its draw setup first.
            if (xform != null) {
                if (obj_level > 0) {
                    if (!((GlgXformed)this).concat.is_updated)
                        ((GlgXformed)this).concat.obSendMessage(new GlgMessage(6));
                }
                else {
                    if (!xform.is_updated) // non drawable dv
        		xform.obSendMessage(new GlgMessage(6));
                }
            }

            boolean send_message = !is_updated;

            is_updated = true;

            // Visibility is evaluated before the children. Becoming visible after the first draw
            // marks the region dirty so the newly shown area is repainted; viewports are excluded
            // from this.
            if (obj_level >= 3) {
                boolean was_visible = is_visible;

                ((GlgDrawable)this).visibility.obSendMessage(message);
                is_visible = (((GlgDDataPoint)((GlgDrawable)this).visibility).xf_value > 0.0);

                if (!was_visible && is_visible && !is_first_draw && old_type != VIEWPORT)
                    region_dirty = true;
            }

            // Draw mode 1 becomes draw hint 1 for the whole subtree when the caller gave no hint.
            // The caller's hint is restored afterwards.
            int save_draw_hint = message.draw_hint;
            if (save_draw_hint == 0 && draw_mode == 1)
                message.draw_hint = 1;

            ((GlgInterface)this).SendMessage(message);

            message.draw_hint = save_draw_hint;

            if (obj_level >= 3) {
                if (((GlgDrawable)this).extensions != null)
        	    obTraverseArray(message, ((GlgDrawable)this).extensions);

                if (((GlgDrawable)this).custom_data != null &&
                    !((GlgDrawable)this).no_custom_data_setup &&
                    type != VIEWPORT)
        	    obTraverseArray(message, ((GlgDrawable)this).custom_data);

                if (((GlgDrawable)this).aliases != null)
        	    obTraverseArray(message, ((GlgDrawable)this).aliases);

                if (((GlgDrawable)this).history != null)
        	    obTraverseArray(message, ((GlgDrawable)this).history);

                // Padding is applied only after the children have rebuilt the box.
                if (box_changed && send_message) {
        	    if (((GlgDrawable)this).extensions != null) {
        		// Extend the box by the shadow offset.
        		GlgPoint shade_offset =
        		    ((GlgGDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).shade_offset_obj).xf_value;
        		// Shadow padding uses the larger magnitude of the shade offset, truncated to an
        		// int. For example, an offset of (3.7, -5.2) gives 5, so the box grows by 5 on
        		// each side in x and y.
        		int shadow_offset =
        		    (int)(Math.abs(shade_offset.x) > Math.abs(shade_offset.y) ?
        			  (shade_offset.x >= 0 ? (int)shade_offset.x : (int)-shade_offset.x) :
        			  (shade_offset.y >= 0 ? (int)shade_offset.y : (int)-shade_offset.y));

        		if (shadow_offset != 0) {
        		    ((GlgDrawable)this).box.p1.x -= shadow_offset;
        		    ((GlgDrawable)this).box.p2.x += shadow_offset;
        		    ((GlgDrawable)this).box.p1.y -= shadow_offset;
        		    ((GlgDrawable)this).box.p2.y += shadow_offset;
        		}

        		// Extend the box by the arrow size.
        		if (((GlgDrawable)this).extensions != null && type != TEXT &&
        		    (int)((GlgDDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).arrow_type_obj).xf_value != NO_ARROW) {
        		    // Arrow padding uses the larger of the global arrow shape's x and y and grows
        		    // all three axes. Text objects are excluded.
        		    int arrow_size = (int)(((GlgGDataValue)GlgGlobal.arrow_shape).value.x >
        			  ((GlgGDataValue)GlgGlobal.arrow_shape).value.y ?
        			  ((GlgGDataValue)GlgGlobal.arrow_shape).value.x :
        			  ((GlgGDataValue)GlgGlobal.arrow_shape).value.y);
        		    ((GlgDrawable)this).box.p1.x -= arrow_size;
        		    ((GlgDrawable)this).box.p2.x += arrow_size;
        		    ((GlgDrawable)this).box.p1.y -= arrow_size;
        		    ((GlgDrawable)this).box.p2.y += arrow_size;
        		    ((GlgDrawable)this).box.p1.z -= arrow_size;
        		    ((GlgDrawable)this).box.p2.z += arrow_size;
        		}
        	    }

        	    // Text with a box attribute grows by that box's offset in x and y.
        	    if (type == TEXT && ((GlgText)this).box_attr != null) {
        		int off = ((GlgText)this).txGetBoxOffset();

        		if (off != 0) {
        		    ((GlgDrawable)this).box.p1.x -= off;
        		    ((GlgDrawable)this).box.p2.x += off;
        		    ((GlgDrawable)this).box.p1.y -= off;
        		    ((GlgDrawable)this).box.p2.y += off;
        		}
        	    }
        	}
            }

            // Restores the caller's parent and mode before merging into the parent's box.
            message.arg1 = parent;
            message.mode = save_mode;
        }

        // Add this object's box to the parent's box.
        if (parent != null && parent.obj_level >= 3) {
            // Only a parent that is rebuilding its box takes contributions from its children.
            if (parent.box_changed) {
        	// Non-drawables contribute only when they are point attributes (data type 3, role 1)
        	// and message.level is nonzero. Viewports whose screen has no_geometry_hint also enter
        	// this branch, but they are not attributes, so they add nothing.
        	if (obj_level < 3 || (type == VIEWPORT && ((GlgScreen)((GlgViewport)this).screen).no_geometry_hint)) {
        	    if (message.level != 0) {
        		if (type == ATTRIBUTE && ((GlgDataPoint)this).type == 3 && ((GlgDataPoint)this).role == 1) { // point
        		    GlgPoint p = ((GlgGDataPoint)this).xf_value;

        		    GlgCube cube = ((GlgDrawable)parent).box;
        		    // Levels above 1 pad the point by level/2 using integer division. For example,
        		    // level 5 gives 2, so point (10, 20, 0) adds the cube (8, 18, -2)-(12, 22, 2).
        		    // GlgGlobal.cube is shared scratch storage.
        		    if (message.level > 1) {
        			int lev = message.level/2;
        			
        			GlgCube box = GlgGlobal.cube;

        			box.p1.x = p.x-lev;
        			box.p1.y = p.y-lev;
        			box.p1.z = p.z-lev;
        			box.p2.x = p.x+lev;
        			box.p2.y = p.y+lev;
        			box.p2.z = p.z+lev;

        			if (parent.box_empty) {
        			    cube.p1.x = box.p1.x;
        			    cube.p1.y = box.p1.y;
        			    cube.p1.z = box.p1.z;

        			    cube.p2.x = box.p2.x;
        			    cube.p2.y = box.p2.y;
        			    cube.p2.z = box.p2.z;

        			    parent.box_empty = false;
        			}
        			else {
        			    if (box.p1.x < cube.p1.x) cube.p1.x = box.p1.x;
        			    if (box.p1.y < cube.p1.y) cube.p1.y = box.p1.y;
        			    if (box.p1.z < cube.p1.z) cube.p1.z = box.p1.z;
        			    if (box.p2.x > cube.p2.x) cube.p2.x = box.p2.x;
        			    if (box.p2.y > cube.p2.y) cube.p2.y = box.p2.y;
        			    if (box.p2.z > cube.p2.z) cube.p2.z = box.p2.z;
        			}
        		    }
        		    else {
        			// At level 1 the bare point is added, growing the parent box to include it.
        			if (parent.box_empty) {
        			    cube.p1.x = p.x;
        			    cube.p1.y = p.y;
        			    cube.p1.z = p.z;

        			    cube.p2.x = p.x;
        			    cube.p2.y = p.y;
        			    cube.p2.z = p.z;

        			    parent.box_empty = false;
        			}
        			else {
        			    if (p.x < cube.p1.x) cube.p1.x = p.x;
        			    if (p.y < cube.p1.y) cube.p1.y = p.y;
        			    if (p.z < cube.p1.z) cube.p1.z = p.z;
        			    if (p.x > cube.p2.x) cube.p2.x = p.x;
        			    if (p.y > cube.p2.y) cube.p2.y = p.y;
        			    if (p.z > cube.p2.z) cube.p2.z = p.z;
        			}
        		    }
        		}
        	    }
        	}
        	else if (parent.type != VIEWPORT) {
        	    // A drawable child's box is merged into a parent that is not a viewport. It is
        	    // copied when the parent box is empty; otherwise each bound is widened. For
        	    // example, parent (0,0)-(5,5) and child (3,-2)-(8,4) give (0,-2)-(8,5).
        	    GlgCube cube = ((GlgDrawable)parent).box;
        	    GlgCube box = ((GlgDrawable)this).box;

        	    if (parent.box_empty) {
        		cube.p1.x = box.p1.x;
        		cube.p1.y = box.p1.y;
        		cube.p1.z = box.p1.z;

        		cube.p2.x = box.p2.x;
        		cube.p2.y = box.p2.y;
        		cube.p2.z = box.p2.z;

        		parent.box_empty = false;
        	    }
        	    else {
        		if (box.p1.x < cube.p1.x)
        		    cube.p1.x = box.p1.x;
        		if (box.p1.y < cube.p1.y)
        		    cube.p1.y = box.p1.y;
        		if (box.p1.z < cube.p1.z)
        		    cube.p1.z = box.p1.z;

        		if (box.p2.x > cube.p2.x)
        		    cube.p2.x = box.p2.x;
        		if (box.p2.y > cube.p2.y)
        		    cube.p2.y = box.p2.y;
        		if (box.p2.z > cube.p2.z)
        		    cube.p2.z = box.p2.z;
        	    }
        	}
            }
        }

        // A dirty region on a visible drawable adds its box to the viewport's redraw region.
        // Otherwise the flag is dropped, and a point whose polygon parent is not dirty is passed
        // to vpAddPyPointBoxToRegion on its own.
        if (region_dirty) {
            if (obj_level >= 3 && is_visible) {
                GlgXDraw.vpAddBoxToRegion(((GlgViewported)this).viewport,
                                          ((GlgDrawable)this).box);
            }
            else {
                region_dirty = false;

                if (parent.type == POLYGON && !parent.region_dirty)
                    GlgXDraw.vpAddPyPointBoxToRegion(((GlgViewported)parent).viewport, parent, this);
            }
        }

        // Reset flags
        if (draw_mode == 3) {
            // Draw mode 3 clears the region flags here at setup rather than in obDraw. Viewports
            // keep box_changed.
            region_dirty = false;
            force_region = false;
            if (old_type != VIEWPORT)
        	box_changed = false;
        }

        return 0;
    }

    // Creates a list of named resources and/or aliases, plus the object's
    // attributes if requested.
    GlgObject obCreateResourceList(boolean get_names, boolean get_attributes,
    				  boolean get_aliases)
    {
	// Builds the mode bits that obFindResource reads. Names only gives 1 | 2 = 3, and names with
	// aliases gives 7. Bit 1 is always set, so resources found while listing are also cached. A
	// requested attribute list is appended after the resource list.
	GlgObject res_list, attr_list;
	res_list = null;
	if (get_names || get_aliases) {
	    GlgMessage message = new GlgMessage(33);

            int mode = 1;
            if (get_names)
                mode |= 2;
            if (get_aliases)
                mode |= 4;

            message.mode = mode;

	    obSendMessage(message);
	    res_list = (GlgObject)message.list;
	}

	attr_list = get_attributes ? GlgAttribute.obGetBrowseAttrList(this) : null;
	return GlgUtil.cpCreateConcat(res_list, attr_list);
    }

    // message.mode bits: 1 - cache found resources, 2 - list names, 4 - list aliases.

    int obFindResource(GlgMessage message) {
        // Resource search (message 33). With a name in arg1, it looks for that name and stores the
        // result in found. With arg1 null, it lists named objects and aliases into message.list.
        // context holds the current resource root and is restored at the end. It returns 0 only
        // when a search starts at an object that is not a resource root, and does nothing when
        // found is already set.
        if (message.found != null)
            return 1;

        Object saved_context = message.context;

        // do-while(false) acts as a block that break can leave early while still reaching the
        // context restore below.
        do {
            // The first object reached becomes the context and must be a resource root.
            if (message.context == null) {
                if (!resource_root)
                    return 0;
                message.context = this;
            }
            else {
                if (message.arg1 != null) {
                    // A name match also caches the object in the context's resource_list whenever
                    // any mode bit is set.
                    if (name != null && !no_name_lookup &&
                        (name == null ? message.arg1 == null : name.equals((String)message.arg1))) {
                        if (message.mode != 0 && message.context != null)
                            GOobAddResource((GlgObject)message.context, this);

                        message.found = this;
                        break;
                    }
                    else {
                        // An alias whose from_name matches resolves to its bound object. Otherwise
                        // it looks up to_name starting from message.list, which the alias
                        // traversal sets to the alias owner. An alias whose from_name equals its
                        // to_name is reported instead of being followed.
                        if (type == ALIAS &&
                            ((GlgResourceReference)this).from_name != null &&
                            (((GlgResourceReference)this).from_name == null ? message.arg1 == null :
                             ((GlgResourceReference)this).from_name.equals((String)message.arg1))) {
                            if (((GlgResourceReference)this).object != null) {
                                message.found = ((GlgResourceReference)this).object;
                                break;
                            }
                            else {
                                if (((GlgResourceReference)this).from_name == null ? ((GlgResourceReference)this).to_name == null:
                                    ((GlgResourceReference)this).from_name.equals(((GlgResourceReference)this).to_name)) {
                                    GlgGlobal.ErrorHandler("Recursive alias usage!", false);
                                    break;
                                }
                                message.found = (GlgObject)GlgResUtil.obGetTypedResourceGen((GlgObject)message.list,
                                                                                       ((GlgResourceReference)this).to_name,
                                                                                       O, false, false, false);
                                break;
                            }
                        }
                    }
                }
                else {
                    // Listing mode: bit 2 collects names and bit 4 collects aliases. Bit 1 also
                    // caches each name in the context when it is not already cached there.
                    boolean add_name, add_alias;
                    add_name = ((message.mode & 2) != 0 &&
                                name != null && !no_name_lookup);

                    add_alias = ((message.mode & 4) != 0 &&
                                 type == ALIAS && ((GlgResourceReference)this).from_name != null);

                    if (add_name || add_alias) {
                        if ((message.mode & 1) != 0) {
                            if (add_name && message.context != null &&
                                (((GlgObject)message.context).resource_list == null ||
                                 !GlgUtil.cpFind(((GlgObject)message.context).resource_list, this))) {
                                GOobAddResource((GlgObject)message.context, this);
                            }
                        }

                        if (message.list == null)
                            message.list = new GlgList(6);

                        if (add_name)
                            ((GlgContainer)message.list).Add(this, 0, 0, null, null);

                        if (add_alias) {
                            // Each alias becomes a default attribute named from_name in the list
                            // being built.
                            GlgObject attr =
                                GlgAttribute.AddDefAttribute((GlgObject)message.list,
                                                             ((GlgResourceReference)this).from_name);

                            GlgObject obj = null;

                            if (((GlgResourceReference)this).object != null) {
                                obj = ((GlgResourceReference)this).object;
                            }
                            else {
                                obj = (GlgObject)GlgResUtil.obGetTypedResourceGen((GlgObject)message.list,
                                                                                 ((GlgResourceReference)this).to_name,
                                                                                 O, false, false, false);
                            }

                            // Set this attr as a resource_root if
                            // the resource it points to is one.

                            if (obj != null) {
                                // The alias attribute is marked resource_root when its target,
                                // read through an attribute to its data object, is not a plain
                                // data object or is itself a root.
                                if (obj.type == ATTRIBUTE)
                                    obj = ((GlgDataPoint)obj).data_obj;

                                if (obj.type != DATA || obj.resource_root)
                                    attr.resource_root = true;
                            }
                        }
                    }
                }

                // The starting root enters through the context branch above and is searched. Only
                // roots met deeper down stop the walk.
                if (resource_root) break;  // Don't search below a resource root.
            }

            // Look in the cached resources first.
            Object found;

            // The context's cache is checked before the subtree is walked.
            if (message.arg1 != null && resource_list != null &&
                (found = ((GlgContainer)resource_list).Find(message.arg1, 0, 0, null, 2)) != null) {
                ((GlgList)resource_list).lsMakeCurrFirst();
                message.found = found;
                break;
            }

            // Process aliases and custom data before other parts of
            // the object.

            if (obj_level >= 3) {
                if (((GlgDrawable)this).aliases != null) {
                    // For a name search, message.list is set to this object while its aliases run,
                    // so an alias can resolve to_name from here. The caller's list is put back
                    // afterwards.
                    if (message.arg1 != null) {
                        Object saved_list = message.list;
                        message.list = this;
                        obTraverseArray(message, ((GlgDrawable)this).aliases);
                        message.list = saved_list;
                    }
                    else {
                        obTraverseArray(message, ((GlgDrawable)this).aliases);
                    }
                }

                if (((GlgDrawable)this).custom_data != null)
                    ((GlgDrawable)this).custom_data.obSendMessage(message);

                if (((GlgDrawable)this).history != null)
                    obTraverseArray(message, ((GlgDrawable)this).history);

                if (((GlgDrawable)this).extensions != null)
                    obTraverseArray(message, ((GlgDrawable)this).extensions);

                ((GlgDrawable)this).visibility.obSendMessage(message);
            }

            if (xform != null) xform.obSendMessage(message);

            ((GlgInterface)this).SendMessage(message);

        } while (false);

        // Restoring context lets sibling subtrees be searched under the outer root.
        message.context = saved_context;

        return 1;
    }

    // Arrays and lists get the message wrapped; other objects get it directly.
    static int obTraverseArray(GlgMessage msg, GlgObject this_obj) {
        switch (this_obj.type) {
        case ARRAY:
        case LIST:
            {
                GlgMessage wrapper = new GlgMessage(21);
                wrapper.arg1 = msg;
                return this_obj.obSendMessage(wrapper);
            }
        default:
            return this_obj.obSendMessage(msg);
        }
    }

    void obSoftReset() {
        // Reset with count 1 and no parent in arg2, so obReset detaches from the object's own
        // single parent.
        GlgMessage message = new GlgMessage(7);
        message.count = 1;
        obSendMessage(message);
    }

    /**
     * Hierarchy reset (message 7), the reverse of obHISetup. arg2 names the parent being detached
     * from. The resource cache is dropped first, and the caches of ancestors as well when this
     * object was cached in them.
     */
    int obReset(GlgMessage message) {
        Object parent = message.arg2;
        Object old_context = message.context;
        boolean send_message = true;

        resource_list = null;
        if (flush_pending) {
            obFlushParentResources();
            flush_pending = false;
        }

        // For a shared object, only the link to the given parent is removed. While other parents
        // remain, the subtree stays set up and nothing is sent on.
        if (message.count != 0) {
            if (parent != null) {
                if (multi_parent) {
        	    GlgObject parent_vec = parent_list;
        	    if (((GlgContainer)parent_vec).Find(parent, 0, 0, null, 0) != null)
        	        ((GlgContainer)parent_vec).Delete(null, 3, 0,
        					  null, parent_vec);
        	    if ((parent_vec.type == LIST ? ((GlgList)parent_vec).size : ((GlgDynArray)parent_vec).size) != 0) 
        	        send_message = false;
                }
            }
            else {
                // Without a parent argument, a single-parent object uses its recorded parent.
                if (!multi_parent)
        	    message.arg2 = parent_list;
            }
        }

        if (send_message) {
            // Children receive this object as their parent in arg2 and its parent in context. Both
            // fields are put back after the subtree is reset.
            message.context = message.arg2;
            message.arg2 = this;

            if (xform != null) {
                if (obj_level > 0)
        	    ((GlgXformed)this).concat.obSendMessage(message);
                else
        	    xform.obSendMessage(message);
            }

            if (obj_level > 0) {
                // Markers with an absolute xform keep their concat.
                if (type != MARKER || ((GlgMarker)this).abs_xform == null)
                    ((GlgXformed)this).concat = null;

                // Drawables still on a draw list are first removed from it with message 17.
                if (obj_level >= 3 && ((GlgDrawable)this).draw_list != null) {
                    obSendMessage(new GlgMessage(17));
                    ((GlgDrawable)this).draw_list = null;
                }
            }

            if (obj_level >= 3) {
                ((GlgDrawable)this).visibility.obSendMessage(message);

                if (((GlgDrawable)this).history != null)
        	    obTraverseArray(message, ((GlgDrawable)this).history);

                if (((GlgDrawable)this).aliases != null)
        	    obTraverseArray(message, ((GlgDrawable)this).aliases);

                if (((GlgDrawable)this).extensions != null)
        	    obTraverseArray(message, ((GlgDrawable)this).extensions);

                if (((GlgDrawable)this).custom_data != null &&
                    !((GlgDrawable)this).no_custom_data_setup)
        	    obTraverseArray(message, ((GlgDrawable)this).custom_data);
            }

            ((GlgInterface)this).SendMessage(message);

            message.arg2 = parent;
            message.context = old_context;

            // Clearing these flags makes the next setup redo everything. obHISetup rebuilds the
            // parent links.
            is_setup = false;
            partial_setup_done = false;
            is_drawn = is_updated = is_changed = size_dirty = false;
            parent_list = null;
            multi_parent = false;
        }

        return 0;
    }

    /**
     * Adds obj to context's resource cache, but only when both are set up. It also marks obj so
     * that resetting or deleting it flushes the caches above it.
     */
    static void GOobAddResource(GlgObject context, GlgObject obj) {
        if (!context.is_setup || !obj.is_setup) return;
        
        if (context.resource_list == null)
            context.resource_list = new GlgList(6);

        ((GlgContainer)context.resource_list).Add(obj, 2, 0, null, null);
        obj.flush_pending = true;
    }

    /**
     * Drops this object's cache. If the object is held in an ancestor's cache, those caches are
     * cleared as well.
     */
    int obDeleteResources()
    {
        resource_list = null;
        if (flush_pending) {
            obFlushParentResources();
            flush_pending = false;
        }

        return 0;
    }

    /**
     * Walks up through the parents until it reaches resource roots and clears their caches. A
     * parent that is not a root passes the walk further up. With several parents, each branch is
     * walked.
     */
    void obFlushParentResources()
    {
        GlgObject parent_obj = parent_list;

        if (parent_obj == null) return;

        if (multi_parent) {
            int size = (parent_obj.type == LIST) ? ((GlgList)parent_obj).size :
                ((GlgDynArray)parent_obj).size;

            // Iteration is rewound so that the pre-increment below reads index 0 first.
            if (parent_obj.type == LIST) ((GlgList)parent_obj).current_index = ((GlgList)parent_obj).start;
            else
                ((GlgDynArray)parent_obj).current_index = -1;

            for (int i = 0; i<size; i++) {
                Object el = ((parent_obj.type == LIST) ? ((GlgList)parent_obj).
                             lsGetElemSetNext() : ((GlgDynArray)parent_obj).
                			 array[++((GlgDynArray)parent_obj).current_index]);
                GlgObject elobj = (GlgObject)el;
            	
                if (elobj.resource_root)
                    elobj.resource_list = null;
                else
                    elobj.obFlushParentResources();
            }
        }
        else if (parent_obj.resource_root)
            parent_obj.resource_list = null;
        else
            parent_obj.obFlushParentResources();
    }

    /**
     * Type 16 appends this drawable to the list in arg1 and remembers that list. Type 17 finds the
     * object in the remembered list, deletes it at the position Find left, and forgets the list in
     * either case.
     */
    int obAddToDrawList(GlgMessage message) {
        switch (message.type) {
        case 16: // add to draw list
            ((GlgContainer)message.arg1).Add(this, 0, 0, null, null);
            ((GlgDrawable)this).draw_list = (GlgObject)message.arg1;
            break;
        case 17: // delete from draw list
            GlgObject draw_list = ((GlgDrawable)this).draw_list;
            if (((GlgContainer)draw_list).Find(this, 0, 0, null, 0) == null) {
                GlgGlobal.ErrorHandler("Can't delete from the draw_list", true);
            }
            else {
                ((GlgContainer)draw_list).Delete(null, 3, 0, null, null);
            }

            ((GlgDrawable)this).draw_list = null;
            break;
        default:
            GlgGlobal.ErrorHandler("Invalid default case.", true);
            break;
        }

        return 0;
    }

    /**
     * Draw (message 36). Screens and viewports always draw fully opaque. Other objects are skipped
     * when invisible or, on a partial redraw, when outside the viewport's region. Under Java2D the
     * visibility value doubles as opacity, and a shadow pass runs first when a shade offset is
     * set.
     */
    int obDraw(GlgMessage message) {
        int save_draw_mode;
        double save_transp = 0, transp;
        GlgObject view = null;
        Object saved_g2d = null;

        switch (type) {
        case SCREEN:
        case VIEWPORT:
            save_draw_mode = message.mode;
            transp = 1.0;
            break;
        case TEXT:
            ((GlgDataPoint)((GlgText)this).font_size_cn_obj).data_obj.size_reset = false;
            // fall through
        default:
            if (!is_visible)
                return 0;

            save_draw_mode = message.mode;
            // A partial redraw has a nonzero count and mode 0. mode becomes 1, meaning clip to the
            // region, when the object is forced or dirty, when the viewport has no region yet, or
            // when the object lies partly inside it. An object wholly outside returns early; one
            // wholly inside keeps mode 0.
            if (message.count != 0 && save_draw_mode == 0) {
                if (force_region || region_dirty) {
                    message.mode = 1;
                }
                else {
                    GlgObject viewport = ((GlgViewported)this).viewport;
                    if (!((GlgViewport)viewport).region_created) {
                        message.mode = 1;
                    }
                    else {
                        switch (GlgXDraw.obIntersectWithRegion(this, viewport)) {
                        case 0: // outside the region
                            return 0;
                        case 2: // partially inside
                            message.mode = 1;
                            break;
                        default:
                            break;
                        }
                    }
                }
            }

            // Without Java2D, no opacity is applied.
            if (GlgGlobal.graphics2D)
                transp = (((GlgDDataPoint)((GlgDrawable)this).visibility).xf_value);
            else
                transp = 1.0;

            break;
        }

        if (transp != 1) {
            // A data object named BooleanVisibility treats 0.5 as a threshold: below it the object
            // is hidden, and at or above it the object is drawn opaque.
            if ("BooleanVisibility".equals(((GlgObject)((GlgDataPoint)((GlgDrawable)this).visibility).data_obj).name)) {
                if (!(transp >= 0.5)) {
                    is_visible = false;
                    message.mode = save_draw_mode;
                    return 0;
                }
                transp = 1.0;
                is_visible = true;
            }
            else {
                view = ((GlgViewport)((GlgViewported)this).viewport).screen;
                save_transp = GlgGlobal.transparency;
                // Opacity multiplies down the tree: a parent at 0.5 and this object at 0.6 give
                // 0.3. The global keeps the raw product, and only the value passed to Java2D is
                // clamped to the range 0 to 1.
                double new_transp = save_transp * transp;
                GlgGlobal.transparency = new_transp;
                if (new_transp <= 0.0)
                    new_transp = 0.0;
                else if (new_transp > 1.0)
                    new_transp = 1.0;
                saved_g2d = GlgJava2D.SetTransparency(view, new_transp, null);
            }
        }

        // When the integer part of either shade offset coordinate is nonzero, the subclass draws
        // once with draw_shadow set and then again normally.
        if (((GlgDrawable)this).extensions != null && ((int)(((GlgGDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).shade_offset_obj).xf_value.x) != 0 ||
            ((int)(((GlgGDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).shade_offset_obj).xf_value.y) != 0))) {
            GlgGlobal.draw_shadow = true;
            ((GlgInterface)this).SendMessage(message);
            GlgGlobal.draw_shadow = false;
        }

        ((GlgInterface)this).SendMessage(message);

        // Restores the parent's opacity for the siblings drawn next.
        if (transp != 1) {
            GlgGlobal.transparency = save_transp;
            if (saved_g2d != null)
                GlgJava2D.SetTransparency(view, -1.0, saved_g2d);
        }

        message.mode = save_draw_mode;

        // Reset flags
        force_region = false;
        region_dirty = false;

        // Viewports keep box_changed after drawing.
        if (type != VIEWPORT)
            box_changed = false;

        return 0;
    }

    /**
     * Static draw (message 37). With no draw hint, drawables other than viewports draw, with a
     * shadow pass when they have an offset. With a hint, only container types pass the message on,
     * so leaf objects draw nothing.
     */
    int obStaticDraw(GlgMessage message) {
        if (!is_visible)
            return 0;

        if (message.draw_hint == 0) {
            if (type == VIEWPORT) {
            }
            else {
                if (((GlgDrawable)this).extensions != null &&
                    (((int)((GlgGDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).shade_offset_obj).xf_value.x) != 0 || ((int)((GlgGDataPoint)((GlgRenderingAttr)((GlgDrawable)this).extensions).shade_offset_obj).xf_value.y) != 0)) {
                    GlgGlobal.draw_shadow = true;
                    ((GlgInterface)this).SendMessage(message);
                    GlgGlobal.draw_shadow = false;
                }

                ((GlgInterface)this).SendMessage(message);
            }
        }
        else {
            // Only containers pass the message on.
            switch (type) {
            case REFERENCE:
            case VIEWPORT:
            case SERIES:
            case SQUARE_SERIES:
            case LIST:
            case ARRAY:
        	((GlgInterface)this).SendMessage(message);
        	break;
            default:
        	break;
            }
        }

        return 0;
    }

    int obExecute(GlgMessage message) {
        return ((GlgInterface)this).SendMessage(message);
    }

    /**
     * Propagates a change upward but stops at parent, because obChange returns at once for the
     * object equal to message.list.
     */
    void obChangeUntil(GlgObject parent) {
        GlgMessage message = new GlgMessage(19);
        message.list = parent;
        obSendMessage(message);
    }

    /**
     * Does nothing before setup. Without a set-up local viewport, or for a shared object, the
     * change goes all the way up. Otherwise it stops above local_vp, so local_vp itself still
     * receives it.
     */
    void obChangeLocalVP(GlgObject local_vp) {
        if (!is_setup) return;

        if (local_vp == null ||
            !local_vp.is_setup || multi_parent) {
            obSendMessage(new GlgMessage(19));
        }
        else {
            obChangeUntil(GlgHUtil.obGetParent(local_vp));
        }
    }

    /**
     * Change propagation (message 19). arg1 is the child that changed, or null at the origin. The
     * handler updates this object's box and region state, then forwards the message to its parents
     * with arg1 set to this. A nonzero mode carries a box change upward.
     */
    int obChange(GlgMessage message) {
        byte arg1_type = 0;

        if (this == message.list) return 0;

        // found holds the origin of the change, so reaching it again means the constraints form a
        // cycle.
        if (this == message.found) {
            GlgGlobal.ErrorHandler("Constraints loop is detected", false);
            return 0;
        }

        if (!is_setup) return 0;

        byte old_type = type;

        // Don't update graphics that have not been drawn yet.
        if (!is_drawn && obj_level > 0 && old_type != VECTOR && old_type != ATTRIBUTE)
            return 0;

        int save_message_mode = message.mode;

        GlgObject arg1 = (GlgObject)message.arg1;
        if (arg1 != null) arg1_type = arg1.type;

        if (obj_level > 0) { // graphical
            // Geometry counts as changed when the change came from this object's own concat.
            if (!geom_changed) {
                geom_changed = (arg1 != null) && obj_level > 0 && xform != null && arg1 == ((GlgXformed)this).concat;
            }

            // History, alias and visibility changes are not recalculated here.
            if (arg1 != null && arg1 != xform &&
                (obj_level < 3 || (arg1_type != HISTORY &&
                                   arg1_type != ALIAS &&
                                   arg1 != ((GlgDrawable)this).visibility))) {
                // A nonzero return from the subclass means the change is absorbed here and goes no
                // further. Rendering and box attributes skip the subclass and force a box change
                // instead.
                if (arg1_type != RENDERING && arg1_type != BOX_ATTR) {
                    if (((GlgInterface)this).SendMessage(message) != 0)
                        return 0;
                }
                else
                    message.mode = 1;
            }

            // Non-drawables carry no box change upward. Drawables turn a pending box or geometry
            // change into mode 1.
            if (obj_level < 3) {
                message.mode = 0;
            }
            else {
                if (message.mode == 0) {
        	    if (box_changed) {
        		message.mode = 1;
        	    }
        	    else if (geom_changed) {
        		message.mode = 1;
        	    }
                }
            }

            box_changed = (message.mode != 0);

            // With force_region already set, only region_dirty is updated here. It follows
            // box_changed and stays false for viewports.
            if (force_region) {
                region_dirty = (box_changed && old_type != VIEWPORT);
            }
            else if ((obj_level >= 3 && is_visible)) { // Update region
                boolean box_added;

                // REFERENCE, ARRAY, LIST, the series types, POLYLINE and POLYSURFACE add their box
                // only when the change starts at them, their geometry changed, or their visibility
                // changed. A change coming from a child viewport never adds it.
                switch (old_type) {
                case REFERENCE:
                case ARRAY:
                case LIST:
                case SQUARE_SERIES:
                case SERIES:
                case POLYLINE:
                case POLYSURFACE:
                    if (arg1 != null && arg1_type == VIEWPORT) {
                        box_added = false;
                        break;
                    }
                    box_added = (arg1 == null || geom_changed ||
                                 arg1 == ((GlgDrawable)this).visibility);
        	    break;
                case VIEWPORT:
        	    box_added = (geom_changed || arg1 == ((GlgViewport)this).fill_color_obj);
        	    break;
                default:
                    box_added = true;
                    break;
                }

                if (box_added) {
                    GlgObject viewport = ((GlgViewported)this).viewport;

                    switch (old_type) {
                    // The single-point path requires several things: an updated polygon of at
                    // least 5 points, a changed point attribute, no pending region or geometry
                    // change, and no lighting in the viewport. For example, moving one vertex of a
                    // 20-point polygon passes only that vertex to vpAddPyPointBoxToRegion.
                    case POLYGON:
                        // Add only the box of the changed point when possible.
                        if (is_updated && ((GlgDynArray)((GlgPolygon)this).pt_array).size >= 5 &&
                            arg1 != null && arg1_type == ATTRIBUTE && ((GlgDataPoint)arg1).role == 1 &&
                            !region_dirty && !geom_changed &&
                            (((GlgViewport)viewport).light_obj == null ? 0 :
                             ((GlgLight)((GlgViewport)viewport).light_obj).light_type) == 0) {
                            arg1.region_dirty = true;
                            GlgXDraw.vpAddPyPointBoxToRegion(viewport, this, arg1);
                            break;
                        }
                        GlgXDraw.vpAddBoxToRegion(viewport, ((GlgDrawable)this).box);
                        region_dirty = box_changed;
                        force_region = true;
                        break;
                    // A changed viewport destroys its region and flags itself for update instead
                    // of adding a box.
                    case VIEWPORT:
                        GlgXDraw.DestroyRegion(this);
                        ((GlgViewport)viewport).something_to_update = true;
                        region_dirty = false;
                        force_region = true;
                        break;
                    default:
                        GlgXDraw.vpAddBoxToRegion(viewport, ((GlgDrawable)this).box);
                        region_dirty = box_changed;
                        force_region = true;
                        break;
                    }
                }
            }

            // Marking the object not updated makes the next obDISetup recompute it.
            is_updated = false;
        }
        else { // nongraphical
            // Non-graphical objects: a nonzero subclass return likewise stops propagation. A data
            // value records a geometry change when the change came from its own xform.
            if (arg1 != null && arg1 != xform && ((GlgInterface)this).SendMessage(message) != 0)
        	return 0;

            is_updated = false;
            if (old_type == DATA)
                geom_changed = (arg1 != null && arg1 == xform);
        }

        // Forwards the change to the parents. A shared object wraps the message in type 21 for its
        // parent array. A single-parent viewport forwards only at level 0: it sends the change
        // just when its box changed, and always sends a child change (20) naming itself.
        if (parent_list != null) {
            message.arg1 = this;
            Object found = message.found;
            if (arg1 == null) message.found = this;

            if (multi_parent) {
                GlgMessage wrapper = new GlgMessage(21);
                wrapper.arg1 = message;
                parent_list.obSendMessage(wrapper);
            }
            else if (old_type != VIEWPORT) {
        	parent_list.obSendMessage(message);
            }
            else if (message.level == 0) {
                if (box_changed)
        	    parent_list.obSendMessage(message);
                GlgMessage change_msg = new GlgMessage(20);
                change_msg.arg1 = this;
                change_msg.arg2 = this;
                parent_list.obSendMessage(change_msg);
            }

            // Restores arg1, found and mode for the caller's other parents and siblings.
            message.arg1 = arg1;
            message.found = found;
        }

        message.mode = save_message_mode;
        return 0;
    }

    /**
     * Child change (message 20) bubbles up from a changed viewport. Each viewport on the way
     * records the child from arg2 once in child_update_array and sets some_child_vp_update. It
     * then passes itself as arg2, so higher viewports record it rather than the deeper child. The
     * walk stops at an object that is not set up or not drawn.
     */
    int obChildChange(GlgMessage message) {
        if (!is_setup || !is_drawn) return 0;

        Object child = message.arg2;

        if (type == VIEWPORT) {
            if (((GlgViewport)this).child_update_array == null) {
        	((GlgViewport)this).child_update_array =
                    new GlgDynArray(6, 0, 0);
            }
            else {
        	// Make sure we have a new entry.
        	if (((GlgContainer)((GlgViewport)this).child_update_array).Find(child, 0, 0, null, 0) != null)
        	    return 0;
            }

            ((GlgViewport)this).some_child_vp_update = true;

            // Add child to the update array
            ((GlgContainer)((GlgViewport)this).child_update_array).Add(child, 0, 0, null, null);

            message.arg2 = this;
        }

        // Notify parents
        if (parent_list != null) {
            Object saved_arg1 = message.arg1;
            message.arg1 = this;
            if (multi_parent) {
                GlgMessage wrapper = new GlgMessage(21);
                wrapper.arg1 = message;
                parent_list.obSendMessage(wrapper);
            }
            else
                parent_list.obSendMessage(message);
            message.arg1 = saved_arg1;
        }

        message.arg2 = child;
        return 0;
    }

    /**
     * Collects control points with message 24 and returns whatever obCreateCPSelection gathered in
     * found, or null.
     */
    GlgObject obCPCreate() {
        GlgMessage message = new GlgMessage(24);
        obSendMessage(message);
        return (GlgObject)message.found;
    }

    /**
     * Control-point collection (messages 24 to 26). Attributes whose data type is 3 are tested
     * against the cube in arg1, then either added to found (mode 0) or turned into markers.
     * Containers and other objects pass the message on to their parts. message.level selects both
     * the marker style and the add position.
     */
    int obCreateCPSelection(GlgMessage message) {
        int marker_type = 0;

        switch (type) {
        case ATTRIBUTE: {
            if (((GlgDataValue)((GlgDataPoint)this).data_obj).type != 3)
                break;

            GlgCube cube = (GlgCube)message.arg1;
            GlgPoint xf_value = ((GlgGDataPoint)this).xf_value;

            // A point with no concat of its own holds untransformed coordinates. It is mapped
            // through the concat of the nearest parent that has one (element 1 when that concat is
            // a vector) before the cube test. message.list, when set, supplies that parent.
            if (cube != null && ((GlgXformed)this).concat == null) {
                GlgObject parent;

                if (message.list != null)
        	    parent = (GlgObject)message.list;
                else
        	    parent = obGetConcatXfParent();

                GlgObject concat = ((GlgXformed)parent).concat;

                if (concat.type == VECTOR)
                    concat = (GlgObject)((GlgVector)concat).array[1];

                GlgPoint p1 = new GlgPoint();
                ((GlgMatrix)((GlgXform)concat).matrix).mtTransformGPoint(xf_value, p1);

                xf_value = p1;
            }

            // Is point inside the box?
            if (cube != null && !(xf_value.x >= cube.p1.x &&
                                  xf_value.x <= cube.p2.x &&
                                  xf_value.y >= cube.p1.y &&
                                  xf_value.y <= cube.p2.y))
                break;

            // found is created only when a point passes the cube test, so null afterwards means
            // nothing matched.
            if (message.found == null) message.found = new GlgDynArray(1, 0, 0);

            if (message.mode == 0) { // pick
                ((GlgContainer)message.found).Add(this, (message.level < 2) ? 1 : 2, 0, null, null);
                break;
            }

            // create markers
            GlgObject marker = new GlgMarker(this);

            // A set-up point yields a marker tied to its absolute xform and to the point itself.
            // Otherwise the marker shares the point's own xform.
            if (is_setup) {
                GlgObject abs_xform;
                if (((GlgXformed)this).concat == null) {
                    if (message.list != null)
                        abs_xform = (GlgObject)message.list;
                    else
                        abs_xform = obGetConcatXfParent();
                }
                else
                    abs_xform = this;

                ((GlgMarker)marker).abs_xform = abs_xform;
                ((GlgMarker)marker).cp = this;
            }
            else {
                marker.xform = xform;
            }

            GlgUtil.SetBlackColor(((GlgMarker)marker).edge_color_obj, null);
            GlgUtil.SetWhiteColor(((GlgMarker)marker).fill_color_obj, null);

            // Level picks the marker shape: 0 gives CROSS | BOX | FILLED_BOX = 7, 1 gives BOX = 2,
            // 2 gives CIRCLE | FILLED_CIRCLE | DOT = 56, and 3 gives 24. The first marker at
            // levels 0 and 1 also gets DOT, so 7 becomes 39.
            switch (message.level) {
            case 0:
                marker_type = CROSS | BOX | FILLED_BOX;
                break;
            case 1:
                marker_type = BOX;
                break;
            case 2:
                marker_type = CIRCLE | FILLED_CIRCLE | DOT;
                break;
            case 3:
                marker_type = CIRCLE | FILLED_CIRCLE;
                break;
            default:
                GlgGlobal.ErrorHandler("Invalid default case.", true);
                break;
            }

            ((GlgDDataValue)((GlgDataPoint)((GlgMarker)marker).draw_type_obj).data_obj).value = marker_type;

            // Mark the first marker with a dot.
            if (message.level < 2 && ((((GlgObject)message.found).type == LIST) ?
                                      ((GlgList)message.found).size :
                                      ((GlgDynArray)message.found).size) == 0) {
                ((GlgDDataValue)((GlgDataPoint)((GlgMarker)marker).draw_type_obj).data_obj).value =
                    (int)((GlgDDataValue)((GlgDataPoint)((GlgMarker)marker).draw_type_obj).data_obj).value | DOT;
            }

            ((GlgContainer)message.found).Add(marker, (message.level < 2) ? 1 : 2, 0, null, null);
            break;
        }
        case LIST:
        case ARRAY: {
            if (this == null) {
                break;
            }

            if (message.type != 26 && this == null) {
                break;
            }
            else {
                // A drawable container sets level 1 for its parts and restores the caller's level
                // afterwards.
                if (obj_level >= 3) {
                    int old_level = message.level;
                    message.level = 1;

                    ((GlgInterface)this).SendMessage(message);
                    message.level = old_level;
                }
                else
                    ((GlgInterface)this).SendMessage(message);
            }
        }
            break;
        default:
            if (message.type != 26 && this == null) {
                break;
            }

            ((GlgInterface)this).SendMessage(message);
            break;
        }

        return 0;
    }

    /**
     * Walks up from this object to the first one with obj_level above 0 and a non-null concat, and
     * returns that object's parent. It returns null when no such object exists.
     */
    GlgObject obGetConcatXfParent()
    {
        GlgObject parent = this;

        while (parent != null && (parent.obj_level <= 0 ||
                                  ((GlgXformed)parent).concat == null))
            parent = GlgHUtil.obGetParent(parent);

        return (parent != null) ? GlgHUtil.obGetParent(parent) : null;
    }

    /**
     * Selection test (message 22). A drawable whose select_flag is 0 passes the message to its
     * subclass when its box overlaps the selection cube in x and y, or when it is the viewport in
     * arg2. Touching edges count: (0,0)-(10,10) against (10,5)-(20,15) overlaps.
     */
    int obIsSelected(GlgMessage message) {
        if (obj_level < 3 || select_flag != 0)
            return 0;

        GlgCube select_cube = (GlgCube)message.arg1;
        GlgCube obj_cube = ((GlgDrawable)this).box;

        if ((type == VIEWPORT && this == message.arg2) ||
            (select_cube.p1.x <= obj_cube.p2.x && select_cube.p2.x >= obj_cube.p1.x &&
             select_cube.p1.y <= obj_cube.p2.y && select_cube.p2.y >= obj_cube.p1.y))
            return ((GlgInterface)this).SendMessage(message);

        return 0;
    }

    /**
     * Uses the same overlap test (message 23). The subclass reports whether anything was selected,
     * and only then can this object itself be added to found. Polygons and arcs that are parts of
     * arcs, parallelograms, connectors or splines are left out. Types reaching the default case
     * return 1 without being added.
     */
    int obCreateAllSelection(GlgMessage message) {
        if (obj_level < 3 || select_flag != 0)
            return 0;

        GlgCube select_cube = (GlgCube)message.arg1;
        GlgCube obj_cube = ((GlgDrawable)this).box;

        if (!((type == VIEWPORT && this == message.arg2) ||
              (select_cube.p1.x <= obj_cube.p2.x &&
               select_cube.p2.x >= obj_cube.p1.x &&
               select_cube.p1.y <= obj_cube.p2.y &&
               select_cube.p2.y >= obj_cube.p1.y)))
            return 0;

        if (((GlgInterface)this).SendMessage(message) == 0)
            return 0;

        switch (type) {
        case POLYGON:
        case ARC:
            {
                GlgObject parent = GlgHUtil.obGetParent(this);

                // Parts of composite shapes are not added.
                if (parent != null) {
                    switch (parent.type) {
                    case ARC:
                    case PARALLELOGRAM:
                    case CONNECTOR:
                    case SPLINE:
                        return 1;
                    default:
                        break;
                    }
                }
            }
            break;
        case VIEWPORT:
        case MARKER:
        case TEXT:
        case PARALLELOGRAM:
        case FRAME:
        case IMAGE:
        case CONNECTOR:
        case SPLINE:
            break;
        default:
            return 1;
        }

        if (message.found == null)
            message.found = new GlgDynArray(6, 0, 0);
        ((GlgContainer)message.found).Add(this, 0, 0, null, null);

        return 1;
    }

    /**
     * Returns the chain from this object up to the top, built by message 27, or null when it is
     * not set up or not selectable. With a parent, the chain is cut after that parent, using the
     * current_index that Find leaves: [obj, A, B, C] with parent B becomes [obj, A, B]. A parent
     * not in the chain gives null.
     */
    GlgObject obCreateParentSelection(GlgObject parent) {
        if (!is_setup || (parent != null && !parent.is_setup))
            return null;

        if (select_flag != 0)
            return null;

        GlgMessage message = new GlgMessage(27);
        obSendMessage(message);

        GlgObject sel_list = (GlgObject)message.found;

        if (sel_list == null)
            return null;

        if (parent != null) {
                Object found = ((GlgContainer)sel_list).Find(parent, 0, 0, null, 0);

                if (found != null) { // parent is in the parent list of obj
                    ((GlgDynArray)sel_list).current_index++; // delete everything after this parent
                    while (((GlgDynArray)sel_list).current_index != ((GlgDynArray)sel_list).size) {
                        ((GlgContainer)sel_list).Delete(null, 3, 0, null, null);
                    }
                }
                else
                    return null;
        }

        return sel_list;
    }

    /**
     * Appends each parent in turn, seeding found with this object on the first call, then recurses
     * upward through the parent. Shared objects are rejected with an error. Returns 1 when a chain
     * exists.
     */
    int obCreateParentHI(GlgMessage message) {
        GlgObject parent;

        if (multi_parent) {
            GlgGlobal.ErrorHandler("Invalid object for creating ParentHI()",
        	       true);
            return 0;
        }

        if ((parent = parent_list) == null) {
            return (message.found != null) ? 1 : 0;
        }

        if (message.found == null) {
            message.found = new GlgDynArray(6, 0, 0);
            ((GlgContainer)message.found).Add(this, 0, 0, null, null);
        }

        ((GlgContainer)message.found).Add(parent, 0, 0, null, null);

        parent.obSendMessage(message);

        return (message.found != null) ? 1 : 0;
    }

    /**
     * Writes the whole tree to a file or stream. A count pass (30) numbers the distinct objects
     * and shared references, and an index pass (31) collects each object once into obj_array. The
     * header follows: magic number 1691, version 46, the save format name and the object count.
     * Then every object is written. Returns false after reporting an error.
     */
    boolean obSave(Object file_name, int ref_type) {
    	boolean ret = true;
        int magic_cookie = 1691, glg_version = 46;
        int save_format;

        GlgStream st = GlgStream.stOpenStream(null, 34, file_name, ref_type, GlgUtil.GetCompressFormat());
        if (st == null)
            return false; // Can't open file for writing

        GlgMessage message = new GlgMessage(30); // count objects
        obSendMessage(message);

        int count = message.count;
        st.object_count = count;

        GlgObject obj_array = new GlgDynArray(6, count, 0);
        message = new GlgMessage(31); // fill the object array
        message.arg2 = obj_array;
        obSendMessage(message);

        // Each header field goes through a write-or-read pair chosen by streamType, the same
        // pattern obReadWrite uses for both directions.
        if (st.streamType == 34) {
            st.WriteInt(magic_cookie);
        }
        else {
            magic_cookie = st.ReadInt();
        }

        if (st.streamType == 34) {
            st.WriteInt(glg_version);
        }
        else {
            glg_version = st.ReadInt();
        }

        String format = GlgUtil.SaveFormatToString(save_format = GlgUtil.GetSaveFormat());

        if (st.streamType == 34) {
            st.WriteString(format);
        }
        else {
            format = st.ReadString();
        }

        if (st.streamType == 34) {
            st.WriteInt(count);
        }
        else {
            count = st.ReadInt();
        }

        st.save_format = save_format;

        // Format 1 needs a separate data stream opened before any objects are written; obLoad does
        // the same after reading the header.
        if (save_format == 1)
            st.stOpenDataStream();

        // Write array itself
        message = new GlgMessage(34);
        // The save message carries the format in mode, the stream in context and the object count
        // in draw_hint. It is wrapped in type 21 for the array.
        message.mode = save_format;
        message.context = st;
        message.draw_hint = count;

        GlgMessage wrapper = new GlgMessage(21);
        wrapper.arg1 = message;
        wrapper.mode = 1;
        wrapper.level = 1;
        obj_array.obSendMessage(wrapper);

        if (st.error)
        	ret = false;

        if (ret == false)
            GlgGlobal.ErrorHandler("Error writing to file <" + file_name + ">, drawing is not saved.", false);

        // Closing can fail after a successful write, and that still counts as not saved.
        if (!st.stCloseStream()) {
            if (ref_type == 0)
                GlgGlobal.ErrorHandler ("Error closing file <" + (String)file_name + ">, drawing is not saved.", false);
            else
                GlgGlobal.ErrorHandler ("Error closing stream, drawing is not saved.", false);

            ret = false;
        }

        return ret;
    }

    /**
     * Reads a drawing written by obSave. The header is checked in order: magic number 1691,
     * version, save format (0 is rejected, then CheckSavedVersion), and a positive count. Objects
     * are read into slots 1 to count of a vector used to resolve object references. The last
     * object read is returned. A stream error or failed close discards the result.
     */
    static GlgObject obLoad(Object file_name, int ref_type)
    {
        GlgObject original = null;
        int count = 0;
        GlgMessage message;
        int magic_cookie = 0;
        String format = null;
        int version = 0;

        // Cleared before loading. obReadWrite sets it when a graphical object carries demo_flag,
        // and the notices at the end depend on it.
        GlgGlobal.load_font = false;

        GlgStream st = GlgStream.stOpenStream(null, 35, file_name, ref_type, false);
        if (st == null)
            return null;

        if (st.streamType == 34) {
            st.WriteInt(magic_cookie);
        }
        else {
            magic_cookie = st.ReadInt();
        }

        if (!st.error && magic_cookie == 1691) {
            if (st.streamType == 34) {
                st.WriteInt(version);
            }
            else {
                version = st.ReadInt();
            }

            if (!st.error) {
                if (st.streamType == 34) {
                    st.WriteString(format);
                }
                else {
                    format = st.ReadString();
                }

                if (!st.error) {
                    int save_format = GlgUtil.StringToSaveFormat(format, version);

                    if (save_format == 0) {
                        GlgGlobal.ErrorHandler("Loaded media is corrupted: invalid save format.", false);
                    }
                    else if (GlgUtil.CheckSavedVersion(save_format, version)) {
                        if (st.streamType == 34) {
                            st.WriteInt(count);
                        }
                        else {
                            count = st.ReadInt();
                        }

                        if (!st.error) {
                            if (count <= 0) {
                                GlgGlobal.ErrorHandler("Loaded media is corrupted: invalid count.", false);
                            }
                            else {
                                // count + 1 slots, so indices run from 1 to count; this loop never
                                // fills slot 0.
                                GlgVector new_vec = new GlgVector(1, count+1);
                                st.object_array = new_vec;

                                message = new GlgMessage(35);
                                message.mode = save_format;
                                message.context = st;
                                message.list = new_vec;  // array for object references
                                message.version = version;

                                st.save_format = save_format;
                                if (save_format == 1)
                                    st.stOpenDataStream();

                                switch (save_format)
                                {
                                case 1:
                                case 2:
                                    for (int i = 1; i <= count; i++) {
                                        // original is overwritten on each pass, so after the loop
                                        // it holds the last object in the stream.
                                        original = obLoad(message);
                                        if (st.error)
                                            break;
                                        new_vec.array[i] = original;
                                    }
                                    break;
                                default:
        	                    GlgGlobal.ErrorHandler("Invalid default case.", true);
        	                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
            magic_cookie = 0;

        boolean ret = !st.error;

        if (!st.stCloseStream())
            ret = false;

        // A bad magic number leaves magic_cookie at 0, which selects the not-a-valid-file message
        // instead of the read-error message.
        if (!ret) {
            if (magic_cookie != 0)
    		GlgGlobal.ErrorHandler("Error reading media, drawing is not loaded.", false);
            else
                GlgGlobal.ErrorHandler("Not a valid GLG file, drawing is not loaded.", false);
            original = null;
        }

        // A notice is shown in two cases. One is when objects with demo_flag were loaded while
        // neither load_colors nor load_tables is set. The other is when load_colors is set and no
        // such objects were loaded.
        if (original != null) {
            if (GlgGlobal.load_font) {
                if (!GlgGlobal.load_colors && !GlgGlobal.load_tables)
                    Display("Demo version of a Glg drawing was loaded.", null, true);
            }
            else if (GlgGlobal.load_colors) {
                Display("Non-Demo drawing loaded. ",
        		"Saving will convert to the demo format.", true);
            }
        }

        return original;
    }

    static void SetDisplay(boolean display) {
        GlgGlobal.load_tables = display;
    }

    /**
     * Reports whether the most recent load met a graphical object with demo_flag set.
     */
    static boolean GetDisplay() {
        return GlgGlobal.load_font;
    }

    /**
     * Count pass (message 30). Each distinct object adds 1 to message.count on its first visit,
     * and each later visit adds 1 to its ref_count. An object reached three times is counted once
     * and ends with ref_count 2. visited stays set until obSave(GlgMessage) clears it.
     */
    int obCreateCount(GlgMessage message) {
        if (!visited) {
            visited = true;
            ref_count = 0;
            message.count++;

            if (xform != null)
                xform.obSendMessage(message);

            if (obj_level >= 3) { // Graphical
                ((GlgDrawable)this).visibility.obSendMessage(message);

                if (((GlgDrawable)this).history != null)
                    ((GlgDrawable)this).history.obSendMessage(message);

                if (((GlgDrawable)this).custom_data != null)
                    ((GlgDrawable)this).custom_data.obSendMessage(message);

                if (((GlgDrawable)this).aliases != null)
                    ((GlgDrawable)this).aliases.obSendMessage(message);

                if (((GlgDrawable)this).extensions != null)
                    ((GlgDrawable)this).extensions.obSendMessage(message);
            }

            ((GlgInterface)this).SendMessage(message);
        }
        else // count extra references to an already visited object
            ref_count++;

        return 0;
    }

    /**
     * Clears visited on this object, its xform, its attachments and its subclass parts, undoing a
     * clone or count pass.
     */
    int obClearFlag(GlgMessage message) {
        visited = false;

        if (xform != null)
            xform.obSendMessage(message);

        if (obj_level >= 3) { // graphical
            ((GlgDrawable)this).visibility.obSendMessage(message);
            
            if (((GlgDrawable)this).history != null)
                ((GlgDrawable)this).history.obSendMessage(message);

            if (((GlgDrawable)this).custom_data != null)
                ((GlgDrawable)this).custom_data.obSendMessage(message);

            if (((GlgDrawable)this).aliases != null)
                ((GlgDrawable)this).aliases.obSendMessage(message);

            if (((GlgDrawable)this).extensions != null)
                ((GlgDrawable)this).extensions.obSendMessage(message);
        }

        return ((GlgInterface)this).SendMessage(message);
    }

    /**
     * Index pass (message 31). Earlier visits count ref_count down. The visit that finds 0 appends
     * the object to the array in arg2, stores its index in ref_count and descends. For example,
     * ref_count 2 goes to 1, then to 0, and the third visit appends the object. This pass and
     * obCreateCount visit the parts in the same order, which the countdown relies on.
     */
    int obCreateObjectArray(GlgMessage message) {
        if (ref_count == 0) {
            ref_count = message.count; // index of the object
            message.count++;
            ((GlgContainer)message.arg2).Add(this, 0, 0, null, null);

            if (xform != null)
                xform.obSendMessage(message);

            if (obj_level >= 3) { // graphical
                ((GlgDrawable)this).visibility.obSendMessage(message);

                if (((GlgDrawable)this).history != null)
                    ((GlgDrawable)this).history.obSendMessage(message);

                if (((GlgDrawable)this).custom_data != null)
                    ((GlgDrawable)this).custom_data.obSendMessage(message);

                if (((GlgDrawable)this).aliases != null)
                    ((GlgDrawable)this).aliases.obSendMessage(message);

                if (((GlgDrawable)this).extensions != null)
                    ((GlgDrawable)this).extensions.obSendMessage(message);
            }

            ((GlgInterface)this).SendMessage(message);
        }
        else
            ref_count--;

        return 0;
    }

    /**
     * Writes one object: it clears visited, writes the type byte, then the subclass fields, then
     * the common header through obReadWrite. This matches obLoad, which reads the type, lets the
     * constructor read the subclass fields, and then calls obReadWrite. Returns 1 on a stream
     * error.
     */
    int obSave(GlgMessage message) {
        GlgStream st = (GlgStream)message.context;

        visited = false;
        if (st.streamType == 34) {
            st.WriteByte(type);
        }
        else {
            type = st.ReadByte();
        }

        ((GlgInterface)this).SendMessage(message);
        obReadWrite(message);

        return st.error ? 1 : 0;
    }


    /**
     * Saves or loads the fields common to all objects in one code path for both directions. Each
     * field is written when streamType is 34 and read otherwise. From version 22 on, booleans and
     * small codes are packed into one int, flag1; older files hold them as separate bytes.
     * Graphical objects then carry their attachments, each present only from the version that
     * introduced it.
     */
    int obReadWrite(GlgMessage message) {
        int flag1 = 0;
        int shift = 0;
        boolean has_xform;
        GlgStream st = (GlgStream)message.context;

        // When GlgGlobal.load_colors is set, saving a graphical object sets its demo_flag before
        // the flags are packed.
        if (GlgGlobal.load_colors && message.type == 34 && obj_level >= 3) {
            demo_flag = true;
        }

        switch (message.type) {
        case 34: // save
            // Either a name or an xform sets bit 0, and then both are written, so a loader reads
            // the pair whenever bit 0 is set.
            has_xform = (name != null || xform != null);

            flag1 |= (has_xform ? 1 : 0) << shift++;
            flag1 |= (resource_root ? 1 : 0) << shift++;
            flag1 |= (no_name_lookup ? 1 : 0) << shift++;

            // Bit layout: bit 0 is name or xform, 1 resource_root, 2 no_name_lookup, 3-4
            // clone_level. Graphical objects add 5-7 draw_mode, 8-9 select_flag, 10 save_flag_a,
            // 11 save_flag_b and 12 demo_flag. For example, a name, resource_root, clone_level 2
            // and draw_mode 1 pack to 1 + 2 + 16 + 32 = 51.
            flag1 |= clone_level << shift;
            shift += 2;

            if (obj_level >= 3) { // Graphical
                flag1 |= draw_mode << shift;
                shift += 3;

                flag1 |= select_flag << shift;
                shift += 2;

                flag1 |= (save_flag_a ? 1 : 0) << shift++;
                flag1 |= (save_flag_b ? 1 : 0) << shift++;
                flag1 |= (demo_flag ? 1 : 0) << shift++;
            }

            if (st.streamType == 34) {
                st.WriteInt(flag1);
            }
            else {
                flag1 = st.ReadInt();
            }

            if (has_xform) {
                if (st.streamType == 34) {
                    st.WriteString(name);
                }
                else {
                    name = st.ReadString();
                }

                if (st.streamType == 34) {
                    st.WriteObject(xform);
                }
                else {
                    xform = (GlgObject)st.ReadObject();
                }
            }
            break;
        case 35: // load
            if (message.version >= 22) {
                boolean has_name;
                if (st.streamType == 34) {
                    st.WriteInt(flag1);
                }
                else {
                    flag1 = st.ReadInt();
                }

                // Unpacks the same layout. For 51, bit 0 and resource_root are set and
                // no_name_lookup is not. (51 >> 3) & 3 = 2 gives clone_level, and (51 >> 5) & 7 =
                // 1 gives draw_mode.
                has_name = ((flag1 >> shift) & 1) == 1;
                shift++;

                resource_root    = (((flag1 >> shift++) & 1) == 1);
                no_name_lookup   = (((flag1 >> shift++) & 1) == 1);
                clone_level      = (byte)((flag1 >> shift) & 3);       shift += 2;

                if (obj_level >= 3) { // Graphical
                    draw_mode = (byte)((flag1 >> shift) & 7); shift += 3;
                    select_flag = (byte)((flag1 >> shift) & 3);   shift += 2;
                    save_flag_a = (((flag1 >> shift++) & 1) == 1);
                    save_flag_b = (((flag1 >> shift++) & 1) == 1);
                    demo_flag = ((flag1 >> shift) & 1) == 1;
                    shift++;

                    if (demo_flag)
                        GlgGlobal.load_font = true;
                }

                if (has_name) {
                if (st.streamType == 34) {
                    st.WriteString(name);
                }
                else {
                    name = st.ReadString();
                }

                if (st.streamType == 34) {
                    st.WriteObject(xform);
                }
                else {
                    xform = (GlgObject)st.ReadObject();
                }
                }
                else {
                    // Without bit 0, the object has neither a name nor an xform.
                    name = null;
                    xform = null;
                }
            }
            else {
                // Layout before version 22: name and xform are always present, followed by one
                // byte per flag.
                if (st.streamType == 34) {
                    st.WriteString(name);
                }
                else {
                    name = st.ReadString();
                }

                if (st.streamType == 34) {
                    st.WriteObject(xform);
                }
                else {
                    xform = (GlgObject)st.ReadObject();
                }

                if (st.streamType == 34) {
                    st.WriteByte(resource_root ? (byte)1 : (byte)0);
                }
                else {
                    resource_root = (st.ReadByte() != 0);
                }

                if (st.streamType == 34) {
                    st.WriteByte(no_name_lookup ? (byte)1 : (byte)0);
                }
                else {
                    no_name_lookup = (st.ReadByte() != 0);
                }

                if (st.streamType == 34) {
                    st.WriteByte(clone_level);
                }
                else {
                    clone_level = st.ReadByte();
                }

                // Drawings before version 23 get any clone level set to FULL_CLONE.
                if (message.type == 35 && message.version < 23 &&
                    clone_level != 0)
                    clone_level = FULL_CLONE;

                if (obj_level >= 3) { // Graphical
                    if (st.streamType == 34) {
                        st.WriteByte(draw_mode);
                    }
                    else {
                     draw_mode = st.ReadByte();
                    }

                    if (st.streamType == 34) {
                        st.WriteByte(select_flag);
                    }
                    else {
                     select_flag = st.ReadByte();
                    }

                    if (st.streamType == 34) {
                        st.WriteByte(save_flag_a ? (byte)1 : (byte)0);
                    }
                    else {
                     save_flag_a = (st.ReadByte() != 0);
                    }

                    if (st.streamType == 34) {
                        st.WriteByte(save_flag_b ? (byte)1 : (byte)0);
                    }
                    else {
                     save_flag_b = (st.ReadByte() != 0);
                    }

                    if (st.streamType == 34) {
                        st.WriteByte(demo_flag ? (byte)1 : (byte)0);
                    }
                    else {
                     demo_flag = (st.ReadByte() != 0);
                    }

                    if (demo_flag)
                        GlgGlobal.load_font = true;
                }
            }

            break;
        default:
            GlgGlobal.ErrorHandler("Invalid default case.", true);
            break;
        }

        // Attachments come in a fixed order. Those missing from older files are set to null or
        // false on load, so fields from an earlier object never carry over.
        if (obj_level >= 3) { // graphical
            if (st.streamType == 34) {
                st.WriteObject(((GlgDrawable)this).visibility);
            }
            else {
                ((GlgDrawable)this).visibility = (GlgObject)st.ReadObject();
            }

            if (st.streamType == 34) {
                st.WriteObject(((GlgDrawable)this).history);
            }
            else {
                ((GlgDrawable)this).history = (GlgObject)st.ReadObject();
            }

            // Custom data is saved starting from version 25.
            if (message.type == 35 && message.version < 25) {
                ((GlgDrawable)this).custom_data = null;
            }
            else {
                if (st.streamType == 34) {
                    st.WriteObject(((GlgDrawable)this).custom_data);
                }
                else {
                    ((GlgDrawable)this).custom_data = (GlgObject)st.ReadObject();
                }
            }

            // The no_custom_data_setup flag is saved starting from version 32.
            if (message.type == 35 && message.version < 32) {
                ((GlgDrawable)this).no_custom_data_setup = false;
            }
            else {
                if (st.streamType == 34) {
                    st.WriteByte((byte)(((GlgDrawable)this).no_custom_data_setup ? 1 : 0));
                }
                else {
                    ((GlgDrawable)this).no_custom_data_setup = (st.ReadByte() != 0);
                }
            }

            // Before version 41, custom data could hold plain data values:
            // wrap them into attributes.
            if (((GlgDrawable)this).custom_data != null && (((GlgObject)((GlgDrawable)this).custom_data).type == ARRAY ||
                ((GlgObject)((GlgDrawable)this).custom_data).type == LIST) && message.type == 35 && message.version < 41) {

                // Each plain DATA element is wrapped, in place, in a new data point of its own
                // data type.
                GlgObject custom_array = ((GlgDrawable)this).custom_data;
                int i, size = ((GlgDynArray)custom_array).size;

                for (i = 0; i<size; i++) {
                    GlgObject obj = (GlgObject)((GlgDynArray)custom_array).array[i];

                    if (obj != null && obj.type == DATA) {
                        GlgObject new_dp = GlgDataPoint.dpCreate(((GlgDataValue)obj).type, 0, obj);
                        ((GlgDynArray)custom_array).array[i] = new_dp;
                    }
                }
            }

            // Aliases are saved starting from version 31.
            if (message.type == 35 && message.version < 31) {
                ((GlgDrawable)this).aliases = null;
            }
            else {
                if (st.streamType == 34) {
                    st.WriteObject(((GlgDrawable)this).aliases);
                }
                else {
                    ((GlgDrawable)this).aliases = (GlgObject)st.ReadObject();
                }
            }

            // Extensions are saved starting from version 37.
            if (message.type == 35 && message.version < 37) {
                ((GlgDrawable)this).extensions = null;
            }
            else {
                if (st.streamType == 34) {
                    st.WriteObject(((GlgDrawable)this).extensions);
                }
                else {
                    ((GlgDrawable)this).extensions = (GlgObject)st.ReadObject();
                }
            }

            // On load, select_flag 2 is replaced with 1 for unnamed objects
            // and objects named "Points".
            if (select_flag == 2 && type != VIEWPORT &&
                (name == null ? true : name.equals("Points")) &&
                message.type == 35)
                select_flag = 1;
        }

        return 0;
    }

    int obBuildDrawList(GlgMessage message) {
        return ((GlgInterface)this).SendMessage(message);
    }

    // Generic objects message.
    int obGeneric(GlgMessage message) {
        return ((GlgInterface)this).SendMessage(message);
    }

    /**
     * Viewport update (message 38). Counts 0, 2 and 3 go straight to the subclass. For count 1,
     * mode tracks nesting depth: it is raised while the subclass runs and lowered afterwards, so
     * only the outermost call sees 0 and restacks the viewports in context when there are at least
     * 2.
     */
    int obUpdateViewports(GlgMessage message) {
        switch (message.count) {
        case 0:
        case 2:
        case 3:
            return ((GlgInterface)this).SendMessage(message);
        case 1:
            message.mode++;
            ((GlgInterface)this).SendMessage(message);
            message.mode--;

            // Restack viewports once the top level is reached.
            if (message.mode == 0) {
                GlgObject vp_array = (GlgObject)message.context;
                if (vp_array != null &&
                    (vp_array.type == LIST ? ((GlgList)vp_array).size : ((GlgDynArray)vp_array).size) > 1)
                    GlgXScreen.RestackVP(vp_array, false);
            }
            break;
        default:
            GlgGlobal.ErrorHandler("Invalid default case.", true);
            break;
        }

        return 0;
    }

    /**
     * Shows a notice. Without a frame it beeps, when a toolkit is set, and prints both lines
     * joined. With a frame it opens an AWT window with one or two left-aligned labels, centred on
     * screen, which a timer closes after 10000 ms.
     */
    static void Display(String message_line1, String message_line2, boolean use_frame) {
        if (!use_frame) {
            if (GlgGlobal.toolkit != null)
        	GlgGlobal.toolkit.beep();
            System.out.println(message_line1 + message_line2);
            return;
        }

        Frame frame = new Frame();

        frame.setLayout(new GridLayout(2,1));
        
        Label label;

        label = new Label(message_line1);
        label.setAlignment(Label.LEFT);
        frame.add(label);

        if (message_line2 != null) {
            label = new Label(message_line2);
            label.setAlignment(Label.LEFT);
            frame.add(label);
        }

        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();

          // Provisional bounds let the visible frame compute its preferred size. The frame is then
          // re-centred at that size; for example, 400 x 60 on a 1920 x 1080 screen is placed at
          // (760, 510).
          frame.setBounds((screenSize.width-100)/2, (screenSize.height-100)/2, 600, 100);

        frame.setVisible(true);
        Dimension frameSize = frame.getPreferredSize();
        int height = frameSize.height;
        int width = frameSize.width;
        frame.setBounds((screenSize.width-width)/2, (screenSize.height-height)/2, width, height);

        frame.repaint();

        try {
            Thread.sleep(100);
        }
        catch (InterruptedException e_) {
        }

        // Close the frame after a delay.
        GlgObjectThread timer_task_obj = new GlgObjectThread();
        // A non-repeating timer of 10000 ms runs timer_task_obj, which is given the frame and the
        // timer thread before the timer starts.
        Object thread = GlgBeanComponent.CreateThread(10000, timer_task_obj);
        GlgSwing.SetTimerRepeats(thread, false);

        timer_task_obj.frame = frame;
        timer_task_obj.thread = thread;

        GlgBeanComponent.StartThread(thread);
    }

    // Message switch: dispatches the message to the method handling it.
    int obSendMessage(GlgMessage message) {
        // Routes a message by type to its handler. Types 8 to 12 and 14 are reported as invalid.
        // Types 16 and 17 go to obBuildDrawList, and wrapped container messages (21) go to
        // obGeneric. Any type not listed returns 0 with no effect.
        int ret = 0;

        switch (message.type) {
        case 5:
            ret = obHISetup(message);
            break;
        case 6:
            ret = obDISetup(message);
            break;
        case 7:
            ret = obReset(message);
            break;
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
            GlgGlobal.ErrorHandler("Invalid message", true);
            break;
        case 15:
            ret = obGeneric(message);
            break;
        case 16:
        case 17:
            ret = obBuildDrawList(message);
            break;
        case 18:
            ret = obExecute(message);
            break;
        case 19:
            ret = obChange(message);
            break;
        case 20:
            ret = obChildChange(message);
            break;
        case 21:
            ret = obGeneric(message);
            break;
        case 22:
            ret = obIsSelected(message);
            break;
        case 23:
            ret = obCreateAllSelection(message);
            break;
        case 24:
        case 25:
        case 26:
            ret = obCreateCPSelection(message);
            break;
        case 27:
            ret = obCreateParentHI(message);
            break;
        case 30:
            ret = obCreateCount(message);
            break;
        case 31:
            ret = obCreateObjectArray(message);
            break;
        case 32:
            ret = obClearFlag(message);
            break;
        case 33:
            ret = obFindResource(message);
            break;
        case 34:
            ret = obSave(message);
            break;
        case 36:
            ret = obDraw(message);
            break;
        case 37:
            ret = obStaticDraw(message);
            break;
        case 38:
            ret = obUpdateViewports(message);
            break;
        default:
            break;
        }

        return ret;
    }

    /**
     * Start time for the timing helpers. PrintTimer prints the seconds elapsed since the last
     * StartTimer; for example, 1500 ms elapsed prints "msg 1.5".
     */
    static long start_time = 0;

    public static void StartTimer()
    {
        start_time = System.currentTimeMillis();
    }

    public static void PrintTimer(String msg)
    {
        long current_time = System.currentTimeMillis();

        System.out.println(msg + " " + ((current_time-start_time)/1000.));
    }

// Library lock used to protect data changed from different threads.

    public static void Lock() {
	// Global library lock; Lock() passes operation code 0. Each public method below pairs Lock and
	// Unlock on every return path. Several of them, such as AddObjectAt calling GetSize and
	// AddObject, lock again while already holding the lock.
	GlgGlobal.thread_lock_obj.Lock(0, false);
    }

    public static void Lock(int op) {
	GlgGlobal.thread_lock_obj.Lock(op, false);
    }

    public static boolean Lock(int op, boolean throw_exception_on_error) {
	return GlgGlobal.thread_lock_obj.Lock(op, throw_exception_on_error);
    }

    public static void Unlock() {
	GlgGlobal.thread_lock_obj.Unlock();
    }

    public static boolean IsLocked() {
	return GlgGlobal.thread_lock_obj.IsLocked();
    }

    public static int GetLockID() {
	return GlgGlobal.thread_lock_obj.GetLockID();
    }

    public static GlgErrorHandler SetErrorHandler(GlgErrorHandler err_handler) {
	return GlgGlobal.SetErrorHandler(err_handler);
    }

/* Sets up the object hierarchy.
 */
public void SetupHierarchy() {
    // Hierarchy setup (5) runs only once, while draw setup (6) runs on every call. The top object
    // is left marked not updated afterwards.
    Lock(13);
    
    if (!is_setup) obSendMessage(new GlgMessage(5));
    obSendMessage(new GlgMessage(6));
    is_updated = false;
    
    Unlock();
}

/* Resets the object hierarchy.
 */
public void ResetHierarchy() {
    // A second call finds is_setup false and does nothing.
    Lock(14);
    
    if (is_setup) obSoftReset();
    
    Unlock();
}

/* Calls SetupHierarchy(), then Update();
 */
public void InitialDraw() {
    SetupHierarchy();
    Update();
}

/* Loads the drawing and returns the root-level object.
 */
public static GlgObject LoadObject(String file_name, int ref_type) {
    Lock(15);
    GlgObject root_obj = obLoad(file_name, ref_type);
    Unlock();
    return root_obj;
}

/* Loads the drawing from a file name, URL or stream object.
 */
public static GlgObject LoadObject(Object source, int ref_type) {
    // A String source resolves to the other overload, so both overloads end in obLoad(Object,
    // int).
    Lock(15);
    GlgObject root_obj = obLoad(source, ref_type);
    Unlock();
    return root_obj;
}

/* Loads the drawing, then finds the "$Widget" viewport in it.
 */
public static GlgObject LoadWidget(String file_name, int ref_type) {
    // When loading fails, ExtractWidget receives null, reports a null drawing and returns null.
    return ExtractWidget(LoadObject(file_name, ref_type));
}

/* Finds the "$Widget" viewport in the drawing.
 */
public static GlgObject LoadWidget(GlgObject obj) {
    return ExtractWidget(obj);
}

/**
 * Returns the viewport named $Widget: obj itself when it is one, otherwise a VIEWPORT resource of
 * that name under obj. obj is made a resource root first, because obFindResource only starts a
 * search at a root. The widget found is also made a root.
 */
static GlgObject ExtractWidget(GlgObject obj) {
    GlgObject widget_vp;

    if (obj == null) {
        GlgGlobal.ErrorHandler("Null drawing.", false);
        return null;
    }

    Lock(17);

    // If it's the viewport itself, return it
    if (obj.type == GlgObject.VIEWPORT &&
        obj.name != null && "$Widget".equals(obj.name)) {
        widget_vp = obj;
    }
    else {
        obj.resource_root = true;
        widget_vp = (GlgObject)GlgResUtil.obGetTypedResource(obj, "$Widget", GlgObject.VIEWPORT, 0, true, true);
    }

    if (widget_vp != null) {
        widget_vp.resource_root = true;
    }
    else {
        GlgGlobal.ErrorHandler("Can't find <$Widget> viewport.", false);
    }

    Unlock();

    return widget_vp;
}

/* Updates the viewport if its hierarchy is set up.
 */
public boolean Update() {
    // Casts to GlgViewport, so it must be called on a viewport. Returns false, without drawing,
    // when the hierarchy is not set up.
    boolean updated;
    
    Lock(18);
    
    if (is_setup) {
        ((GlgViewport)this).vpUpdateDraw();
        updated = true;
    }
    else updated = false;
    
    Unlock();
    
    return updated;
}

/* Resets the viewport and draws it again.
 */
public boolean Reset() {
    // Unlike Update, this runs whether or not the viewport is set up, and it always returns true.
    Object widget;

    Lock(19);

    // Keep the widget across the reset.
    widget = ((GlgViewport)this).Glg_widget;
    obSoftReset();
    ((GlgViewport)this).Glg_widget = widget;
    ((GlgViewport)this).vpInitialDraw();
    Unlock();

    return true;
}

/* Prints a viewport object.
 */
public boolean Print(String filename, double x1, double y1,
                             double x2, double y2, boolean is_device_point,
                             boolean keep_aspect_ratio)
{
    boolean ret;

    Lock(20);

    if (this.type == GlgObject.VIEWPORT) {
        ret = ((GlgViewport)this).vpPrint(2, filename, x1, y1, x2, y2,
                                     is_device_point, keep_aspect_ratio);
    }
    else {
        GlgGlobal.ErrorHandler("Invalid viewport object in Print.", false);
        ret = false;
    }

    Unlock();

    return ret;
}

/* Prints a viewport to the given graphics.
 */
public boolean NativePrint(Graphics g) {
    boolean is_printed_ok;

    Lock(21);

    if (this.type == GlgObject.VIEWPORT) {
        ((GlgViewport)this).vpWindowsPrint(g);
        is_printed_ok = true;
    }
    else {
        GlgGlobal.ErrorHandler("Invalid viewport object in NativePrint.", false);
        is_printed_ok = false;
    }

    Unlock();

    return is_printed_ok;
}

/* Draws the object to any java.awt.Graphics context.
 */
    public boolean DrawToGraphics(Graphics g) {
	boolean is_drawn_ok;
	
	Lock(210);
	
	// Accepts any object at obj_level 2 and up, not only viewports.
	if (this.obj_level >= 2) {
	    GlgXScreen.vpDrawToGraphics(this, g);
	    is_drawn_ok = true;
	}
	else {
	    GlgGlobal.ErrorHandler("Non-drawable object in DrawToGraphics.", false);
	    is_drawn_ok = false;
	}
	
	Unlock();
	return is_drawn_ok;
    }

    /* Returns the base name with the index appended.
     */
    public static String CreateIndexedName(String basestr, int index) {
	return GlgUtil.CreateIndexedName(basestr, index);
    }

    /* Concatenates two resource names with a "/" separator.
     */
    public static String ConcatResNames(String nm1, String nm2) {
	return GlgUtil.ConcatSeparatedNames(nm1, nm2, "/");
    }

    /* Set property by name and double value.
     */
    public boolean SetDResource(String resource_name, double value) {
        boolean ret;

        // The D, G and S setters and getters are locked wrappers over GlgResUtil's typed calls.
        // The getters pass true for use_default and false for the two alias-related flags.
        Lock(22);
        ret = GlgResUtil.obSetTypedResourceGen(this, resource_name, GlgObject.D, new Double(value), false, false);
        Unlock();

        return ret;
    }

/*
 * Set property by name and Double value.
 */
public boolean SetDResource (String resource_name, Double init_value)
{
    boolean ret;

    Lock (23);
    ret = GlgResUtil.obSetTypedResourceGen (this, resource_name, GlgObject.D, init_value, false, false);
    Unlock ();
    
    return ret;
}

/*
 * Return Double Property value.
 */
public Double GetDResource (String resource_name)
{
    Double d_obj_ptr;
    
    Lock (24);
    d_obj_ptr = (Double)GlgResUtil.obGetTypedResourceGen (this, resource_name, GlgObject.D, true, false, false);
    Unlock ();
    
    return d_obj_ptr;
}

/*
 * Set property value.
 */
public boolean SetGResource (String resource_name, double x, double y, double z)
{
    boolean ret;
    
    Lock (25);
    ret = GlgResUtil.obSetTypedResourceGen (this, resource_name, GlgObject.G, new GlgPoint(x, y, z), false, false);
    Unlock ();
    
    return ret;
}

/*
 * Set property value.
 */
public boolean SetGResource (String resource_name, GlgPoint new_value)
{
    boolean ret;
    
    Lock (26);
    ret = GlgResUtil.obSetTypedResourceGen (this, resource_name, GlgObject.G, new_value, false, false);
    Unlock ();
    
    return ret;
}

/*
 * Return Geometry Property value.
 */
public GlgPoint GetGResource (String resource_name)
{
    GlgPoint p_pnt;
    
    Lock (27);
    p_pnt = (GlgPoint)GlgResUtil.obGetTypedResourceGen (this, resource_name, GlgObject.G, true, false, false);
    Unlock ();
    
    return p_pnt;
}

/*
 * Set string property value.
 */
public boolean SetSResource (String resource_name, String init_value)
{
    boolean ret;
    
    Lock (28);
    ret = GlgResUtil.obSetTypedResourceGen (this, resource_name, GlgObject.S, init_value, false, false);
    Unlock ();
    
    return ret;
}

/*
 * Return string property value.
 */
public String GetSResource (String resource_name)
{
    String s_ch;
    
    Lock (29);
    s_ch = (String)GlgResUtil.obGetTypedResourceGen (this, resource_name, GlgObject.S, true, false, false);
    Unlock ();
    
    return s_ch;
}

/*
 * Set string property value from a double using a format.
 */
public boolean SetSResourceFromD(String resource_name, String fmt, double arg) {
    boolean ret;

    // Formats the number with GlgUtil.printf and stores it through SetSResource, which takes the
    // lock again.
    Lock(30);
    ret = SetSResource(resource_name, GlgUtil.printf(fmt, new Double(arg), null));
    Unlock();

    return ret;
}

/*
 * Set string property value from a Double using a format.
 */
public boolean SetSResourceFromD(String resource_name, String fmt, Double arg) {
    boolean ret;

    Lock(31);
    ret = SetSResource(resource_name, GlgUtil.printf(fmt, arg, null));
    Unlock();

    return ret;
}
 
/*
 * Set property value from an object.
 */
public boolean SetResourceFromObject(String resource_name, GlgObject new_value) {
    boolean ret;

    Lock(32);
    ret = GlgResUtil.obSetResourceFromObjectGen(this, resource_name, new_value, false, false);
    Unlock();

    return ret;
}

/*
 * Initializes the library and installs the main selection, input
 * and trace callbacks.
 */
public static void Init()
{
    // The main selection, input and trace callbacks are installed before GlgGlobal.Init runs.
    Lock(33);
    
    GlgGlobal.select_cb = new GlgMainSelectCallback();
    GlgGlobal.input_cb = new GlgMainInputCallback();
    GlgGlobal.trace_cb = new GlgMainTraceCallback();
    
    GlgGlobal.Init();
    Unlock();
}

/*
 * Terminates the library.
 */
public static void Terminate()
{
    Lock(34);
    GlgGlobal.Terminate();
    Unlock();
}

/* Synchronizes the toolkit.
 */
public static boolean Sync() {
    boolean ret = true;

    // Always returns true.
    Lock(35);
    GlgGlobal.toolkit.sync();
    Unlock();

    return ret;
}

/* Sets the input, selection or trace listener of the viewport.
 */
public void AddListener(int type, Object cb)
{
    // Only valid on a viewport. The viewport records itself as the callback owner alongside the
    // listener.
    Lock(36);
    switch (type)
    {
    case GlgObject.INPUT_CB:
        ((GlgViewport)this).input_callback_vp = this;
        ((GlgViewport)this).input_callback = (GlgInputListener)cb;
        break;
    case GlgObject.SELECT_CB:
        ((GlgViewport)this).select_callback_vp = this;
        ((GlgViewport)this).select_callback = (GlgSelectListener)cb;
        break;
    case GlgObject.TRACE_CB:
        ((GlgViewport)this).trace_callback_vp = this;
        ((GlgViewport)this).trace_callback = (GlgTraceListener)cb;
        break;
    default:
        GlgGlobal.ErrorHandler("Invalid callback type.", false);
        break;
    }
    
    Unlock();
}

/* Sleeps for the given number of milliseconds.
 * Returns false if interrupted.
 */
public static boolean Sleep(long msec) {
    boolean ret;

    try {
        Thread.sleep(msec);
        ret = true;
    }
    catch (InterruptedException e) {
        ret = false;
    }

    return ret;
}

/* Plays the bell signal.
 */
public static void Bell() {
    GlgGlobal.toolkit.beep();
}

/* Returns a random number between min_val and max_val.
 */
public static double Rand(double min_val, double max_val) {
    // Scales Math.random, which lies in [0, 1), to [min_val, max_val). For example, 2 and 5 with a
    // random value of 0.5 give 3.5.
    return min_val+Math.random()*(max_val-min_val);
}

/* Sets the drawing area viewport and updates the browser menu.
 */
public static void SetBrowserObject(GlgObject browser_obj, GlgObject vp) {
    // Sets both the current and the main drawing area viewport. The browser menu is refreshed only
    // for a browser object that is set up.
    Lock(37);

    GlgGlobal.drawing_area_vp = vp;
    GlgGlobal.main_drawing_area_vp = vp;

    if (browser_obj != null && browser_obj.is_setup)
        GlgBrowserHandler.UpdateBrowserMenu(browser_obj, browser_obj);

    Unlock();
}

/*
 * Resets the font size constraint of a text object.
 */
   public boolean ResetSizeConstraint() {
       boolean ret = true;

       // Only text objects are accepted. The constraint's data object is marked reset and sent a
       // change (19), which then propagates up to its parents.
       if (type != TEXT) {
           GlgGlobal.ErrorHandler("Invalid text object in ResetSizeConstraint.", false);
           return false;
       }
       GlgObject data_obj = ((GlgDataPoint)((GlgText)this).font_size_cn_obj).data_obj;
       data_obj.size_dirty = false;
       data_obj.size_reset = true;
       data_obj.obSendMessage(new GlgMessage(19));

       return ret;
   }

 /*
 * Zooms the named child viewport, or this viewport if vp_name is null.
 */
 public boolean SetZoom(String vp_name, char axes, double zoom) {
    GlgObject vp;

    // With a name, the viewport is looked up under this object; without one, this object is
    // zoomed. A null or non-viewport result is reported, and false is returned.
    if (vp_name != null) {
       vp = (GlgObject)GlgResUtil.obGetTypedResource(this, vp_name, GlgObject.VIEWPORT, 0, true, false);
    }
    else vp = this;
    
    if (vp == null) {
       GlgGlobal.ErrorHandler("null object", false);
       return false;
    }

    if (vp.type == GlgObject.VIEWPORT) {
	return GlgXScreen.vpSetZoom(vp, axes, zoom);
    }
    else {
	GlgGlobal.ErrorHandler("Invalid viewport object in GlgSetZoom.",
			   false);
	return false;
    }
}

/**
 * Returns true if Java2D can be used.
 */
 public static boolean HasJava2D()
    {
        return GlgGlobal.graphics2D;
    }

/**
 * Returns true if the demo version of the library is used.
 */
 public static boolean IsDemo()
{
    return GlgGlobal.load_colors;
}

public static boolean IsDemoExt()
{
   return GlgGlobal.load_colors || GlgGlobal.load_colors_ext;
}

/**
 * Sets whether exceptions are thrown on errors and on system errors.
 */
public static void ThrowExceptionOnError(boolean throw_exception_on_error, boolean throw_exception_on_system_error)
{
    GlgGlobal.throw_exception_on_error = throw_exception_on_error;
    GlgGlobal.throw_exception_on_system_error = throw_exception_on_system_error;
}

/**
 * Sets the image loading synchronization flag.
 * Returns the original value of the flag.
 */
public static boolean SynchronizeImageLoading(boolean sync)
{
    boolean old_value = GlgGlobal.sync_image_loading;
    GlgGlobal.sync_image_loading = sync;

    return old_value;
}

/*
 * Shows a notice when the evaluation version of the Extended API is used.
 */
static boolean FirstExtCall = true;
static void InitFonts() {
    // Shows the extended-API notice when load_colors_ext is set and load_colors is not.
    // FirstExtCall is cleared only after the notice, so while the condition is false every guarded
    // public call checks it again.
    if (GlgGlobal.load_colors_ext && !GlgGlobal.load_colors) {
        Display("Evaluation version of Glg Extended API is used.",
                    null, true);
        FirstExtCall = false;
    }
}

/* Returns a full copy of the object.
 */
public GlgObject CopyObject()
{
    GlgObject new_obj = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(38);
    // Makes a full copy through obCloneTop, which also clears the visited flags on the source.
    new_obj = obCloneTop(GlgObject.FULL_CLONE);

    Unlock();

    return new_obj;
}

/* Returns a copy of the object made with the given clone type.
 * An invalid clone type is replaced with WEAK_CLONE.
 */
public GlgObject CloneObject(int clone_type)
{
    GlgObject new_obj = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(39);

    switch (clone_type)
    {
    case GlgObject.WEAK_CLONE:
    case GlgObject.STRONG_CLONE:
    case GlgObject.FULL_CLONE:
    case GlgObject.CONSTRAINED_CLONE:
        break;
    default:
    	GlgGlobal.ErrorHandler("Invalid clone type.", false);
    	clone_type = GlgObject.WEAK_CLONE;
    }


    new_obj = obCloneTop(clone_type);

    Unlock();

    return new_obj;
}

/* Saves the object in a file.
 */
public boolean SaveObject (String file_name)
{
    boolean ret;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(40);
    // ref_type 0: file_name is a path.
    ret = obSave (file_name, 0);
    Unlock();

    return ret;
}

/* Saves the object in a stream.
 */
public boolean SaveObject (Object output_stream, int _dummy)
{
    boolean ret;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(40);
    // Writes to the given stream with ref_type 2 (STREAM).
    ret = obSave (output_stream, 2);
    Unlock();

    return ret;
}

/* Adds the object to the top of the container.
 */
public boolean AddObjectToTop(Object obj)
{
    return AddObject(obj, 2, 2);
}

/* Adds the object to the bottom of the container.
 */
public boolean AddObjectToBottom(Object obj)
{
    return AddObject(obj, 1, 2);
}

/* Adds the object at the specified index.
 */
public boolean AddObjectAt(Object obj, int index)
{
    boolean ret = false;
    int size = 0;

    Lock(41);

    size = GetSize();

    // index must name an existing element: for size 4, 0 to 3 are accepted and 4 is rejected.
    // GetElement makes that element current, and AddObject then inserts relative to it with access
    // 3 and position 1.
    if (index < 0 || index >= size)
    {
        Unlock();
        return ret;
    }

    GetElement(index); // sets current element at index
    ret = AddObject(obj, 3, 1);

    Unlock();

    return ret;
}

/* Adds the object to the container.
 */
public boolean AddObject(Object obj, int add_to, int position)
{
    boolean ret = false;
    GlgObject this_obj = this;
    GlgObject parent_obj = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(42);

    // Point shapes accept only attributes of data type 3. A set-up shape is detached from its
    // parent, changed and set up again, so the new point is initialised. A viewport adds to its
    // drawn_obj and accepts drawables only. In a set-up container of element type 1, the new
    // element is partially set up under it; other containers simply add.
    switch (this_obj.type)
    {
    case GlgObject.CONNECTOR:
        if (((GlgObject)((GlgEdge)this_obj).drawn_obj).type != GlgObject.POLYGON) {
            GlgGlobal.ErrorHandler("Invalid container.", false);
            break;
        }
        // fall through
    case GlgObject.POLYGON:
    case GlgObject.SPLINE:
        if (((GlgObject)obj).type == GlgObject.ATTRIBUTE && ((GlgDataPoint)obj).type == 3) {
            if (this_obj.is_setup) {
                parent_obj = GlgHUtil.obGetParent(this_obj);
                GlgHUtil.obResetFromParent(this_obj, parent_obj);
            }
            ((GlgContainer)this_obj).Add(obj, add_to, position, null, null);
            if (parent_obj != null) GlgHUtil.obPartialSetup(this_obj, parent_obj);
            ret = true;
        }
        else {
            GlgGlobal.ErrorHandler("Can't add a point to a polygon: invalid point.", false);
        }
        break;

    case GlgObject.VIEWPORT:
        this_obj = ((GlgViewport)this_obj).drawn_obj;

        if (((GlgObject)obj).obj_level < 3) {
            GlgGlobal.ErrorHandler("Can't add a non-drawable object.", false);
            Unlock();
            return false;
        }
        // fall through
    case GlgObject.ARRAY:
    case GlgObject.LIST:
        if (((this_obj.type == GlgObject.LIST) ?
             ((GlgList)this_obj).type : ((GlgDynArray)this_obj).type) == 1) {
            ((GlgContainer)this_obj).Add(obj, add_to, position, null, null);
            if (this_obj.is_setup) {
                GlgHUtil.obPartialSetup((GlgObject)obj, this_obj);
            }
        }
        else {
            ((GlgContainer)this_obj).Add(obj, add_to, position, null, null);
        }
        ret = true;
        break;

    default:
        GlgGlobal.ErrorHandler("Invalid container.", false);
        break;
    }

    Unlock();

    return ret;
}

/** Deletes the object from the top of the container.
 */
public boolean DeleteTopObject()
{
    return DeleteObject(2, 2);
}

/** Deletes the object from the bottom of the container.
 */
public boolean DeleteBottomObject()
{
    return DeleteObject(1, 2);
}

/* Deletes the object from the container.
 */
public boolean DeleteObject(Object obj)
{
    if (!ContainsObject(obj)) // keeps the container pointed at obj
        return false;

    // ContainsObject left obj as the current element, so access 3 deletes it.
    return DeleteObject(3, 2);
}

/* Deletes the object at the specified index.
 */
public boolean DeleteObjectAt(int index)
{
    boolean ret = false;
    int size = 0;

    Lock(43);

    size = GetSize();
    // Same range rule as AddObjectAt; GetElement makes the element current before access 3 deletes
    // it.
    if (index < 0 || index >= size)
    {
        Unlock();
        return ret;
    }

    GetElement(index); // sets current element at index
    ret = DeleteObject(3, 2);

    Unlock();

    return ret;
}

/* Deletes an object from the container.
 */
public boolean DeleteObject(int access, int position)
{
    boolean ret = false;
    GlgObject parent_obj;
    GlgObject this_obj = this;
    GlgObject obj_to_delete = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(44);

    // Before setup, the container is edited directly with no hierarchy work.
    if (!this_obj.is_setup) {
        ret = ((GlgContainer)this_obj).Delete(null, access, position, null, null);
        Unlock();
        return ret;
    }

    switch (this_obj.type)
    {
    case GlgObject.POLYGON:
    case GlgObject.SPLINE:
        break;
    case GlgObject.VIEWPORT:
        this_obj = ((GlgViewport)this_obj).drawn_obj;
        // fall through
    case GlgObject.ARRAY:
    case GlgObject.LIST:
        if (this_obj.is_setup && ((this_obj.type == GlgObject.LIST) ? ((GlgList)this_obj).type : ((GlgDynArray)this_obj).type) == 1) {
            // Reset the deleted object from the hierarchy first.
            switch (access)
            {
            // The element to reset depends on access: 0 or 1 take the last element, 2 the first,
            // and 3 the current one. For example, on array [A, B, C], access 2 resets A before it
            // is deleted.
            case 0:
            case 1:
                obj_to_delete = (GlgObject)((this_obj.type == GlgObject.LIST) ? ((GlgList)this_obj).end.prev.data : ((GlgDynArray)this_obj).array[((GlgDynArray)this_obj).size-1]);
                break;
            case 2:
                obj_to_delete = (GlgObject)((this_obj.type == GlgObject.LIST) ? ((GlgList)this_obj).start.next.data : ((GlgDynArray)this_obj).array[0]);
                break;
            case 3:
                obj_to_delete = (GlgObject)((this_obj.type == GlgObject.LIST) ? ((GlgList)this_obj).current_index.data : ((GlgDynArray)this_obj).array[((GlgDynArray)this_obj).current_index]);
                break;
            default:
                GlgGlobal.ErrorHandler("Invalid access type.", false);
                break;
            }

            GlgHUtil.obPartialReset(obj_to_delete);
        }

        ret = ((GlgContainer)this_obj).Delete(null, access, position, null, null);
        Unlock();
        return ret;
    case GlgObject.CONNECTOR:
        if (((GlgObject)((GlgEdge)this_obj).drawn_obj).type != GlgObject.POLYGON) {
            GlgGlobal.ErrorHandler("Invalid container.", false);
            Unlock();
            return ret;
        }
        break;
    default:
        GlgGlobal.ErrorHandler("Invalid container.", false);
        Unlock();
        return ret;
    }

    // Point shapes and connectors are detached from their parent, edited and set up again, as in
    // AddObject.
    if (this_obj.is_setup) {
        parent_obj = GlgHUtil.obGetParent(this_obj);
        GlgHUtil.obResetFromParent(this_obj, parent_obj);
    }
    else
        parent_obj = null;

    ret = ((GlgContainer)this_obj).Delete(null, access, position, null, null);
    if (parent_obj != null) GlgHUtil.obPartialSetup(this_obj, parent_obj);

    Unlock();

    return ret;
}

/* Returns true if the container has this object.
 */
public boolean ContainsObject(Object obj)
{
    boolean ret = false;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(45);

    // A successful Find also leaves the match as the current element, which DeleteObject(Object)
    // and GetIndex rely on.
    GlgObject this_obj = GetContainer();

    if (this_obj != null)
        ret = (((GlgContainer)this_obj).Find(obj, 0, 0, null, 0) != null);

    Unlock();

    return ret;
}

/* Returns the element at the given index.
 */
public Object GetElement(int index)
{
    Object obj = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(46);

    GlgObject this_obj = GetContainer();

    // FindBy moves the current element to index, which AddObjectAt and DeleteObjectAt rely on.
    if (this_obj != null)
        obj = ((GlgContainer)this_obj).FindBy(index, 0, null);

    Unlock();

    return obj;
}

/* Finds an element of the container by name.
 */
public GlgObject GetNamedObject(String str)
{
    GlgObject obj = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(47);

    GlgObject this_obj = GetContainer();

    // Looks up by name using Find mode 2, the same mode obFindResource uses on its cache.
    if (this_obj != null)
        obj = (GlgObject)((GlgContainer)this_obj).Find(str, 0, 0, null, 2);

    Unlock();

    return obj;
}

/* Returns the index of the object in the container, or -1.
 */
public int GetIndex(Object obj) {
    // For arrays, the current_index left by ContainsObject is the answer. Lists are scanned from
    // the start and return the first position holding obj, or -1.
    GlgObject this_obj = GetContainer();

    if (this_obj != null && this_obj.ContainsObject(obj)) {
        switch (this_obj.type) {
        case GlgObject.VECTOR:
            return ((GlgVector)this_obj).curr_index;
        case GlgObject.ARRAY:
            return ((GlgDynArray)this_obj).current_index;
        case GlgObject.LIST: {
            int size = ((GlgList)this_obj).size;
            ((GlgList)this_obj).current_index = ((GlgList)this_obj).start;

            for (int i = 0; i<size; i++) {
                if (((GlgList)this_obj).lsGetElemSetNext() == obj)
                    return i;
            }

            return -1;
        }
        default:
            return -1;
        }
    }
    else return -1;
}


/* Returns the object's container: for a viewport, its drawn_obj;
 * for polygons, connectors and splines, the point array.
 *
 * Returns null if the object is not supported.
 */
GlgObject GetContainer()
{
    switch (type)
    {
    case GlgObject.POLYGON:
        return ((GlgPolygon)this).pt_array;
    case GlgObject.ARRAY:
    case GlgObject.LIST:
        return this;
    case GlgObject.VIEWPORT:
        return ((GlgViewport)this).drawn_obj;
    case GlgObject.CONNECTOR:
        if (((GlgObject)((GlgEdge)this).drawn_obj).type != GlgObject.POLYGON) {
            GlgGlobal.ErrorHandler("Invalid container.",
                   false);
            return null;
        }
        return ((GlgEdge)this).pt_array;
    case GlgObject.SPLINE:
        return ((GlgSpline)this).pt_array;
    default:
        GlgGlobal.ErrorHandler("Invalid container.", false);
        return null;
    }
}

/* Resets the container iteration to the start.
 */
public void SetStart()
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(48);
    GlgObject this_obj = GetContainer();

    if (this_obj != null)
    {
        // Arrays start at -1 because Iterate pre-increments, so the first Iterate returns index 0.
        if (this_obj.type == GlgObject.LIST)
            ((GlgList)this_obj).current_index = ((GlgList)this_obj).start;
        else
            ((GlgDynArray)this_obj).current_index = -1;
    }

    Unlock();
}

/* Returns the next element of the container.
 */
public Object Iterate()
{
    Object iter_object;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(49);
    GlgObject this_obj = GetContainer();

    // After SetStart, call this at most GetSize() times.
    if (this_obj == null)
        iter_object = null;
    else iter_object = ((this_obj.type == GlgObject.LIST) ?
                        ((GlgList)this_obj).lsGetElemSetNext() :
                        ((GlgDynArray)this_obj).array[++((GlgDynArray)this_obj).current_index]);

    Unlock();

    return iter_object;
}

/* Returns the size of the container.
 */
public int GetSize()
{
    int size;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(50);
    GlgObject this_obj = GetContainer();

    if (this_obj == null)
        size = 0;
    else
        size = ((this_obj.type == GlgObject.LIST) ?
                ((GlgList)this_obj).size : ((GlgDynArray)this_obj).size);

    Unlock();

    return size;
}

/*
 * Reverses the order of the container's elements.
 */
public void Inverse()
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(51);
    GlgObject this_obj = GetContainer();

    if (this_obj != null)
        GlgUtil.cpReverse(this_obj);

    Unlock();
}

/*
 * Moves an element of the container from one position to another.
 */
public boolean ReorderElement(int from_index, int to_index)
{
    boolean ret = false;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(52);
    GlgObject this_obj = GetContainer();

    if (this_obj != null) {
        int size = this_obj.GetSize();

        // Both indices are checked against the size before removal. The element is removed, then
        // re-added at the end with access 1 when to_index is the last index. Otherwise it is added
        // next to the element now at to_index (access 3, position 1). For example, size 5 with
        // to_index 4 takes the access-1 path.
        if (from_index >= 0 && from_index < size &&
            to_index >= 0 && to_index < size) {

            GlgObject moving_obj = (GlgObject)((GlgContainer)this_obj).FindBy(from_index, 0, null);
            ((GlgContainer)this_obj).Delete(null, 3, 0, null, null);

            if (to_index == size - 1) {
                ((GlgContainer)this_obj).Add(moving_obj, 1, 0, null, null);
            }
            else {
                ((GlgContainer)this_obj).FindBy(to_index, 0, null);
                ((GlgContainer)this_obj).Add(moving_obj, 3, 1, null, null);
            }

            // Containers of element type 1 or 6 send a change (19) and update the viewport's draw
            // order for the moved element.
            if ((((this_obj.type == GlgObject.LIST) ?
                  ((GlgList)this_obj).type : ((GlgDynArray)this_obj).type) == 1 || (((this_obj.type == GlgObject.LIST) ?
                            ((GlgList)this_obj).type : ((GlgDynArray)this_obj).type) == 6)))
            {
                this_obj.obSendMessage(new GlgMessage(19));
                GlgViewport.vpUpdateOrder(this_obj, moving_obj, false);
            }
            ret = true;
        }
        else
            GlgGlobal.ErrorHandler("Index is out or range.", false);
    }

    Unlock();

    return ret;
}

/*
 * Sets the xform of a drawable object, or of the data object of an attribute.
 * Must be used before the object is set up.
 * Pass null to remove the existing xform.
 */
public boolean SetXform(GlgObject xform_obj)
{
    boolean ret = false;
    GlgObject this_obj = this;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(53);

    // For an attribute, the xform is placed on its data object. The xform is cloned with
    // CONSTRAINED_CLONE, so its data objects are shared with the given xform rather than copied,
    // unless they are at clone_level 3. Passing null removes the xform.
    if (this_obj.type == GlgObject.ATTRIBUTE) {
        this_obj = ((GlgDataPoint)this_obj).data_obj;
    }
    else if (this_obj.obj_level < 3) {
        GlgGlobal.ErrorHandler("Can't add xform to a non-drawable object.", false);
        Unlock();
        return ret;
    }

    if (this_obj.is_setup) {
        GlgGlobal.ErrorHandler("Can't add an xform: the object has already been drawn.\nUse SuspendObject() first.", false);
    }
    else {
        this_obj.xform = (xform_obj == null) ? null : xform_obj.obCloneTop(GlgObject.CONSTRAINED_CLONE);
        ret = true;
    }

    Unlock();

    return ret;
}

/*
 * Sets a resource value.
 */
public boolean SetResource(String resource_name, int objcategory, Object obj, boolean build_alias_list, boolean append)
{
    boolean ret = false;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(54);

    ret = GlgResUtil.obSetTypedResourceGen(this, resource_name, objcategory, obj, build_alias_list, append);

    Unlock();

    return ret;
}

/*
 * Returns a resource value.
 */
public Object GetResource(String resource_name, int data_type, boolean use_default, boolean build_alias_list, boolean find_first)
{
    Object obj;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(55);

    obj = (Object)GlgResUtil.obGetTypedResourceGen(this, resource_name,
    		  data_type, use_default, build_alias_list, find_first);

    Unlock();

    return obj;
}

/*
 * Return object property value.
 */
public GlgObject GetResourceObject(String resource_name)
{
    GlgObject obj;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(56);

    obj = (GlgObject)GlgResUtil.obGetTypedResourceGen(this, resource_name, GlgObject.O, false, false, true);

    Unlock();

    return obj;
}

/*
 * Set object property value.
 */
public boolean SetResourceObject (String resource_name, GlgObject obj)
{
    boolean ret;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(57);

    ret = GlgResUtil.obSetOAttribute(this, resource_name, obj);

    Unlock();

    return ret;
}

/*
 * Return property value.
 */
public Object GetResource (String resource_name)
{
    Object obj;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(58);

    obj = (Object)GlgResUtil.obGetTypedResourceGen(this, resource_name, GlgObject.O, false, false, true);

    Unlock();

    return obj;
}

/*
 * Constrains the attribute to the given data object.
 */
public boolean ConstrainObject(GlgObject obj)
{
    boolean ret = false;
    GlgObject this_obj = this;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    if (obj == null) {
        GlgGlobal.ErrorHandler("null object", false);
        return false;
    }

    Lock(59);

    // An attribute argument is replaced by its data object, which this attribute then shares. If
    // the old data object was at CONSTRAINED_CLONE level, the new one is raised to it as well. The
    // call is rejected once the attribute is set up.
    if (obj.type == GlgObject.ATTRIBUTE) {
        obj = ((GlgDataPoint)obj).data_obj;
    }

    if (this_obj.type != GlgObject.ATTRIBUTE || obj.type != GlgObject.DATA) {
        GlgGlobal.ErrorHandler("Can't constrain the object: is not an attribute.", false);
    }
    else {
        if (this_obj.is_setup) {
            GlgGlobal.ErrorHandler("Can't constrain the object: the object has already been drawn.\nUse SuspendObject() first.", false);
        }
        else {
            ret = true;

            if (((GlgDataPoint)this_obj).data_obj.clone_level == GlgObject.CONSTRAINED_CLONE)
                obj.clone_level = GlgObject.CONSTRAINED_CLONE;

            ((GlgDataPoint)this_obj).data_obj = obj;
        }
    }

    Unlock();

    return ret;
}

/* Unconstrains the attribute by giving it a full copy of its data object.
 */
public boolean UnconstrainObject()
{
    boolean ret = false;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(60);
    ret = UnconstrainObject(GlgObject.FULL_CLONE);
    Unlock();

    return ret;
}

/* Unconstrains the attribute by giving it a copy of its data object
 * made with the given clone type.
 */
public boolean UnconstrainObject(int clone_type)
{
    boolean ret = false;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    GlgObject this_obj = this;

    Lock(61);

    // Replaces the attribute's shared data object with its own copy made by obCloneTop, which also
    // clears the visited flags. Requires an attribute that is not yet set up.
    if (this_obj.type != GlgObject.ATTRIBUTE) {
        GlgGlobal.ErrorHandler("Can't unconstrain the object: is not an attribute.", false);
    }
    else if (this_obj.is_setup) {
        GlgGlobal.ErrorHandler("Can't unconstrain the object: the object has already been drawn.\nUse SuspendObject() first.", false);
    }
    else {
        ((GlgDataPoint)this_obj).data_obj = (((GlgDataPoint)this_obj).data_obj == null) ? null :
            ((GlgDataPoint)this_obj).data_obj.obCloneTop(clone_type);
        ret = true;
    }

    Unlock();

    return ret;
}

/*
 * Suspends the object from the hierarchy and returns the parent it
 * was reset from, or the object itself if it has no parent.
 * Pass the returned value to ReleaseObject() to restore the hierarchy.
 */
public GlgObject SuspendObject()
{

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    GlgObject this_obj = this;

    GlgObject ret = null;

    Lock(62);

    // Only single-parent drawables whose parent is an array, a list or absent can be suspended. An
    // object that is not set up returns null. The value returned is meant to be passed to
    // ReleaseObject.
    if (this_obj.obj_level < 3 || multi_parent) {
        GlgGlobal.ErrorHandler("Can't suspend non-drawable object.", false);
    }
    else {
        if (this_obj.is_setup) {
            GlgObject parent_obj = GlgHUtil.obGetParent(this_obj);

            if (parent_obj != null && parent_obj.type != GlgObject.ARRAY &&
                parent_obj.type != GlgObject.LIST) {
                GlgGlobal.ErrorHandler("Can't suspend non-drawable object.", false);
            }
            else {
                GlgHUtil.obResetFromParent(this_obj, parent_obj);
                ret = ((parent_obj != null) ? parent_obj : this_obj);
            }
        }
    }

    Unlock();

    return ret;
}

/*
 * Sets the suspended object up again, using the value returned by
 * SuspendObject().
 */
public void ReleaseObject(GlgObject parent_obj)
{

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    GlgObject this_obj = this;

    Lock(63);

    // A value equal to this object means there was no parent, so setup runs with a null parent. A
    // null value does nothing.
    if (this_obj.obj_level < 3 || (parent_obj != null &&
                                   parent_obj != this_obj &&
                                   parent_obj.type != GlgObject.ARRAY &&
                                   parent_obj.type != GlgObject.LIST)) {
        GlgGlobal.ErrorHandler("Can't release non-drawable object.", false);
    }
    else {
        if (this_obj.is_setup) {
            GlgGlobal.ErrorHandler("The object was not suspended.", false);
        }
        else if (parent_obj != null) {
            if (parent_obj == this_obj) parent_obj = null;

            GlgHUtil.obPartialSetup(this_obj, parent_obj);
        }
    }

    Unlock();
}

/* Returns the number of parents of the object.
 */
public int GetNumParents()
{
    int nUM = 0;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(64);

    // For a shared object this is the size of the parent array; otherwise it is 1 or 0.
    if (!is_setup)
        GlgGlobal.ErrorHandler("Can't get parent info: object's hierarchy is not setup yet.", false);
    else if (multi_parent && parent_list != null)
        nUM = (parent_list.type == GlgObject.LIST) ?
                ((GlgList)parent_list).size : ((GlgDynArray)parent_list).size;
            else
                nUM = (parent_list != null) ? 1 : 0;

    Unlock();

    return nUM;
}

/* Returns this object's parent; for a data object with several parents,
 * returns the parent list.
 */
public GlgObject GetParent()
{
    GlgObject parent = null;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(65);

    if (!is_setup)
        GlgGlobal.ErrorHandler("Can't get parent info: object's hierarchy is not setup yet.", false);
    else {
        switch (type) {
        case GlgObject.DATA:
            // A data object with more than one parent returns the parent array itself, so callers
            // must check its type.
            if (multi_parent && parent_list != null &&
                ((parent_list.type == GlgObject.LIST) ?
                 ((GlgList)parent_list).size : ((GlgDynArray)parent_list).size) > 1)
                parent = parent_list;
            else
                parent = GlgHUtil.obGetParent(this);
            break;
        default:
            parent = GlgHUtil.obGetParent(this);
            break;
        }
    }

    Unlock();

    return parent;
}

/*
 * Same as GetBox().
 */
public GlgCube GetBoxPtr()
{
    return GetBox();
}

/*
 * Returns the object's bounding box.
 */
public GlgCube GetBox()
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    GlgCube ret_box;

    Lock(67);

    if (!(obj_level >= 3 && obj_level >= 3))
    {
        GlgGlobal.ErrorHandler("Object does not have a box.", false);
        ret_box = null;
    }
    else
    {
        // Returns the object's own box, not a copy, so changes to it alter the stored bounds.
        ret_box = ((GlgDrawable)this).box;
    }

    Unlock();

    return ret_box;
}


/*
 * Returns the drawing matrix of a drawn drawable object, or null.
 */
public GlgObject GetDrawingMatrix ()
{

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    GlgObject ret_mat = null;

    Lock(68);

    if (obj_level < 3)
    {
        GlgGlobal.ErrorHandler("Can't get drawing matrix for non-drawable objects.", false);
    }
    else if (!is_drawn)
    {
    	GlgGlobal.ErrorHandler("Can't get drawing matrix: object has not been drawn yet.", false);
    }
    else {
        // The concat is read as a vector, and its element 1 supplies the matrix, the same element
        // obCreateCPSelection uses. A missing concat or matrix is reported, and null is returned.
        GlgObject xf_obj = ((GlgXformed)this).concat;
    
        if (xf_obj != null)
        {
            GlgObject xf = (GlgObject)((GlgVector)xf_obj).array[1];
    
            if (xf != null && ((GlgXform)xf).matrix != null)
                ret_mat = ((GlgXform)xf).matrix;
        }
    }

    if (ret_mat == null)
    	GlgGlobal.ErrorHandler("Can't get drawing matrix.", false);

    Unlock();

    return ret_mat;
}

/* Returns an inversed matrix.
 * The original matrix remains intact.
 */
public GlgObject CreateInversedMatrix()
{
    GlgObject ret_mat;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(69);

    if (type != GlgObject.MATRIX) {
    	GlgGlobal.ErrorHandler("Invalid matrix object",
    			   false);
        ret_mat = null;
    }
    else {
        ret_mat = ((GlgMatrix)this).mtCreateInversed();
    }

    Unlock();

    return ret_mat;
}

/* Transforms the point using the matrix.
 */

public void TransformPoint(GlgPoint pnt, GlgPoint result)
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(70);

    if (type != GlgObject.MATRIX) {
    	GlgGlobal.ErrorHandler("Invalid matrix object",
    			   false);
    }
    else {
        ((GlgMatrix)this).mtTransformGPoint(pnt, result);
    }

    Unlock();

    return;
}

 /*
  * Creates a selection list of objects inside the selection cube.
  */
public static GlgObject CreateSelectionNames(GlgObject obj,
                                       GlgCube select_cube, GlgObject parent_obj)
{
    GlgObject sel_list;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    // obj and parent_obj must be non-null, and this is checked before the lock is taken.
    if (obj == null || parent_obj == null) {
    	GlgGlobal.ErrorHandler("null object", false);
        return null;
    }

    Lock(71);

    sel_list = GlgUtil.obCreateSelection(obj, select_cube, parent_obj);

    Unlock();

    return sel_list;
}

/* Same as above, with the selection area defined by a mouse event.
 */
public static GlgObject CreateSelectionNames(MouseEvent button_motion_event,
                                       int mode, GlgObject obj, GlgObject parent_obj)
{
    GlgObject sel_list;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    if (obj == null || parent_obj == null) {
    	GlgGlobal.ErrorHandler("null object", false);
        return null;
    }

    Lock(72);

    sel_list = GlgHUtil.XCreateSelectionNames(button_motion_event, mode,
    					  obj, parent_obj, null);

    Unlock();

    return sel_list;
}

/* Creates a selection of objects inside the selection cube.
 */
public static GlgObject CreateSelection(GlgObject obj,
                                GlgCube select_cube, GlgObject parent_obj)
{
    GlgObject sel_list;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    if (obj == null || parent_obj == null) {
    	GlgGlobal.ErrorHandler("null object", false);
        return null;
    }

    Lock(73);

    sel_list = GlgUtil.obCreateSelection(obj, select_cube, parent_obj);

    Unlock();

    return (sel_list);
}

/* Same as above, with the selection position defined by a mouse event.
 */
public static GlgObject CreateSelection(MouseEvent button_motion_event,
                                int mode, GlgObject obj, GlgObject parent_obj)
{
    GlgObject sel_list;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    if (obj == null || parent_obj == null) {
    	GlgGlobal.ErrorHandler("null object", false);
        return null;
    }

    Lock(74);

    // Only the event's x and y positions are used.
    sel_list = GlgHUtil.XCreateSelection(button_motion_event.getX(), button_motion_event.getY(), mode,
                        obj, parent_obj);

    Unlock();

    return sel_list;
}

/*
 * Creates a list of the object's resources.
 */
public GlgObject CreateResourceList (boolean get_names, boolean get_attributes, boolean get_aliases)
{
    GlgObject res_list;

    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    Lock(75);

    res_list = obCreateResourceList(get_names, get_attributes, get_aliases);

    Unlock();

    return res_list;
}

/*
 * Transforms object coordinates between coordinate systems.
 */

public boolean TransformObject (GlgObject initial_data_obj, int mode,
                                        GlgObject final_data_obj)
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    // The object must be set up and drawn; this is checked before the lock is taken.
    if (!is_setup || !is_drawn)
    {
    	GlgGlobal.ErrorHandler("Can't transform unset object!", false);
        return false;
    }

    Lock(82);

    GlgUtil.ScreenXformObject(initial_data_obj, this, final_data_obj, mode);

    Unlock();

    return true;
}

/*
 * Returns the array of control points of the object.
 */
public GlgObject CreatePointArray(int node_type)
{
    if (FirstExtCall && !GlgGlobal.load_colors) {InitFonts();}

    return obCPCreate();
}

 protected interface GlgInterface1 {
    int SendMessage1(GlgMessage message);
}

}
