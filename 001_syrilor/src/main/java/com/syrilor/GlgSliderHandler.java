package com.syrilor;

import java.awt.event.MouseEvent;

/**
 *  Input handler of slider viewports.
 */
class GlgSliderHandler implements GlgHandler {

    /**
     * The handler has no fields; all per-viewport state lives in the viewport's hdata. One
     * instance can therefore serve every slider.
     */
    public GlgHandler Clone() { return this; }

    public void EntryPoint( GlgCallEvent call_event ) {

         switch( call_event.type ) {

         case 1: /* Initialization */
             {
             GlgObject gobj = call_event.object;
             GlgObject hdata;
             GlgObject param;

             GlgObject valuex = null;
             GlgObject valuey;
             GlgObject start;      /* Points defining the plane */
             GlgObject xend;
             GlgObject yend;
             GlgObject plane;
             GlgObject active_area;
             GlgObject plane_polygon;
             GlgObject active_area_polygon;
             GlgObject valuex_last;
             GlgObject valuey_last;
             GlgObject valuex_change;
             GlgObject valuey_change;
             GlgObject inc;            /* Amount of increment */
             GlgObject gran;           /* Controls granularity levels */
             GlgObject disable_motion; /* If set, the pointer is not grabbed
                                          and MOTION events are ignored */
             GlgObject active_state;   /* Active state flag */
             GlgObject stateless;      /* The resource returns to the
					    null position of 0.5 when
					    not pressed */
             GlgObject statew;

             // On a wrong object type hdata is never set, so later input and message events stop
             // at the hdata null checks.
             if( gobj.type != 13 ) {
                 GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true );
                 break;
             }

             /* Access slider resources in the viewport. */
             /* Slider has either 1 or 2 value components. */
             valuex = GlgResUtil.obGetTypedResource( gobj, "ValueX", 2, 2, false, true );
             valuey = GlgResUtil.obGetTypedResource( gobj, "ValueY", 2, 2, valuex == null, true );
             start  = GlgResUtil.obGetTypedResource( gobj, "Start", 0, 0, false, true );
             xend   = GlgResUtil.obGetTypedResource( gobj, "XEnd", 0, 0, false, true );
             yend   = GlgResUtil.obGetTypedResource( gobj, "YEnd", 0, 0, false, true );
             plane  = GlgResUtil.obGetTypedResource( gobj, "Plane", 0, 0, false, true );
             active_area  = GlgResUtil.obGetTypedResource( gobj, "ActiveArea", 0, 0, false, true );

             plane_polygon = GlgIHUtil.obPolygon( plane, "Plane" );
             active_area_polygon = GlgIHUtil.obPolygon( active_area, "ActiveArea" );

             inc      = GlgResUtil.obGetTypedResource( gobj, "Increment", 2, 2, false, true );
             gran     = GlgResUtil.obGetTypedResource( gobj, "Granularity", 2, 2, false, true );
             // A granularity of 0 is accepted. So is any value of 1 or more. Values below 1 other
             // than 0, including negative ones, are rejected and the resource is not attached.
             if( gran != null && ((GlgDDataValue)gran).value != 0. && ((GlgDDataValue)gran).value < 1. ) {
                 GlgGlobal.ErrorHandler( "Invalid granularity.", false );
                 gran = null;
             }
             disable_motion = GlgResUtil.obGetTypedResource( gobj, "DisableMotion", 2, 2, false, true );
             active_state   = GlgResUtil.obGetTypedResource( gobj, "ActiveState", 2, 2, false, true );
             stateless      = GlgResUtil.obGetTypedResource( gobj, "Stateless", 2, 2, false, true );

             // These four bookkeeping values are owned by the handler data.
             // SetSliderValueFromEvent and CenterSlider report an error if they are missing.
             valuex_last = new GlgDDataValue( null );
             valuex_last.name = "ValueXLast";

             valuey_last = new GlgDDataValue( null );
             valuey_last.name = "ValueYLast";

             valuex_change = new GlgDDataValue( null );
             valuex_change.name = "ValueXChange";

             valuey_change = new GlgDDataValue( null );
             valuey_change.name = "ValueYChange";

             // start, xend and yend are used all or none. If only some exist, or any has obj_level
             // below 3, all three are dropped and the default screen plane is used.
             if( (start != null || xend != null || yend != null) && (start == null || xend == null || yend == null || start.obj_level < 3 || xend.obj_level < 3 || yend.obj_level < 3) ) {
                 GlgGlobal.ErrorHandler( "Missing or invalid vector defining points.", false );
                 start = null;
                 xend = null;
                 yend = null;
             }

             // If neither value resource exists, both are created privately. The handler can then
             // still track position and send messages.
             if( valuex == null && valuey == null ) {
                 valuex = new GlgDDataValue( null );
                 valuex.name = "ValueX";
                 valuey = new GlgDDataValue( null );
                 valuey.name = "ValueY";
             }

             /* Pressed state of the slider. */
             param = new GlgDDataValue( 0. );
             param.name = "State";
             statew = param;

             hdata = GlgIHUtil.CreateMessage( gobj );
             ((GlgViewport)gobj).hdata = hdata;

             GlgResUtil.obSetTypedResourceGen( hdata, "Format", 1, "Slider", false, false );
             GlgResUtil.obSetTypedResourceGen( hdata, "Origin", 1, gobj.name, false, false );

             ((GlgContainer)hdata).Add( valuex, 0, 0, null, null );
             ((GlgContainer)hdata).Add( valuey, 0, 0, null, null );
             ((GlgContainer)hdata).Add( start, 0, 0, null, null );
             ((GlgContainer)hdata).Add( xend, 0, 0, null, null );
             ((GlgContainer)hdata).Add( yend, 0, 0, null, null );
             ((GlgContainer)hdata).Add( inc, 0, 0, null, null );
             ((GlgContainer)hdata).Add( statew, 0, 0, null, null );
             ((GlgContainer)hdata).Add( gran, 0, 0, null, null );
             ((GlgContainer)hdata).Add( disable_motion, 0, 0, null, null );
             ((GlgContainer)hdata).Add( active_state, 0, 0, null, null );
             ((GlgContainer)hdata).Add( plane_polygon, 0, 0, null, null );
             ((GlgContainer)hdata).Add( active_area_polygon, 0, 0, null, null );
             ((GlgContainer)hdata).Add( stateless, 0, 0, null, null );

             ((GlgContainer)hdata).Add( valuex_last, 0, 0, null, null );
             ((GlgContainer)hdata).Add( valuey_last, 0, 0, null, null );
             ((GlgContainer)hdata).Add( valuex_change, 0, 0, null, null );
             ((GlgContainer)hdata).Add( valuey_change, 0, 0, null, null );

             // A stateless slider is centred at start-up without a Reset message.
             if( GlgIHUtil.IsStateless( hdata ) != 0 )
                 /* Center the slider initially */
                 CenterSlider( gobj, false );
             }
             break;

         case 3: /* Reset */
             ((GlgViewport)call_event.object).hdata = null;
             break;

         case 4: /* Input event */
             {
             if( call_event.object == null )
                 break;

             GlgObject viewport = call_event.object;
             GlgObject hdata = (GlgObject)((GlgViewport)viewport).hdata;
             if( hdata == null )
                 break;

             switch( call_event.event.getID() ) {
             case MouseEvent.MOUSE_PRESSED:
                 {
                 if( !viewport.is_visible || GlgIHUtil.IsDisabled( hdata ) )
                     break;

                 int button = GlgXScreen.GetButton( call_event.event );

                 switch( button ) {

                 case 1:
                     {
                         GlgPoint view_point;
                         int ret_value;

                         view_point = new GlgPoint( ((MouseEvent)call_event.event).getX(), ((MouseEvent)call_event.event).getY(), 0. );

                         /* If SetSliderValueFromEvent() returns 2, the slider
                            value has changed.  If the return value is zero, the
                            pointer was outside the active area and the slider
                            should not receive input. */

                         ret_value = SetSliderValueFromEvent( viewport, view_point );

                         // A press outside the active area grabs nothing and sends nothing. A
                         // press inside that does not change the value still grabs, so a following
                         // drag works.
                         if( ret_value != 0 ) {
                             GlgObject disable_motion = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "DisableMotion", 4, false, false, false );

                             // With DisableMotion set, State stays 0, so the motion case below
                             // ignores drags. Only clicks move the slider.
                             if( disable_motion == null || ((GlgDDataValue)disable_motion).value == 0. )
                                 /* Grab the pointer */
                                 SliderGrab( viewport, hdata );

                             if( ret_value == 2 )
                                 SendSliderMessage( viewport, "Click" );
                         }
                     }
                     break;

                 case 2: case 3:
                     /* right/middle button? */
                     GlgIHUtil.ProcessAbortButton( call_event.event, viewport, hdata );
                     break;
                 }
                 }
                 break;

             case MouseEvent.MOUSE_RELEASED:
                 {
                 int button = GlgXScreen.GetButton( call_event.event );

                 switch( button ) {
                 // SliderUngrab returns at once when State is 0. A release without a grab
                 // therefore sends no UngrabPointer.
                 case 1: SliderUngrab( viewport, hdata ); break;
                 }
                 }
                 break;

             case MouseEvent.MOUSE_DRAGGED: case MouseEvent.MOUSE_MOVED:
                 {

                 if( !viewport.is_visible )
                     break;

                 GlgObject statew = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "State", 4, true, false, false );

                 /* Process MOTION events only when dragging. */
                 if( statew == null || ((GlgDDataValue)statew).value == 0. || GlgIHUtil.IsDisabled( hdata ) )
                     break;

                 GlgObject pan_screen = ((GlgViewport)viewport).screen;
                 int ret_value;
                 GlgPoint view_point;

                 view_point = new GlgPoint( ((MouseEvent)call_event.event).getX(), ((MouseEvent)call_event.event).getY(), 0. );

                 // The pointer is clamped to the visible area, reduced by 15 when pan_active is
                 // set. Dragging past the viewport edge holds the slider at the edge.
                 if( view_point.x <= 0. )
                     view_point.x = 0.;
                 else if( view_point.x > (((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).width - 15 : ((GlgScreen)((GlgViewport)viewport).screen).width) )
                     view_point.x = ((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).width - 15 : ((GlgScreen)((GlgViewport)viewport).screen).width;

                 if( view_point.y <= 0. )
                     view_point.y = 0.;
                 else if( view_point.y > (((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).height - 15 : ((GlgScreen)((GlgViewport)viewport).screen).height) )
                     view_point.y = ((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).height - 15 : ((GlgScreen)((GlgViewport)viewport).screen).height;

                 ret_value = SetSliderValueFromEvent( viewport, view_point );

                 if( ret_value == 2 )
                     SendSliderMessage( viewport, "Motion" );
                 }
                 break;
             }
             }
             break;

         case 5: /* Message */
             {
             GlgObject viewport = call_event.object;
             GlgObject hdata = (GlgObject)((GlgViewport)viewport).hdata; 
             if( hdata == null )
                 break;

             GlgObject valuex = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueX", 4, false, false, false );
             GlgObject valuey = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueY", 4, false, false, false );

             GlgObject message = call_event.message;
             String action = (String)GlgResUtil.obGetTypedResourceGen( message, "Action", 1, true, false, false );

             // Standard actions are handled first and end processing. A disabled slider ignores
             // every other message.
             if( GlgIHUtil.ProcessStandardActions( action, viewport, hdata ) || GlgIHUtil.IsDisabled( hdata ) )
                 break;

             /* Flag indicating that the message needs be sent to the parent
                handler. */
             boolean send_parent = false;

             String update_action = null;
             GlgObject valobj = null;
             double sign = 0.;

             /* Dispatch according to the action name. */
             if( "Activate".equals(action) ) {
                 /* message from the slider component */

                 String origin = (String)GlgResUtil.obGetTypedResourceGen( message, "Origin", 1, true, false, false );

                 // An Activate message without an Origin is forwarded to the parent unchanged.
                 if( origin == null ) {
                     send_parent = true;
                } else if( "Down".equals(origin) ) {
                    /* Handle "Down". */

                     update_action = "Down";
                     valobj = valuey;
                     sign = -1.;
                } else if( "Up".equals(origin) ) {
                    /* Handle "Up". */

                     update_action = "Up";
                     valobj = valuey;
                     // Up is positive because ValueY grows toward the top of the default plane.
                     sign = +1.;
                } else if( "Right".equals(origin) ) {
                    /* Handle "Right". */

                     update_action = "Right";
                     valobj = valuex;
                     sign = +1.;
                } else if( "Left".equals(origin) ) {
                    /* Handle "Left". */

                     update_action = "Left";
                     valobj = valuex;
                     sign = -1.;
                } else if( "Increase".equals(origin) ) {
                    /* Handle "Increase". */

                     if( valuex != null )
                         valobj = valuex;
                     else
                         valobj = valuey;

                     sign = +1.;
                     update_action = "Increase";
                } else if( "Decrease".equals(origin) ) {
                    /* Handle "Decrease". */

                     if( valuex != null )
                         valobj = valuex;
                     else
                         valobj = valuey;

                     sign = -1.;
                     update_action = "Decrease";
                } else {

                     /* Try to handle other standard origins. */
                     if( GlgIHUtil.ProcessStandardOrigins( action, origin, viewport, hdata ) )
                         break;

                     // Origins that are not known here are forwarded to the parent.
                     send_parent = true;
                }

             } else
                 send_parent = true;

             // valobj is null when the requested axis has no value resource, for example Left on a
             // slider with only ValueY. Such a message is dropped without being forwarded.
             if( update_action == null || valobj == null ) {
                 /* Pass the message to the parent handler if requested. */
                 if( send_parent )
                     GlgIHUtil.SendParentMessage( viewport, message );

                 break;
             }

             // A changed value is reported as ValueChanged, and an unchanged one as Update. Either
             // way the parent learns of the request.
             if( GlgIHUtil.IncrementValue( viewport, valobj, sign ) ) {
                 /* A change in value occured. Send the
                 ValueChanged message to the parent handler
                 indicating that the
                 value was changed. */

                 GlgIHUtil.UpdateSendMessage( viewport, hdata, "ValueChanged", update_action, true );

                 // A stateless slider returns to centre after each step and sends a Reset message.
                 if( GlgIHUtil.IsStateless( hdata ) != 0 )
                     /* Position a stateless object at the center */
                     CenterSlider( viewport, true );
             } else
                 GlgIHUtil.UpdateSendMessage( viewport, hdata, "Update", update_action, true );

             }
             break;

         default: break;

         }
    }


    /*
    -----------------------------------------------------------------------
    Name:		SetSliderValueFromEvent

    Description:	Updates the value components of the slider.  The new
			value is determined from the last mouse input event,
			which is expected to be MOTION or BUTTON_PRESS.

    Input:		viewport - slider viewport
			view_point - screen coords of the event
    Returns:		  0: Pointer position is outside of slider's active
			     area, or the handler data is invalid; no slider
			     activity should occur.
			  1: No change in value components has occured.
			  2: Value components of the slider have been modified.
    -----------------------------------------------------------------------
    */
    static int SetSliderValueFromEvent( GlgObject viewport, GlgPoint view_point ) {
        // view_point is changed in place: its z is replaced when a plane exists, and the point is
        // shifted by the start point. Both callers build a new GlgPoint for every event.
        GlgObject hdata = (GlgObject)((GlgViewport)viewport).hdata;
        GlgObject valuex_change = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueXChange", 4, true, false, false );
        GlgObject valuey_change = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueYChange", 4, true, false, false );
        GlgObject valuex_last = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueXLast", 4, true, false, false );
        GlgObject valuey_last = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueYLast", 4, true, false, false );

        if( valuex_change == null || valuey_change == null ||
            valuex_last == null || valuey_last == null ) {
            GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
            return 0;
        }

        GlgObject valuex = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueX", 4, false, false, false );
        GlgObject valuey = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueY", 4, false, false, false );
        GlgObject start = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "Start", 4, false, false, false );
        GlgObject xend = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "XEnd", 4, false, false, false );
        GlgObject yend = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "YEnd", 4, false, false, false );

        GlgObject plane = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "Plane", 4, false, false, false );
        GlgObject active_area = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ActiveArea", 4, false, false, false );

        // The normal is recomputed on every event, so a plane that moved or was transformed since
        // initialization is still followed. If the projection yields null, z falls back to 0.
        if( plane != null ) {
            /* If the plane is defined, project the input point onto the
               plane using the plane's normal vector and replace the z
               value with the plane coordinate. */

            GlgUtil.GetPolygonNormalVector( plane, ((GlgPolygon)plane).normal_vector );
            Double z = ((GlgPolygon)plane).pyProjectPointZ( view_point );

            if( z != null )
                view_point.z = z;
            else
                view_point.z = 0.;
        }

        // The active-area test runs after the z projection and before the shift, so it uses the
        // projected point in the screen coordinates the polygon is defined in. A 0 result makes
        // the press handler ignore the press entirely.
        if( active_area != null ) {
            /* If the active area is defined, then the input point is
               expected to be within the active area polygon. */

            if( !((GlgPolygon)GlgUtil.obPolygon( active_area )).PointInsidePolygonNoBorder( view_point ) )
                return 0;
        }

        /* Two vectors which together with the start point forms a plane. */
        GlgPoint vector1 = new GlgPoint();
        GlgPoint vector2 = new GlgPoint();
        GlgPoint vector3 = new GlgPoint();

        /* New (reference) value components of the slider. Calculated
           below from the mouse event. */
        double valx, valy;

        // The centre of each point object's bounding box is used as its coordinate. All three
        // points are present whenever start is present, because initialization drops them as a
        // group.
        if( start != null ) {
            /* User-defined start plane found.  3 vectors are expected:
               the start vector defining the start points of the plane, and
               two vectors (x/end and y/end) defining the plane. */

            vector1.x = (((GlgDrawable)start).box.p1.x + ((GlgDrawable)start).box.p2.x)/2.;
            vector1.y = (((GlgDrawable)start).box.p1.y + ((GlgDrawable)start).box.p2.y)/2.;
            vector1.z = (((GlgDrawable)start).box.p1.z + ((GlgDrawable)start).box.p2.z)/2.;

            vector2.x = (((GlgDrawable)xend).box.p1.x + ((GlgDrawable)xend).box.p2.x)/2.;
            vector2.y = (((GlgDrawable)xend).box.p1.y + ((GlgDrawable)xend).box.p2.y)/2.;
            vector2.z = (((GlgDrawable)xend).box.p1.z + ((GlgDrawable)xend).box.p2.z)/2.;

            vector3.x = (((GlgDrawable)yend).box.p1.x + ((GlgDrawable)yend).box.p2.x)/2.;
            vector3.y = (((GlgDrawable)yend).box.p1.y + ((GlgDrawable)yend).box.p2.y)/2.;
            vector3.z = (((GlgDrawable)yend).box.p1.z + ((GlgDrawable)yend).box.p2.z)/2.;
        } else {
            /* Default value. Consider the input point to be in the XY plane.
               Pointer X and Y values correspond to slider's new X and Y values. */

            vector1.x = 0.;
            // The default plane has its origin at the bottom-left pixel, its x end at the
            // bottom-right pixel and its y end at the top-left pixel (0,0). Screen y grows
            // downward, so valy grows as the pointer moves up. When pan_active is set, 15 is taken
            // off the width and height, matching the clamp in the motion handler.
            vector1.y = ((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).height - 15 - 1 : ((GlgScreen)((GlgViewport)viewport).screen).height - 1;
            vector1.z = 0.;

            vector2.x = ((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).width - 15 - 1 : ((GlgScreen)((GlgViewport)viewport).screen).width - 1;
            vector2.y = ((GlgViewport)viewport).pan_active ? ((GlgScreen)((GlgViewport)viewport).screen).height - 15 - 1 : ((GlgScreen)((GlgViewport)viewport).screen).height - 1;
            vector2.z = 0.;

            vector3.x = 0.;
            vector3.y = 0.;
            vector3.z = 0.;
        }

        /* Coordinates of vectors and the view_point relative to vector1. */
        vector2.x -= vector1.x;
        vector2.y -= vector1.y;
        vector2.z -= vector1.z;

        vector3.x -= vector1.x;
        vector3.y -= vector1.y;
        vector3.z -= vector1.z;

        view_point.x -= vector1.x;
        view_point.y -= vector1.y;
        view_point.z -= vector1.z;

        // Solves view_point = valx*vector2 + valy*vector3 for valx and valy, using the x and y
        // equations. With the default plane on a 101x51 screen, vector2 becomes (100,0,0) and
        // vector3 becomes (0,-50,0). A point at (25,10) becomes (25,-40) relative to vector1,
        // which gives valy = -40/-50 = 0.8 and valx = 25/100 = 0.25.
        if( vector2.x != 0. && (vector3.y - vector3.x/vector2.x*vector2.y != 0.) ) {
            /* Preferred form of solution. */

            valy =	(view_point.y - view_point.x/vector2.x*vector2.y) /
                    (vector3.y - vector3.x/vector2.x*vector2.y);
            valx = (view_point.x - valy*vector3.x)/vector2.x;

        } else if( vector2.y != 0. && (vector3.x - vector3.y/vector2.y*vector2.x != 0.) ) {
            /* the first denominator is equal to zero */

            valy = (view_point.x - view_point.y/vector2.y*vector2.x) /
                    (vector3.x - vector3.y/vector2.y*vector2.x);
            valx = (view_point.y - valy*vector3.y)/vector2.y;

        } else if( vector2.z != 0. && (vector3.y - vector3.z/vector2.z*vector2.y != 0.) ) {
            /* the first and second denominators are equal to zero */

            valy = (view_point.y - view_point.z/vector2.z*vector2.y) /
                    (vector3.y - vector3.z/vector2.z*vector2.y);
            valx = (view_point.z - valy*vector3.z)/vector2.z;

        } else {
            /* Error in user-specified planes. */
            valx = 0.;
            valy = 0.;

            GlgGlobal.ErrorHandler( "Can't calculate slider position.", false );
        }

        // Clamps to [0,1], so a pointer beyond the ends pins the slider at an end instead of
        // extrapolating.
        if( valx <= 0. ) {
            valx = 0.;
        } else if( valx > 1. ) {
            valx = 1.;
        }

        if( valy <= 0. ) {
            valy = 0.;
        } else if( valy > 1. ) {
            valy = 1.;
        }

        GlgObject granularity = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "Granularity", 4, false, false, false );

        // Granulation runs after clamping, so it always receives a value in [0,1]. A null result
        // keeps the clamped value.
        Double new_val = GlgIHUtil.GranulateValue( viewport, granularity, valx );
        if( new_val != null )
            valx = new_val;

        new_val = GlgIHUtil.GranulateValue( viewport, granularity, valy );
        if( new_val != null )
            valy = new_val;

        /* calculate and update slider resources */
        ((GlgDDataValue)valuex_change).value = valx - ((GlgDDataValue)valuex_last).value;
        ((GlgDDataValue)valuey_change).value = valy - ((GlgDDataValue)valuey_last).value;
        ((GlgDDataValue)valuex_last).value = valx;
        ((GlgDDataValue)valuey_last).value = valy;

        boolean val_changed = false;

        /* Update the reference values that are defined. */
        if( valuex != null ) {
            // The comparison uses xf_value, and the write goes through SetInversedValue. An event
            // that lands on the same granulated position returns 1, so no Click or Motion message
            // is sent.
            if( ((GlgDDataValue)valuex).xf_value != valx ) {

                GlgUtil.SetInversedValue( valuex, valx );

                val_changed = true;
            }
        }

        if( valuey != null ) {
            if( ((GlgDDataValue)valuey).xf_value != valy ) {

                GlgUtil.SetInversedValue( valuey, valy );

                val_changed = true;
            }
        }

        if( val_changed ) {
            /* A change in value occured. */
            return 2;
        }

        return 1;
    }


    /*
    -----------------------------------------------------------------------
    Name:		SendSliderMessage

    Description:	Sends a message to the parent handler.

			A push stateless slider sends the Update message for
			all origins except Motion; otherwise the ValueChanged
			message is sent.

    Input:		viewport - slider viewport
			origin - a string indicating the originator of this message.
    -----------------------------------------------------------------------
    */
    static void SendSliderMessage( GlgObject viewport, String origin ) {
        GlgObject hdata = (GlgObject)((GlgViewport)viewport).hdata;

        // IsStateless returning 2 selects the push variant. Motion is always reported as
        // ValueChanged, even for that variant.
        if( GlgIHUtil.IsStateless( hdata ) == 2 &&
            !"Motion".equals(origin) ) {
            /* Pass the message up to the parent handler. */
            GlgIHUtil.UpdateSendMessage( viewport, hdata, "Update", origin, false );
        } else {
            /* Pass the message up to the parent handler. */
            GlgIHUtil.UpdateSendMessage( viewport, hdata, "ValueChanged", origin, false );
        }
    }


    /*
    -----------------------------------------------------------------------
    Name:		GetSliderValueObj

    Description:	Returns ValueX object if it's defined, or ValueY
			otherwise.

    Input:		viewport - slider viewport
    Returns:		GlgObject of ValueX or ValueY
    -----------------------------------------------------------------------
    */
    static GlgObject GetSliderValueObj( GlgObject viewport ) {
        // ValueX takes precedence, so a two-axis slider yields only its X component.
        GlgObject otmp;

        /* Determine which component of the slider to update.
           Increment only one component. */

        if( (otmp = GlgIHUtil.GetHandlerDValueObj( viewport, "ValueX" )) != null )
            return otmp;

        if( (otmp = GlgIHUtil.GetHandlerDValueObj( viewport, "ValueY" )) != null )
            return otmp;

        return null;
    }


    /*
    -----------------------------------------------------------------------
    Name:		SliderGrab

    Description:	Sends GrabPointer message, grabs the pointer, and
			sets the state to 1 (grabbed).

    Input:		viewport - slider viewport
			hdata - slider handler data
    -----------------------------------------------------------------------
    */
    static void SliderGrab( GlgObject viewport, GlgObject hdata ) {
        // GrabPointer goes to the parent before the grab, and State is set after it. Motion
        // processing begins only once State is 1.
        GlgObject statew;

        /* Pass the message up to the parent handler. */
        GlgIHUtil.UpdateSendMessage( viewport, hdata, "GrabPointer", null, false );

        /* Grab the pointer. */
        GlgXScreen.scGrabPointer( ((GlgViewport)viewport).screen );

        statew = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "State", 4, true, false, false );

        if( statew != null ) {
            /* Save the pushed button state. */
            ((GlgDDataValue)statew).value = 1.;
        } else
            GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
    }


    /*
    -----------------------------------------------------------------------
    Name:		SliderUngrab

    Description:	Releases the pointer, sets the state to zero and
			sends UngrabPointer message to the parent handler.

    Input:		viewport - slider viewport
			hdata - slider handler data
    -----------------------------------------------------------------------
    */
    static void SliderUngrab( GlgObject viewport, GlgObject hdata ) {
        GlgObject statew = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "State", 4, true, false, false );

        // This early return keeps repeated releases from sending UngrabPointer or recentering
        // twice.
        if( statew == null || ((GlgDDataValue)statew).value == 0. )
            return;

        ((GlgDDataValue)statew).value = 0.;

        /* Ungrab the pointer. */
        GlgXScreen.scUngrabPointer( ((GlgViewport)viewport).screen );

        /* Pass the message up to the parent handler. */
        GlgIHUtil.UpdateSendMessage( viewport, hdata, "UngrabPointer", null, false );

        // The stateless slider is recentred only after the parent has received UngrabPointer. The
        // Reset message then follows it.
        if( GlgIHUtil.IsStateless( hdata ) != 0 ) {
            /* Return a stateless slider to the center and notify about
               the new reference values. */
            CenterSlider( viewport, true );
        }
    }


    /*
    -----------------------------------------------------------------------
    Name:		CenterSlider

    Description:	Return the slider value and value change components
			to 0.5/0.
    Input:		viewport - slider viewport
			callback - if true, a Reset message is sent
    -----------------------------------------------------------------------
    */
    static void CenterSlider( GlgObject viewport, boolean callback ) {
        // With no handler data, for example after a Reset event, nothing is centred and no message
        // is sent.
        GlgObject hdata = (GlgObject)((GlgViewport)viewport).hdata;
        if( hdata == null ) return;

        // A single Value resource takes precedence. ValueX and ValueY are only centred when it is
        // absent.
        GlgObject val = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "Value", 4, false, false, false );

        if( val != null ) {
            GlgObject change = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueChange", 4, true, false, false );
            GlgObject last = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueLast", 4, true, false, false );

            if( change != null && last != null ) {
                // last is set to 0.5 so that the next event's change is measured from the centre,
                // not from the position before recentering.
                GlgUtil.SetInversedValue( val, 0.5 );
                ((GlgDDataValue)last).value = 0.5;
                ((GlgDDataValue)change).value = 0.;
            } else
                GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
        } else {
            val = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueX", 4, false, false, false );

            if( val != null ) {
                GlgObject change = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueXChange", 4, true, false, false );
                GlgObject last = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueXLast", 4, true, false, false );

                if( change != null && last != null ) {
                    GlgUtil.SetInversedValue( val, 0.5 );
                    ((GlgDDataValue)last).value = 0.5;
                    ((GlgDDataValue)change).value = 0.;
                } else
                    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
            }

            val = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueY", 4, false, false, false );

            if( val != null ) {
                GlgObject change = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueYChange", 4, true, false, false );
                GlgObject last = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "ValueYLast", 4, true, false, false );

                if( change != null && last != null ) {
                    GlgUtil.SetInversedValue( val, 0.5 );
                    ((GlgDDataValue)last).value = 0.5;
                    ((GlgDDataValue)change).value = 0.;
                } else
                    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
            }
        }

        // Initialization passes false, so the start-up centring sends no Reset message.
        if( callback ) {
            /* Send Reset message. */
            GlgIHUtil.UpdateSendMessage( viewport, hdata, "Reset", null, true );
        }
    }

}
