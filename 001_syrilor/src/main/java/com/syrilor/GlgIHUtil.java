/*
 * Routes messages and input events from viewports to handler functions, and builds and fills the
 * standard message objects they carry. SendObjXMessage takes AWT input on a viewport: it tries
 * keyboard zoom, then the viewport's own handler, then handlers further up the tree through
 * CallParent, and last turns button 2 or 3 presses into abort messages. Message senders such as
 * UpdateSendMessage go through SendParentMessage, which climbs the tree the same way and falls
 * back to RootHandler and the global input callback. When run_mode is 1 and the viewport sits
 * inside the main drawing area, the event is filled in but nothing is dispatched. The remaining
 * helpers read and write named resources on widget viewports, such as labels, tokens and the
 * active state.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class GlgIHUtil
{
    /**
     * Sends the message only to vp's own handler, without climbing to parents. In the run_mode 1
     * drawing-area branch the event is built but no handler is called. A vp whose type is not 13,
     * or whose handler is missing or disabled, gets nothing.
     */
    static void SendObjMessage( GlgObject vp, GlgObject message )
    {
        GlgCallEvent call_event = new GlgCallEvent();

        if ( GlgGlobal.run_mode == 1 &&
             GlgHUtil.obIsChildOf( vp, GlgGlobal.main_drawing_area_vp ) )
        {
            call_event.type = 5;
            call_event.message = message;
            call_event.object = vp;
        }
        else if ( vp.type == 13 )
        {
            if ( ((GlgViewport) vp).handler != null &&
                 ! ((GlgViewport) vp).handler_disabled )
            {
                call_event.type = 5;
                call_event.message = message;
                call_event.object = vp;
                ((GlgFunction) ((GlgViewport) vp).handler).fnCall(
                                                             call_event );
            }
        }
    }

    /**
     * The search starts at the parent of viewport, so the viewport's own handler is skipped. In
     * the run_mode 1 drawing-area branch the event is filled but never dispatched. The else branch
     * casts viewport to GlgViewport, so only viewports may be passed.
     */
    static void SendParentMessage( GlgObject viewport, GlgObject message )
    {
        GlgCallEvent call_event = new GlgCallEvent();

        GlgObject object = GlgHUtil.obGetParent( viewport );
        if ( GlgGlobal.run_mode == 1 &&
             GlgHUtil.obIsChildOf( object, GlgGlobal.main_drawing_area_vp ) )
        {
            if ( object.obj_level >= 2 &&
                 ((GlgViewported) object).viewport != null )
            {
                call_event.type = 5;
                call_event.message = message;
                call_event.object =  ((GlgViewported) object).viewport;
            }
        }
        else
        {

            // The object field is left unset here because CallParent fills it with whichever
            // viewport's handler it finds.
            call_event.type = 5;
            call_event.message = message;

            /* The viewport's own input callback or an unhandled message
               goes to the root handler. */
            if ( ((GlgViewport) viewport).input_callback_vp == viewport ||
                 ! CallParent( object, call_event ) )
            {
                call_event.object = viewport;
                RootHandler( call_event );  /* Root GLG Handler */
            }
        }
    }

    /*
    * Recursive routine, which goes upward from the given object till it
    * finds a parent with a callback function handler. If a callback is found,
    * the routine calls a function with the given message.
    */
    static boolean CallParent( GlgObject object, GlgCallEvent call_event )
    {
        if ( object == null ) return false;

        if ( object.type == 13 )
        {
            if ( ((GlgViewport) object).handler != null )
            {
                if ( ((GlgViewport) object).handler_disabled )
                    return true;

                call_event.object = object;

                ((GlgFunction) ((GlgViewport) object).handler ).fnCall(
                                                              call_event );
                return true;
            }
            /* The search stops at a viewport with its own input callback. */
            else if ( ((GlgViewport) object).input_callback_vp == object )
            {
                return false;  /* callback not found */
            }

            return CallParent( GlgHUtil.obGetParent(object), call_event );
        }
        else /* Up to the next viewport object. */
        {
            // A non-viewport object jumps straight to its owning viewport. The object must be a
            // GlgViewported for this cast to hold.
            object = ((GlgViewported) object).viewport;
            if ( object == null ) return false;
            return CallParent( object, call_event );
        }
    }

    /* Calls a function to handle the given message. */
    static boolean CallHandler( GlgObject obj, GlgObject message )
    {
        GlgCallEvent call_event = new GlgCallEvent();

        call_event.type = 5;
        call_event.message = message;
        call_event.object = obj;

        return CallParent( obj, call_event );
    }

    /*
    * Invoke callback functions to handle input events on the given
    * viewport.
    */
    static void SendObjXMessage( GlgObject viewport, AWTEvent event )
    {
        GlgCallEvent call_event = new GlgCallEvent();
        call_event.type = 4;
        call_event.event = event;
        call_event.object = viewport;
        call_event.event_viewport = viewport;

        if ( GlgGlobal.run_mode == 1 &&
             GlgHUtil.obIsChildOf( viewport, GlgGlobal.main_drawing_area_vp ) )
        {
            /* Don't handle input events in design mode. */
        }
        else
        {
            boolean  zoom_handled;

            if ( ((GlgViewport) viewport).zoom_enabled &&
                 event.getID() == KeyEvent.KEY_PRESSED )
            {
                char key_sym = ((KeyEvent) event).getKeyChar();

                // Each Lock is matched by exactly one Unlock on both the zoom-handled return path
                // and the fall-through path.
                GlgObject.Lock( 88, false );
                zoom_handled = GlgXScreen.vpSetZoom( viewport, key_sym, 0.0 );

                if ( zoom_handled )
                {
                    ((GlgViewport) viewport).vpUpdateDraw();
                    GlgObject.Unlock();
                    return;
                }
                GlgObject.Unlock();
            }

            // A viewport with a disabled handler consumes the event silently: the parent search
            // and the abort handling below run only when no handler is set.
            if ( ((GlgViewport) viewport).handler != null )
            {
                if ( ! ((GlgViewport) viewport).handler_disabled )
                {
                    GlgObject.Lock( 87, false );
                    ((GlgFunction) ((GlgViewport) viewport).handler).
                                              fnCall( call_event );
                    GlgObject.Unlock();
                }
            }
            else
            {
                GlgObject parent = null;
                // A viewport without a parent skips the parent search and goes on to the abort
                // check.
                if ( (parent = GlgHUtil.obGetParent( viewport )) != null )
                    if ( CallParent( parent, call_event ) )
                        return;

                // Only a press of button 2 or 3 produces a message. Other buttons and other event
                // kinds fall through with no effect.
                if ( event.getID() == MouseEvent.MOUSE_PRESSED )
                {
                    boolean   send_abort_msg = false;
                    String    action = null;

                    switch ( GlgXScreen.GetButton( event ) )
                    {
                        case 2:
                            action = "Abort2";
                            send_abort_msg = true;
                            break;
                        case 3:
                            action = "Abort3";
                            send_abort_msg = true;
                            break;
                    }

                    if ( send_abort_msg )
                    {
                        // The abort message is built with the viewport's TokenValue and sent up
                        // with only Action set; Format and SubAction keep the defaults from
                        // CreateMessage.
                        GlgObject message = CreateMessage( viewport );

                        GlgResUtil.obSetTypedResourceGen( message, "Action",
                               1, action, false, false );

                        SendParentMessage( viewport, message );
                    }
                }
            }
        }
    }

    /*
    * Root handler: passes the message to the global input callback.
    */
    static void RootHandler( GlgCallEvent call_event )
    {
        GlgGlobal.input_activity = true;

        GlgObject viewport = (GlgObject) call_event.object;

        if ( GlgGlobal.input_cb != null &&
             ((GlgViewport) viewport).input_callback_vp != null )
            GlgGlobal.input_cb.Callback( viewport, call_event.message );
    }

    /* Create standard  message object. */
    static GlgObject CreateMessage( GlgObject obj )
    {
        int i;
        String str;
        GlgObject res;
        GlgObject message;

        message = new GlgDynArray( 6, 0, 0 );
        message.resource_root = true;

        // The loop runs i from 0 to 4 only, so every pass takes one of the five named cases.
        for ( i = 0; i < 5; i++ )
        {
            res = new GlgSDataValue( (String) null );
            switch ( i )
            {
                case 0:
                    str = "Format";
                    break;
                case 1:
                    str = "Action";
                    break;
                case 2:
                    str = "SubAction";
                    break;
                case 3:
                    str = "Origin";
                    break;
                case 4:
                    str = "FullOrigin";
                    break;
                default:
                    GlgGlobal.ErrorHandler(
                          "Invalid default case.", true );
                    str = null;
                    break;
            }
            res.name = str;
            ((GlgContainer) message).Add( res, 0, 0, null, null );
        }

        res = new GlgDDataValue( null );
        res.name = "Token";
        ((GlgContainer) message).Add( res, 0, 0, null, null );

        // When obj already has a TokenValue resource, that object is what gets added to the
        // message. Otherwise a new value named TokenValue is created, which also happens when obj
        // is null.
        if ( obj != null )
            res = GlgResUtil.obGetTypedResource( obj,
                          "TokenValue",
                          2,
                          2, false, true );
        else
            res = null;

        if ( res == null )
        {
            res = new GlgDDataValue( null );
            res.name = "TokenValue";
        }
        ((GlgContainer) message).Add( res, 0, 0, null, null );

        return message;
    }

    /* Send Zoom message object. */
    static void SendZoomMessage( GlgObject viewport, String menu_item,
                                 String label )
    {
        GlgObject message;

        message = CreateMessage( viewport );

        GlgResUtil.obSetTypedResourceGen( message, "Format",
                                          1,
                                          "Zoom",
                                          false, false );

        GlgIHUtil.UpdateSendMessage( viewport, message, menu_item, label,
                                     false );
    }

    /**
     * Returns false when the menu bar has no such button; otherwise it returns the result of
     * SetButtonLabel.
     */
    boolean SetMenuLabel( GlgObject menu_bar, int button,
                          String text )
    {
        GlgObject button_obj = GlgMenuHandler.GetMenuButton( menu_bar, button );
        if ( button_obj == null )
            return false;

        return SetButtonLabel( button_obj, text, null );
    }

    /**
     * A missing button is ignored silently.
     */
    static void SetMenuButtonToken( GlgObject menu_bar, int button,
                             int token )
    {
        GlgObject button_obj = GlgMenuHandler.GetMenuButton( menu_bar, button );
        if ( button_obj != null )
            SetButtonToken( button_obj, token );
    }

    static boolean SetMenuButtonVis( GlgObject menu_bar, int button,
                              int vis )
    {
        GlgObject button_obj = GlgMenuHandler.GetMenuButton( menu_bar, button );
        if ( button_obj == null )
            return false;

        return GlgUtil.obSetVisibility( button_obj, vis, null );
    }

    /**
     * A null obj returns null with no error. A non-null obj that GlgUtil.obPolygon rejects is
     * reported through ErrorHandler under obj_name and also yields null.
     */
    static GlgObject obPolygon( GlgObject obj, String obj_name )
    {
        GlgObject polygon = null;

        if ( obj != null )
        {
            polygon = GlgUtil.obPolygon( obj );
            if ( polygon == null )
                GlgGlobal.ErrorHandler("Invalid type of the " + obj_name +
                                       " resource.", false );
        }
        return polygon;
    }

    /**
     * With update true the viewport is redrawn before the message is filled. A null subaction is
     * stored as an empty string, so a value from an earlier send is overwritten rather than kept.
     */
    static void UpdateSendMessage( GlgObject viewport,
                                   GlgObject message,
                                   String  action_str,
                                   String  subaction, boolean update )
    {
        GlgCallEvent call_event = null;
        double  value;
        String  name;

        if ( update )
            ((GlgViewport) viewport).vpUpdateDraw();

        GlgResUtil.obSetTypedResourceGen( message, "Action", 1,
                action_str, false, false );

        if ( subaction == null ) subaction = "";
        GlgResUtil.obSetTypedResourceGen( message, "SubAction",
                                          1, subaction, false, false );

        name = viewport.name;

        // For the GlgPanX and GlgPanY viewports, a ValueChanged message also pans the enclosing
        // viewport. In that case the message must carry a double Value resource, since it is
        // unboxed directly.
        if ( "GlgPanX".equals(name) ||
             "GlgPanY".equals(name) )
        {
            if ( "ValueChanged".equals(action_str) )
            {
                value =   ( (Double) ( GlgResUtil.obGetTypedResourceGen(
                                             message,
                                             "Value",
                                             2,
                                             true, false, false ) ) ).doubleValue();

                GlgObject pan_viewport =
                       GlgViewport.obGetViewport( viewport );

                if ( pan_viewport != null )
                    GlgXScreen.vpSetPan( pan_viewport, name, value );
            }
        }

        // Update and DeleteWindow skip the parent handlers and go straight to the global callback.
        // Every other action climbs through SendParentMessage.
        if ( "Update".equals(action_str) ||
             "DeleteWindow".equals(action_str) )
        {
            call_event = new GlgCallEvent();
            call_event.type = 5;
            call_event.message = message;
            call_event.object = viewport;
            RootHandler( call_event );
        }
        else
            SendParentMessage( viewport, message );
    }

    /**
     * Returns true only when a button 2 or 3 press was turned into an Abort2 or Abort3 action on
     * the given message. Any other event leaves the message untouched.
     */
    static boolean ProcessAbortButton( AWTEvent event,
                                       GlgObject viewport,
                                       GlgObject message )
    {
        String  action_str    = null;

        switch ( event.getID() )
        {
            case MouseEvent.MOUSE_PRESSED:
                boolean  send_abort_msg = false;

                switch ( GlgXScreen.GetButton( event ) )
                {
                    case 2:
                        action_str = "Abort2";
                        send_abort_msg = true;
                        break;
                    case 3:
                        action_str = "Abort3";
                        send_abort_msg = true;
                        break;
                }

                if ( send_abort_msg )
                {
                    GlgIHUtil.UpdateSendMessage( viewport, message,
                                                 action_str, null, false );
                    return true;
                }
                break;
        }


        return false;
    }

    /**
     * Forwards only the abort actions and returns false for anything else, so the caller knows to
     * handle the action itself.
     */
    static boolean ProcessStandardActions( String  action_str,
                                           GlgObject viewport,
                                           GlgObject message )
    {
        if ( "Abort2".equals(action_str) ||
             "Abort3".equals(action_str) )
        {
            GlgIHUtil.UpdateSendMessage( viewport, message, action_str,
                                         null, false );
            return true;
        }

        return false;
    }

    /**
     * An Activate from the Done origin is resent as Activate, and one from Cancel is resent as
     * Cancel. Any other action or origin, including a null origin, returns false without sending.
     */
    static boolean ProcessStandardOrigins( String action_str,
                                           String origin,
                                           GlgObject viewport,
                                           GlgObject message )
    {
        if ( ! "Activate".equals(action_str) ) return false;

        if ( origin == null )
            return false;

        if ( "Done".equals(origin) )
            GlgIHUtil.UpdateSendMessage( viewport, message,
                                         "Activate",
                                         null, false );
        else if ( "Cancel".equals(origin) )
            GlgIHUtil.UpdateSendMessage( viewport, message,
                                         "Cancel",
                                         null, false );
        else
            return false;

        return true;
    }

    static boolean IncrementValue( GlgObject obj, GlgObject value_obj,
                                   double sign )
    {
        Double granularity;
        double increment;
        GlgObject increment_obj = GlgResUtil.obGetTypedResource( obj,
                                    "Increment",
                                    2,
                                    2, false, false );
        // The step defaults to 0.1 when no Increment resource exists. The transformed xf_value is
        // used only once the increment object is both set up and drawn.
        if ( increment_obj == null )
            increment = 0.1;
        else if ( increment_obj.is_setup && increment_obj.is_drawn )  /* xf_value */
            increment = ((GlgDDataValue) increment_obj).xf_value;
        else
            increment = ((GlgDDataValue) increment_obj).value;

        // Example: xf_value 0.95 with step 0.1 and sign +1 gives 1.05, which is clamped to 1.0;
        // results at or below zero become exactly 0.0.
        double new_value = (((GlgDDataValue) value_obj).xf_value) +
                            increment * sign;

        if ( new_value <= 0.0 )
            new_value = 0.0;
        else if ( new_value > 1.0 )
            new_value = 1.0;


        GlgObject granularity_obj =
                    ( GlgObject ) GlgResUtil.obGetTypedResourceGen( obj,
                                      "Granularity",
                                      4,
                                      false, false, false );
        // Rounding comes after clamping, so a granularity that does not divide 1 evenly can still
        // round the value a little past the clamp.
        granularity = GranulateValue( obj, granularity_obj, new_value );

        if ( granularity != null ) new_value = granularity.doubleValue();

        /* If the value has changed as a result of increment... */
        if ( ((GlgDDataValue) value_obj).xf_value != new_value )
        {
            GlgUtil.SetInversedValue( value_obj, new_value );
            value_obj.obSendMessage(
                         new GlgMessage( 19 ) );
            return true;
        }
        return false;
    }

    /**
     * Returns null, meaning "leave unchanged", when there is no granularity object or its value is
     * 0. Otherwise the value is rounded to the nearest multiple of 1/granularity.
     */
    static Double GranulateValue( GlgObject obj,
                                  GlgObject granularity_obj,
                                  double new_value )
    {
        double granularity;

        if ( granularity_obj != null )
            granularity = ((GlgDDataValue) granularity_obj).value;
        else
            return null;

        if ( granularity != 0.0 )
        {
            double offset, int_offs;
            double integer;

            offset = 1.0 / granularity;
            // Example: granularity 10 and new_value 0.43 give offset 0.1 and int_offs 4.3; 4.3 +
            // 0.5 truncates to 4, and 4 / 10 = 0.4.
            int_offs = new_value / offset;

            // Truncation by (int) cuts toward zero, so negative values subtract 0.5 to round away
            // from zero symmetrically: -4.3 gives -4.8, then -4, then -0.4.
            if ( new_value < 0.0 )
                integer = (int)( int_offs - 0.5 );
            else
                integer = (int)( int_offs + 0.5 );

            new_value = integer / granularity;
            return new Double( new_value );
        }
        return null;
    }

    /**
     * Returns false only when the resource is missing and not created. The vp is told of the
     * change only when the stored value actually differs.
     */
    static boolean SetHandlerDValue( GlgObject obj, String value_rn,
                               double value, GlgObject vp, boolean create )
    {
        GlgObject value_obj = GlgResUtil.obGetTypedResource( obj, value_rn,
                                   2,
                                   2, create, false );

        if ( value_obj == null )
            return false;

        if ( ((GlgDDataValue) value_obj).value != value )
        {
            ((GlgDDataValue) value_obj).value = value;
            value_obj.obChangeLocalVP( vp );
        }
        return true;
    }

    static boolean SetHandlerSValue( GlgObject obj, String value_rn,
                              String value, GlgObject vp )
    {
        GlgObject value_obj = GlgResUtil.obGetTypedResource( obj, value_rn,
                                   2,
                                   1, false, false );
        if ( value_obj == null )
            return false;

        // A null value is treated as an empty string. A stored null therefore still differs from
        // it and is replaced by "".
        if ( value == null ) value = "";
        if ( ( ((GlgSDataValue) value_obj).value == null ? value != null : !((GlgSDataValue) value_obj).value.equals(value) ) )
        {
            ((GlgSDataValue) value_obj).value = value;
            value_obj.obChangeLocalVP( vp );
        }
        return true;
    }


    /**
     * On screens with widget_type 1 or 3 and no LabelString resource, the label is set through
     * GlgAWT.SetMotifLabel. The resource write that follows then returns false, since it does not
     * create the resource.
     */
    static boolean SetButtonLabel( GlgObject obj, String button_label,
                                   GlgObject vp )
    {
        if ( obj.type == 13 &&
           ( ((GlgScreen) ((GlgViewport) obj).screen).widget_type == 1 ||
             ((GlgScreen) ((GlgViewport) obj).screen).widget_type == 3 ) )
        {
            GlgObject label_string = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( obj,
                                         "LabelString",
                                         4,
                                         false, false, false );
            if ( label_string == null )
                GlgAWT.SetMotifLabel( obj, button_label );
        }
        return SetHandlerSValue( obj, "LabelString", button_label, vp );
    }

    static void SetButtonToken( GlgObject obj, int token )
    {
        // The token goes to hdata when that is present and is_setup is set; otherwise it goes to the
        // object itself. Either way the resource is created if missing, and the change is reported
        // against obj.
        if ( obj.is_setup &&
             ((GlgViewport) obj).hdata != null )
        {
            SetHandlerDValue( (GlgObject) ((GlgViewport) obj).hdata,
                                    "TokenValue",
                                    token, obj, true );
        }
        else
        {
            SetHandlerDValue( obj, "TokenValue",
                                    token, obj, true );
        }
    }

    /**
     * Returns the DData resource object itself rather than its value, or null when it is absent.
     */
    static GlgObject GetHandlerDValueObj( GlgObject obj, String value_rn )
    {
        return GlgResUtil.obGetTypedResource( obj, value_rn,
                                          2,
                                          2, false, false );
    }

    /**
     * Gives the raw value field boxed, not xf_value, and returns null when the resource is
     * missing.
     */
    static Double GetHandlerDValue( GlgObject obj, String value_rn )
    {
        GlgObject value_obj = GlgResUtil.obGetTypedResource( obj, value_rn,
                                          2,
                                          2, false, false );
        if ( value_obj == null )
            return null;
        return new Double( ((GlgDDataValue)value_obj).value );
    }


    /**
     * Does nothing when the text resource is absent and create is false.
     */
    static void SetSubTextString( GlgObject obj, String value,
                                  String text_res_name, GlgObject vp,
                                  boolean create )
    {
        GlgObject subobj;

        subobj = GlgResUtil.obGetTypedResource( obj, text_res_name,
                                 13,
                                 0, create, true );
        if ( subobj != null )
            GlgTextHandler.SetTextString( subobj, value, vp );
    }

    /**
     * A FullOrigin already set to a non-empty string is kept. Otherwise the path of obj relative
     * to viewport is computed, and it is stored only if that path is non-null.
     */
    static void SetFullOrigin( GlgObject message, GlgObject obj,
                               GlgObject viewport )
    {
        String full_origin;

        full_origin = ( String )
              GlgResUtil.obGetTypedResourceGen( message,
                              "FullOrigin",
                              1, true, false, false );
        if ( full_origin != null && full_origin.length() != 0 )
            return;

        full_origin = GlgHUtil.obCreateHIPathName( obj, viewport );
        if ( full_origin != null )
            GlgResUtil.obSetTypedResourceGen( message,
                    "FullOrigin", 1,
                    full_origin, false, false );
    }

    /**
     * A viewport without an ActiveState resource counts as enabled. Only an exact value of 0 means
     * disabled.
     */
    static boolean IsDisabled( GlgObject vp )
    {
        GlgObject active_state_obj = GlgResUtil.obGetTypedResource( vp,
                       "ActiveState",
                       2,
                       2, false, false );

        return active_state_obj != null &&
               ((GlgDDataValue) active_state_obj).value == 0.0;
    }

    /**
     * Creates ActiveState if it is missing, then announces the change with the same GlgMessage 19
     * that IncrementValue uses.
     */
    static void SetActiveState( GlgObject vp, int state )
    {
        GlgObject active_state_obj = GlgResUtil.obGetTypedResource( vp,
                       "ActiveState",
                       2,
                       2, true, false );
        if ( active_state_obj != null )
        {
            ((GlgDDataValue) active_state_obj).value = state;
            active_state_obj.obSendMessage( new GlgMessage(
                                      19 ) );
        }
    }

    /**
     * Returns 0 when there is no Stateless resource. Otherwise the stored double is truncated, so
     * 1.7 yields 1.
     */
    static int IsStateless( GlgObject viewport )
    {
        GlgObject value_obj = GlgResUtil.obGetTypedResource( viewport, "Stateless",
                                      2,
                                      2, false, false );

        if ( value_obj == null )
            return 0;

        return (int)  ((GlgDDataValue) value_obj).value;
    }

    /**
     * Returns obj unchanged when it is non-null and ignores name and value in that case. Only a
     * null obj gets a new named double value.
     */
    static GlgObject CreateDefaultDObject( GlgObject obj,
                                           String name, double value )
    {
        if ( obj == null )
        {
            obj = new GlgDDataValue( value );
            obj.name = name;
        }
        return obj;
    }

    /**
     * The string counterpart of CreateDefaultDObject: a non-null obj comes back as is, and null is
     * replaced by a new named string value.
     */
    static GlgObject CreateDefaultSObject( GlgObject obj,
                               String name, String value )
    {
        if ( obj == null )
        {
            obj = new GlgSDataValue( value );
            obj.name = name;
        }
        return obj;
    }

}
